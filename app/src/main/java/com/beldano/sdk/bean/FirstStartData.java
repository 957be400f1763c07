/*
 * Serializable payload for the first-start event; every field is a plain string.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** First-start report sent over the socket; event_properties is JSON text. */
public class FirstStartData implements Serializable {
    public String event_name;
    public String channel_id;
    public String event_properties;
}
