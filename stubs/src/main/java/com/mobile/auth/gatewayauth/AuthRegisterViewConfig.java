// Stand-in for Aliyun's one-key phone login SDK: a view added to the auth page.
package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * The builder fills one public-field object and build hands back that object.
 */
public class AuthRegisterViewConfig {
    public View view;
    public int rootViewId;
    public CustomInterface customInterface;

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        public Builder setRootViewId(int id) {
            config.rootViewId = id;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
