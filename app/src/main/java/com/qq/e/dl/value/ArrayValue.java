/*
 * Value holding a JSON array; ValueFactory chooses it for JSONArray input.
 */
package com.qq.e.dl.value;

import org.json.JSONArray;

public class ArrayValue extends Value {
    public ArrayValue(JSONArray value) {
        super(value);
    }
}
