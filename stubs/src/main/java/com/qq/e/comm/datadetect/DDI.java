// Stand-in for the GDT ad SDK (not to be had here): data-detect interface the plugin implements.
package com.qq.e.comm.datadetect;

public interface DDI {
    void init();

    void report(GDTDetectEvent event);
}
