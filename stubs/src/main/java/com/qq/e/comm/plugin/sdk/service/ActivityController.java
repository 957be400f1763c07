// Stand-in for the GDT ad SDK plugin framework (not to be had here): the ad activity's controller.
package com.qq.e.comm.plugin.sdk.service;

public class ActivityController {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
