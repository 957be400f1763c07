/*
 * Shows a phone-number login dialog with two modes, verification code and password, switched by
 * two tab buttons. show() closes any earlier dialog, builds a new one with its click handlers,
 * looks up the views into fields and starts on the code tab. The handlers all read those fields,
 * so they work only after show() has run. The selected state of verifyLoginButton is the only mode
 * flag: updateTabs sets it and onLoginClick reads it to choose the login path. Sending a code
 * checks the phone number first and calls the send helper only when the server reports success.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.LoginHelper;
import app.sdk.api.SdkApi;
import response.BaseResponse;
import app.widget.CustomDialog;
import callback.ResponseCallback;

public class PhoneLoginDialog {
    /**
     * Shared singleton transformations; onTogglePwClick swaps pwInput between these two.
     */
    public final HideReturnsTransformationMethod showPwMethod = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hidePwMethod = PasswordTransformationMethod.getInstance();
    public CustomDialog dialog;
    public EditText phoneInput;
    public EditText verifyInput;
    public SendVerifyCodeUtil sendCodeHelper;
    public ImageView pwToggleIcon;
    public EditText pwInput;
    public Button verifyLoginButton;
    public Button pwLoginButton;
    public RelativeLayout verifyLayout;
    public RelativeLayout pwLayout;

    //显示手机登录弹框
    public void show(Activity activity) {
        // Closes a dialog left open by an earlier show() so calls don't stack dialogs; the field
        // is then overwritten by the new one.
        dismiss();
        // Handlers are bound here but read fields assigned further down, which is fine because
        // clicks only arrive after show() returns.
        dialog = new CustomDialog.Builder(activity, "aw_dialog_phone_login", PhoneLoginDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_back"),//返回
                        this::onBackClick)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_send"),//登录 发送验证码
                        view -> onSendCodeClick(activity, view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_login"),//登录按钮回调
                        this::onLoginClick)
                .setOnClickListener(ResourceUtil.getId(activity, "bt_verify_login"),//验证码登录tab
                        view -> onVerifyTabClick(activity, view))
                .setOnClickListener(ResourceUtil.getId(activity, "bt_pd_login"), view -> onPwTabClick(activity, view))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_show"), view -> onTogglePwClick(activity, view))
                .build();
        dialog.show();
        phoneInput = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        verifyInput = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView sendCode = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // The helper wraps the send-code text view; its send() is called only from the success
        // callback in sendVerifyCode.
        sendCodeHelper = new SendVerifyCodeUtil(sendCode);
        pwToggleIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_show"));//密码切换按钮
        pwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        // Starts masked, matching pwVisible's default of false.
        pwInput.setTransformationMethod(hidePwMethod);//密码隐藏
        verifyLoginButton = dialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
        pwLoginButton = dialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));
        verifyLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
        pwLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));
        // Opening state: code tab selected and themed, code layout shown, password layout gone.
        updateTabs(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);

    }

    private void onPwTabClick(Activity activity, View view) {
        //密码登录tab
        if (!pwLoginButton.isSelected()) {
            updateTabs(activity, false, "aw_color_5d5d5d", true, "aw_theme_color", View.GONE, View.VISIBLE);
        }
    }

    private void onVerifyTabClick(Activity activity, View view) {
        //验证码登录tab
        if (!verifyLoginButton.isSelected()) {
            updateTabs(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
        }
    }

    private void onSendCodeClick(Activity activity, View view) {
        //点击发送验证码
        sendVerifyCode(activity);
    }

    private void onBackClick(View view) {
        //返回
        dismiss();
    }

    /**
     * Sets both tabs in one call; colour arguments are resource names resolved through
     * ResourceUtil. The selected state set here is what onLoginClick later uses to choose the
     * login path. Example: the password tab passes (false, "aw_color_5d5d5d", true,
     * "aw_theme_color", GONE, VISIBLE).
     */
    public void updateTabs(Activity act, boolean isVerifyLogin, String verifyTextColor, boolean isPdLogin, String pdTextColor, int verifyLayoutVisibility, int pwLayoutVisibility) {
        verifyLoginButton.setSelected(isVerifyLogin);
        verifyLoginButton.setTextColor(ContextCompat.getColor(act, ResourceUtil.getColorId(act, verifyTextColor)));
        pwLoginButton.setSelected(isPdLogin);
        pwLoginButton.setTextColor(ContextCompat.getColor(act, ResourceUtil.getColorId(act, pdTextColor)));
        verifyLayout.setVisibility(verifyLayoutVisibility);
        pwLayout.setVisibility(pwLayoutVisibility);

    }


    private void onTogglePwClick(Activity act, View view) {
        //密码显示/隐藏切换
        pwVisible = !pwVisible;
        pwInput.setTransformationMethod(pwVisible ? showPwMethod : hidePwMethod);
        // Puts the cursor back at the end of the text after the transformation is swapped.
        pwInput.setSelection(pwInput.getText().length());
        pwToggleIcon.setImageResource(ResourceUtil.getDrawableId(act, pwVisible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    //是否显示密码
    public boolean pwVisible;

    public final void sendVerifyCode(Activity act) {
        // An invalid phone number sends no request from here.
        if (Kits.checkPhone(phoneInput.getText().toString())) {
            SdkApi.sendRegisterVerifyCode(act, phoneInput.getText().toString(), "login", new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    super.onSuccess(response);
                    // Reached only on success, so a failed request leaves the send control as it
                    // was.
                    sendCodeHelper.send();
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

    public final void dismiss() {
        // Null check lets show() call this before any dialog exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onLoginClick(View view) {
        // The phone number is checked first for both modes.
        if (!Kits.checkPhone(phoneInput.getText().toString())) {
            return;
        }
        // The tab's selected state decides the mode: selected means code login, otherwise password
        // login.
        if (verifyLoginButton.isSelected()) {
            //验证码登录
            if (Kits.checkVerifyCode(verifyInput.getText().toString())) {
                // The fast-click check runs only after the inputs pass, so invalid input never
                // reaches the throttle.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("登录防爆点击");
                    return;
                }
                // Code login passes the phone and code with the two leading arguments null and
                // type "LOGIN_PHONE".
                LoginHelper.loginWithAccount(null, null, phoneInput.getText().toString(),
                        verifyInput.getText().toString(), "LOGIN_PHONE");
            }
        } else {
            //密码登录
            if (Kits.checkPW(pwInput.getText().toString())) {
                if (ClickUtils.isFastClick()) {
                    LogTool.e("登录防爆点击");
                    return;
                }
                // The password is passed only as its MD5Util digest, together with the phone, a
                // null code and type "LOGIN_PHONE_PWD".
                LoginHelper.loginWithAccount(null, MD5Util.md5Encode(pwInput.getText().toString()),
                        phoneInput.getText().toString(), null, "LOGIN_PHONE_PWD");
            }
        }
    }
}
