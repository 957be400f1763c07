// Stand-in for the GDT ad SDK plugin framework (not to be had here): request priority.
package com.qq.e.comm.plugin.net;

public class RequestTask {
    public enum RequestPriority {
        High, Low
    }
}
