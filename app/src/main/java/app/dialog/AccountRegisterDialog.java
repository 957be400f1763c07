/*
 * Shows a fixed-width account registration dialog, checks the typed account and password, and
 * passes them to LoginHelper.register with the password MD5-hashed. show() builds the dialog and
 * binds the views that the click handlers read later, so the handlers assume show() has already
 * run. The visibility toggle and the register button share the passwordVisible flag and the two
 * EditText fields held on the instance.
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
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.LoginHelper;
import app.widget.CustomDialog;

public class AccountRegisterDialog {
    public CustomDialog dialog;

    public EditText accountEdit, pwEdit;
    public ImageView showPwIcon;

    /**
     * Shared singleton transformation methods. Swapping between them is how the password is shown
     * or masked, and passwordVisible records which one is active.
     */
    public final HideReturnsTransformationMethod showPwMethod = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hidePwMethod = PasswordTransformationMethod.getInstance();
    public boolean passwordVisible;

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Activity activity) {
        MMKVUtils.saveEventData("app_register_account");
        // Records the event key, then closes any dialog this instance already holds, so repeated
        // show() calls never stack two dialogs from the same object.
        dismissDialog();
        //加载布局
        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_account_register", AccountRegisterDialog.class.getName())
                .widthDp(320)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_back"), this::onBackClick)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_show"), view -> onToggleShowPw(activity, view))
                .addViewOnClick(ResourceUtil.getId(activity, "tv_register"), this::onRegisterClick)
                .build();
        dialog.show();
        //获取布局元素
        accountEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        pwEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_pw"));

        showPwIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_show"));

        //设置密码显示
        pwEdit.setTransformationMethod(hidePwMethod);
    }

    //返回
    private void onBackClick(View view) {
        dismissDialog();
    }

    private void onToggleShowPw(Activity activity, View view) {
        passwordVisible = !passwordVisible;
        pwEdit.setTransformationMethod(passwordVisible ?
                showPwMethod : hidePwMethod);
        // Moves the cursor back to the end of the text after the transformation swap, so typing
        // continues after the last character.
        pwEdit.setSelection(pwEdit.getText().length());

        showPwIcon.setImageResource(ResourceUtil.getDrawableId(activity, passwordVisible
                ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    //注册
    private void onRegisterClick(View view) {
        String account = accountEdit.getText().toString();
        String pw = pwEdit.getText().toString();

        //检查账号
        if (Kits.Empty.check(account)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
            return;
        }
        // The checks run in order: empty, too short, then the password rule, and the first failure
        // returns. An account such as "abc" (3 characters) is rejected here, while "abcd" passes.
        if (account.length() < 4) {
            ToastUtil.toast(ResourceUtil.getString("aw_account_lenght_hint"));
            return;
        }
        //检查密码
        if (!Kits.checkPW(pw)) {
            return;
        }
        //防爆点击
        if (ClickUtils.isFastClick()) {
            LogTool.e("快速登录防爆点击");
            return;
        }
        // Only input that passed every check, and was not a rapid repeat tap, reaches this call.
        // The fast-click guard sits after validation, so bad input still gets its toast on every
        // tap. The raw password is never passed here, only its MD5 hash.
        LoginHelper.register(account, MD5Util.md5Encode(pw), null, null, "LOGIN_USER", false);
    }
}
