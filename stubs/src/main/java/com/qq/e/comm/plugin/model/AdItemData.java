// Stand-in for the GDT ad SDK plugin framework (not to be had here): full-screen ad record.
package com.qq.e.comm.plugin.model;

import com.qq.e.comm.plugin.adtype.PlacementType;

import org.json.JSONObject;

public class AdItemData {
    public String adId, callbackId, requestId, title, imageUrl;
    public int creativeType, videoDuration, showScene;
    public boolean guideHidden, downloadable, videoAd;
    public JSONObject exposureParams;
    public Object sensorConfig;
    public PaymentConfig paymentConfig;
    public PlacementType placementType;

    public String getAdId() {
        return adId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public JSONObject getExposureParams() {
        return exposureParams;
    }

    public InteractionInfo getInteractionInfo() {
        return new InteractionInfo();
    }

    public void setShowScene(int scene) {
        showScene = scene;
    }

    public boolean isGuideHidden() {
        return guideHidden;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public PlacementType getPlacementType() {
        return placementType;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public void prepareRender() {
    }

    public class InteractionInfo {
        public Object getSensorConfig() {
            return sensorConfig;
        }
    }
}
