/*
 * Immutable description of one page exposure that EventTracker.recordExposure stores. All values
 * are fixed at construction, including timing, scroll and view sizes, the view key and path, and
 * whether the view was clickable. Because nothing changes afterward, an instance can be shared
 * between threads once built.
 */
package com.baidu.mobstat.forbes;

/** The exposure of a page opened from a feed click; sizes in dip. */
public class ExposureInfo {
    public final String page, activityTitle, clickTitle, viewKey, viewPath;
    public final long duration, startTime;
    public final int scrollWidth, scrollHeight, width, height;
    public final boolean clickable;

    /**
     * The argument order is easy to mix up: duration comes before startTime, and the sizes come
     * before viewKey.
     */
    public ExposureInfo(String page, String activityTitle, String clickTitle, long duration, long startTime,
            int scrollWidth, int scrollHeight, int width, int height, String viewKey, boolean clickable,
            String viewPath) {
        this.page = page;
        this.activityTitle = activityTitle;
        this.clickTitle = clickTitle;
        this.duration = duration;
        this.startTime = startTime;
        this.scrollWidth = scrollWidth;
        this.scrollHeight = scrollHeight;
        this.width = width;
        this.height = height;
        this.viewKey = viewKey;
        this.clickable = clickable;
        this.viewPath = viewPath;
    }
}
