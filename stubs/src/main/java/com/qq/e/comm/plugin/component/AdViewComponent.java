// Stand-in for the GDT ad SDK plugin framework (not to be had here): a component with a view.
package com.qq.e.comm.plugin.component;

import android.view.View;

public interface AdViewComponent {
    View asView();
}
