/*
 * Contract for a channel implementation. The result callback is supplied through setCallback
 * rather than through init, and init takes a string parameter map. It also covers login, user id
 * and role sync, payment, account switch, float view, and forwarded Activity and Application
 * lifecycle events.
 */
package com.melnetix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelRoleInfo;
import com.melnetix.inter.ICallBack2Manager;

import java.util.Map;

/**
 * 渠道接口，由渠道的 ChannelImp 实现
 */
public interface IChannelInterface {

    void setCallback(ICallBack2Manager callback);

    /**
     * Settings arrive as string key-value pairs instead of separate appId and appKey arguments.
     */
    void init(Activity activity, Map<String, String> paramsMap);

    void doLogin(Activity activity);

    void syncUserId(String userid);

    void syncInfo(ChannelRoleInfo roleInfo);

    /**
     * Takes the Activity along with the pay bean.
     */
    void showPay(Activity activity, ChannelPayBean payBean);

    void logoutLogin();

    void exitLogin(Activity activity);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);

    void appOnCreate(Application application, Context mContext);

    void appAttachBaseContext(Context mContext);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults);

    void showFloatView(Activity activity);

    void removeFloatView();

    /**
     * Returns the channel's type as a string.
     */
    String getThirdType();

    void switchAccount(Activity activity);

    /**
     * Untyped varargs, so caller and implementation must agree on the count, order and types of
     * the arguments.
     */
    void openThirdAct(Object... objects);
}
