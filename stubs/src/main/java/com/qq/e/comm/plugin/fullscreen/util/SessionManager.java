// Stand-in for the GDT ad SDK plugin framework (not to be had here): ad sessions.
package com.qq.e.comm.plugin.fullscreen.util;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void release(String requestId) {
    }
}
