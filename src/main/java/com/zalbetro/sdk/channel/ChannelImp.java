/*
 * Before initializing, init registers listeners that forward the channel's account-switch and exit
 * events to mCallback2Manager. Login, payment and role sync convert between the SDK beans and the
 * channel's UserInfo, PayParams and RoleInfo. The appId set in init is echoed in the init-success
 * callback and in every login result, so init must run before doLogin. Both logoutLogin and
 * switchAccount end in the registered switch listener, so the manager learns of either one as
 * onLogout.
 */
package com.zalbetro.sdk.channel;

import android.app.Activity;

import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.main.BelnoTraConfig;
import com.belnotra.sysdk.main.BelnoTraGame;
import com.belnotra.sysdk.manager.FloatViewManager;
import com.melnetix.annotation.ChannelName;
import com.melnetix.base.ChannelBaseProxy;
import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelPayResult;
import com.melnetix.bean.ChannelRoleInfo;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 贝诺渠道：ChannelManager 按类名加载，把每个渠道调用交给 BelnoTraGame，结果经 ICallBack2Manager 回传。
 * 渠道参数（packageConfig/getConfigInfo 的 data）：appId、clientKey、screenType（1 横屏，2 竖屏）。
 */
@ChannelName(name = "belnotra")
public class ChannelImp extends ChannelBaseProxy {

    @Override
    public void init(Activity activity, Map<String, String> paramsMap) {
        super.init(activity, paramsMap);
        // Assigned first, because the init-success callback and every later login result read this
        // field.
        appId = paramsMap.get("appId");
        // A channel account switch reaches the manager as onLogout, never as onSwitchAccount.
        // logoutLogin and switchAccount depend on this listener to report back.
        BelnoTraGame.registerSwitchAccountCallback(new SwitchAccountCallback() {
            @Override
            public void onSwitchAccount() {
                mCallback2Manager.onLogout();
            }
        });
        BelnoTraGame.registerExitGameCallback(new ExitGameCallback() {
            @Override
            public void onExitGame() {
                // The channel's exit-game event is forwarded as onExit; this class never calls
                // onCancelExit.
                mCallback2Manager.onExit();
            }
        });
        // A missing screenType falls back to 1, which is landscape per the class comment. Any
        // other value must be an integer string such as "2", or parseInt throws
        // NumberFormatException before BelnoTraGame.init runs.
        String screenType = paramsMap.get("screenType");
        BelnoTraConfig config = new BelnoTraConfig.Builder().setAppId(appId).setClientKey(paramsMap.get("clientKey"))
                .setScreenType(screenType == null ? 1 : Integer.parseInt(screenType)).build();
        BelnoTraGame.init(activity, config, new InitCallback() {
            @Override
            public void onSuccess() {
                mCallback2Manager.onInitSuccess(appId);
            }

            @Override
            public void onFailed(String msg) {
                mCallback2Manager.onInitFail(msg);
            }
        });
    }

    @Override
    public void doLogin(Activity activity) {
        BelnoTraGame.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Maps the channel uid to userId and attaches the appId stored by init. Birthday,
                // pi, idCard and channelToken stay null.
                mCallback2Manager.onLoginSuccess(new ChannelLoginResult().setUserId(userInfo.getUid())
                        .setToken(userInfo.getToken()).setUsername(userInfo.getUsername()).setAge(userInfo.getAge())
                        .setAppId(appId));
            }

            @Override
            public void onLoginCancel() {
                // A cancel is the only login failure forwarded here, and the manager receives the
                // fixed message "cancel".
                mCallback2Manager.onLoginFail("cancel");
            }
        });
    }

    @Override
    public void syncInfo(ChannelRoleInfo roleInfo) {
        RoleInfo info = new RoleInfo();
        // The role type int becomes the channel's data type string; for example, 2 becomes "2".
        info.setDataType(String.valueOf(roleInfo.getType()));
        info.setRoleID(roleInfo.getRoleId());
        info.setRoleNAME(roleInfo.getRoleName());
        info.setRoleLevel(roleInfo.getLevel());
        info.setServerID(roleInfo.getServiceId());
        info.setServerNAME(roleInfo.getServiceName());
        info.setVipLevel(String.valueOf(roleInfo.getVipLevel()));
        // The money count always goes to the channel as "0", whatever the role holds.
        info.setMoneyNum("0");
        // Submits with the mActivity field rather than an activity passed to this method.
        BelnoTraGame.submitRoleInfo(mActivity, info);
    }

    @Override
    public void showPay(Activity activity, ChannelPayBean payBean) {
        // The callbacks below read the captured payBean parameter directly, not this field.
        channelPayBean = payBean;
        PayParams params = new PayParams();
        // Throws before any channel call when money is null or not a decimal string; for example,
        // "6.00" becomes BigDecimal 6.00.
        params.setOrigPrice(new BigDecimal(payBean.getMoney()));
        params.setServerID(payBean.getServiceId());
        params.setServerNAME(payBean.getServiceName());
        params.setRoleID(payBean.getRoleId());
        params.setRoleNAME(payBean.getRoleName());
        params.setProductID(payBean.getGoodsId());
        params.setProductNAME(payBean.getGoodName());
        // The aggregate order number is passed as the channel's extension field. It also
        // identifies the order in both callbacks below.
        params.setExtension(payBean.getJfOrderId());
        BelnoTraGame.pay(activity, params, new PayCallback() {
            @Override
            public void onPaySuccess() {
                // onPaySuccess has no arguments, so the result is built entirely from payBean and
                // nothing comes from the channel.
                mCallback2Manager.onPaySuccess(new ChannelPayResult().setOrderId(payBean.getJfOrderId())
                        .setRoleId(payBean.getRoleId()).setServiceId(payBean.getServiceId())
                        .setGoodName(payBean.getGoodName()).setGoodDesc(payBean.getGoodDesc()));
            }

            @Override
            public void onPayFail(String msg) {
                // Reports the aggregate order number as the first argument, with the channel's
                // message passed through unchanged.
                mCallback2Manager.onPayFailure(payBean.getJfOrderId(), msg);
            }
        });
    }

    /** BelnoTraGame.logout() 会触发已注册的切换账号回调，由它回报 onLogout。 */
    @Override
    public void logoutLogin() {
        BelnoTraGame.logout();
    }

    @Override
    public void switchAccount(Activity activity) {
        // Identical to logoutLogin, so the manager receives onLogout rather than onSwitchAccount,
        // and no new login is started here.
        BelnoTraGame.logout();
    }

    @Override
    public void exitLogin(Activity activity) {
        // The outcome arrives later, through the exit listener registered in init, as onExit.
        BelnoTraGame.exitGame(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        // Shows the channel's float view through its singleton manager.
        FloatViewManager.getInstance().showFloatView();
    }

    @Override
    public void removeFloatView() {
        FloatViewManager.getInstance().hideFloatView();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result straight through, so the channel sees every request code.
        BelnoTraGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy(Activity activity) {
        BelnoTraGame.onDestroyed(activity);
    }

    @Override
    public String getThirdType() {
        // Returns the same text as the @ChannelName value on this class.
        return "belnotra";
    }
}
