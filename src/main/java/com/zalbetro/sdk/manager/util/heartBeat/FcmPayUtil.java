/*
 * Runs the pre-payment checks for a channel order and then hands the order to the channel for
 * payment. checkFcm sends a signed request built from Base64-encoded session and order fields,
 * passing this object to the HTTP proxy. The result code reaching refreshCheckFcm either shows a
 * tip dialog, forces real-name verification, reports failure, or continues to saveOrderInfo.
 * refreshSaveOrderInfo then writes the server's returned values into the shared orderInfo and
 * passes it to ChannelManager.channelPay. Dialog choices come back through onEvent, and every
 * failure path ends in the callback's onPayFailure.
 */
package com.zalbetro.sdk.manager.util.heartBeat;

import android.app.Activity;

import com.zalbetro.sdk.manager.ChannelManager;
import com.zalbetro.sdk.manager.realname.RealNameVerifyUtil;
import com.zalbetro.sdk.manager.util.SessionUtils;
import com.zalbetro.sdk.manager.util.SignUtil;
import com.melnetix.bean.BaseResult;
import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.FusionBean;
import com.melnetix.inter.ICallBack2Zalbetro;
import com.melnetix.myhttp.ProxyUtils;
import com.melnetix.util.DataUtils;
import com.melnetix.util.SecurityUtils;
import com.melnetix.util.YileUtil;
import com.google.gson.Gson;
import com.melnetix.xutils.common.util.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the dialog's event interface so the HealthTipDialog opened in refreshCheckFcm can
 * report the user's choice back through onEvent.
 */
public class FcmPayUtil implements HealthTipDialog.HealthTipEvent {

    private Activity activity;
    // 保存的订单信息
    private ChannelPayBean orderInfo;
    // Gson解析
    private Gson mGson;
    // 回调接口
    private ICallBack2Zalbetro mCallback;
    // 渠道管理类
    private ChannelManager mChannelManager;

    /**
     * Keeps the caller's order bean itself rather than a copy, so fields set later in
     * refreshSaveOrderInfo are visible to anyone holding the same bean.
     */
    public FcmPayUtil(Activity context, ChannelPayBean jfOrderInfo, ICallBack2Zalbetro callback, ChannelManager channelManager) {
        activity = context;
        orderInfo = jfOrderInfo;
        mGson = new Gson();
        mCallback = callback;
        mChannelManager = channelManager;
    }

    /**
     * 检测疲劳提示
     */
    public void checkFcm() {
        // 签名与请求使用同一时间戳
        String timestamp = SecurityUtils.encodeBase64String(""+System.currentTimeMillis());
        // The map holds the same encoded values as the request arguments, and SignUtil signs this
        // map. Adding, removing or changing a field in the call below without changing it here
        // makes the signature cover different data from what is sent.
        Map<String,String> checkFcmMap = new HashMap<>();
        checkFcmMap.put("token", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdToken()));
        checkFcmMap.put("appInfo", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelId()));
        checkFcmMap.put("timestamp", timestamp);
        checkFcmMap.put("thirdUserId", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdUserId()));
        checkFcmMap.put("thirdType", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelName()));
        checkFcmMap.put("money", SecurityUtils.encodeBase64String(orderInfo.getMoney()));
        checkFcmMap.put("remark", SecurityUtils.encodeBase64String(orderInfo.getCpOrderId()));

        // 检测疲劳提示
        ProxyUtils.getHttpProxy().checkFcm(this,
                // 用户token
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdToken()),
                // 渠道号
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelId()),
                // 当前时间戳
                timestamp,
                // 渠道用户ID
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdUserId()),
                // 渠道名称
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelName()),
                // 金额
                SecurityUtils.encodeBase64String(orderInfo.getMoney()),
                // 开发商订单号
                SecurityUtils.encodeBase64String(orderInfo.getCpOrderId()),
                // 接口验证码
                SignUtil.buildMysign(checkFcmMap)
        );
    }

    /**
     * 检测疲劳回调接口
     *
     * @param data 参数列表
     */
    public void refreshCheckFcm(BaseResult data) {
        // Codes 904 to 907 open a tip dialog with the server's code and message. Code 908 starts
        // forced verification and sends nothing to the callback here. Code 900 continues to the
        // order-save step, and any other code is reported as a payment failure.
        switch (data.getCode()) {
            case "904":
            case "905":
            case "906":
            case "907":
                new HealthTipDialog(activity, data.getCode(), data.getMsg()).setCallback(this).show();
                break;
            case "908":
                RealNameVerifyUtil.getInstance().forceVerify(activity);
                break;
            case "900":
                saveOrderInfo();
                break;
            default:
                mCallback.onPayFailure(data.getCode(), data.getMsg());
                break;
        }
    }

    /**
     * Transport-level failure of the check request; the Integer code is turned into text with
     * String.valueOf, so a null code arrives as "null".
     */
    public void refreshErrorCheckFcm(Integer errCode, String errMsg) {
        mCallback.onPayFailure(String.valueOf(errCode), errMsg);
    }

    /**
     * 保存订单信息
     */
    public void saveOrderInfo() {
        // Goods id, name and description have every space removed before encoding, and replaceAll
        // needs them non-null. The last argument comes from getOtherInfo, which also records the
        // order creation time as a side effect.
        ProxyUtils.getHttpProxy().saveOrderInfo(this,
                // 开发商订单号
                SecurityUtils.encodeBase64String(orderInfo.getCpOrderId()),
                // 透传参数
                SecurityUtils.encodeBase64String(orderInfo.getRemarkInfo()),
                // 商品id
                SecurityUtils.encodeBase64String((orderInfo.getGoodsId()).replaceAll(" ", "")),
                // 商品名称
                SecurityUtils.encodeBase64String((orderInfo.getGoodName()).replaceAll(" ", "")),
                // 商品描述
                SecurityUtils.encodeBase64String((orderInfo.getGoodDesc()).replaceAll(" ", "")),
                // 游戏服务器Id
                SecurityUtils.encodeBase64String(orderInfo.getServiceId()),
                // 游戏服务器名称
                SecurityUtils.encodeBase64String(orderInfo.getServiceName()),
                // 角色Id
                SecurityUtils.encodeBase64String(orderInfo.getRoleId()),
                // 角色名称
                SecurityUtils.encodeBase64String(orderInfo.getRoleName()),
                // 平台Appid
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getJFAppid()),
                // 渠道名称
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelName()),
                // 订单总金额
                SecurityUtils.encodeBase64String(orderInfo.getMoney()),
                // 渠道appid
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdAppid()),
                // 渠道UID
                SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdUserId()),
                // 设备号
                SecurityUtils.encodeBase64String(YileUtil.getAndroidId()),
                // 其他信息
                getOtherInfo()
        );
    }

    /**
     * 保存订单接口返回成功
     *
     * @param data 参数列表
     */
    public void refreshSaveOrderInfo(FusionBean data) {
        // The save step counts only "1" as success, unlike the check step, which uses "900". The
        // channel fields and platform order id are copied into orderInfo before channelPay because
        // the channel call receives that same bean. getThirdData and getData must be non-null on
        // success.
        if ("1".equals(data.getCode())) {
            orderInfo.setChannelOther(data.getThirdData().getTs());
            orderInfo.setSignature(data.getThirdData().getSignature());
            orderInfo.setJfOrderId(data.getData().toString());

            // 调用渠道支付
            mChannelManager.channelPay(orderInfo);
        }  else {
            mCallback.onPayFailure(data.getCode(), data.getMsg());
        }
    }

    /**
     * Same conversion as refreshErrorCheckFcm: the numeric error code is passed to onPayFailure as
     * a string.
     */
    public void refreshErrorSaveOrderInfo(Integer errCode, String errMsg) {
        mCallback.onPayFailure(String.valueOf(errCode), errMsg);
    }



    /**
     * Event 2721 reports a failure with code "-1", and 2722 calls onExit. Any other value is
     * ignored, so the callback receives nothing for it.
     */
    @Override
    public void onEvent(int eventType) {
        switch (eventType) {
            case 2721:
                mCallback.onPayFailure("-1", "支付失败");
                break;
            case 2722:
                mCallback.onExit();
                break;
        }
    }

    /**
     * 获取其他信息
     *
     * @return 其他信息
     */
    private String getOtherInfo() {
        // The map is always built, and the creation time is always stored through DataUtils, but
        // the encoded JSON is returned only for one channel name. Every other channel gets an
        // empty string. buy_amount is fixed at "1", so the per-unit and total prices both use the
        // order money; for example, money "6" gives "6" for both. cp_order_id carries an MD5 hash
        // of the order id, while user_info carries the raw id.
        Map<String, String> otherMap = new HashMap<>();
        otherMap.put("app_id", SessionUtils.getInstance().getThirdAppid());
        otherMap.put("buy_amount", "1");
        otherMap.put("cp_order_id", MD5.md5(orderInfo.getCpOrderId()));
        String time = System.currentTimeMillis() + "";
        DataUtils.putOrderCreateTime(time);
        otherMap.put("create_time", time);
        otherMap.put("pay_type", "0");
        otherMap.put("product_body", orderInfo.getGoodDesc());
        otherMap.put("product_id", orderInfo.getGoodsId());
        otherMap.put("product_per_price", orderInfo.getMoney());
        otherMap.put("product_subject", orderInfo.getGoodName());
        otherMap.put("product_unit", "颗");
        otherMap.put("total_price", orderInfo.getMoney());
        otherMap.put("uid", DataUtils.getThirdUserId());
        otherMap.put("user_info", orderInfo.getCpOrderId());
        if ("meizu".equals(DataUtils.getChannelName())) {
            return SecurityUtils.encodeBase64String(mGson.toJson(otherMap));
        }
        return "";
    }
}
