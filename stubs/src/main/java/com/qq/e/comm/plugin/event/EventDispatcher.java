// Stand-in for the GDT ad SDK plugin framework (not to be had here): per-owner dispatcher.
package com.qq.e.comm.plugin.event;

public class EventDispatcher {
}
