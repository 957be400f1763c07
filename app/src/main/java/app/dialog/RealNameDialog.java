/*
 * Presents the real-name verification dialog and submits the entered name and ID number. The
 * static entry points post to the main looper, where checkAndShow filters out cases (init not
 * finished, the login check, an already certified user, a host-supplied UI) and then fetches a
 * reward config whose result feeds showAuthDialog. Static fields carry state across instances:
 * showing stops a second dialog, pendingShow records a show that another dialog blocked, and
 * pendingPay, hasBonus and bonusMessage carry the request through to submitAuth. When
 * certification succeeds, the code stores the result, reloads the float-ball web view and resumes
 * any pending payment.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.AuthInfoStore;
import app.jsbridge.LoginManager;
import app.sdk.api.SdkApi;
import app.widget.CustomDialog;
import callback.ResponseCallback;
import net.ApiException;
import widget.SimpleTextWatcher;

// 实名认证弹窗
public class RealNameDialog {

    /**
     * Values read in submitAuth; name holds the form after its dot characters have been
     * normalized.
     */
    public String name;
    public String idCard;
    public CustomDialog dialog;
    /**
     * The inputs are set only in showAuthDialog, so submitAuth must only run after a dialog has
     * been built by the same instance.
     */
    public EditText nameInput;
    public EditText idCardInput;

    public ImageView nameHint;
    public ImageView idCardHint;
    /**
     * Loaded once per show and shared by both text watchers for their pass or error indicator.
     */
    public Drawable passIcon;
    public Drawable errorIcon;

    /**
     * Set just before the dialog is built and cleared by its dismiss listener, so a call made
     * while it is true returns without showing anything.
     */
    public static volatile boolean showing;//正在显示
    /**
     * Set when the indulge-hint or version-update dialog blocks this one, and cleared once this
     * dialog actually shows.
     */
    public static volatile boolean pendingShow;
    public static volatile boolean hideSwitchAccount;//是否隐藏切换账号按钮

    public static void showRealNameDialog() {
        if (DialogFlags.skipRealName) return;
        showOnMainThread(false, null);
    }


    public static void showOnMainThread(boolean closeable, PayHandData payHandData) {
        // Each call creates a new instance; what must survive between calls lives in the static
        // fields.
        MainLooper.getInstance().post(() -> new RealNameDialog().checkAndShow(closeable, payHandData));
    }

    /**
     * Written by showAuthDialog only when save is true, so a later call with save false reuses the
     * previous request's payment and bonus.
     */
    public static PayHandData pendingPay;
    public static boolean hasBonus;
    public static String bonusMessage;
    public static String messageHtml;

    public final void checkAndShow(boolean closeable, PayHandData payHandData) {
        if (!SplashDialog.splashDone) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        if (LoginManager.checkLogin()) return;
        dismissDialog();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // A cached user with is_cert equal to "1" gets a toast instead of the dialog; if no user
        // is cached, the code falls through and shows the dialog.
        if (userInfo != null && userInfo.is_cert.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_is_real_name"));
            return;
        }
        // When the host has registered its own listener, the built-in dialog is skipped and the
        // closeable flag is passed to the listener.
        if (AwSDK.showAuthNameListener != null) {
            AwSDK.showAuthNameListener.showAuthName(true, closeable);
            return;
        }
        SdkApi.fetchRedWhiteConfig(new ResponseCallback<RedWhiteConfigBean>() {
            @Override
            public void onSuccess(RedWhiteConfigBean data) {
                // The reward variant is used only when name_auth_repacket is 1. Any other value, a
                // null response or a failed request still shows the dialog, just without the
                // bonus.
                if (data != null
                        && data.data != null && data.data.name_auth_repacket == 1) {
                    showAuthDialog(payHandData, true, data.data.name_auth_repacket_msg, true);
                } else {
                    showAuthDialog(payHandData, false, "", true);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showAuthDialog(payHandData, false, "", true);
            }
        });
    }

    public void showAuthDialog(PayHandData payHandData, boolean reward, String rewardMessage, boolean save) {
        // The open event is logged on every call, including calls that are then deferred or
        // blocked.
        MMKVUtils.saveEventData("app_realname_open");
        if (save) {
            pendingPay = payHandData;
            hasBonus = reward;
            bonusMessage = rewardMessage;
        }
        // Deferred rather than stacked; pendingShow marks the request, and the saved static fields
        // keep its data.
        if (IndulgeHintDialog.isShowing) {
            pendingShow = true;
            return;
        }
        if (VersionUpdateDialog.updateDialogShowing) {
            pendingShow = true;
            return;
        }
        if (showing) {
            LogTool.e("正在显示实名弹窗");
            return;
        }
        Activity activity = AwSDK.mActivity;
        // If the activity is gone, the method returns before showing is set, so a later call can
        // still show the dialog.
        if (ContextUtil.isDestroy(activity)) return;
        showing = true;
        pendingShow = false;
        dialog = new CustomDialog.Builder(activity, "aw_dialog_auth_name", RealNameDialog.class.getName())
                .setWidth(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_certification"), this::onCertifyClick)
                .addClickListener(ResourceUtil.getId(activity, "tv_switch_account"), this::onSwitchAccountClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Resetting here ties showing to the dialog's real lifetime, whether it closes through a
        // button or through dismissDialog.
        dialog.setOnDismissListener(dialog -> showing = false);
        passIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));
        TextView tv_msg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tv_msg.setText(Html.fromHtml(messageHtml));
        nameInput = dialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        nameHint = dialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (Kits.Empty.check(name)) {
                    nameHint.setVisibility(View.GONE);
                    return;
                }
                // Bullet, ASCII period and ideographic full stop are all mapped to a middle dot
                // before the check, the same as in submitAuth. For example, "A.B" is checked as
                // "A·B", so the live icon agrees with the result on submit.
                name = name.replace("•", "·");
                name = name.replace(".", "·");
                name = name.replace("。", "·");
                nameHint.setVisibility(View.VISIBLE);
                nameHint.setImageDrawable(Kits.checkName(name) ? passIcon : errorIcon);
            }
        });
        idCardInput = dialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        idCardHint = dialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        idCardInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCard = s.toString();
                if (Kits.Empty.check(idCard)) {
                    idCardHint.setVisibility(View.GONE);
                    return;
                }
                idCardHint.setVisibility(View.VISIBLE);
                // The live check passes false as the second argument, while submitAuth passes
                // true.
                idCardHint.setImageDrawable(Kits.checkIdCard(idCard, false) ? passIcon : errorIcon);
            }
        });
        TextView tv_auth_bonus = dialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        tv_auth_bonus.setText(bonusMessage);
        // The bonus line is visible only when hasBonus is true and bonusMessage is non-empty.
        tv_auth_bonus.setVisibility(hasBonus ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(bonusMessage)) {
            tv_auth_bonus.setVisibility(View.GONE);
        }
        TextView tv_certification = dialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        // The button text switches to the bonus wording whenever the reward variant is active.
        tv_certification.setText(ResourceUtil.getString(hasBonus ? "aw_get_bonus" : "aw_promptly_auth"));
        if (hideSwitchAccount) {
            TextView tv_switch_account = dialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account"));
            tv_switch_account.setVisibility(View.GONE);
        }
    }

    private void onCertifyClick(View v) {
        submitAuth(pendingPay, hasBonus);
    }

    private void onSwitchAccountClick(View v) {
        // When both the gift code and the gift image are configured, the retain-gift dialog opens
        // and this dialog stays up. Otherwise the code logs the event, closes the dialog and logs
        // out with argument 3.
        if (!Kits.Empty.check(Constants.GIFT_CODE) && !Kits.Empty.check(Constants.GIFT_IMG_URL)) {
            RetainGiftDialog.showOnMainThread();
            return;
        }
        MMKVUtils.saveEventData("app_realname_switch");
        dismissDialog();
        LoginManager.logout(3);
    }


    /**
     * firstJoinGreenBelt receives hasBonus from onCertifyClick and only chooses which toast
     * appears when both fields are empty.
     */
    public final void submitAuth(PayHandData payHandData, boolean firstJoinGreenBelt) {
        if (ClickUtils.isFastClick()) return;
        name = nameInput.getText().toString();
        idCard = idCardInput.getText().toString();
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (firstJoinGreenBelt) {
                ToastUtil.toast(ResourceUtil.getString("aw_real_hint_white_user"));
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_and_name"));
            }
            return;
        }
        // If only the ID is empty, the code skips this branch and leaves it to the checkIdCard
        // call below.
        if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        name = name.replace("•", "·");
        name = name.replace(".", "·");
        name = name.replace("。", "·");
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // No toast is raised here when the check fails; the method simply stops before any request
        // is sent.
        if (!Kits.checkIdCard(idCard, true)) return;
        MMKVUtils.saveEventData("app_realname_start");
        SdkApi.certification(AwSDK.mActivity, name, idCard, new ResponseCallback<AuthNameBean>() {
            @Override
            public void onSuccess(AuthNameBean authNameBean) {
                super.onSuccess(authNameBean);
                // The dialog closes on every successful response, even one that carries no data.
                dismissDialog();
                if (authNameBean != null && authNameBean.data != null) {
                    //青少年信息，时间提示
                    if (AuthInfoStore.checkPlayLimit(authNameBean.data.is_adult, authNameBean.data.left_play_time, authNameBean.data.msg, false)) {
                        // When the play-limit check returns true, the code returns before saving
                        // the auth info, showing the success toast or resuming payment.
                        return;
                    }
                    //存储实名信息
                    AuthInfoStore.saveAuthInfo(authNameBean.data.is_adult, authNameBean.data.sex, authNameBean.data.age, authNameBean.data.birth_date, authNameBean.data.left_play_time, authNameBean.data.msg);
                    //刷新页面
                    FloatBallHelper.get().webViewReLoad();
                    //非青少年，提示认证成功
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                    //认证成功后回调---继续支付
                    if (payHandData != null && payHandData.payData != null) {
                        // The original payment is resumed with its stored type and data, but only
                        // when both the holder and its payData are present.
                        SdkApi.pay(payHandData.payType, payHandData.payData);
                    }
                }
            }
        });
    }

    /**
     * Dismissing fires the listener that clears showing.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
