/*
 * Holds the SDK configuration payload as plain public fields: the BaseResponse subclass carries
 * one DataBean, which groups settings into nested beans for pay channels, icons, domains, the TCP
 * endpoint, links, support contacts, switches and ads. No logic runs here, and every field is read
 * and written directly. A field never assigned keeps the Java default, so an int flag reads 0 and
 * an object, string or list reads null. Each nested type implements Serializable.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import response.BaseResponse;

public class SdkConfigBean extends BaseResponse {

    /**
     * Null until filled in, so readers must check it before reaching into any nested bean.
     */
    public DataBean data;

    public static class DataBean implements Serializable {

      public String brand;
      /**
       * Switches here are ints rather than booleans, so callers compare against a value; an absent
       * flag reads 0.
       */
      public int is_privacy_modal;
      public int is_no_network; //无网弹窗
      public int is_crash_log;  //崩溃日志开关
      public int is_socket_log;  //socket日志开关
      public int is_docking;
      public int is_role_report; //角色上报
      public int is_client_ad_report;
      public String menu;
      public String name_auth_menu;
      public String pc_charge_menu;
      public String kefu_menu;

      public int update_type;
      public PayNoBean pay_no;
      /**
       * These lists hold type names as strings and stay null when not set, so callers that iterate
       * them need a null check.
       */
      public List<String> login_type1;
      public List<String> login_type2;
      public List<String> pay_type;
      public ReportBean report;

      public IconBean icon;
      public DomainBean domain;
      public TcpBean tcp;
      public ArderBean arder;
      /**
       * link and h5_menu share LinkBean, so each entry in either list carries a name, a url and a
       * key.
       */
      public List<LinkBean> link;
      public List<LinkBean> h5_menu;
      public BroadcastBean broadcast;
      public KefuBean kefu;
      public BindPhoneBean bind_phone;
      /**
       * switch is a reserved word in Java, so a field cannot carry that bare name.
       */
      public SwitchBean switch_data;
      public ToutiaoBean toutiao;
      public DCBean dc;
      public FloatBallBean float_ball;
      /**
       * Declared as the concrete HashMap, so only a HashMap or a subclass can be assigned; keys
       * and values are both strings.
       */
      public HashMap<String, String> channel_ad;
      public AuthNameBean name_auth;
      public ClientOnekeyBean aliyun_client_onekey;
      public AdvBean adv;
      

      public static class PayNoBean implements Serializable {

          public int alipay;
          public int weixin;
      }

      public static class IconBean implements Serializable {

          public String middle;
          public String left;
          public String right;
          public int scale;
      }

      public static class ReportBean implements Serializable {
          public int reg;
          public int pay;
          public int since_return_period;
          public int activate;
      }

      public static class ToutiaoBean implements Serializable {
          public String callback;
      }

      public static class DomainBean implements Serializable {
          /**
           * Each endpoint is kept as a whole string, and the upper-case names are used as they
           * stand.
           */
          public String PAY_URL;
          public String API_BASE_URL_GO;
          public String EVENT_URL;
          public String API_BASE_URL_PHP;
          public String CHANNEL_REPORT;
      }
      public static class TcpBean implements Serializable {
          public String host;
          public int port;
      }
      public static class ArderBean implements Serializable {
          public int is_arder;
          public int no_network_time;
      }
      public static class FloatBallBean implements Serializable {
          public int float_offset;
          public int is_float;
          public int is_show_banner;
          public int show_dialog_is_reinitialize;
      }
      public static class SwitchBean implements Serializable {
          public int is_privacy_checked;
          public int is_full_screen;
          public int is_sleep;
          public int is_bind_visitor;
          public int is_play;
          public int is_fast_login;
          public int is_show_login;
      }
      public static class BroadcastBean implements Serializable {
          public int is_open;
          public int height;
      }

      
      public static class AuthNameBean implements Serializable {
          public String name_auth_strategy;
          public String change_type;
          public int is_show_switch;
          public String msg;
          public int is_holiday;
          public int workday_limit;
          public int holiday_limit;
          public int exp_limit;
          public int expire_guide;
          public String gift_img;
          public String gift_code;
      }

      
      public static class AdvBean implements Serializable {
          /**
           * The only boolean switch in this payload; the other on/off flags use int.
           */
          public boolean is_show;
          public String img_normal;
          public String img_full;
          public String package_name;
          public String jump_url;
      }
      
      
      public static class ClientOnekeyBean implements Serializable {
          public String ios;
          public String android;
      }

      public static class DCBean implements Serializable {
        public String alias;
        public String key;
      }

      public static class KefuBean implements Serializable {

          public String qq;
          public String weixin;
          public String phone;
          public String contact_kefu;
      }

      public static class BindPhoneBean implements Serializable {

          public int is_pop;
          public int reg_after_day;
      }

      public static class LinkBean implements Serializable {

          public String name;
          public String url;
          public String key;
      }


    }


}
