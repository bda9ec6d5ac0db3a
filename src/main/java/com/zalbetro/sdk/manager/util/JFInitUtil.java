/*
 * Runs the platform init request and hands its outcome to one callback. A parsed answer passes its
 * switch flag and switch type; a failed request is logged and passes false and an empty type.
 */
package com.zalbetro.sdk.manager.util;

import android.app.Activity;
import android.util.Log;

import com.melnetix.bean.JFInitBean;
import com.melnetix.myhttp.ProxyUtils;
import com.melnetix.util.Constance;

/**
 * 聚合初始化，成功或失败都回调 onFinish 继续初始化流程
 */
public class JFInitUtil {

    private JFInitCallback callback;

    public void jfInit(Activity activity, String appId, String channelName, JFInitCallback callback) {
        // The callback is kept for the answer methods, so a second jfInit before the first answers
        // sends both answers to the newer callback.
        this.callback = callback;
        ProxyUtils.getHttpProxy().jfInit(this, appId, channelName);
    }

    public void refreshJFInit(JFInitBean data) {
        callback.onFinish(data.getData().isSwitch(), data.getData().getSwitchType());
    }

    public void refreshJFErrorInit(Integer errCode, String errMsg) {
        Log.d(Constance.LOG, String.format("jfInit error code = %s, msg = %s", errCode, errMsg));
        callback.onFinish(false, "");
    }

    public interface JFInitCallback {
        void onFinish(boolean isSwitch, String switchType);
    }
}
