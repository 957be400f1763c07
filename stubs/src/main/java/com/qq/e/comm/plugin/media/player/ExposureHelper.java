// Stand-in for the GDT ad SDK plugin framework (not to be had here): exposure tracking (nothing is sent).
package com.qq.e.comm.plugin.media.player;

import android.view.View;

public class ExposureHelper {
    public static void bind(View view, Object exposureParams, VideoController controller, boolean video) {
    }
}
