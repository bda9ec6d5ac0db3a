/*
 * Static entry point through which the game calls the SDK: each method hands its arguments to the
 * one IBelnoTraGame held in sBelnoTraGame, which is filled with the BelnoTraGameImpl singleton
 * when this class is first loaded. The only method that adds logic of its own is
 * showVerifyNameDialog, which checks login state before forwarding.
 */
package com.belnotra.sysdk.main;

import android.app.Activity;
import android.content.Context;

import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.callback.VerifyNameCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.utils.ToastUtils;

public class BelnoTraGame {
    /**
     * Public and not final, so it can be reassigned; every static method below reads it at the
     * moment of the call.
     */
    public static IBelnoTraGame sBelnoTraGame;

    static {
        // Runs once when the class loads, so the implementation singleton exists before any method
        // here is invoked.
        sBelnoTraGame = BelnoTraGameImpl.getInstance();
    }

    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param config 配置参数
     * @param callback 初始化回调
     */
    public static void init(Activity activity, BelnoTraConfig config, InitCallback callback) {
        sBelnoTraGame.init(activity, config, callback);
    }

    /**
     * 注册切换账号回调
     */
    public static void registerSwitchAccountCallback(SwitchAccountCallback callback) {
        sBelnoTraGame.registerSwitchAccountCallback(callback);
    }

    /**
     * 注册退出游戏回调
     */
    public static void registerExitGameCallback(ExitGameCallback callback) {
        sBelnoTraGame.registerExitGameCallback(callback);
    }

    /**
     * 释放资源
     */
    public static void onDestroyed(Context context) {
        // Forwards to the implementation, which tears down the floating view through
        // FloatViewManager.
        sBelnoTraGame.onDestroyed(context);
    }

    /**
     * 登录
     *
     * @param activity 上下文
     */
    public static void login(Activity activity, LoginCallback loginCallback) {
        sBelnoTraGame.login(activity, loginCallback);
    }

    /**
     * 退出游戏
     */
    public static void exitGame(Activity activity) {
        sBelnoTraGame.exitGame(activity);
    }

    /**
     * 实名认证
     */
    public static void showVerifyNameDialog(Activity activity, VerifyNameCallback callback) {
        // With no logged-in user, a toast is shown and the call returns early, so the
        // VerifyNameCallback is never stored or invoked.
        if (!isLogin()) {
            ToastUtils.showToast(activity, "请先登录");
            return;
        }
        sBelnoTraGame.showVerifyNameDialog(activity, callback);
    }

    /**
     * 支付方法
     *
     * @param activity   上下文
     * @param payParams  支付参数
     * @param payCallback 支付回调
     */
    public static void pay(Activity activity, PayParams payParams, PayCallback payCallback) {
        sBelnoTraGame.pay(activity, payParams, payCallback);
    }

    /**
     * 是否已经登录
     */
    public static boolean isLogin() {
        // True when UserHelper holds a user record, as decided by the implementation.
        return sBelnoTraGame.isLogin();
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // The implementation clears the user through UserHelper and then calls the registered
        // switch-account callback, if one was set.
        sBelnoTraGame.logout();
    }

    /**
     * 提交角色信息
     */
    public static void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        sBelnoTraGame.submitRoleInfo(activity, roleInfo);
    }

    /**
     * Lets the host activity pass its permission results on to the implementation.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sBelnoTraGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
