// Stand-in for the GDT ad SDK (not to be had here): checks-service interface the plugin implements.
package com.qq.e.comm.datadetect;

import java.util.Map;

public interface HSI {
    void uploadDebugInfo();

    void judgeUserStatus(Map<String, String> extra);

    void judgeUserIdentification(String name, String number, Map<String, String> extra);

    HSI addCallback(CallBack callBack);

    HSI removeCallback(CallBack callBack);

    interface CallBack {
        void onUserStatusResponse(String data);

        void onUserIdentificationResponse(String data);

        void onError(int type, int code, String msg);
    }
}
