// Stand-in for the GDT ad SDK plugin framework (not to be had here): owner of event subscriptions.
package com.qq.e.comm.plugin.event;

public interface EventSource {
    EventDispatcher getEventDispatcher();

    boolean isDestroyed();
}
