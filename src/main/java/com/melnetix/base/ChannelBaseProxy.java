/*
 * Supplies a base IChannelInterface in which every login, payment, lifecycle and floating-view
 * hook has an empty body. setCallback or setmCallback2Manager stores the manager callback, and
 * init stores the Activity that getActivity later returns. A subclass can override only the hooks
 * it needs, inherit no-ops for the rest and read the protected fields directly.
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
import com.google.gson.Gson;

import java.util.Map;

public class ChannelBaseProxy implements IChannelInterface {
    protected Activity mActivity;
    /**
     * Both setCallback and setmCallback2Manager write this field, so whichever runs last wins. It
     * stays null until one of them is called.
     */
    protected ICallBack2Manager mCallback2Manager;
    protected String appId;
    /**
     * Built once when the proxy is constructed, and final, so it can never be replaced.
     */
    protected final Gson mGson = new Gson();
    protected ChannelPayBean channelPayBean;

    @Override
    public void setCallback(ICallBack2Manager callback) {
        mCallback2Manager = callback;
    }

    @Override
    public void init(Activity activity, Map<String, String> paramsMap) {
        // Only the Activity is kept, and paramsMap is neither read nor stored here. Because of
        // this, getActivity returns null until init has run.
        mActivity = activity;
    }

    /**
     * Empty body, so on this base class a call to this hook or any of the empty hooks below has no
     * effect.
     */
    @Override
    public void doLogin(Activity activity) {

    }

    @Override
    public void syncUserId(String userid) {

    }

    @Override
    public void syncInfo(ChannelRoleInfo roleInfo) {

    }

    @Override
    public void showPay(Activity activity, ChannelPayBean payBean) {

    }

    @Override
    public void logoutLogin() {

    }

    @Override
    public void exitLogin(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void appOnCreate(Application application, Context mContext) {

    }

    @Override
    public void appAttachBaseContext(Context mContext) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    /**
     * The parameter mActivity shadows the field of the same name. Inside an override, mActivity
     * means the argument unless it is written as this.mActivity.
     */
    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void removeFloatView() {

    }

    @Override
    public String getThirdType() {
        // Returns a non-null string unless a subclass overrides it.
        return "";
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void openThirdAct(Object... objects) {

    }

    public ICallBack2Manager getmCallback2Manager() {
        return mCallback2Manager;
    }

    public void setmCallback2Manager(ICallBack2Manager mCallback2Manager) {
        this.mCallback2Manager = mCallback2Manager;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
