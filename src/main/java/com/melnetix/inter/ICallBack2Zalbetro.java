/*
 * Callbacks from the channel manager upward. Unlike ICallBack2Manager, onInitSuccess takes no
 * appId and onPayFailure takes a code instead of an order id. It also adds openRechargePage and
 * onChangeActState.
 */
package com.melnetix.inter;

import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayResult;

/**
 * 渠道管理类回调给掘风的接口
 */
public interface ICallBack2Zalbetro {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(ChannelLoginResult result);

    void onLoginFail(String msg);

    void onPaySuccess(ChannelPayResult payResult);

    void onPayFailure(String code, String msg);

    void onExit();

    void onCancelExit();

    void onLogout();

    void onSwitchAccount(ChannelLoginResult result);

    void openRechargePage();

    void onChangeActState(String entryId, boolean show);
}
