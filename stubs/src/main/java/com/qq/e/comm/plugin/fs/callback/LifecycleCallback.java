// Stand-in for the GDT ad SDK plugin framework (not to be had here): ad activity lifecycle events.
package com.qq.e.comm.plugin.fs.callback;

import com.qq.e.comm.plugin.event.EventChannel;

public class LifecycleCallback {
    private final EventChannel<LifecycleState> states = new EventChannel<>();

    public EventChannel<LifecycleState> getStateEvents() {
        return states;
    }

    public enum LifecycleState {
        RESUMED, PAUSED, DESTROYED
    }
}
