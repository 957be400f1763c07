/*
 * Delivers an oaid string, or an imei together with a device code.
 */
package com.beldano.sdk.callback;

public interface DeviceCodeCallback {
    
    void onResultOAId(String oaid);

    void onResultIMEI(String imei, String deviceCode);
}
