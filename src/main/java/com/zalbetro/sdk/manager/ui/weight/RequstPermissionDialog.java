/*
 * A Dialog subclass that only passes a Context to Dialog and adds no behavior of its own.
 */
package com.zalbetro.sdk.manager.ui.weight;

import android.app.Dialog;
import android.content.Context;

/**
 * 申请权限提示框
 */
public class RequstPermissionDialog extends Dialog {

    public RequstPermissionDialog(Context context) {
        super(context);
    }
}
