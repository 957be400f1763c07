/*
 * Shows a dialog listing the user account, channel id, device identifiers, the app and SDK
 * versions and the package name, and copies them all to the clipboard on request. show() binds the
 * TextViews that onCopyClick later reads, so copying depends on show() having run. Each value is
 * appended to the label text the layout already holds. The activity is captured from
 * AwSDK.mActivity when the object is created, not when show() is called.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import channel.ChannelConfig;
import app.sdk.api.SdkSetup;
import app.widget.CustomDialog;

public class DeviceInfoDialog {
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public TextView
            userIdText,//用户编号
            channelIdText,//渠道号
            imeiText,//imei编号
            imei2Text,
            oaidText,
            versionNameText,//版本名称
            packageNameText;//包名

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设备信息
     */
    public void show() {
        dismissDialog();
        //加载布局
        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_show_hint_msg", DeviceInfoDialog.class.getName())
                .widthDp(320)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_copy"), this::onCopyClick)
                .build();
        dialog.show();

        //屏蔽实体返回键
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        //获取布局元素
        userIdText = dialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        channelIdText = dialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        imeiText = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        imei2Text = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        oaidText = dialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        versionNameText = dialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        packageNameText = dialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));

        //获取并显示信息
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Appends to the existing label, e.g. a label "User: " with account 1001 becomes
            // "User: 1001". Without stored user info the line is hidden instead.
            userIdText.setText(userIdText.getText() + userInfo.account);
        } else {
            userIdText.setVisibility(View.GONE);
        }
        channelIdText.setText(channelIdText.getText() + ChannelConfig.channelId);
        imeiText.setText(imeiText.getText() + Constants.IMEI);
        // An empty identifier hides its line, but its label text is still set and still copied.
        imeiText.setVisibility(Kits.Empty.check(Constants.IMEI) ? View.GONE : View.VISIBLE);
        imei2Text.setText(imei2Text.getText() + Constants.IMEI2);
        imei2Text.setVisibility(Kits.Empty.check(Constants.IMEI2) ? View.GONE : View.VISIBLE);
        oaidText.setText(oaidText.getText() + Constants.OAID);
        oaidText.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        // Shows the app version name and SDK_VERSION joined by '&'.
        versionNameText.setText(versionNameText.getText() + Kits.Package.getVersionName() + "&" + SdkSetup.SDK_VERSION);
        packageNameText.setText(packageNameText.getText() + DeviceUtil.getPackageName());
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void onCopyClick(View view) {
        // Copies the text of every line, visible or not, in the order user, channel, IMEI, OAID,
        // IMEI2, version, package. Each line ends with a newline, so hidden lines still add their
        // label.
        StringBuilder strInfo = new StringBuilder();
        strInfo.append(userIdText.getText().toString()).append("\n")
                .append(channelIdText.getText().toString()).append("\n")
                .append(imeiText.getText().toString()).append("\n")
                .append(oaidText.getText().toString()).append("\n")
                .append(imei2Text.getText().toString()).append("\n")
                .append(versionNameText.getText().toString()).append("\n")
                .append(packageNameText.getText().toString()).append("\n");

        Kits.App.copyClipboard(activity, strInfo.toString());
        // The toast confirms the copy right after the clipboard call; no result from copyClipboard
        // is checked here.
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }
}
