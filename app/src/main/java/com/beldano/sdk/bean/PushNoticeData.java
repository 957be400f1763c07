/*
 * Payload of one pushed notice, with an id, a close flag, the text and a jump address; the fields
 * are public and assigned by whatever deserializes the message.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** A notice pushed over the socket for the roll banner; is_close != 0 hides it. */
public class PushNoticeData implements Serializable {
    public int notice_id;
    public int is_close;
    public String content;
    public String jump_url;
}
