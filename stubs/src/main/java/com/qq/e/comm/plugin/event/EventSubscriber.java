// Stand-in for the GDT ad SDK plugin framework (not to be had here): event subscriber.
package com.qq.e.comm.plugin.event;

public abstract class EventSubscriber<T> {
    final EventSource owner;

    public EventSubscriber(EventSource owner) {
        this.owner = owner;
    }

    public abstract void onEvent(T data);
}
