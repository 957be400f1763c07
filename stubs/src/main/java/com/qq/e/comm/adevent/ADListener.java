// Stand-in for the GDT ad SDK (not to be had here): ad event listener.
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
