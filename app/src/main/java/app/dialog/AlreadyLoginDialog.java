/*
 * Shows a brief notice of the currently logged-in account, read from MMKVUtils.getUserInfo, that
 * the back key cannot close. After 1.5 seconds it closes itself, shows the float ball and clears
 * AuthInfoStore. The layout gets no click handlers, so that delayed step is the only exit in this
 * code.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.jsbridge.AuthInfoStore;
import app.widget.CustomDialog;

public class AlreadyLoginDialog {
    public CustomDialog dialog;

    public void showDialog(Activity activity) {
        dismissDialog();
        //加载布局
        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_already_login_hint", AlreadyLoginDialog.class.getName())
                .widthDp(320)
                .build();
        dialog.show();

        //屏蔽实体返回键
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivHead = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // The display account is preferred; an empty show_account falls back to the plain
            // account.
            String account = userInfo.show_account;
            if (Kits.Empty.check(account)) {
                account = userInfo.account;
            }
            // The view lookups are null-checked, so a layout without these ids just skips filling
            // them.
            if (tvAccount != null) {
                tvAccount.setText(account);
            }

            if (ivHead != null && !Kits.Empty.check(userInfo.type)) {
                //头像处理
                switch (userInfo.type) {
                    case "LOGIN_PHONE":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                        break;
                    case "LOGIN_USER":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                        break;
                    case "LOGIN_VISITOR":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                        break;
                }
            }
        }

        //1.5秒后关闭对话框
        MainLooper.getInstance().postDelayed(this::finishLoginHint, 1500L);
    }

    private void finishLoginHint() {
        // Runs from the delayed post in this order: dismiss, show the float ball, then clear the
        // stored auth info.
        dismissDialog();
        FloatBallHelper.get().showFloatBall();
        AuthInfoStore.clear();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
