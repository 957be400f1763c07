/*
 * Persists the union id and certification string taken from an identification response. Getters
 * return "" when nothing has been stored, and HopeRequestParams adds both values to every request.
 */
package com.qq.e.comm.plugin.datadetect.hope;

import android.text.TextUtils;

import com.qq.e.comm.plugin.util.JsonBuilder;
import com.qq.e.comm.plugin.util.PreferenceStore;

import org.json.JSONObject;

class HopeCertificationStore {

    private static final String UNION_ID = "unionid";
    private static final String CERTIFICATION = "certification";

    static String getCertification() {
        return PreferenceStore.getString(CERTIFICATION, "");
    }

    static String getUnionId() {
        return PreferenceStore.getString(UNION_ID, "");
    }

    /**
     * Each field is written only when it is non-empty. A response that lacks one of them keeps the
     * previously stored value instead of clearing it.
     */
    static void saveCertificationInfo(String data) {
        JSONObject json = new JsonBuilder(data).toJson();
        String unionId = json.optString(UNION_ID);
        String certification = json.optString(CERTIFICATION);
        if (!TextUtils.isEmpty(unionId)) {
            PreferenceStore.putString(UNION_ID, unionId);
        }
        if (!TextUtils.isEmpty(certification)) {
            PreferenceStore.putString(CERTIFICATION, certification);
        }
    }

}
