/*
 * Abstract base for a channel manager; every method is abstract. A subclass receives init with
 * appId, appKey and a result callback, then login, token, role sync, logout and exit, float view
 * and payment calls. It also receives forwarded Activity and Application lifecycle events.
 */
package com.melnetix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelRoleInfo;
import com.melnetix.inter.ICallBack2Zalbetro;

/**
 * 渠道管理类的基类，JFSDK 通过它驱动渠道
 */
public abstract class ChannelBaseManager {

    /**
     * The callback passed here is the only way the shown API gives to report results back.
     */
    public abstract void init(Activity activity, String appId, String appKey, ICallBack2Zalbetro callBack);

    public abstract void doLogin(Activity activity);

    public abstract void saveToken();

    public abstract void syncInfo(ChannelRoleInfo roleInfo);

    public abstract void logoutLogin();

    public abstract void exitLogin(Activity activity);

    public abstract void showFloatView(Activity activity);

    public abstract void removeFloatView();

    public abstract void showPay(ChannelPayBean bean);

    public abstract void channelPay(ChannelPayBean bean);

    public abstract void onSwitch();

    public abstract void onCreate(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed(Activity activity);

    /**
     * Receives the Application rather than an Activity, unlike the other forwarded lifecycle
     * events.
     */
    public abstract void onConfigurationChanged(Application application, Configuration newConfig);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * Forwards the permission request code, permissions and results.
     */
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void appOnCreate(Application application, Context context);

    public abstract void appAttachBaseContext(Context context);

    /**
     * Takes an entry id and a type, both as strings.
     */
    public abstract void openActPage(Activity activity, String entryId, String type);

    /**
     * Untyped varargs, so callers and implementations must agree on the count, order and types of
     * the arguments.
     */
    public abstract void openThirdAct(Object... object);
}
