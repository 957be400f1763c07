// Stand-in for the GDT ad SDK plugin framework (not to be had here): interstitial ad record.
package com.qq.e.comm.plugin.model;

public class AdData {
    public String adId, posId, buttonText, imageUrl;
    public int buttonWidth, imageWidth, imageHeight, interactiveWidth, width, height, interactionType;
    public boolean videoAd, dslAd, nativeStyle, nativeFormat;
    public Object gyroConfig, complainData;
    public TemplateInfo templateInfo;

    public String getAdId() {
        return adId;
    }

    public String getPosId() {
        return posId;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getInteractiveWidth() {
        return interactiveWidth;
    }

    public InteractiveInfo getInteractiveInfo() {
        return new InteractiveInfo();
    }

    public Object getComplainData() {
        return complainData;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public boolean isDslAd() {
        return dslAd;
    }

    public boolean isNativeStyle() {
        return nativeStyle;
    }

    public void setUseDsl(boolean dsl) {
        dslAd = dsl;
    }

    public class InteractiveInfo {
        public Object getGyroConfig() {
            return gyroConfig;
        }
    }

    public static class TemplateInfo {
        public int templateType;
        public boolean landscape;

        public int getTemplateType() {
            return templateType;
        }

        public boolean isLandscape() {
            return landscape;
        }
    }
}
