/*
 * Thin static wrappers over fastjson's JSON class for serializing and parsing.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/** JSON through fastjson. */
public class FastJsonUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        // The result is copied into an ArrayList, so callers get a list they can change; a null
        // result stays null.
        return list == null ? null : new ArrayList<>(list);
    }
}
