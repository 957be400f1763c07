// Stand-in for the GDT ad SDK plugin framework (not to be had here): a component whose view comes later.
package com.qq.e.comm.plugin.component;

import android.view.View;

public interface ExpandableComponent {
    void destroy();

    interface ViewCallback {
        void onViewReady(View view);
    }
}
