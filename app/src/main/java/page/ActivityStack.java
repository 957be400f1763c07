/*
 * Registry of the SDK's open dialogs keyed by tag. Dialogs can be closed by tag, by payment type,
 * for the login flow, or all at once. Map access is synchronized on the class, while dismiss and
 * show run outside the lock on a snapshot or on a removed entry, so a dismiss that calls back into
 * unregister never changes a map being iterated.
 */
package page;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.AccountLoginDialog;
import app.dialog.AccountRegisterDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.PhoneLoginDialog;
import app.dialog.RechargeDialog;

/**
 * SDK 弹窗栈：CustomDialog 显示时按 tag 登记，关闭时注销；可按 tag、按登录或全部关闭。
 */
public class ActivityStack {

    /**
     * Insertion-ordered, so closeAll and restore visit tags in the order they were first
     * registered. Each tag holds one dialog; registering a tag again replaces its dialog.
     */
    public static final Map<String, Dialog> DIALOGS = new LinkedHashMap<>();

    public static final String[] LOGIN_TAGS = {LoginDialog.class.getName(), FastLoginDialog.class.getName(),
            AccountLoginDialog.class.getName(), AccountRegisterDialog.class.getName(),
            PhoneLoginDialog.class.getName(), BindPhoneDialog.class.getName()};

    public static synchronized void register(String tag, Dialog dialog) {
        DIALOGS.put(tag, dialog);
    }

    public static synchronized void unregister(String tag, Dialog dialog) {
        // The entry is removed only while it is still this dialog, so an old dialog closing after
        // a newer one took its tag leaves the newer entry in place.
        if (DIALOGS.get(tag) == dialog) DIALOGS.remove(tag);
    }

    /** 关闭 tag 对应的弹窗 */
    public static void finish(String tag) {
        Dialog dialog;
        synchronized (ActivityStack.class) {
            // Removing before dismiss means a later unregister from the dialog finds nothing to
            // remove.
            dialog = DIALOGS.remove(tag);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** 关闭支付弹窗：平台币充值或游戏支付 */
    public static void finish(boolean isCoin) {
        finish(isCoin ? RechargeDialog.class.getName() : PayDialog.class.getName());
    }

    /** 登录成功后关闭登录相关弹窗 */
    public static void onLogin() {
        for (String tag : LOGIN_TAGS) finish(tag);
    }

    public static void closeAll() {
        ArrayList<String> tags;
        synchronized (ActivityStack.class) {
            // Tags are copied under the lock, and each is closed through finish, so dismiss runs
            // without the lock held.
            tags = new ArrayList<>(DIALOGS.keySet());
        }
        for (String tag : tags) finish(tag);
    }

    /** 新的宿主 activity：关闭旧 activity 留下的弹窗 */
    public static void push() {
        closeAll();
    }

    /** 宿主 activity 销毁：其窗口随之移除，只清空登记 */
    public static synchronized void clear() {
        DIALOGS.clear();
    }

    /** 宿主重新获得焦点：把被隐藏的弹窗重新显示 */
    public static void restore() {
        ArrayList<Dialog> dialogs;
        synchronized (ActivityStack.class) {
            dialogs = new ArrayList<>(DIALOGS.values());
        }
        // Shows every registered dialog that is not showing, in registration order.
        for (Dialog d : dialogs) if (!d.isShowing()) d.show();
    }
}
