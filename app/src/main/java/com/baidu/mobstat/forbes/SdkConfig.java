/*
 * A single shared, mutable configuration that holds the feed tracking filters. Its fields are
 * public, so changes are seen by every reader with no locking.
 */
package com.baidu.mobstat.forbes;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    /** Class names of feed children to record; empty records all. */
    public List<String> feedWhitelist = new ArrayList<>();
    /** Sightings shorter than this (ms) are dropped. */
    public long feedMinDuration = 0;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getFeedWhitelist() {
        // Returns the live list, not a copy, so adding to it changes the shared whitelist.
        return feedWhitelist;
    }

    public long getFeedMinDuration() {
        // The default of 0 keeps every sighting.
        return feedMinDuration;
    }
}
