/*
 * Shows the account-and-password login dialog and passes a valid entry to LoginHelper.
 * showLoginDialog builds the dialog, wires its buttons and keeps the two input fields and the eye
 * icon, which the click handlers then read. The password starts masked, and
 * togglePasswordVisibility flips passwordVisible and swaps the field's transformation and icon
 * together. On login the account must be non-empty and the password must pass Kits.checkPW before
 * the fast-click guard runs. After that, only the MD5 hash of the password is passed on, with the
 * type "LOGIN_USER".
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.LoginHelper;
import app.widget.CustomDialog;

/**
 * 普通账号登录窗口
 */
public class AccountLoginDialog {

    /**
     * Starts false to match the masked field that showLoginDialog sets up.
     */
    public boolean passwordVisible;
    public CustomDialog dialog;
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView showPasswordIcon;
    public final TransformationMethod hiddenPasswordMethod = PasswordTransformationMethod.getInstance();
    public final HideReturnsTransformationMethod visiblePasswordMethod = HideReturnsTransformationMethod.getInstance();

    public void showLoginDialog(Activity mActivity) {
        dismissDialog();

        dialog = new CustomDialog.Builder(mActivity, "aw_dialog_account_login",  AccountLoginDialog.class.getName())
                .setSize(320)
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_back"), view -> onBackClick(view))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_register"), view -> new AccountRegisterDialog().show(mActivity))
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_show"), view -> togglePasswordVisibility(mActivity, view))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_login"), view -> onLoginClick(view))
                .build();

        dialog.show();
        accountInput = dialog.findViewById(ResourceUtil.getId(mActivity, "et_account"));
        passwordInput = dialog.findViewById(ResourceUtil.getId(mActivity, "et_pw"));
        showPasswordIcon = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_show"));
        // Masks the password from the start; it stays masked until the eye icon is tapped.
        passwordInput.setTransformationMethod(hiddenPasswordMethod);
    }

    private void togglePasswordVisibility(Activity mActivity, View view) {
        passwordVisible = !passwordVisible;
        passwordInput.setTransformationMethod(passwordVisible ? visiblePasswordMethod : hiddenPasswordMethod);
        // Moves the cursor back to the end of the text, because swapping the transformation can
        // move it.
        passwordInput.setSelection(passwordInput.getText().length());
        showPasswordIcon.setImageResource(
                ResourceUtil.getDrawableId(mActivity, passwordVisible ? "aw_icon_pw_show" : "aw_icon_pw_hint")
        );
    }

    private void onLoginClick(View view) {
        String account = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();

        if(Kits.Empty.check(account)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
            return;
        }

        // A password that fails checkPW ends the attempt with no login call.
        if (Kits.checkPW(pwd)){

            //防爆点击
            if (ClickUtils.isFastClick()) {
                LogTool.e("登录防爆点击");
                return;
            }

            // Only the hash leaves this method; the plain password stays in the field.
            String md5Pwd = MD5Util.md5Encode(pwd);
            LoginHelper.loginWithAccount(account,md5Pwd,null,null,"LOGIN_USER");
        }
    }

    private void onBackClick(View view) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
