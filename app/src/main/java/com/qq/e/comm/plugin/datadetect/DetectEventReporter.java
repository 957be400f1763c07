/*
 * Receives detect events and forwards each one to a reporting backend.
 */
package com.qq.e.comm.plugin.datadetect;

import com.qq.e.comm.datadetect.GDTDetectEvent;

public interface DetectEventReporter {
    void report(GDTDetectEvent event);
}
