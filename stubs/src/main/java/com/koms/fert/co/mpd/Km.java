// Stand-in for an outside SDK (com.koms) that can't be had: its called members, doing nothing.
package com.koms.fert.co.mpd;

import android.app.Application;

public class Km {
    private static final Km INSTANCE = new Km();

    public static Km getInstance() {
        return INSTANCE;
    }

    public void load(Application application, String id) {
    }
}
