/*
 * Wraps raw org.json values in the matching Value subclass.
 */
package com.qq.e.dl.value;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValueFactory {
    /**
     * JSON arrays give an ArrayValue, every other value an ObjectValue; null and JSON null give null.
     */
    public static Value create(Object o) {
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        // A JSONObject also becomes an ObjectValue; only JSONArray is split out.
        return o instanceof JSONArray ? new ArrayValue((JSONArray) o) : new ObjectValue(o);
    }
}
