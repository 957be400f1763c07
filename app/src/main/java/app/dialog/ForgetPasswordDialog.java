/*
 * Shows a password-reset dialog for the logged-in user; show() posts its construction to the main
 * looper. showDialog reads the stored user info, uses is_bind_mobile to choose between showing the
 * bound number or a phone input, builds the dialog and caches its views in fields. The click
 * handlers read those fields, so they rely on showDialog having run. Sending a code and submitting
 * the new password both go through SdkApi. On success, a code send starts the SendVerifyCodeUtil
 * helper, and a password change saves the returned user info, closes this dialog and
 * PasswordChangeDialog, and reloads the float ball web view.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import response.BaseResponse;
import app.widget.CustomDialog;
import callback.ResponseCallback;
import app.sdk.api.SdkApi;
import page.ActivityStack;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class ForgetPasswordDialog {

    public final HideReturnsTransformationMethod hideReturnsTransform;
    public final TransformationMethod passwordTransform;
    public final Activity mActivity;
    public boolean isBindMobile;
    public ImageView newPwToggleIcon, againPwToggleIcon;
    public boolean newPwVisible, againPwVisible;
    public EditText newPwEdit, againPwEdit, phoneEdit, verifyCodeEdit;
    public SendVerifyCodeUtil sendVerifyCodeHelper;
    public CustomDialog dialog;

    {
        // Shared instances that are swapped into the password edits to show plain text or mask it.
        hideReturnsTransform = HideReturnsTransformationMethod.getInstance();
        passwordTransform = PasswordTransformationMethod.getInstance();
        mActivity = AwSDK.mActivity;
    }

    public static void show() {
        // Posting to the main looper lets any thread call show() while the views are still created
        // on the looper's thread.
        MainLooper.getInstance().post(() -> new ForgetPasswordDialog().showDialog());
    }

    public final void showDialog() {
        // On a fresh instance from show() the dialog field is still null, so this closes nothing.
        dismissDialog(false);

        LoginResultBean.DataBean infoBean = MMKVUtils.getUserInfo();
        // Returns without showing anything when no user is stored or when Kits.Empty.check reports
        // the boxed bind flag as empty.
        if (infoBean == null || Kits.Empty.check(Integer.valueOf(infoBean.is_bind_mobile))) return;
        // Only the value 1 counts as bound; any other value shows the phone input instead.
        isBindMobile = infoBean.is_bind_mobile == 1;

        dialog = new CustomDialog.Builder(mActivity,
                "aw_dialog_forget_pw",
                ForgetPasswordDialog.class.getName()
        ).setWidth(320)
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_back"), v -> onBackClick(v))
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_new_show"), v -> onNewPwToggleClick(v))
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_again_show"), v -> onAgainPwToggleClick(v))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_send"), v -> onSendCodeClick(v))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_alter"), v -> onAlterClick(v))
                .build();
        dialog.show();
        //获取dialog的id控件初始化
        newPwToggleIcon = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_new_show"));
        againPwToggleIcon = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_again_show"));
        newPwEdit = dialog.findViewById(ResourceUtil.getId(mActivity, "et_new_pw"));
        againPwEdit = dialog.findViewById(ResourceUtil.getId(mActivity, "et_again_pw"));
        // Both edits start masked, which matches the false defaults of newPwVisible and
        // againPwVisible.
        newPwEdit.setTransformationMethod(passwordTransform);
        againPwEdit.setTransformationMethod(passwordTransform);
        phoneEdit = dialog.findViewById(ResourceUtil.getId(mActivity, "et_phone"));
        verifyCodeEdit = dialog.findViewById(ResourceUtil.getId(mActivity, "et_verify"));
        TextView tvHint = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_hint"));
        LinearLayout llMyPhone = dialog.findViewById(ResourceUtil.getId(mActivity, "ll_my_phone"));
        TextView tvMyPhone = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_my_phone"));
        // For a bound account the hint and phone edit are hidden and the stored number is shown;
        // for an unbound account it is the reverse.
        tvHint.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);
        llMyPhone.setVisibility(isBindMobile ? View.VISIBLE : View.GONE);
        tvMyPhone.setText(infoBean.mobile);
        phoneEdit.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);

        TextView tvSend = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_send"));
        // The helper wraps the send button; it is only triggered from the success callback in
        // sendVerifyCode.
        sendVerifyCodeHelper = new SendVerifyCodeUtil(tvSend);
    }

    private void onNewPwToggleClick(View v) {
        // The flag is flipped before it is applied, so the first click turns false into true and
        // shows plain text with the show icon.
        this.newPwVisible = !this.newPwVisible;
        this.togglePwVisibility(this.newPwEdit, this.newPwVisible, this.newPwToggleIcon);
    }

    private void onAgainPwToggleClick(View v) {
        this.againPwVisible = !this.againPwVisible;
        this.togglePwVisibility(this.againPwEdit, this.againPwVisible, this.againPwToggleIcon);
    }

    private void onSendCodeClick(View v) {
        sendVerifyCode();
    }

    private void onBackClick(View v) {
        dismissDialog(false);
    }

    private void onAlterClick(View v) {
        submitAlterPassword();
    }

    public final void sendVerifyCode() {
        // The phone text is read even when the edit is hidden for a bound account; isBindMobile is
        // passed along with it to the request.
        String phone = this.phoneEdit.getText().toString();
        SdkApi.sendFindPwdVerifyCode(this.mActivity, isBindMobile, phone, "forgetPwd", new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse bean) {
                super.onSuccess(bean);
                // Only the success path calls send(), so the button helper is started only after
                // the server accepts the request.
                ForgetPasswordDialog.this.sendVerifyCodeHelper.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    public final void togglePwVisibility(EditText pwEdit, boolean visible, ImageView ivShow) {
        if (pwEdit != null) {
            pwEdit.setTransformationMethod(visible ? hideReturnsTransform : passwordTransform);
            // Moves the cursor to the end of the text after the transformation swap, so typing
            // continues at the end.
            pwEdit.setSelection(pwEdit.getText().length());
        }
        if (ivShow != null) {
            // The drawable name follows the new state: visible uses the show icon, hidden uses the
            // hint icon.
            int iconId = ResourceUtil.getDrawableId(mActivity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint");
            ivShow.setImageResource(iconId);
        }
    }

    public final void submitAlterPassword() {
        final String phone = this.phoneEdit.getText().toString();
        final String verifyCode = this.verifyCodeEdit.getText().toString();
        final String iniPw = this.newPwEdit.getText().toString();
        final String pw = this.againPwEdit.getText().toString();
        // The checks run in order and the first failure returns silently here; only the mismatch
        // case below shows its own toast.
        if (!Kits.checkVerifyCode(verifyCode)) return;
        if (!Kits.checkPW(iniPw)) return;
        if (!Kits.checkPW(pw)) return;
        // Compared only after both entries pass checkPW, so two valid but different passwords end
        // here with a toast.
        if (!iniPw.equals(pw)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // Sends the second entry, which equals the first at this point.
        SdkApi.forgetPassword(this.mActivity, isBindMobile, phone, pw, verifyCode, new ResponseCallback<LoginResultBean>() {
            @Override
            public void onSuccess(LoginResultBean bean) {
                super.onSuccess(bean);
                // The returned data replaces the stored user info before the dialog closes.
                MMKVUtils.saveUserInfo(bean.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                // Passing true also finishes the PasswordChangeDialog entry in ActivityStack.
                dismissDialog(true);
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }

    public final void dismissDialog(boolean forgetPw) {
        // 执行实际的 dialog.dismiss() 操作
        if (forgetPw) {
            // Finishes by class name, the same form of key this file passes to
            // CustomDialog.Builder.
            ActivityStack.finish(PasswordChangeDialog.class.getName());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
