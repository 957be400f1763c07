/*
 * Builds the JSON body shared by every request: app id, package, app version, SDK and plugin
 * versions, OS release and API level, device model and build fields, the client device id pair, a
 * random uuid with a timestamp, and the stored union id and certification. Callers then add extras
 * or identity fields and serialize the result with toString. A new instance is built for each
 * request, so each one gets its own uuid and timestamp.
 */
package com.qq.e.comm.plugin.datadetect.hope;

import android.os.Build;
import android.util.Pair;

import com.qq.e.comm.plugin.device.DeviceIdType;
import com.qq.e.comm.plugin.util.ClientIdUtil;
import com.qq.e.comm.plugin.util.SdkUtil;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.util.GDTLogger;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class HopeRequestParams {

    /**
     * The instance owns its JSON object, and toString returns this object's current serialized
     * form.
     */
    private final JSONObject params = new JSONObject();

    HopeRequestParams() {
        // Only JSONException is caught here. A JSON error partway through is logged and leaves the
        // later fields unset, but the object stays usable.
        try {
            this.params.put("app_id", SdkContext.getInstance().getAppInfo().getAppId());
            this.params.put("pkg", SdkContext.getInstance().getAppInfo().getPackageName());
            this.params.put("av", SdkContext.getInstance().getAppInfo().getAppVersion());
            this.params.put("sv", SdkUtil.getSdkVersion());
            this.params.put("plv", String.valueOf(SdkContext.getInstance().getPluginInfo().getVersion()));
            this.params.put("ov", String.valueOf(Build.VERSION.RELEASE));
            this.params.put("al", String.valueOf(Build.VERSION.SDK_INT));
            this.params.put("os", "2");
            // muid is read from the IMEI device-id provider using the SDK context.
            this.params.put("muid", DeviceIdType.IMEI.getProvider().getId(SdkContext.getInstance().getContext()));
            this.params.put("md", Build.MODEL);
            this.params.put("pl", Build.FINGERPRINT);
            this.params.put("mn", Build.PRODUCT);

            Pair<String, String> clientDeviceId = ClientIdUtil.getDeviceIdPair();
            // td and od are the first and second parts of the client device id pair.
            this.params.put("td", clientDeviceId.first);
            this.params.put("od", clientDeviceId.second);

            this.params.put("uuid", UUID.randomUUID().toString());
            this.params.put("ts", String.valueOf(System.currentTimeMillis()));

            // These are empty strings until an identification response has stored the values.
            this.params.put("unionid", HopeCertificationStore.getUnionId());
            this.params.put("certification", HopeCertificationStore.getCertification());
        } catch (JSONException e) {
            GDTLogger.w("Hope init params json error", e);
        }
    }

    /**
     * Uses JSONObject.put, so a repeated key replaces the earlier value.
     */
    void put(String key, String value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            GDTLogger.w("Hope add params json error", e);
        }
    }

    /**
     * A null map is ignored. Otherwise the map is nested as an object under "ext", and a second
     * call replaces the first.
     */
    void putExtra(Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        try {
            this.params.put("ext", new JSONObject(extra));
        } catch (JSONException e) {
            GDTLogger.w("Hope add params json error", e);
        }
    }

    @Override
    public String toString() {
        return this.params.toString();
    }

}
