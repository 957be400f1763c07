/*
 * Holds the signed-in user's real-name and play-time data in static fields. refresh queries it
 * after login. An uncertified user gets the real-name dialog and a certified minor with no time
 * left gets the limit dialog. Only otherwise is the data saved and passed to the game through
 * AwSDKNotifier.notifyAuth. clear resets the fields and queries again while someone is logged in.
 */
package app.jsbridge;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ToastUtil;

import app.dialog.IndulgeHintDialog;
import app.dialog.RealNameDialog;
import app.sdk.api.SdkApi;
import callback.ResponseCallback;

/**
 * 实名/防沉迷信息：保存后回调游戏 isAuth（游戏进入的唯一途径）；未成年无剩余时长时弹防沉迷提示。
 */
public class AuthInfoStore {

    /**
     * isAdult stays -1 until data arrives; checkPlayLimit treats every value but 1 as not adult.
     */
    public static int isAdult = -1, sex, age, leftPlayTime;
    public static String birthDate, msg;

    public static void saveAuthInfo(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
        AuthInfoStore.isAdult = isAdult;
        AuthInfoStore.sex = sex;
        AuthInfoStore.age = age;
        AuthInfoStore.birthDate = birthDate;
        AuthInfoStore.leftPlayTime = leftPlayTime;
        AuthInfoStore.msg = msg;
        AwSDKNotifier.notifyAuth(isAdult, sex, age, birthDate);
    }

    /** 未成年且无剩余时长时弹提示并返回 true；登录时有提示语则 toast 剩余时长 */
    public static boolean checkPlayLimit(int isAdult, int leftPlayTime, String msg, boolean fromLogin) {
        if (isAdult == 1) return false;
        // Zero and negative remaining time both block: leftPlayTime 0 shows the dialog and returns
        // true, so the caller skips saveAuthInfo.
        if (leftPlayTime <= 0) {
            IndulgeHintDialog.show(msg);
            return true;
        }
        if (fromLogin && !Kits.Empty.check(msg)) ToastUtil.toast(msg);
        return false;
    }

    /** 换了用户：丢弃旧的实名信息后重新查询（无人登录时不查询） */
    public static void clear() {
        isAdult = -1;
        birthDate = msg = null;
        if (LoginManager.isLoggedIn) refresh();
    }

    /** 登录后查询实名信息：已实名则检查时长并回调游戏，未实名则弹实名认证；已登出则只丢弃旧信息 */
    public static void refresh() {
        if (!LoginManager.isLoggedIn) {
            clear();
            return;
        }
        SdkApi.queryUserInfo(new ResponseCallback<QueryUserInfoBean>() {
            @Override
            public void onSuccess(QueryUserInfoBean info) {
                super.onSuccess(info);
                QueryUserInfoBean.DataBean d = info == null ? null : info.data;
                // A null response or null body counts as uncertified.
                if (d == null || d.is_cert != 1) {
                    RealNameDialog.showRealNameDialog();
                } else if (!checkPlayLimit(d.is_adult, d.left_play_time, d.msg, true)) {
                    saveAuthInfo(d.is_adult, d.sex, d.age, d.birth_date, d.left_play_time, d.msg);
                }
            }
        });
    }
}
