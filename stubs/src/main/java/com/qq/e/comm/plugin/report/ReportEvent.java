// Stand-in for the GDT ad SDK plugin framework (not to be had here): report event.
package com.qq.e.comm.plugin.report;

public class ReportEvent {
    public final int code;
    public long time;
    public int count;

    public ReportEvent(int code) {
        this.code = code;
    }

    public void putLong(long v) {
        time = v;
    }

    public void putInt(int v) {
        count = v;
    }
}
