/*
 * Describes one feed child that was seen on screen. The fields that identify it (class, page,
 * tags, title, content, path, key, clickable) are final. The counters and times are public and
 * mutable, so one instance can be updated while the same item stays visible. buildKey derives the
 * identity string used to tell sightings apart. Duration and offsets are kept as text.
 */
package com.baidu.mobstat.forbes;

import android.text.TextUtils;

import org.json.JSONArray;

/** One child of a feed container seen on screen: what it showed, where, and for how long. */
public class FeedEvent {
    public final String viewClass, pageName, title, content, viewPath, viewKey;
    public final JSONArray tags, texts;
    public final boolean clickable;
    /**
     * These fields change over the event's life; the identity fields above do not.
     */
    public int count;
    public long startTime, endTime, lastTime;
    /**
     * Both are stored as text, so any number in them is formatted by the caller.
     */
    public String duration, offsets;

    public FeedEvent(String viewClass, String pageName, JSONArray tags, String title, String content,
            String viewPath, String viewKey, boolean clickable, int count, long startTime, long endTime,
            long lastTime, String duration, String offsets, JSONArray texts) {
        this.viewClass = viewClass;
        this.pageName = pageName;
        this.tags = tags;
        this.title = title;
        this.content = content;
        this.viewPath = viewPath;
        this.viewKey = viewKey;
        this.clickable = clickable;
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastTime = lastTime;
        this.duration = duration;
        this.offsets = offsets;
        this.texts = texts;
    }

    /** One key per view class, page, tags, title, content, path and clickable flag; "" without a view class. */
    public static String buildKey(String viewClass, String pageName, JSONArray tags, String title,
            String content, String path, boolean clickable) {
        // A missing class name gives an empty key, so such views all share one key.
        if (TextUtils.isEmpty(viewClass)) {
            return "";
        }
        // Each part is joined with its toString, e.g. ("TextView", "p", [], "a", "b", "/x", true)
        // gives "TextView|p|[]|a|b|/x|true". A null part appears as "null", and a '|' inside a
        // part can make two different inputs produce the same key.
        return TextUtils.join("|", new Object[]{viewClass, pageName, tags, title, content, path, clickable});
    }

    public String getViewClass() {
        return viewClass;
    }

    public String getPageName() {
        return pageName;
    }

    public JSONArray getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getViewPath() {
        return viewPath;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The count is overwritten, not incremented; callers compute the new total.
        this.count = count;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        // End and last times are separate fields, so updating one leaves the other as it was.
        this.endTime = endTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setOffsets(String offsets) {
        // Offsets have a setter but no getter here; the value is read through the public field.
        this.offsets = offsets;
    }
}
