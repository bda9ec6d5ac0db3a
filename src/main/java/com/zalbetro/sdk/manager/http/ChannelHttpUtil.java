/*
 * Sends the channel manager's server requests through ProxyUtils' HTTP proxy. init fetches channel
 * parameters, saveToken exchanges the channel login for a platform user, exitGame logs the user
 * out and saveRoleInfo reports role data. Each request is paired with a refresh method for a
 * parsed answer and a refreshError method for a failure. Init and login answers reach the
 * manager's callback, while logout and role answers are only logged. Request fields come from the
 * SessionUtils singleton, so it must be filled before each call.
 */
package com.zalbetro.sdk.manager.http;

import android.app.Activity;
import android.util.Log;

import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.FusionBean;
import com.melnetix.bean.InitBean;
import com.melnetix.myhttp.ProxyUtils;
import com.melnetix.util.Constance;
import com.melnetix.util.SecurityUtils;
import com.melnetix.util.SystemUtils;
import com.zalbetro.sdk.manager.ChannelManager;
import com.zalbetro.sdk.manager.util.SessionUtils;

import java.util.Map;

/**
 * 渠道管理类的聚合接口请求，回调方法由 HttpResponseHandler 按名称反射调用
 */
public class ChannelHttpUtil {

    private final ChannelHttpHandle httpHandle;
    private final ChannelManager manager;

    public ChannelHttpUtil(Activity activity, ChannelHttpHandle httpHandle, ChannelManager manager) {
        this.httpHandle = httpHandle;
        this.manager = manager;
    }

    /**
     * 获取渠道参数
     */
    public void init() {
        // Passes this object as the answer target. The JF app id and channel name must already be
        // in the session, or empty strings are sent.
        ProxyUtils.getHttpProxy().init(this, SessionUtils.getInstance().getJFAppid(), SessionUtils.getInstance().getChannelName());
    }

    public void refreshInit(InitBean data) {
        // A null or empty parameter map counts as failure, and the server message goes to
        // onInitFail. Otherwise the map is stored in the session before the permission page opens,
        // so later steps can read it.
        if (data.getData() == null || data.getData().isEmpty()) {
            manager.getCallback().onInitFail(data.getMsg());
            return;
        }
        SessionUtils.getInstance().setInitData(data.getData());
        httpHandle.toPermissionActivity(data.getData());
    }

    public void refreshErrorInit(Integer errCode, String errMsg) {
        // Only the message reaches the game; the error code is dropped.
        manager.getCallback().onInitFail(errMsg);
    }

    /**
     * 渠道登录成功后换取聚合用户
     */
    public void saveToken() {
        SessionUtils session = SessionUtils.getInstance();
        // The third-party token is Base64 encoded. Session values that were never set go out as
        // empty strings, so calling this before those values are filled sends empty ids and an
        // empty token.
        ProxyUtils.getHttpProxy().saveToken(this,
                SecurityUtils.encodeBase64String(session.getThirdToken()),
                session.getUserName(),
                session.getChannelName(),
                session.getJFAppid(),
                session.getThirdAppid(),
                SystemUtils.getDeviceInfo(),
                session.getThirdUserId(),
                session.getChannelToken(),
                session.getUserIdCard(),
                "",
                session.getPi());
    }

    public void refreshSaveToken(FusionBean data) {
        // Only code "1" means success; any other code, including null, ends in onLoginFail with
        // the server message.
        if (!"1".equals(data.getCode())) {
            manager.getCallback().onLoginFail(data.getMsg());
            return;
        }
        // The data must be a map; String.valueOf turns a missing userId or token into the text
        // "null" instead of failing.
        Map<?, ?> user = (Map<?, ?>) data.getData();
        String userId = String.valueOf(user.get("userId"));
        // The platform user id is stored in the session before the game is told, so code run from
        // onLoginSuccess can read it back.
        SessionUtils.getInstance().setJFUserId(userId);
        manager.getCallback().onLoginSuccess(new ChannelLoginResult()
                .setUserId(userId)
                .setToken(String.valueOf(user.get("token")))
                .setUsername(SessionUtils.getInstance().getUserName())
                .setAge(SessionUtils.getInstance().getAge()));
    }

    public void refreshErrorSaveToken(Integer errCode, String errMsg) {
        manager.getCallback().onLoginFail(errMsg);
    }

    /**
     * 渠道退出登录或退出游戏时注销聚合用户
     */
    public void exitGame() {
        SessionUtils session = SessionUtils.getInstance();
        // Sends the current time in milliseconds as a string along with the Base64 token. The
        // answer is only logged, so the game is never told that a logout failed.
        ProxyUtils.getHttpProxy().logout(this,
                SecurityUtils.encodeBase64String(session.getThirdToken()),
                Constance.from,
                session.getChannelName(),
                session.getJFAppid(),
                session.getThirdAppid(),
                String.valueOf(System.currentTimeMillis()),
                session.getThirdUserId());
    }

    public void refreshLogout(FusionBean data) {
        Log.d(Constance.LOG, String.format("logout code = %s, msg = %s", data.getCode(), data.getMsg()));
    }

    public void refreshErrorLogout(Integer errCode, String errMsg) {
        Log.d(Constance.LOG, String.format("logout error code = %s, msg = %s", errCode, errMsg));
    }

    /**
     * 上报角色信息
     */
    public void saveRoleInfo(Map<String, String> params) {
        // Missing entries in params are sent as empty strings via value(), and the third-party
        // user id comes from the session rather than from params.
        ProxyUtils.getHttpProxy().saveRoleInfo(this,
                value(params.get("jfGameId")),
                value(params.get("thirdType")),
                SessionUtils.getInstance().getThirdUserId(),
                value(params.get("type")),
                value(params.get("level")),
                value(params.get("roleId")),
                value(params.get("roleName")),
                value(params.get("serverId")),
                value(params.get("serverName")),
                "",
                value(params.get("attach")));
    }

    public void refreshSaveRoleInfo(String result) {
        Log.d(Constance.LOG, String.format("saveRoleInfo result = %s", result));
    }

    public void refreshErrorSaveRoleInfo(Integer errCode, String errMsg) {
        Log.d(Constance.LOG, String.format("saveRoleInfo error code = %s, msg = %s", errCode, errMsg));
    }

    // 接口参数不能为 null
    private static String value(String param) {
        return param == null ? "" : param;
    }
}
