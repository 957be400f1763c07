/*
 * Shows a password-change dialog and sends the change through SdkApi. show() rebuilds the dialog,
 * wires each click handler by resource id, then looks up the three password fields and their eye
 * icons and masks the fields. Each toggle flips its own flag and passes it to updateVisibility,
 * which swaps the field's transformation method and icon. submitPassword reads the fields without
 * null checks, so show() must have run first; it validates them and submits, and on success stores
 * the returned user data and closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;
import callback.ResponseCallback;

public class PasswordChangeDialog {
    public CustomDialog dialog;

    public final Activity activity;

    /**
     * Each flag records whether its field currently shows plain text; false matches the masked
     * state set in show().
     */
    public boolean oldVisible = false;
    public boolean newVisible = false;
    public boolean confirmVisible = false;
    public final HideReturnsTransformationMethod showTransformation = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hideTransformation = PasswordTransformationMethod.getInstance();
    public ImageView oldShowIcon, newShowIcon, confirmShowIcon;
    public EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    public PasswordChangeDialog() {
        this.activity = AwSDK.mActivity;
    }

    private void toggleOldVisibility(View v) {
        oldVisible = !oldVisible;
        updateVisibility(oldPasswordInput, oldVisible, oldShowIcon);
    }

    private void toggleNewVisibility(View v) {
        newVisible = !newVisible;
        updateVisibility(newPasswordInput, newVisible, newShowIcon);
    }

    private void toggleConfirmVisibility(View v) {
        confirmVisible = !confirmVisible;
        updateVisibility(confirmPasswordInput, confirmVisible, confirmShowIcon);
    }

    private void onSubmitClick(View v) {
        submitPassword();
    }

    public void show() {
        // Closes any dialog this instance showed earlier, so repeated show() calls leave only the
        // new one on screen.
        dismiss();

        dialog = new CustomDialog.Builder(activity, "aw_dialog_alter_pw", PasswordChangeDialog.class.getName())
                .setWidth(320)
                .onClick(ResourceUtil.getId(activity, "iv_close"), v -> onCloseClick(v))
                .onClick(ResourceUtil.getId(activity, "iv_old_show"), v -> toggleOldVisibility(v))
                .onClick(ResourceUtil.getId(activity, "iv_new_show"), v -> toggleNewVisibility(v))
                .onClick(ResourceUtil.getId(activity, "iv_again_show"), v -> toggleConfirmVisibility(v))
                .onClick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> ForgetPasswordDialog.show())
                .onClick(ResourceUtil.getId(activity, "tv_alter"), v -> onSubmitClick(v))
                .build();

        dialog.show();

        // These views are read from the dialog after it is shown; the toggle handlers and
        // submitPassword work on these fields.
        oldShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        newShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        confirmShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        oldPasswordInput = dialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        newPasswordInput = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        confirmPasswordInput = dialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));

        oldPasswordInput.setTransformationMethod(hideTransformation);
        newPasswordInput.setTransformationMethod(hideTransformation);
        confirmPasswordInput.setTransformationMethod(hideTransformation);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public final void updateVisibility(EditText editText, boolean visible, ImageView icon) {
        if (editText != null) {
            editText.setTransformationMethod(visible ? showTransformation : hideTransformation);
            // Swapping the transformation method can move the caret, so it is put back after the
            // last character, e.g. at position 6 for a six-character password.
            editText.setSelection(editText.getText().length());
        }
        if (icon != null) {
            icon.setImageResource(ResourceUtil.getDrawableId(activity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    public final void dismiss(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void submitPassword() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        // If any of the three fields fails Kits.checkPW, the method returns without a request and
        // without a toast of its own.
        if (!Kits.checkPW(oldPassword) || !Kits.checkPW(newPassword) || !Kits.checkPW(confirmPassword)) {
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }

        // Only onSuccess is overridden here, so the dialog closes only on a successful result and
        // stays open otherwise.
        SdkApi.changePassword(activity, oldPassword, newPassword, confirmPassword, new ResponseCallback<LoginResultBean>() {
            @Override
            public void onSuccess(LoginResultBean result) {
                super.onSuccess(result);
                // The user data from the response is saved before the toast and the dismiss, so it
                // is stored even though the dialog then closes.
                MMKVUtils.saveUserInfo(result.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                PasswordChangeDialog.this.dismiss();
            }
        });
    }
}
