// Stand-in for the GDT ad SDK plugin framework (not to be had here): bottom card callbacks.
package com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard;

public interface BottomCardListener {
    void onComponentClick(int type, String params, int position);

    void onComponentExpose(String url, int position);
}
