/*
 * Shows the customer service contact dialog from the contact data held in Constants.KEFU_BEAN.
 * Each call records the "app_contact_service" event first; when that data is missing it shows a
 * toast and no dialog. Otherwise the qq, weixin and phone values fill their rows, and any row
 * whose value is empty is hidden. Tapping the qq number opens the contact_kefu link in a browser,
 * and tapping the phone number opens the dialer; both do nothing when their value is empty.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.widget.CustomDialog;

/**
 * 联系客服窗口
 */
public class ContactServiceDialog {

    public CustomDialog dialog;

    /**
     * 显示 联系客服 弹窗
     */
    public void showContactDialog(Activity mActivity) {

        // Recorded before the null check, so the event counts even when no dialog appears.
        MMKVUtils.saveEventData("app_contact_service");
        dismissDialog();

        final SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }

        dialog = new CustomDialog.Builder(mActivity, "aw_dialog_service", ContactServiceDialog.class.getName())
                .setSize(320)
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_back"), view -> onBackClick(view))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_qq_number"), view -> {
                    // Reads the shared bean at tap time, not the copy taken when the dialog
                    // opened.
                    String qq_group_url = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(qq_group_url)) return;
                    Kits.App.openBrowser(mActivity, qq_group_url);
                })
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_phone_number"), view -> {
                    String phone = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(phone)) return;
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    mActivity.startActivity(intent);
                })
                .build();
        dialog.show();

        RelativeLayout qq = dialog.findViewById(ResourceUtil.getId(mActivity, "qq"));
        RelativeLayout wx = dialog.findViewById(ResourceUtil.getId(mActivity, "wx"));
        RelativeLayout phone = dialog.findViewById(ResourceUtil.getId(mActivity, "phone"));

        TextView tv_qq_number = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_qq_number"));
        TextView tv_wx_number = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_wx_number"));
        TextView tv_phone_number = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_phone_number"));

        tv_qq_number.setText(kefuBean.qq);
        tv_wx_number.setText(kefuBean.weixin);
        tv_phone_number.setText(kefuBean.phone);

        // Rows are hidden after their text is set, so an empty value leaves no blank row; the
        // weixin row has no tap action.
        if (Kits.Empty.check(kefuBean.qq)) {
            qq.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.weixin)) {
            wx.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.phone)) {
            phone.setVisibility(View.GONE);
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
