/*
 * Tracks how long one feed container was on screen. It is keyed by the container's view key, which
 * is stored in content and returned by getContent. The start time and clickable flag are fixed,
 * while the end and last times can be moved forward as the container stays visible.
 */
package com.baidu.mobstat.forbes;

/** How long a feed container (by its view key) was on screen. */
public class FeedRecord {
    private final String content;
    private final long startTime;
    private long endTime;
    private long lastTime;
    private final boolean clickable;

    public FeedRecord(String viewKey, long startTime, long endTime, long lastTime, boolean clickable) {
        // The view key is stored under the name content, so getContent returns the key, not any
        // displayed text.
        this.content = viewKey;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastTime = lastTime;
        this.clickable = clickable;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLastTime(long lastTime) {
        // There is no getter for lastTime, so it is write-only through this class.
        this.lastTime = lastTime;
    }

    public boolean isClickable() {
        return clickable;
    }
}
