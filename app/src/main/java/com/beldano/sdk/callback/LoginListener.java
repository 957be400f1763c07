/*
 * Reports a login with its user data bean, or a logout with an int code.
 */
package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean bean);

    void onLogout(int code);
}
