// Stand-in for the GDT ad SDK plugin framework (not to be had here): one event channel; subscribers of destroyed owners are skipped.
package com.qq.e.comm.plugin.event;

import java.util.ArrayList;
import java.util.List;

public class EventChannel<T> {
    private final List<EventSubscriber<T>> subscribers = new ArrayList<>();

    public void subscribe(EventSubscriber<T> s) {
        subscribers.add(s);
    }

    public void post(T data) {
        for (EventSubscriber<T> s : new ArrayList<>(subscribers)) {
            if (s.owner == null || !s.owner.isDestroyed()) {
                s.onEvent(data);
            }
        }
    }

    public void trigger() {
        post(null);
    }
}
