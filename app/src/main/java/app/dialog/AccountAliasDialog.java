/*
 * Shows a dialog where the logged-in user sets an account alias, sends it to the server, and, once
 * the server accepts it, writes it into the cached user info as the shown account. showAliasDialog
 * builds and shows the dialog on the SDK's current activity and keeps the alias input field. The
 * submit button reads that field in submitAlias, so submitAlias depends on showAliasDialog having
 * run first on the same object. dismissDialog is shared by the close button, a successful submit
 * and each new show.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.api.SdkApi;
import response.BaseResponse;
import app.widget.CustomDialog;
import callback.ResponseCallback;

public class AccountAliasDialog {

    public CustomDialog dialog;
    public EditText aliasInput;

    public void showAliasDialog() {

        Activity mActivity = AwSDK.mActivity;
        // Closes any dialog this object showed before, so repeated calls leave only one open.
        dismissDialog();

        dialog = new CustomDialog.Builder(mActivity, "aw_dialog_set_account_alias", AccountAliasDialog.class.getName())
                .setSize(320)
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_close"), view -> onCloseClick(view))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_alter"), view -> onSubmitClick(mActivity, view))
                .build();
        dialog.show();

        TextView tv_account = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Skipped when no user is cached, which leaves the label as the layout defines it; a
            // full-width colon separates the label from the account.
            tv_account.setText(ResourceUtil.getString("aw_current_account") + "：" + userInfo.show_account);
        }

        aliasInput = dialog.findViewById(ResourceUtil.getId(mActivity, "et_account_alias"));
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void onSubmitClick(Activity mActivity, View view) {
        submitAlias(mActivity);
    }

    /**
     * 提交 昵称
     */
    public final void submitAlias(Activity mActivity) {

        // aliasInput is only set by showAliasDialog, so this call fails if the dialog was never
        // shown.
        final String alias = aliasInput.getText().toString();
        // An alias rejected by checkAccountAlias sends no request and leaves the dialog open.
        if (Kits.checkAccountAlias(alias)) {

            SdkApi.setAlias(mActivity, alias, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    super.onSuccess(baseResponse);
                    // The cache changes only after the server accepts the alias, so the locally
                    // shown account never runs ahead of the server.
                    LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                    if (userInfo != null) {
                        userInfo.show_account = alias;
                        MMKVUtils.saveUserInfo(userInfo);
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
                    //  重新加载webView内容
                    FloatBallHelper.get().webViewReLoad();
                    dismissDialog();
                }
            });
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
