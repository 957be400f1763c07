/*
 * Maps each server command code to a message class that builds one outgoing socket frame. Every
 * constructor turns its body string into bytes and passes these to SocketMessageProtocol: the cmd,
 * the caller's header, that body and, in some classes, a msgId. The body is only encoded, with the
 * header's two low bytes, when pack() runs, so the header must be final by then. Messages built
 * without a msgId send 0 in that field.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * Command codes and their message types; each subclass sends its constant as the cmd value.
 */
public class SocketMessageEnums implements Serializable {
    
    /**
     * The service codes run from 201 to 210 and fit in a short, which each constructor casts them
     * to; the heartbeat's cmd 100 has no constant here.
     */
    public static final int SERVICE_LOGIN_MSG = 201;
    
    public static final int SERVICE_GAME_REPORT_MSG = 202;
    
    public static final int SERVICE_AD_REPORT_MSG = 203;
    
    public static final int SERVICE_SAVE_USER_INFO_MSG = 204;
    
    public static final int SERVICE_GET_USER_GAME_MSG = 205;
    
    public static final int SERVICE_SAVE_GAME_CONFIG_MSG = 206;
    
    public static final int SERVICE_GET_GAME_CONFIG_MSG = 207;
    
    public static final int SERVICE_ACTIVE_REPORT_MSG = 208;

    public static final int SERVICE_FIRSTSTART_REPORT_MSG = 209;
    
    public static final int SERVICE_EXCHANGE_GAME_PROP_MSG = 210;

    /**
     *   心跳
     */
    public static class HeartBeatMsg extends SocketMessageProtocol implements Serializable {
        public HeartBeatMsg() {
            // Cmd 100 with header 0 and an empty body, so the heartbeat frame is only the 14-byte
            // prefix.
            super((short) 100,  0, new byte[0]);
        }
    }

    /**
     *   登录
     */
    public static class LoginMsg extends SocketMessageProtocol implements Serializable {
        public LoginMsg(int header, String body) {
            // body must not be null. getBytes uses the platform default charset.
            super((short) SERVICE_LOGIN_MSG, header, body.getBytes());
        }
    }

    /**
     *   游戏上报
     */
    public static class GameReportMsg extends SocketMessageProtocol implements Serializable {
        /**
         * The caller supplies msgId here, unlike the query and report messages below, which fix
         * their own.
         */
        public GameReportMsg(int header, int msgId, String body) {
            // The msgId comes from the caller, so two GameReportMsg instances can carry different
            // ids, while each fixed-id class sends the same id every time.
            super((short) SERVICE_GAME_REPORT_MSG, header, msgId, body.getBytes());
        }
    }

    /**
     *   广告上报
     */
    public static class AdReportMsg extends SocketMessageProtocol implements Serializable {
        public AdReportMsg(int header, int msgId, String body) {
            // Same layout as GameReportMsg; only the cmd, 203, differs.
            super((short) SERVICE_AD_REPORT_MSG, header, msgId, body.getBytes());
        }
    }

    /**
     *   保存用户数据
     */
    public static class SaveUserInfoMsg extends SocketMessageProtocol implements Serializable {
        public SaveUserInfoMsg(int header, String body) {
            // Uses the three-argument constructor, so msgId is sent as 0, as in LoginMsg and
            // SaveGameConfigMsg.
            super((short) SERVICE_SAVE_USER_INFO_MSG, header, body.getBytes());
        }
    }

    /**
     *   查询用户游戏数据
     */
    public static class GetUserGameMsg extends SocketMessageProtocol implements Serializable {
        public GetUserGameMsg(int header, String body) {
            // Uses the fixed msgId 10086; the other fixed-id messages use 10087 to 10090.
            super((short) SERVICE_GET_USER_GAME_MSG, header, 10086,body.getBytes());
        }
    }

    /**
     *   保存游戏属性配置
     */
    public static class SaveGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public SaveGameConfigMsg(int header, String body) {
            // msgId stays 0 here too, while the matching query, GetGameConfigMsg, sends 10087.
            super((short) SERVICE_SAVE_GAME_CONFIG_MSG, header, body.getBytes());
        }
    }

    /**
     *   查询游戏属性配置
     */
    public static class GetGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public GetGameConfigMsg(int header, String body) {
            super((short) SERVICE_GET_GAME_CONFIG_MSG, header, 10087, body.getBytes());
        }
    }

    /**
     *   激活上报
     */
    public static class ActiveReportMsg extends SocketMessageProtocol implements Serializable {
        public ActiveReportMsg(int header, String body) {
            super((short) SERVICE_ACTIVE_REPORT_MSG, header, 10088,body.getBytes());
        }
    }

    /**
     *   首登上报
     */
    public static class FirstStartReportMsg extends SocketMessageProtocol implements Serializable {
        public FirstStartReportMsg(int header, String body) {
            super((short) SERVICE_FIRSTSTART_REPORT_MSG, header,10089, body.getBytes());
        }
    }

    /**
     *   兑换游戏道具
     */
    public static class ExchangeGameProp extends SocketMessageProtocol implements Serializable {
        public ExchangeGameProp(int header, String body) {
            // 10090 is the highest of the fixed msgIds, one past FirstStartReportMsg's 10089.
            super((short) SERVICE_EXCHANGE_GAME_PROP_MSG, header,10090, body.getBytes());
        }
    }
}
