/*
 * A batch of events for one account and device. Each event records its name, a creation time and a
 * map of properties.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Locally stored events of one account, uploaded in batches. */
public class EventData implements Serializable {
    public String unique_id;
    public String channel_id;
    public String device_id;
    public String app_ver;
    public List<EventsBean> events;

    public static class EventsBean implements Serializable {
        public String event;
        /**
         * Set when the event object is built, in milliseconds, not when it is uploaded.
         */
        public long timestamp = System.currentTimeMillis();
        /**
         * Starts as an empty map, so properties can be added without a null check.
         */
        public Map<String, Object> properties = new HashMap<>();
    }
}
