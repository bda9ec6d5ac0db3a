/*
 * Moves channel parameters fetched from the server into channel initialization in two steps. First
 * it opens ZalbetroPermissionActivity with the parameters as JSON. Later, after that page returns,
 * it re-runs IChannelInterface.init with the parameters on the UI thread, or reports an init
 * failure when they are empty. The activity, channel and callback given at construction serve both
 * steps.
 */
package com.zalbetro.sdk.manager.http;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.melnetix.base.IChannelInterface;
import com.melnetix.inter.ICallBack2Zalbetro;
import com.zalbetro.sdk.manager.ui.activity.ZalbetroPermissionActivity;

import java.util.Map;

/**
 * 渠道参数返回后的处理：经权限页(渠道闪屏)回到渠道初始化
 */
public class ChannelHttpHandle {

    private final Activity activity;
    private final IChannelInterface channelInterface;
    private final ICallBack2Zalbetro callBack;

    public ChannelHttpHandle(Activity activity, IChannelInterface channelInterface, ICallBack2Zalbetro callBack) {
        this.activity = activity;
        this.channelInterface = channelInterface;
        this.callBack = callBack;
    }

    /**
     * 打开权限页，结果(209/210)由 ChannelManager.onActivityResult 交给渠道初始化
     */
    public void toPermissionActivity(Map<String, String> initData) {
        Intent intent = new Intent(activity, ZalbetroPermissionActivity.class);
        // Gson turns the map into one string, so it fits in the channel_info extra.
        intent.putExtra("channel_info", new Gson().toJson(initData));
        activity.startActivityForResult(intent, ZalbetroPermissionActivity.SPLASH_INIT_REQUEST);
    }

    /**
     * 用渠道参数重新执行一遍渠道初始化
     */
    public void backToInit(final Map<String, String> initData) {
        // Posting to the UI thread makes channel init and the failure callback run there,
        // whichever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initData.isEmpty()) {
                    callBack.onInitFail("渠道参数为空");
                } else {
                    channelInterface.init(activity, initData);
                }
            }
        });
    }
}
