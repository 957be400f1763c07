/*
 * Shows the first-start agreement dialog for a given activity and SDK config, and records show,
 * reject and agree events through reportEvent. It turns three ranges of the layout's tv_hint text
 * into clickable, underlined, theme-coloured links that open agreement pages. Reject notifies
 * AwSDKNotifier with false and ends the process two seconds later. Agree saves the config and
 * starts permission setup, passing a hint popup. Events are only queued and uploaded when
 * MMKVUtils.isNeedReport allows that event name.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.widget.CustomDialog;
import app.sdk.api.SdkApi;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

public class PrivacyAgreementDialog {
    public CustomDialog dialog;

    public PrivacyAgreementDialog() {
    }

    public static void show(Activity activity, SdkConfigBean.DataBean infoBean) {
        MainLooper.getInstance().post(() -> new PrivacyAgreementDialog().showDialog(activity, infoBean));
    }

    public final void showDialog(Activity activity, SdkConfigBean.DataBean dataBean) {
        dismiss();
        reportEvent(dataBean, "app_show_agreement_privacy");

        // Both button handlers capture dataBean and activity, so the later saves and reports use
        // the values passed to show().
        dialog = new CustomDialog.Builder(activity,
                "aw_dialog_first_start",
                PrivacyAgreementDialog.class.getName()
        ).setWidth(320)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_reject"), v -> onRejectClick(dataBean, v))
                .addViewOnClick(ResourceUtil.getId(activity, "tv_agree"), v -> onAgreeClick(dataBean, activity, v))
                .build();
        dialog.show();
        // Back-key presses are consumed, so the dialog can only be left through its two buttons.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvHint = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));

        String content = tvHint.getText().toString();
        String childPrivacy = activity.getString(ResourceUtil.getStringId(activity, "aw_child_privacy_agreement"));
        // The three link ranges are fixed lengths (8, 6 and 6 characters, each followed by a
        // one-character gap) counted from where the child privacy string starts. For example, a
        // start of 10 gives ranges 10–18, 19–25 and 26–32, with the end exclusive, so they match
        // only if the layout text has that exact shape.
        int startChil = content.indexOf(childPrivacy);
        int endChil = startChil + 8;
        int startService = endChil + 1;
        int endService = startService + 6;
        int startPri = endService + 1;
        int endPri = startPri + 6;
        SpannableString ss = new SpannableString(content);
        // Each ClickableSpan opens AgreementDialog with its own URL constant: children, service
        // agreement and privacy, in text order.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.CHILDREN_URL);
            }
        }, startChil, endChil, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.AGREEMENT_URL);
            }
        }, startService, endService, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.PRIVACY_URL);
            }
        }, startPri, endPri, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //下划线
        ss.setSpan(new UnderlineSpan(), startChil, endChil, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startService, endService, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startPri, endPri, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //前景色
        int color = ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color"));
        ss.setSpan(new ForegroundColorSpan(color), startChil, endChil, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), startService, endService, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), startPri, endPri, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what sends touches on the text to the ClickableSpans; without it
        // the links do nothing.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint.setText(ss);
    }

    private void onRejectClick(SdkConfigBean.DataBean dataBean, View v) {
        AwSDKNotifier.notifyAwPrivacy(false);
        // Turns on the LogTool debug flag before the reject event is reported.
        LogTool.isDebug = true;
        reportEvent(dataBean, "app_agreement_privacy_click_reject");
        // The dialog is not dismissed on reject; the process exits 2000 ms later from the main
        // looper.
        MainLooper.getInstance().postDelayed(
                () -> System.exit(0), 2000L
        );
    }

    private void onAgreeClick(SdkConfigBean.DataBean dataBean, Activity activity, View v) {
        dismiss();
        MMKVUtils.saveSdkConfig(dataBean);
        reportEvent(dataBean, "app_agreement_privacy_click_agree");
        // The permission hint popup is created and shown before initPermission runs, because it is
        // built as the call's argument, anchored to the window's decor view.
        PermissionsUtil.initPermission(activity, showPermissionHint(activity, activity.getWindow().getDecorView()));
    }

    public final void reportEvent(SdkConfigBean.DataBean dataBean, String eventName) {
        // Nothing is saved or uploaded when isNeedReport returns false for this event name.
        if (MMKVUtils.isNeedReport(eventName)) {
            EventData.EventsBean eventBean = new EventData.EventsBean();
            eventBean.event = eventName;
            // Each event carries the device MAC in its properties, then is saved locally before
            // uploadLocalEvents sends the queue with this config.
            eventBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventBean);
            SdkApi.uploadLocalEvents(dataBean);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final PopupWindow showPermissionHint(Activity activity, View v) {
        LayoutInflater li = activity.getLayoutInflater();
        View contentView = li.inflate(R.layout.aw_dialog_permission_hint, null);
        int width = DensityUtil.dp2px(350.0F);
        // A 350dp-wide, wrap-height popup; the true argument makes it focusable.
        PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The x offset centres the 350dp popup on screen: for example, a 1080px screen at density
        // 3 gives (1080 − 1050) / 2 = 15px. The y offset shifts it 50px up.
        popupWindow.showAsDropDown(
                v,
                (screenWidth - DensityUtil.dp2px(350.0F)) / 2,
                -50
        );
        // Outside touches are turned off after the popup is already showing.
        popupWindow.setOutsideTouchable(false);

        return popupWindow;
    }
}
