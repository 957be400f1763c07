/*
 * Serializable activation payload; channel_id is copied from ChannelConfig when the object is
 * built.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import channel.ChannelConfig;

/** Device activation report sent over the socket. */
public class ActiveReportData implements Serializable {
    /**
     * Read at construction, so an instance made before ChannelConfig.loadChannel carries an empty
     * channel id.
     */
    public String channel_id = ChannelConfig.channelId;
    public String device_id;
    public String carrier;
    public String screen;
}
