/*
 * Declares the SDK's server endpoints as methods of one interface. Each method binds a relative
 * path with @ApiPath, takes all its request parameters as one string-to-string map marked
 * @ApiParams, and returns an ApiCall typed with a bean class or with the plain BaseResponse. The
 * endpoints cover login and registration, verification-code sending, phone and WeChat binding,
 * passwords, real-name checks, payment and order queries, user info, coupons, balance, ranking,
 * the broadcast banner and several configuration lookups.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.WXConfigBean;

import http.ApiPath;
import http.ApiParams;

import response.BaseResponse;

import reactive.ApiCall;

import java.util.Map;

/**
 * The path strings are the endpoint identity: several carry a version segment such as v13 or v20,
 * and getPcRechargeGears uses My/v19/info while queryUserInfo uses my/info, two different strings,
 * so a path must be copied exactly when a method is added or changed. Six methods share
 * LoginResultBean as their response type: getLoginResult, getRegisterResult, forgetPwd,
 * refreshToken, WXLoginBindPhone and alterPW. querySdkIndent and queryGameIndent both return
 * IndentStatusBean. Code-sending, binding, alias, logout and payment-check calls return
 * BaseResponse. Parameters travel only through the map, so callers supply every field by key; the
 * interface itself fixes no required keys.
 */
public interface ApiService {

    /**
     * 登录接口
     */
    @ApiPath("Login/v13/unified")
    ApiCall<LoginResultBean> getLoginResult(@ApiParams Map<String, String> map);

    /**
     * 注册接口
     */
    @ApiPath("Reg/v13/unified")
    ApiCall<LoginResultBean> getRegisterResult(@ApiParams Map<String, String> map);

    /**
     * 获取公告
     */
    @ApiPath("notice/v2/info")
    ApiCall<NoticeBean> getNotice(@ApiParams Map<String, String> map);

    /**
     * 请求sdk配置
     */
    @ApiPath("App/v37/config")
    ApiCall<SdkConfigBean> getSdkConfig(@ApiParams Map<String, String> map);

    /**
     * 支付获取订单号
     */

    @ApiPath("Pay/unifiedOrder")
    ApiCall<PayResultBean> getPayResult(@ApiParams Map<String, String> map);

    /**
     * 设置别名
     */
    @ApiPath("User/setAlias")
    ApiCall<BaseResponse> setAlias(@ApiParams Map<String, String> map);

    /**
     * 轮播公告
     */
    @ApiPath("Broadcast/info")
    ApiCall<RollMsgBean> getRollMsg(@ApiParams Map<String, String> map);

    /**
     * 忘记密码
     */
    @ApiPath("User/v20/forgetPwd")
    ApiCall<LoginResultBean> forgetPwd(@ApiParams Map<String, String> map);

    /**
     * 刷新token
     */
    @ApiPath("User/v20/refresh")
    ApiCall<LoginResultBean> refreshToken(@ApiParams Map<String, String> map);

    /**
     * 发送微信登录绑定手机号的验证码
     */
    @ApiPath("Wxphone/v13/captcha")
    ApiCall<BaseResponse> sendWXLoginVerifyCodeBindPhone(@ApiParams Map<String, String> map);

    /**
     * 发送忘记密码的验证码
     */
    @ApiPath("User/v20/captcha")
    ApiCall<BaseResponse> sendVerifyCodeFindPwd(@ApiParams Map<String, String> map);

    /**
     * 发送手机注册的验证码
     */
    @ApiPath("Publics/captcha")
    ApiCall<BaseResponse> sendVerifyCodePhoneRegister(@ApiParams Map<String, String> map);

    /**
     * 发送验证码-手机绑定
     */
    @ApiPath("User/captcha")
    ApiCall<BaseResponse> sendVerifyCodeBindPhone(@ApiParams Map<String, String> map);

    /**
     * 微信登录绑定手机号
     */
    @ApiPath("Wxphone/v13/checkCaptcha")
    ApiCall<LoginResultBean> WXLoginBindPhone(@ApiParams Map<String, String> map);

    /**
     * 绑定手机号
     */
    @ApiPath("User/bindPhone")
    ApiCall<BaseResponse> bindPhone(@ApiParams Map<String, String> map);

    /**
     * 修改密码
     */
    @ApiPath("User/editPwd")
    ApiCall<LoginResultBean> alterPW(@ApiParams Map<String, String> map);

    /**
     * 实名认证
     */
    @ApiPath("Name/v4/auth")
    ApiCall<AuthNameBean> certification(@ApiParams Map<String, String> map);

    /**
     * 账号注销
     */
    @ApiPath("User/logout")
    ApiCall<BaseResponse> logout(@ApiParams Map<String, String> map);

    /**
     * 绑定微信
     */
    @ApiPath("User/v12/bindWeixin")
    ApiCall<BindWXBean> bindWX(@ApiParams Map<String, String> map);

    /**
     * 获取微信配置
     */
    @ApiPath("Appid/v1/index")
    ApiCall<WXConfigBean> getWXAppId(@ApiParams Map<String, String> map);

    /**
     * 版本更新
     */
    @ApiPath("game_version")
    ApiCall<CheckVersionBean> checkVersion(@ApiParams Map<String, String> map);

    /**
     * 订单支付校验
     */
    @ApiPath("CanPay/unifiedOrder")
    ApiCall<BaseResponse> indentCheck(@ApiParams Map<String, String> map);

    /**
     * 查询订单
     */
    @ApiPath("order/query")
    ApiCall<IndentStatusBean> querySdkIndent(@ApiParams Map<String, String> map);

    /**
     * 游戏查询订单
     */
    @ApiPath("order/game")
    ApiCall<IndentStatusBean> queryGameIndent(@ApiParams Map<String, String> map);

    /**
     * 查询用户信息
     */
    @ApiPath("my/info")
    ApiCall<QueryUserInfoBean> queryUserInfo(@ApiParams Map<String, String> map);

    /**
     * 获取优惠券信息
     */
    @ApiPath("coupon/list")
    ApiCall<CouponBean> getPcCoupon(@ApiParams Map<String, String> map);

    /**
     * 获取货币余额
     */
    @ApiPath("Pc/balance")
    ApiCall<BalanceBean> getPcBalance(@ApiParams Map<String, String> map);

    /**
     * pc档位
     */
    @ApiPath("My/v19/info")
    ApiCall<PcRechargeGearsBean> getPcRechargeGears(@ApiParams Map<String, String> map);

    /**
     * 排行榜
     */
    @ApiPath("banner/v3/rank")
    ApiCall<RankingBean> getRanking(@ApiParams Map<String, String> map);

    /**
     * 获取红包白名单配置
     */
    @ApiPath("white/config")
    ApiCall<RedWhiteConfigBean> getRedWhiteConfig(@ApiParams Map<String, String> map);
}
