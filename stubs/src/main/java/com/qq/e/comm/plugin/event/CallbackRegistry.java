// Stand-in for the GDT ad SDK plugin framework (not to be had here): per-ad callback objects, made on first use.
package com.qq.e.comm.plugin.event;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    private static final Map<String, Object> objects = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String id, Class<T> type) {
        String key = id + "/" + type.getName();
        Object o = objects.get(key);
        if (o == null) {
            try {
                o = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            objects.put(key, o);
        }
        return (T) o;
    }
}
