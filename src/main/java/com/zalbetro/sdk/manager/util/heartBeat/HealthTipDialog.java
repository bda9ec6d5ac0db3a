/*
 * Shows a non-cancelable dialog with a message and two buttons. Each button dismisses the dialog
 * and then reports its event constant to the callback given to setCallback. The callback must be
 * set before the dialog is shown, because the click handlers call it without a null check.
 */
package com.zalbetro.sdk.manager.util.heartBeat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalbetro.sdk.manager.util.ResourceUtils;

/**
 * 防沉迷提示框：确定(2721)放弃本次支付，退出(2722)退出游戏
 */
public class HealthTipDialog extends Dialog {

    public static final int EVENT_CONFIRM = 2721;

    public static final int EVENT_EXIT = 2722;

    private HealthTipEvent callback;

    public HealthTipDialog(Activity activity, String code, String msg) {
        super(activity, ResourceUtils.getStyleId(activity, "JF_Dialog.Common"));
        setContentView(ResourceUtils.getLayoutId(activity, "jfsdk_dialog_health_tip"));
        // With cancelable off, neither the back key nor an outside tap closes the dialog, so the
        // user has to pick a button.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtils.getId(activity, "health_info"))).setText(msg);
        findViewById(ResourceUtils.getId(activity, "jfsdk_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before the callback runs, even if the
                // callback opens another screen or throws.
                dismiss();
                callback.onEvent(EVENT_CONFIRM);
            }
        });
        findViewById(ResourceUtils.getId(activity, "jfsdk_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onEvent(EVENT_EXIT);
            }
        });
    }

    /**
     * Returns this, so a caller can write new HealthTipDialog(...).setCallback(...).show() in one
     * chain.
     */
    public HealthTipDialog setCallback(HealthTipEvent callback) {
        this.callback = callback;
        return this;
    }

    public interface HealthTipEvent {
        void onEvent(int eventType);
    }
}
