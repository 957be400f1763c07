// Stand-in for the GDT ad SDK (not to be had here): video options.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final int autoPlayPolicy;

    public VideoOption(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    /** 0 = Wi-Fi only, 2 = never, else always. */
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }
}
