/*
 * Keeps, in memory, the exposures, feed records, feed events and content strings that the feed
 * tracking records. One shared instance holds four lists that only grow. Each list is
 * synchronized, so adds may come from any thread, but iterating one requires synchronizing on that
 * list.
 */
package com.baidu.mobstat.forbes;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the statistics upload: keeps what the crawler records. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    /**
     * Public and never cleared here, so readers see everything recorded since start.
     */
    public final List<ExposureInfo> exposures = Collections.synchronizedList(new ArrayList<ExposureInfo>());
    public final List<FeedRecord> feedRecords = Collections.synchronizedList(new ArrayList<FeedRecord>());
    public final List<FeedEvent> feedEvents = Collections.synchronizedList(new ArrayList<FeedEvent>());
    public final List<String> contents = Collections.synchronizedList(new ArrayList<String>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void recordExposure(Context context, ExposureInfo info) {
        exposures.add(info);
    }

    public void recordFeedRecords(Context context, ArrayList<FeedRecord> records) {
        // A null list fails here; an empty one adds nothing.
        feedRecords.addAll(records);
    }

    public void recordFeedEvents(Context context, ArrayList<FeedEvent> events) {
        feedEvents.addAll(events);
    }

    public void recordContent(String content) {
        contents.add(content);
    }
}
