/*
 * Shows a dialog that binds a phone number to the logged-in account, either as an optional prompt
 * or, in flush mode, as a first bind that only a successful bind closes. checkAndPrompt decides
 * from cached user info and the two static settings whether to open the optional prompt.
 * showBindPhone builds the dialog, caches the two inputs and the send button's countdown helper in
 * fields, and wires the send and bind buttons to sendCode and bindPhone, so those methods need
 * showBindPhone to have run first. The bind goes through the WeChat login path in flush mode, and
 * otherwise through SdkApi.bindPhone with the stored token.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

import app.jsbridge.LoginHelper;
import app.sdk.api.SdkApi;
import response.BaseResponse;
import app.widget.CustomDialog;
import callback.ResponseCallback;
import net.ApiException;

//绑定手机号弹窗
public class BindPhoneDialog {
    /**
     * Read once when the instance is constructed, so a later change to AwSDK.mActivity does not
     * reach an existing dialog.
     */
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;
    public EditText phoneInput;
    public EditText codeInput;
    /**
     * Recreated on every showBindPhone around the send TextView. sendCode starts it only after the
     * server accepts the code request.
     */
    public SendVerifyCodeUtil verifySender;

    /**
     * Compared against whole days since registration. With 0, any account whose regtime is not in
     * the future passes.
     */
    public static int minDaysSinceRegister;//注册超过这个天数才弹窗
    public static boolean bindPromptEnabled;//总开关，控制进入游戏时是否弹窗

    /**
     * Non-flush mode with no uniqueId, so the close icon stays and binding goes through
     * SdkApi.bindPhone.
     */
    public void showBindPromptDefault() {
        showBindPhone(false, null);
    }

    /**
     * Prompts at most once per day, and only WeChat or visitor accounts with no bound phone that
     * have been registered long enough.
     */
    public static void checkAndPrompt() {
        if (!BindPhoneDialog.bindPromptEnabled) return;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) return;
        // Any value other than 1 is treated as unbound.
        boolean bound = userInfo.is_bind_mobile == 1;
        if (bound) return;
        boolean isVisitor = "LOGIN_WEIXIN".equals(userInfo.type) || "LOGIN_VISITOR".equals(userInfo.type);
        if (!isVisitor) return;
        long lastEnter = MMKVUtils.getLastEnterGameTime();
        if (Kits.isToday(new Date(lastEnter))) return;
        //注册日期
        long regDate = userInfo.new_game_user_regtime;
        // regtime is in seconds. Integer division gives whole days, for example 200000 s gives 2.
        long days = (System.currentTimeMillis() / 1000 - regDate) / (60 * 60 * 24);
        //是否超过配置天数
        if (days >= BindPhoneDialog.minDaysSinceRegister) {
            // The prompt time is stored before showing, which makes the next check the same day
            // return early.
            MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());
            // A fresh instance is needed because this method is static and the dialog state lives
            // in instance fields.
            new BindPhoneDialog().showBindPromptDefault();
        }
    }

    //flush 为 true 时为首次绑定手机，弹窗不可关闭
    public void showBindPhone(boolean flush, String uniqueId) {
        // Only closes a dialog held by this instance. Dialogs opened by other instances are not
        // touched.
        dismissDialog();
        // The show event is saved on every call, in both modes.
        MMKVUtils.saveEventData("app_show_bind_phone");
        dialog = new CustomDialog.Builder(activity, "aw_dialog_bind_phone", BindPhoneDialog.class.getName())
                .setWidth(320)
                .addClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addClickListener(ResourceUtil.getId(activity, "tv_send"), v -> onSendClick(flush, v))
                .addClickListener(ResourceUtil.getId(activity, "tv_bind"), v -> onBindClick(flush, uniqueId, v))
                .build();
        dialog.show();
        phoneInput = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        codeInput = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tv_send = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        verifySender = new SendVerifyCodeUtil(tv_send);
        // Flush mode also swaps the hint text for the first-bind message.
        if (flush) {
            TextView tv_hint = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tv_hint.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));
            ImageView iv_close = dialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            iv_close.setVisibility(View.INVISIBLE);
            // In flush mode the close icon is hidden and back is consumed, so only a successful
            // bind closes the dialog.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    private void onSendClick(boolean flush, View v) {
        sendCode(flush);
    }

    private void onBindClick(boolean flush, String uniqueId, View v) {
        bindPhone(activity, flush, uniqueId);
    }

    /**
     * phoneInput must already be set by showBindPhone. An invalid phone returns before any request
     * is made.
     */
    public final void sendCode(boolean flush) {
        String phone = phoneInput.getText().toString();
        if (!Kits.checkPhone(phone)) return;
        // flush is passed to the request so the server knows which bind flow the code is for.
        SdkApi.sendBindPhoneVerifyCode(activity, flush, phone, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);
                // Runs only on success, so a failed request does not start the countdown.
                verifySender.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // Type 401 closes the dialog, both here and in bindPhone.
                if (e.getCode() == 401) dismissDialog();
            }
        });
    }

    /**
     * 绑定手机请求
     */
    public final void bindPhone(Activity activity, boolean flush, String uniqueId) {
        // Needs showBindPhone to have set both inputs. Both the phone and the code must pass their
        // checks before anything is sent.
        String phone = phoneInput.getText().toString();
        String verifyCode = codeInput.getText().toString();
        if (!Kits.checkPhone(phone) || !Kits.checkVerifyCode(verifyCode)) return;
        // Flush mode binds through the WeChat login path with uniqueId. The cached user info is
        // not updated here.
        if (flush) {
            LoginHelper.wxLoginBindPhone(phone, verifyCode, uniqueId, new ResponseCallback<LoginResultBean>() {
                @Override
                public void onSuccess(LoginResultBean loginResultBean) {
                    super.onSuccess(loginResultBean);
                    dismissDialog();
                }
            });
            return;
        }
        // The non-flush bind uses the stored token for the current account.
        SdkApi.bindPhone(activity, phone, verifyCode, MMKVUtils.getToken(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);
                //只需修改缓存中的绑定状态
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    // Only the cached flag is changed, so checkAndPrompt sees the account as bound
                    // without reloading user info.
                    userInfo.is_bind_mobile = 1;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                dismissDialog();
                //刷新页面
                FloatBallHelper.get().webViewReLoad();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // Other failure codes leave the dialog open so the user can retry.
                if (e.getCode() == 401) dismissDialog();
            }
        });
    }

    /**
     * Does nothing before showBindPhone has built a dialog.
     */
    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
