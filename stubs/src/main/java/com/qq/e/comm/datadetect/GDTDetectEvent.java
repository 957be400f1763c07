// Stand-in for the GDT ad SDK (not to be had here): data-detect event value.
package com.qq.e.comm.datadetect;

import java.util.Map;

public class GDTDetectEvent {
    public String eventCode;
    private final Map<String, Object> param;

    public GDTDetectEvent(String eventCode, Map<String, Object> param) {
        this.eventCode = eventCode;
        this.param = param;
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
