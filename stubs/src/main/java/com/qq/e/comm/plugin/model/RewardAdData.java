// Stand-in for the GDT ad SDK plugin framework (not to be had here): reward ad record.
package com.qq.e.comm.plugin.model;

public class RewardAdData extends AdItemData {
    public String url;
    public boolean demoGameHidden = true;

    public String getUrl() {
        return url;
    }

    public boolean isDemoGameHidden() {
        return demoGameHidden;
    }
}
