// Stand-in for the GDT ad SDK plugin framework (not to be had here): gyro detector callbacks.
package com.qq.e.comm.plugin.sensor;

public class GyroDetector {
    public interface GyroCallback {
        void onResumeRequested();

        void onPauseRequested();
    }
}
