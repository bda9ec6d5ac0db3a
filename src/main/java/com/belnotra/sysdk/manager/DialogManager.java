/*
 * Keeps a static, process-wide list of open BaseDialog instances in the order they were added.
 * Through it, callers can dismiss every dialog, dismiss the dialogs of one class, or look up the
 * last one added.
 */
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
     * @param dialog
     */
    public static void addBaseDialog(BaseDialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * 移除Dialog
     *
     * @param dialog
     */
    public static void removeBaseDialog(BaseDialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * 关闭指定的Dialog
     */
    public static void finishBaseDialog(String className) {
        for (BaseDialog dialog : dialogs) {
            // Compares the fully qualified name of the runtime class, so subclasses of the named
            // class do not match.
            if (TextUtils.equals(dialog.getClass().getName(), className)) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }


    /**
     * Returns the most recently added dialog; on an empty list, get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static BaseDialog currentBaseDialog() {
        return dialogs.get(dialogs.size() - 1);
    }
}
