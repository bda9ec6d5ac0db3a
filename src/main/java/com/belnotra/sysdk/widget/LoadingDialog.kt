/*
 * Shows a modal loading dialog styled and laid out from resources looked up by name. Both cancel
 * flags default to false, so by default the dialog blocks input until the code dismisses it.
 */
package com.belnotra.sysdk.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.belnotra.sysdk.utils.ResourceUtils

class LoadingDialog(
    private val ctx: Context,
    private val outCancleAble: Boolean = false,
    private val cancleAble: Boolean = false
) :
    Dialog(ctx, ResourceUtils.getStyleId(ctx, "mw_style_dialog_loading")) {

    /**
     * The cancel flags are applied each time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        setCanceledOnTouchOutside(outCancleAble)
        setCancelable(cancleAble)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceUtils.getLayoutId(ctx, "mw_loading"))
    }

}
