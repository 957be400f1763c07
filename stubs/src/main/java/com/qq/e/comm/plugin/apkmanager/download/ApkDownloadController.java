// Stand-in for the GDT ad SDK plugin framework (not to be had here): download state of the ad's app.
package com.qq.e.comm.plugin.apkmanager.download;

public class ApkDownloadController {
    public int status, progress;
    public long totalBytes;

    public void updateStatus(int status, int progress, long totalBytes, String extra) {
        this.status = status;
        this.progress = progress;
        this.totalBytes = totalBytes;
    }
}
