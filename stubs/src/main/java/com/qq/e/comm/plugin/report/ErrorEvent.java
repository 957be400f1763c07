// Stand-in for the GDT ad SDK plugin framework (not to be had here): error report.
package com.qq.e.comm.plugin.report;

public class ErrorEvent {
    public final int code;
    public ErrorParams params;

    public ErrorEvent(int code) {
        this.code = code;
    }

    public void setParams(ErrorParams params) {
        this.params = params;
    }
}
