/*
 * Report payload whose token and app_id come from MMKVUtils and Constants when an instance is
 * created; both constructors then fill openid from the stored user account.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;

import java.io.Serializable;

public class SocketReportData implements Serializable {
    
    public String token = MMKVUtils.getToken();
    
    public String app_id = Constants.APP_ID;
    
    public String openid = "";
    
    public String data = "";

    public SocketReportData(String data) {
        this.data = data;
        initOpenId();
    }

    public SocketReportData() {
        initOpenId();
    }

    public void initOpenId() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // With no stored user info, openid stays the empty string.
        if (null != userInfo) {
            this.openid = userInfo.account; // openid = mmkv UserInfo account
        }
    }
}
