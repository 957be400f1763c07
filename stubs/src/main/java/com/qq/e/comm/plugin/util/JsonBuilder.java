// Stand-in for the GDT ad SDK plugin framework (not to be had here): JSON builder.
package com.qq.e.comm.plugin.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private JSONObject json;

    public JsonBuilder() {
        json = new JSONObject();
    }

    /** Bad text gives an empty object. */
    public JsonBuilder(String text) {
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            json = new JSONObject();
        }
    }

    public JsonBuilder put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JsonBuilder put(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }
}
