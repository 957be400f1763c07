/*
 * Persists SDK state in the default MMKV store under keys that share the aw_sdk_sp_ prefix: the
 * SDK config, up to five recent login accounts, pending analytics events grouped per account,
 * unsent socket messages, a pending payment order, and assorted flags and timestamps. Lists and
 * objects are stored as FastJson strings, so each update reads the whole value, changes it in
 * memory and writes it back. An empty string stands for no data, and the getters turn it into
 * null. The first entry of the account list is the current or most recent user, which getUserInfo,
 * getToken, logOut and event saving all rely on.
 */
package com.beldano.sdk.util;

import app.floatview.FloatBallConfig;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.jsbridge.LoginManager;
import app.sdk.api.SdkSetup;

import channel.ChannelConfig;

public class MMKVUtils {
    /**
     * Process-wide default MMKV instance, created when the class loads, so MMKV needs to be
     * initialized before any member here is first used.
     */
    private static final MMKV kv = MMKV.defaultMMKV();
    private static final String KEY_PREFIX = "aw_sdk_sp_";
    /**
     * The config key carries a version suffix, so a config saved under another key is not read
     * back, and getSdkConfig returns null until a new one is saved.
     */
    private static final String SDK_CONFIG = "aw_sdk_sp_sdk_config_v37";
    private static final String USER_INFO_LIST = "aw_sdk_sp_user_info_list";
    private static final String CLICK_ROLL_CLOSE_NUM = "aw_sdk_sp_click_roll_close_num";
    private static final String IS_FIRST_START = "aw_sdk_sp_is_first_start";
    private static final String APPLY_PERMISSION_REJECT = "aw_sdk_sp_apply_permission_reject";
    private static final String IS_CLICK_FLOAT = "aw_sdk_sp_is_click_float";
    private static final String USER_EVENT = "aw_sdk_sp_user_event";
    private static final String SOCKET_DATA_LIST = "aw_sdk_sp_socket_data_list";
    private static final String FIRST_AGREE_AGREEMENT = "aw_sdk_sp_first_agree_agreement";
    private static final String QUERY_INDENT = "aw_sdk_sp_query_indent";
    private static final String SHOW_FLOAT_EFFECTS = "aw_sdk_sp_show_float_effects";
    private static final String SOCKET_FIRST_START = "aw_sdk_sp_socket_first_start";
    private static final String SOCKET_ACTIVE_REPORT = "aw_sdk_sp_socket_active_report";
    private static final String SHOW_VERSION_DIALOG_TIME = "aw_sdk_sp_show_version_dialog_time";
    private static final String LAST_ENTER_GAME_TIME = "aw_sdk_sp_last_enter_game_time";
    private static final String TEXT_LAST_CHECKED_TIME = "aw_sdk_sp_text_last_checked_time";
    private static final String IMAGE_LAST_CHECKED_TIME = "aw_sdk_sp_image_last_checked_time";
    private static final String IS_SHOW_BANNER_DIALOG = "aw_sdk_sp_is_show_banner_dialog";
    private static final String RANDOM_OA_ID="aw_sdk_sp_random_oa_id";

    //region setter
    //保存SDK配置信息,传null表示清除
    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        // A cleared config is stored as an empty string rather than a missing key; both read back
        // as null through getSdkConfig.
        kv.remove(SDK_CONFIG);
        if (Kits.Empty.check(sdkConfig)) {
            kv.putString(SDK_CONFIG, "");
        } else {
            kv.putString(SDK_CONFIG, FastJsonUtils.toJson(sdkConfig));
        }
    }

    /**
     * Saves without firing the user-info callback.
     */
    public static void saveUserInfo(LoginResultBean.DataBean loginResultData) {
        saveUserInfo(loginResultData, 0);
    }

    //缓存最近登录的5个用户
    //参数含义：0 表示不回调通知；非0 表示需回调通知
    public static void saveUserInfo(LoginResultBean.DataBean userInfo, int notifyType) {
        LogTool.d("保存类型：" + notifyType + ";保存用户信息：" + (userInfo == null ? null : userInfo.account));
        if (userInfo == null) {
            return;
        }
        // Null string fields get defaults so the stored JSON carries every field, and the equals
        // lookups on account and show_account in this class do not meet null for entries saved
        // here.
        if (userInfo.account == null) {
            userInfo.account = "";
        }
        if (userInfo.show_account == null) {
            userInfo.show_account = "";
        }
        if (userInfo.pwd == null) {
            userInfo.pwd = "";
        }
        if (userInfo.new_user_pwd == null) {
            userInfo.new_user_pwd = "";
        }
        if (userInfo.is_cert == null) {
            userInfo.is_cert = "0";
        }
        if (userInfo.type == null) {
            userInfo.type = "LOGIN_USER";
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            userInfoList = new ArrayList<>();
        }
        int index = -1;
        // The scan covers the whole list, so if an account appears twice the last matching index
        // wins, and only that entry is removed.
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(userInfo.account)) {
                index = i;
            }
        }
        // Example: with five stored accounts and a new one, index 4 is dropped and the new user
        // goes to the front, so the size stays five. An existing account is moved to the front
        // instead, which keeps the list most-recent-first.
        if (index >= 0) {
            userInfoList.remove(index);
        } else if (userInfoList.size() >= 5) {
            userInfoList.remove(4);
        }
        userInfoList.add(0, userInfo);
        refreshUserInfoList(userInfoList);

        // Notification runs only after the updated list has been written.
        if (notifyType != 0) {
            AwSDKNotifier.notifyUserInfo(userInfo, 0);
        }
    }

    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> list) {
        kv.remove(USER_INFO_LIST);
        if (Kits.Empty.check(list)) {
            kv.putString(USER_INFO_LIST, "");
        } else {
            kv.putString(USER_INFO_LIST, FastJsonUtils.toJson(list));
        }
    }

    /**
     * Overwrites the whole stored event list with whatever toJson returns, with no empty check,
     * unlike refreshUserInfoList.
     */
    public static void refreshLocalEvent(List<EventData> list) {
        String json = FastJsonUtils.toJson(list);
        kv.putString(USER_EVENT, json);
        LogTool.v("aw_event", "保存要上报的数据：" + json);
    }

    //从本地缓存中删除已上报的事件，无账号或无事件的记录一并删除
    public static void clearEventData(List<EventData> reportedList) {
        if (Kits.Empty.check(reportedList)) {
            return;
        }
        List<EventData> localEventList = getLocalEventList();
        if (Kits.Empty.check(localEventList)) {
            return;
        }
        // Iterator removal lets entries be dropped while walking the list without a
        // ConcurrentModificationException.
        Iterator<EventData> iterator = localEventList.iterator();
        while (iterator.hasNext()) {
            EventData localData = iterator.next();
            if (localData == null) {
                continue;
            }
            String uniqueId = localData.unique_id;
            // Records with no account id or no events are dropped outright, whether or not they
            // were reported.
            if (Kits.Empty.check(uniqueId)) {
                iterator.remove();
                continue;
            }
            List<EventData.EventsBean> localEvents = localData.events;
            if (Kits.Empty.check(localEvents)) {
                iterator.remove();
                continue;
            }
            // Every reported record with the same unique_id is applied, so a repeated id in the
            // reported list is handled each time it appears.
            for (int i = 0; i < reportedList.size(); i++) {
                EventData reportedData = reportedList.get(i);
                String reportedId = reportedData.unique_id;
                if (reportedId != null && uniqueId.equals(reportedId)) {
                    List<EventData.EventsBean> reportedEvents = reportedData.events;
                    if (!Kits.Empty.check(reportedEvents)) {
                        Iterator<EventData.EventsBean> eventIterator = localEvents.iterator();
                        while (eventIterator.hasNext()) {
                            EventData.EventsBean localEvent = eventIterator.next();
                            for (EventData.EventsBean reportedEvent : reportedEvents) {
                                // An event counts as reported when both timestamp and name match.
                                // Each local event is checked against the reported list on its
                                // own. Example: local (10,a),(10,a),(20,b) against reported (10,a)
                                // leaves only (20,b).
                                if (reportedEvent.timestamp == localEvent.timestamp && reportedEvent.event.equals(localEvent.event)) {
                                    eventIterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A record whose events all matched stays here with an empty events list; the empty-events
        // check above removes it on a later call.
        kv.putString(USER_EVENT, FastJsonUtils.toJson(localEventList));
    }

    /**
     * Matches on account, not show_account. Nothing is written when no entry matches.
     */
    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(account)) {
                index = i;
            }
        }
        if (index >= 0) {
            userInfoList.remove(index);
            refreshUserInfoList(userInfoList);
        }

    }

    public static void saveClickRollCloseNum() {
        // Counts closes of the rolling message; notShowRollMsg hides it from the third close on.
        int num = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        kv.putInt(CLICK_ROLL_CLOSE_NUM, num + 1);
    }


    public static void setRejectPermission() {
        kv.putBoolean(APPLY_PERMISSION_REJECT, true);
    }

    public static void savePayIndent(PayData payIndent) {
        // Without a channel key the pending order is neither saved nor cleared, and getPayIndent
        // returns null in the same case.
        if (Kits.Empty.check(ChannelConfig.channelKey)) {
            return;
        }
        if (payIndent == null) {
            kv.remove(QUERY_INDENT);
        } else {
            kv.putString(QUERY_INDENT, FastJsonUtils.toJson(payIndent));
        }
    }

    /**
     * Synchronized together with getSocketDataList and clearSocketData, so the read-modify-write
     * cycles on the socket list do not interleave.
     */
    public static synchronized void saveSocketData(SocketMessageProtocol socketMessage) {
        if (socketMessage == null) {
            return;
        }
        List<SocketMessageProtocol> list = getSocketDataList();
        if (Kits.Empty.check(list)) {
            list = new ArrayList<>();
        } else {
            // Cap: once more than 50 messages are stored, the oldest 5 are dropped before
            // appending. For example, 51 stored become 46, plus the new one gives 47.
            if (list.size() > 50) {
                list.subList(0, 5).clear();
            }
        }
        list.add(socketMessage);
        String json = FastJsonUtils.toJson(list);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    public static void setNoNeedAgreeAgreementReport() {
        kv.putBoolean(FIRST_AGREE_AGREEMENT, false);
    }

    public static void saveEventData(String eventKey) {
        if (Kits.Empty.check(eventKey)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        // Only the event name is set here before the bean is stored.
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = eventKey;
        saveEventData(event);
    }

    //保存新事件，数量过多时先删除最早的5条
    public static void saveEventData(EventData.EventsBean eventsData) {
        // Three cases follow: a logged-in user with stored events, stored events with no logged-in
        // user, and nothing stored yet. getUserInfo returns null when not logged in or when the
        // front user has no token, which sends the call down the no-account path.
        LoginResultBean.DataBean localUserInfo = getUserInfo();
        List<EventData> localEventList = getLocalEventList();
        if (!Kits.Empty.check(localEventList) && localUserInfo != null) {
            // With more than 50 account records, the 5 oldest records are dropped and a fresh
            // record is always appended for this user, even when a record for the account already
            // exists.
            if (localEventList.size() > 50) {
                localEventList.subList(0, 5).clear();
                addNewUserEvent(localUserInfo, localEventList, eventsData);
                refreshLocalEvent(localEventList);
                return;
            } else {
                //加入当前账号已有的记录，没有则新建
                boolean haveAccount = false;
                for (int i = 0; i < localEventList.size(); i++) {
                    EventData localUserAccount = localEventList.get(i);
                    // Records are matched by unique_id against the current account; records with
                    // an empty id are left for the not-logged-in path.
                    if (Kits.Empty.check(localUserAccount.unique_id) || !localUserAccount.unique_id.equals(localUserInfo.account)) {
                        continue;
                    }
                    haveAccount = true;
                    List<EventData.EventsBean> eventList = localUserAccount.events;
                    // Channel, device and version are refreshed on every save, so the record
                    // carries the latest values. The device id falls back to OAID when IMEI is
                    // empty, and the channel falls back to "0".
                    localUserAccount.channel_id = Kits.Empty.check(ChannelConfig.channelId) ? "0" : ChannelConfig.channelId;
                    localUserAccount.device_id = Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
                    localUserAccount.app_ver = Kits.Package.getVersionName() + "&" + SdkSetup.SDK_VERSION;
                    if (Kits.Empty.check(eventList)) {
                        eventList = new ArrayList<>();
                    } else {
                        // Per-account cap: over 100 events, the oldest 5 are dropped before
                        // adding. For example, 101 become 96, plus the new one gives 97.
                        if (eventList.size() > 100) {
                            eventList.subList(0, 5).clear();
                        }
                    }
                    eventList.add(eventsData);
                    // Reassigned because a new list is created when the record had none.
                    localUserAccount.events = eventList;
                    break;
                }
                if (!haveAccount) {
                    addNewUserEvent(localUserInfo, localEventList, eventsData);
                }
            }
        } else if (!Kits.Empty.check(localEventList) && localUserInfo == null) {
            //已有保存的数据但未登录，优先加入无账号的记录
            for (EventData data : localEventList) {
                // The first record without an account id takes the event, is written at once, and
                // the method returns early.
                if (Kits.Empty.check(data.unique_id)) {
                    if (data.events == null) {
                        data.events = new ArrayList<>();
                    }
                    data.events.add(eventsData);
                    refreshLocalEvent(localEventList);
                    return;
                }
            }
            // No such record exists, so addNewUserEvent gets a null user. The new record then has
            // no unique_id unless the APP_ID check there sets one.
            addNewUserEvent(localUserInfo, localEventList, eventsData);
        } else {
            //之前没有保存过
            localEventList = new ArrayList<>();
            addNewUserEvent(localUserInfo, localEventList, eventsData);
        }
        refreshLocalEvent(localEventList);

    }

    private static void addNewUserEvent(LoginResultBean.DataBean userInfo, List<EventData> localEventList, EventData.EventsBean eventsData) {
        EventData eventData = new EventData();
        // For this one APP_ID the record is keyed by REPORT_GAME_ID instead of the account,
        // whether or not a user is given.
        if (Constants.APP_ID.equals("3116r9h6qkzxxxkh")) {
            eventData.unique_id = Constants.REPORT_GAME_ID;
        } else if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            eventData.unique_id = userInfo.account;
        }
        // Unlike the account match in saveEventData, device_id and app_ver are left unset on a new
        // record.
        eventData.channel_id = Kits.Empty.check(ChannelConfig.channelId) ? "0" : ChannelConfig.channelId;
        eventData.events = new ArrayList<>();
        eventData.events.add(eventsData);
        localEventList.add(eventData);
    }

    public static void setClickFloat() {
        // Clicking the float ball also turns its effects off and refreshes a live float ball
        // through setShowFloatEffects.
        kv.putBoolean(IS_CLICK_FLOAT, true);
        setShowFloatEffects(false);
    }

    public static void setNoFirstStartReport() {
        kv.putBoolean(SOCKET_FIRST_START, false);
    }

    public static void setShowFloatEffects(boolean needShow) {
        kv.putBoolean(SHOW_FLOAT_EFFECTS, needShow);
        // Applies the change to an existing float ball at once; with none present, only the stored
        // flag changes.
        FloatBallConfig config = FloatBallHelper.get().floatBall;
        if (config != null) {
            config.updateEffects();
        }
    }
    public static void setNotNeedActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    public static void setLastEnterGameTime(long second){
        kv.putLong(LAST_ENTER_GAME_TIME,second);
    }

    public static void resetShowVersionDialogTime(long second){
        kv.putLong(SHOW_VERSION_DIALOG_TIME,second);
    }

    public static void setTextLastCheckedTime(long second){
        kv.putLong(TEXT_LAST_CHECKED_TIME,second);
    }

    public static void setImageLastCheckedTime(long second){
        kv.putLong(IMAGE_LAST_CHECKED_TIME,second);
    }

    public static void setRandomOaId(String oaId){
        kv.putString(RANDOM_OA_ID,oaId);
    }

    public static String getRandomOaId(){
        return kv.getString(RANDOM_OA_ID,"");
    }

    //endregion

    //region getter

    //获取已登录用户的token，不可用返回空字符串
    public static String getToken() {
        // Goes through getUserInfo, so it returns an empty string when not logged in even if a
        // token is stored; getLocalToken skips that check.
        LoginResultBean.DataBean userInfo = getUserInfo();
        if (userInfo != null && !Kits.Empty.check(userInfo.token)) {
            return userInfo.token;
        }
        return "";
    }

    //清除对应msgId的Socket缓存数据
    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> socketDataList = getSocketDataList();
        // A negative msgId is treated as no id and returns without writing.
        if (Kits.Empty.check(socketDataList) || msgId < 0) {
            return;
        }
        for (SocketMessageProtocol socketData : socketDataList) {
            if (socketData.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                // Removing inside the for-each works only because the loop breaks right after, so
                // just the first message with this id is removed. The list is rewritten even when
                // nothing matched.
                socketDataList.remove(socketData);
                break;
            }
        }
        String newListJson = FastJsonUtils.toJson(socketDataList);
        kv.putString(SOCKET_DATA_LIST, newListJson);
    }

    public static synchronized ArrayList<SocketMessageProtocol> getSocketDataList() {
        String json = kv.getString(SOCKET_DATA_LIST, "");
        // Empty or missing JSON yields null rather than an empty list, so callers check with
        // Kits.Empty before use.
        return Kits.Empty.check(json) ? null : (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(json, SocketMessageProtocol.class);
    }

    //获取最近登录用户的token，不可用返回空字符串
    public static String getLocalToken() {
        // Reads the front user without the logged-in check that getToken applies.
        LoginResultBean.DataBean loginResultData = getFirstUserInfo();
        if (loginResultData == null) {
            return "";
        }
        return Kits.Empty.check(loginResultData.token) ? "" : loginResultData.token;
    }


    //获得SDK配置信息，可能为null
    public static SdkConfigBean.DataBean getSdkConfig() {
        String configString = kv.getString(SDK_CONFIG, "");
        if (Kits.Empty.check(configString)) {
            return null;
        }
        SdkConfigBean.DataBean sdkConfig = FastJsonUtils.toObj(configString, SdkConfigBean.DataBean.class);
        // A parsed config without a domain is treated as no config.
        if (sdkConfig.domain != null) {
            return sdkConfig;
        } else {
            return null;
        }
    }


    //获得默认登录用户，可能为null
    public static LoginResultBean.DataBean getUserInfo() {
        // Returns null unless logged in, except when Constants.IS_TD is set, which bypasses this
        // check.
        if(!LoginManager.isLoggedIn&&!Constants.IS_TD){
            return null;
        }
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        if (Kits.Empty.check(list)) {
            return null;
        }
        // Only the front entry counts. If logOut cleared its token, the result is null even if
        // later entries still have tokens.
        LoginResultBean.DataBean loginResultData = list.get(0);
        if (loginResultData != null) {
            String userToken = loginResultData.token;
            if (Kits.Empty.check(userToken)) {
                return null;
            } else {
                return loginResultData;
            }
        }
        return null;
    }

    //获得最近登录的用户，可能为null
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        if (Kits.Empty.check(list)) {
            return null;
        }
        return list.get(0);
    }

    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        if (Kits.Empty.check(list) || Kits.Empty.check(showAccount)) {
            return null;
        }
        for (LoginResultBean.DataBean userInfo : list) {
            // Relies on show_account being non-null, which saveUserInfo ensures for the entries it
            // saves.
            if (userInfo.show_account.equals(showAccount)) {
                return userInfo;
            }
        }
        return null;
    }

    //获得本地最新用户信息，可能为null
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        String json = kv.getString(USER_INFO_LIST, "");
        return Kits.Empty.check(json) ? null : (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(json, LoginResultBean.DataBean.class);
    }

    public static PayData getPayIndent() {
        if (Kits.Empty.check(ChannelConfig.channelKey)) {
            return null;
        }
        String json = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(json)) {
            return null;
        } else {
            return FastJsonUtils.toObj(json, PayData.class);
        }
    }


    //获得本地所有上报的数据，可能为null
    public static List<EventData> getLocalEventList() {
        String json = kv.getString(USER_EVENT, "");
        if (Kits.Empty.check(json)) {
            return null;
        } else {
            return FastJsonUtils.toList(json, EventData.class);
        }
    }

    public static boolean isRejectPermission() {
        return kv.getBoolean(APPLY_PERMISSION_REJECT, false);
    }

    public static boolean notShowRollMsg() {
        // True from the third recorded close onward.
        return kv.getInt(CLICK_ROLL_CLOSE_NUM, 0) >= 3;
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    public static boolean isNeedFirstStartReport() {
        return kv.getBoolean(SOCKET_FIRST_START, true);
    }

    //退出登录
    public static void logOut() {
        // Clears only the front entry's token and keeps the account in the list, so it still shows
        // as most recent, while getUserInfo and getToken then treat the user as logged out.
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        if (Kits.Empty.check(list)) {
            return;
        }
        LoginResultBean.DataBean loginResultData = list.get(0);
        loginResultData.token = "";
        list.remove(0);
        list.add(0, loginResultData);
        refreshUserInfoList(list);
    }

    public static boolean needAgreeAgreementReport() {
        return kv.getBoolean(FIRST_AGREE_AGREEMENT, true);
    }

    //判断是否第一次启动游戏，只判断一次
    public static boolean isFirstStart() {
        // Reading consumes the flag: the first call ever returns true, and every later call
        // returns false.
        boolean isFirst = kv.getBoolean(IS_FIRST_START, true);
        kv.putBoolean(IS_FIRST_START, false);
        return isFirst;
    }

    public static boolean isNeedActiveReport() {
        // Returns true only after setNotNeedActiveReport has stored false.
        return !(kv.getBoolean(SOCKET_ACTIVE_REPORT, true));
    }

    public static boolean isShowFloatEffects() {
        // Effects show by default until the float ball is clicked; after that the stored flag
        // decides, and setClickFloat sets it to false.
        if (!isClickFloat()) {
            return true;
        } else {
            return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
        }
    }

    public static long getLastEnterGameTime(){
        return kv.getLong(LAST_ENTER_GAME_TIME,0);
    }

    public static long getLastShowVersionDialogTime(){
        return kv.getLong(SHOW_VERSION_DIALOG_TIME,0);
    }

    public static long getTextLastCheckedTime(){
        return kv.getLong(TEXT_LAST_CHECKED_TIME,0);
    }

    public static long getImageLastCheckedTime(){
        return kv.getLong(IMAGE_LAST_CHECKED_TIME,0);
    }

    public static boolean isShowBannerDialog(){
        // One-shot flag: the first call returns true and stores false, so later calls return
        // false.
        boolean showBanner=kv.getBoolean(IS_SHOW_BANNER_DIALOG,true);
        if(showBanner){
            kv.putBoolean(IS_SHOW_BANNER_DIALOG,false);
        }
        return showBanner;
    }
    //endregion
    //region var
    public static boolean isNeedReport(String key){
        // Each key gets its own one-shot flag under the shared prefix. The first call for a key
        // returns true, and later calls return false.
        String tempKey=KEY_PREFIX+key;
        boolean isFirst = kv.getBoolean(tempKey, true);
        kv.putBoolean(tempKey, false);
        return isFirst;
    }
    //endregion
}
