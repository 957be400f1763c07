/*
 * Holds the feed tracking options; FeedTrackStrategy picks which containers count.
 */
package com.baidu.mobstat.forbes;

public class MtjConfig {

    /** Which feed containers are tracked: all, single-column lists only, or none. */
    public enum FeedTrackStrategy {
        TRACK_ALL, TRACK_SINGLE, TRACK_NONE
    }
}
