// Stand-in for the GDT ad SDK plugin framework (not to be had here): report parameters.
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.plugin.model.AdItemData;

public class ReportParams {
    public String requestId, url;

    public ReportParams() {
    }

    public ReportParams(ReportParams other) {
        requestId = other.requestId;
        url = other.url;
    }

    public static ReportParams from(AdItemData adData) {
        return new ReportParams().setRequestId(adData.getRequestId());
    }

    public ReportParams setRequestId(String id) {
        requestId = id;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
