/*
 * Routes the end of an activity page to the manager's game callback according to the page type.
 */
package com.zalbetro.sdk.manager.util;

import android.app.Activity;
import android.content.Context;

import com.zalbetro.sdk.manager.ChannelManager;

/**
 * 活动页面关闭后按活动文件类型跳转：充值类型打开游戏的充值页，其它类型通知游戏关闭该活动入口
 */
public class ActActivityUtils {

    private final ChannelManager mManager;

    public ActActivityUtils(Context context, ChannelManager manager) {
        mManager = manager;
    }

    public void openActPage(Activity activity, String entryId, String type) {
        // The match is exact and case-sensitive, so "Recharge" or a null type hides the entry
        // instead of opening recharge.
        if ("recharge".equals(type)) {
            mManager.getCallback().openRechargePage();
        } else {
            mManager.getCallback().onChangeActState(entryId, false);
        }
    }
}
