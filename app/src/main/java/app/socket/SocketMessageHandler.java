/*
 * Turns server traffic into SDK actions and builds the outgoing report messages. start applies the
 * configured tcp address, opens the socket once, subscribes dispatchPush to server pushes, starts
 * the heartbeat, and then sends the activation, first-start and cached reports. Outgoing messages
 * take one of two paths: sendProtocol registers a callback keyed by the message id and acts on the
 * reply by that id, while pushMessage only writes the packed bytes. Ad and game-event reports are
 * saved to MMKV before they are sent, so that resendCachedMessages can send them again on a later
 * start.
 */
package app.socket;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.FirstStartData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import app.jsbridge.ConfigManager;
import app.jsbridge.LoginManager;
import app.broadcast.BroadcastManager;
import app.socketcallback.SocketCallback;
import app.socketclient.SocketClient;
import channel.ChannelConfig;

/**
 * 处理Socket消息
 */
public class SocketMessageHandler {
    /**
     * Set by start. The delayed task in reportActive and the check in reportFirstStart do nothing
     * while it is false.
     */
    public static volatile boolean reportEnabled = false;
    /**
     * Makes initSocket connect and subscribe only once; disconnectSocket clears it so that a later
     * start can connect again.
     */
    public static volatile boolean initialized = false;

    public static SocketMessageProtocol parseProtocol(SocketReadData data) {
        return toProtocol(data);
    }

    public static void dispatchPush(SocketReadData data) {
        SocketMessageProtocol receiver = toProtocol(data);
        if (null == receiver) {
            return;
        }
        short cmd = receiver.cmd;

        // The body is decoded as UTF-8 before the branch, and a missing or empty body gives an
        // empty string. Only cmds 300, 211 and 212 are acted on; any other push is ignored.
        String revMsg = bodyToString(receiver);
        if (cmd == 300) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + revMsg);
            // 走马灯
            handlePushNotices(revMsg);
        } else if (cmd == 211) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + revMsg);
            AwSDKNotifier.notifyGameIssued(revMsg);
        } else if (cmd == 212) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + revMsg);
            // The kick-off push shows a long toast and then forces a logout.
            ToastUtil.toastLong(ResourceUtil.getString("aw_kick_user_off_hint"));
            LoginManager.forceLogout();
        }
    }

    /**
     * 公告信息
     */
    public static void handlePushNotices(String noticeJson){
        List<PushNoticeData> notices = FastJsonUtils.toList(noticeJson, PushNoticeData.class);
        if (Kits.Empty.check(notices)) {
            return;
        }
        // Merges into the list that RollMsgView already shows. An empty cache is simply replaced
        // by the incoming list; otherwise each incoming notice is matched against the cache by
        // notice_id.
        List<PushNoticeData> cacheNotices = RollMsgView.pushNotices;
        if (Kits.Empty.check(cacheNotices)) {
            RollMsgView.pushNotices = notices;
        } else {
            for (PushNoticeData simpleInfo : notices) {
                boolean hasAdded = true;
                ListIterator<PushNoticeData> iterator = cacheNotices.listIterator();
                while (iterator.hasNext()) {
                    PushNoticeData cacheInfo = iterator.next();
                    // A match keeps the cached entry. Its is_close is copied from the push only
                    // while it is still 0, so a notice that was closed stays closed even if a
                    // later push reopens it.
                    if (simpleInfo.notice_id == cacheInfo.notice_id) {
                        hasAdded = false;
                        if (cacheInfo.is_close == 0) {
                            cacheInfo.is_close = simpleInfo.is_close;
                        }
                    }
                }
                if (hasAdded) {
                    // After the full scan, the iterator sits at the end, so an unmatched notice is
                    // appended to the cached list, which is changed in place. Example: cache ids
                    // [1,2] and incoming [2,3] give [1,2,3], with notice 2's close flag merged.
                    iterator.add(simpleInfo);
                }
            }
            notices = cacheNotices;
        }

        if (null == notices || Kits.Empty.check(notices)) {
            BroadcastManager.getInstance().closePushNotices();
            return;
        }
        // Push mode stays on while at least one notice has is_close 0. When every notice is
        // closed, the marquee is shut.
        boolean openNotice = false;
        for (PushNoticeData cacheNotice : notices) {
            if (cacheNotice.is_close == 0) {
                openNotice = true;
                break;
            }
        }
        if (openNotice) {
            BroadcastManager.getInstance().setPushMode(true);
        } else {
            BroadcastManager.getInstance().closePushNotices();
        }
    }

    public static void sendProtocol(SocketMessageProtocol socketMessageProtocol) {
        if (null == socketMessageProtocol) {
            return;
        }
        final int msgId = socketMessageProtocol.getMsgId();
        LogTool.v("aw_socket", "上报msgId：" + msgId);

        // With no connection the message is dropped here; only messages saved to MMKV before this
        // call can be sent again later.
        SocketClient connection = SocketManager.getInstance().getConnection();
        if (null == connection) {
            return;
        }
        connection.request(socketMessageProtocol)
                .setCallback(new SocketCallback(msgId) {
                    @Override
                    public void onReceive(SocketReadData readData) {
                        // msgId is taken from the request, so the reply is routed by the id it was
                        // sent with and not by any field in the reply.
                        String response = getBodyString(parseProtocol(readData));
                        switch (msgId) {
                            case 10086:
                                // An empty body is passed on as is, without any decompression.
                                if (Kits.Empty.check(response)) {
                                    AwSDKNotifier.notifyGameUserInfo(response);
                                    break;
                                }

                                LogTool.v("aw_socket", "解压前长度：" + response.length());
                                if (Constants.APP_ID.equals("YOUR_GAME_APP_ID")) {//开心合成
                                    // For this app id the body may be plain JSON, compressed once
                                    // or compressed twice. A leading "{" marks JSON, so
                                    // decompression stops as soon as the text starts with one.
                                    if (response.startsWith("{")) {
                                        AwSDKNotifier.notifyGameUserInfo(response);
                                        LogTool.v("aw_socket", "兼容《开心合成》，不解压。" + response.length());
                                        break;
                                    }
                                    response = StringZipUtil.uncompress(response);
                                    if (response.startsWith("{")) {
                                        AwSDKNotifier.notifyGameUserInfo(response);
                                        LogTool.v("aw_socket", "兼容《开心合成》，只解压一次。" + response.length());
                                        break;
                                    }

                                    // After the second pass the result is passed on whether or not
                                    // it starts with "{".
                                    response = StringZipUtil.uncompress(response);
                                    AwSDKNotifier.notifyGameUserInfo(response);
                                    LogTool.v("aw_socket", "兼容《开心合成》，解压二次。" + response.length());
                                    break;
                                }
                                // Every other app id gets the body unchanged, without
                                // decompression.
                                AwSDKNotifier.notifyGameUserInfo(response);
                                break;
                            case 10087:
                                AwSDKNotifier.notifyGameConfigInfo(response);
                                break;
                            case 10088:
                                // These two replies only record in MMKV the flags that
                                // reportActive and reportFirstStart check before sending.
                                MMKVUtils.setNotNeedActiveReport();
                                break;
                            case 10089:
                                MMKVUtils.setNoFirstStartReport();
                                break;
                            case 10090:
                                AwSDKNotifier.notifyExchangeGameProp(response);
                                break;
                            default:
                                // 其他消息收到回应后清除缓存数据
                                MMKVUtils.clearSocketData(msgId);
                                break;
                        }
                    }
                });
    }

    public static void requestGameUserInfo() {
        // Without a stored token the user is logged out, and no request is sent.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LoginManager.forceLogout();
            return;
        }
        SocketReportData socketReportData = new SocketReportData();
        // The request body is a default-constructed SocketReportData serialized to JSON.
        String socketData = FastJsonUtils.toJson(socketReportData);
        sendProtocol(new SocketMessageEnums.GetUserGameMsg(buildMsgId(), socketData));
    }

    /** 配置下发后启动：地址取自配置 tcp，连上后补发激活、首次启动和缓存的上报 */
    public static void start() {
        // A non-empty tcp host from the downloaded config replaces the default, and a port of 0 or
        // less keeps the current one. This has to happen before initSocket, which reads
        // SocketManager.host and port.
        SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
        if (config != null && config.tcp != null && !Kits.Empty.check(config.tcp.host)) {
            SocketManager.host = config.tcp.host;
            if (config.tcp.port > 0) SocketManager.port = config.tcp.port;
        }
        // reportEnabled is set before the report calls so that their own guards let them through.
        reportEnabled = true;
        initSocket();
        reportActive();
        reportFirstStart();
        resendCachedMessages();
    }

    public static void initSocket() {
        if (initialized) {
            return;
        }
        // The flag is set before connecting, so repeated calls return early; only disconnectSocket
        // clears it.
        initialized = true;

        SocketInitializer.startSocket(AwSDK.mApplication);
        // getConnection returns the connection that startSocket has just created. Server pushes
        // are routed to dispatchPush before the heartbeat starts.
        SocketManager.getInstance().getConnection().subscribe(SocketMessageHandler::dispatchPush);
        SocketInitializer.startHeartbeat();
    }

    /**
     * 上报登录，角色上报
     */
    public static void reportEnterServer() {
        reportLogin();
        // The entersvr event is sent only while role reporting is on. Its time and regTime are
        // both the current Unix time in seconds.
        if (ConfigManager.isRoleReport) {
            GameReportData reportData = new GameReportData();
            reportData.reportType = "entersvr";
            reportData.time = System.currentTimeMillis() / 1000;
            reportData.regTime = System.currentTimeMillis() / 1000;
            SocketMessageHandler.reportGameEvent(reportData);
        }
    }


    public static void reportLogin() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (null == userInfo) {
            return;
        }
        SocketReportData socketReportData = new SocketReportData();
        String socketData = FastJsonUtils.toJson(socketReportData);
        // Login is sent through pushMessage, so it is neither cached nor followed by a reply
        // callback. Without stored user info nothing is sent.
        pushMessage(new SocketMessageEnums.LoginMsg(buildMsgId(), socketData));
    }

    /**
     * 上报激活
     */
    public static void reportActive() {
        // 判断已经上报过
        if (MMKVUtils.isNeedActiveReport()) {
            return;
        }
        // Runs 2 s later on the main looper. Every guard is checked again inside the task, because
        // start, the permission grant or a reply may change the state during the delay.
        MainLooper.getInstance().postDelayed(() -> {
            if (!reportEnabled) {
                return;
            }
            if (!PermissionsUtil.hasPermission) {
                return;
            }
            if (MMKVUtils.isNeedActiveReport()) {
                return;
            }

            ActiveReportData activeReportData = new ActiveReportData();
            // channel_id falls back to "0" when the bean leaves it empty.
            if (Kits.Empty.check(activeReportData.channel_id)) {
                activeReportData.channel_id = "0";
            }
            // IMEI is used when it is present; otherwise OAID is used.
            activeReportData.device_id = !Kits.Empty.check(Constants.IMEI) ? Constants.IMEI : Constants.OAID;
            String providers = DeviceUtil.getProvidersName();
            // The carrier is set only when DeviceUtil returns a name other than its "unknow"
            // marker.
            if (!providers.equals("unknow")) {
                activeReportData.carrier = providers;
            }
            // Screen is written as width*height in pixels of the default display of
            // AwSDK.mActivity, for example 1080*2340. AwSDK.mActivity must be set when the task
            // runs.
            WindowManager wm = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
            activeReportData.screen = outMetrics.widthPixels + "*" + outMetrics.heightPixels;

            String socketData = FastJsonUtils.toJson(activeReportData);
            sendProtocol(new SocketMessageEnums.ActiveReportMsg(buildMsgId(), socketData));
        }, 2000);
    }

    /**
     * 上报首次启动
     */
    public static void reportFirstStart() {
        if (!reportEnabled) {
            return;
        }
        if (!MMKVUtils.isNeedFirstStartReport()) {
            return;
        }

        // event_properties holds the package name and MAC serialized to a JSON string, so the
        // outer JSON carries it as a nested string.
        FirstStartData firstStartData = new FirstStartData();
        firstStartData.event_name = "sys.startup.first";
        String channelId = ChannelConfig.channelId;
        // An empty channel id is sent as "0".
        if (Kits.Empty.check(channelId)) {
            channelId = "0";
        }
        firstStartData.channel_id = channelId;
        HashMap<String, String> event_properties = new HashMap<>();
        event_properties.put("packet_name", DeviceUtil.getPackageName());
        event_properties.put("mac", DeviceUtil.getMac());
        firstStartData.event_properties = FastJsonUtils.toJson(event_properties);

        String socketData = FastJsonUtils.toJson(firstStartData);
        sendProtocol(new SocketMessageEnums.FirstStartReportMsg(buildMsgId(), socketData));
    }

    public static void resendCachedMessages() {
        ArrayList<SocketMessageProtocol> socketDataList = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(socketDataList)) {
            return;
        }
        // Each cached message is sent again with a fresh callback. Entries leave the cache only
        // through MMKVUtils.clearSocketData in that callback, so a report that gets no reply stays
        // cached for another start.
        for (int i = 0; i < socketDataList.size(); i++) {
            SocketMessageProtocol socketMessageProtocol = socketDataList.get(i);
            sendProtocol(socketMessageProtocol);
        }
    }

    /**
     * 请求游戏配置信息
     */
    public static void getGameConfig(String configKey) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", configKey);
        // The key map is serialized, wrapped in SocketReportData and serialized again, so the body
        // is JSON that holds JSON as a string. The reply is handled in the sendProtocol callback.
        String socketData = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        sendProtocol(new SocketMessageEnums.GetGameConfigMsg(buildMsgId(), socketData));
    }

    /**
     * 保存配置信息
     */
    public static void saveGameConfig(String configKey, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", configKey);
        map.put("value", value);
        String socketData = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        // Saving goes through pushMessage: unlike getGameConfig, it has no reply callback and is
        // not cached.
        pushMessage(new SocketMessageEnums.SaveGameConfigMsg(buildMsgId(), socketData));
    }

    /**
     * 保存游戏数据
     */
    public static void saveUserInfo(String userInfo) {
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LoginManager.forceLogout();
            return;
        }
        // userInfo is placed unchanged inside SocketReportData.
        String socketData = FastJsonUtils.toJson(new SocketReportData(userInfo));
        pushMessage(new SocketMessageEnums.SaveUserInfoMsg(buildMsgId(), socketData));
    }


    public static void reportAd(AdReportData adReportData) {
        // The token is copied into the report before the check, so the JSON that is sent carries
        // the current token.
        adReportData.setToken(MMKVUtils.getToken());
        String token = adReportData.getToken();
        if (Kits.Empty.check(token)) {
            LoginManager.forceLogout();
            return;
        }

        String data = FastJsonUtils.toJson(adReportData);

        SocketReportData socketReportData = new SocketReportData(data);

        String socketData = FastJsonUtils.toJson(socketReportData);
        Random random = new Random();
        // keyId is a random int from 0 to Integer.MAX_VALUE - 1 and is passed to the message
        // together with the msg id.
        int keyId = random.nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.AdReportMsg adReportMsg = new SocketMessageEnums.AdReportMsg(buildMsgId(), keyId, socketData);
        // Saved before sending, so resendCachedMessages can send it again if no reply arrives.
        MMKVUtils.saveSocketData(adReportMsg);
        sendProtocol(adReportMsg);
    }


    /**
     * 上报游戏事件
     *
     * @param reportData 游戏数据
     */
    public static void reportGameEvent(GameReportData reportData) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (null == userInfo) {
            LoginManager.forceLogout();
            return;
        }
        // 上报游戏事件
        Map<String, Object> map = new HashMap<>();
        // Fields that are not set in reportData go into the map as null or as their default
        // values.
        map.put("appid", Constants.APP_ID);
        map.put("channelid", ChannelConfig.channelId);
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        map.put("oaid", Constants.OAID);
        map.put("openid", userInfo.account);
        map.put("eventtype", reportData.reportType);
        map.put("nickname", reportData.nickName);
        map.put("serverid", reportData.serverId);
        map.put("roleid", reportData.roleId);
        map.put("posttime", reportData.time);
        map.put("regtime", reportData.regTime);
        map.put("level", reportData.level);
        map.put("ext", reportData.ext);

        // MD5(appid + channelid + level + openid + posttime + AppSecret）
        String beforeMd5 = Constants.APP_ID + ChannelConfig.channelId + reportData.level + userInfo.account + reportData.time + "YOUR_APP_SECRET";
        // sign is computed from the same level, account and time values that are put into the map,
        // so the signed text and the sent fields always agree.
        map.put("sign", MD5Util.md5Encode(beforeMd5));

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(map));
        String socketData = FastJsonUtils.toJson(socketReportData);

        Random random = new Random();
        int keyId = random.nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.GameReportMsg gameReportMsg = new SocketMessageEnums.GameReportMsg(buildMsgId(), keyId, socketData);
        // Cached before sending, as in reportAd, so the event survives until its reply arrives.
        MMKVUtils.saveSocketData(gameReportMsg);
        sendProtocol(gameReportMsg);
    }

    public static void sendExchangeProp(String propId) {
        String token = MMKVUtils.getToken();
        // Without a stored token the user is logged out, and no exchange is sent.
        if (Kits.Empty.check(token)) {
            LoginManager.forceLogout();
            return;
        }
        // propId is placed unchanged as the report body.
        String socketData = FastJsonUtils.toJson(new SocketReportData(propId));
        sendProtocol(new SocketMessageEnums.ExchangeGameProp(buildMsgId(), socketData));
    }

    public static String bodyToString(SocketMessageProtocol protocol) {
        if (null == protocol) {
            return "";
        }
        byte[] body = protocol.getBody();
        // A null protocol, a null body and a zero-length body all give an empty string, so callers
        // never get null.
        if (null == body || body.length <= 0) {
            return "";
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    public static String getBodyString(SocketMessageProtocol protocol) {
        return bodyToString(protocol);
    }

    /**
     * synchronized on the class, so packing and handing bytes to SocketManager.send happen one
     * caller at a time.
     */
    public static synchronized void pushMessage(SocketMessageProtocol data) {
        SocketManager.getInstance().send(data.pack());
    }

    public static void disconnectSocket() {
        SocketManager.getInstance().disconnect();
        // Clearing initialized after the disconnect lets the next start or initSocket connect
        // again.
        initialized = false;
    }

    public static SocketMessageProtocol toProtocol(SocketReadData data) {
        if (null == data) {
            return null;
        }
        // Header and body are joined back into one frame, because parseMsgProtocol parses the
        // whole message, header included.
        byte[] readBody = SocketUtils.concatBytes(data.getHeaderData(), data.getBodyBytes());
        return SocketUtils.parseMsgProtocol(readBody);
    }

    public static int buildMsgId() {
        // All four bytes are fixed, with zeros and 0x12 in the last slot, so every call returns
        // the same value from SocketUtils.byteArrayToInt.
        byte[] data = new byte[4];
        data[3] = 0x12;
        return SocketUtils.byteArrayToInt(data);
    }
}
