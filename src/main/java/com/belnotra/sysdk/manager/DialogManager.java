package com.belnotra.sysdk.manager;

import android.text.TextUtils;

import com.belnotra.sysdk.ui.base.BaseDialog;

import java.util.LinkedList;

public class DialogManager {

    private static LinkedList<BaseDialog> dialogs = new LinkedList<>();

    public static void dismissAllDialog(){
        for (BaseDialog dialog : dialogs){
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 添加Dialog
     *
     * @param BaseDialog
     */
    public static void addBaseDialog(BaseDialog BaseDialog) {
        dialogs.add(BaseDialog);
    }

    /**
     * 移除Dialog
     *
     * @param BaseDialog
     */
    public static void removeBaseDialog(BaseDialog BaseDialog) {
        dialogs.remove(BaseDialog);
    }

    /**
     * 关闭指定的Dialog
     */
    public static void finishBaseDialog(String className) {
        for (BaseDialog act : dialogs) {
            if (TextUtils.equals(act.getClass().getName(), className)) {
                act.dismissAllowingStateLoss();
            }
        }
    }


    public static BaseDialog currentBaseDialog() {
        return dialogs.get(dialogs.size() - 1);
    }
}
