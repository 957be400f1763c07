// Stand-in for the GDT ad SDK plugin framework (not to be had here): play indicator of a native video.
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.view.View;

public class NativeControlView extends View {
    public boolean running;

    public NativeControlView(Context context) {
        super(context);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
