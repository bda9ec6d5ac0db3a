/*
 * Callbacks a channel adapter uses to report init, login, pay, logout, exit and account-switch
 * outcomes to the manager. ChannelImp passes its appId on init success and the aggregate order
 * number on pay failure.
 */
package com.melnetix.inter;

import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayResult;

/**
 * 渠道回调给渠道管理类的接口
 */
public interface ICallBack2Manager {

    void onInitSuccess(String appId);

    void onInitFail(String msg);

    void onLoginSuccess(ChannelLoginResult result);

    void onLoginFail(String msg);

    void onPaySuccess(ChannelPayResult result);

    void onPayFailure(String orderId, String msg);

    void onLogout();

    void onExit();

    void onCancelExit();

    void onSwitchAccount(ChannelLoginResult result);

    void onUseJFLogin();
}
