// Stand-in for the GDT ad SDK plugin framework (not to be had here): listener of a rendered template.
package com.qq.e.comm.plugin.placement;

import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.dl.runtime.event.DlEventData;

public class SimpleAdListener {
    protected final AdResponse response;
    protected final AdItemData adData;

    public SimpleAdListener(AdResponse response, AdItemData adData) {
        this.response = response;
        this.adData = adData;
    }

    public void onClick(ClickInfo clickInfo, DlEventData data) {
        clickInfo.adKey = adData.getAdId();
    }

    public void onClose(DlEventData data) {
    }
}
