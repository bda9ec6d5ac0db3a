/*
 * Keeps one lazily built FloatView for the process: showFloatView creates it from
 * ContextProvider.context on first use and shows it, hideFloatView acts only if it exists, and
 * onDestroy releases it and clears the reference.
 */
package com.belnotra.sysdk.manager;

import android.content.Context;

import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.utils.LogUtils;
import com.belnotra.sysdk.widget.FloatView;

public class FloatViewManager {

    private static FloatViewManager mInstance;
    private FloatView mFloatView;

    /**
     * 获取浮标控件
     *
     * @return {@link FloatView}
     */
    public FloatView getFloatView() {
        return mFloatView;
    }

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewManager();
        }
        return mInstance;
    }

    public void onDestroy(Context context) {
        if (mFloatView != null) {
            mFloatView.release(context);
            // Dropping the released view makes the next showFloatView build a fresh one instead of
            // reusing it.
            mFloatView = null;
        }
    }

    /**
     * 控制浮标显示
     */
    public void showFloatView() {
        if (mFloatView == null) {
            mFloatView = new FloatView(ContextProvider.context);
        }
        mFloatView.show();
        LogUtils.i("showFloatView");
    }

    /**
     * 控制浮标隐藏
     */
    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }
}
