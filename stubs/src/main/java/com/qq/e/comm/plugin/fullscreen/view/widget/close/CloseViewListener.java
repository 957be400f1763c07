// Stand-in for the GDT ad SDK plugin framework (not to be had here): close view callbacks.
package com.qq.e.comm.plugin.fullscreen.view.widget.close;

public interface CloseViewListener {
    void onSkipClick();

    void onCloseClick();
}
