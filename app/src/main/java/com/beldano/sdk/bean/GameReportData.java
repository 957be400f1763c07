/*
 * Serializable payload for one game or role event. It carries server, role, nickname, level, extra
 * text and two times.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** A game (role) event reported over the socket; times in seconds. */
public class GameReportData implements Serializable {
    public String reportType;
    public String serverId;
    public String roleId;
    public String nickName;
    public String ext;
    public int level;
    /**
     * Both time and regTime are longs in seconds, so millisecond clocks must be divided by 1000.
     */
    public long time;
    public long regTime;
}
