/*
 * Forwards any click to FloatVoucherDialog.toMWZSGcc with the held card's id, which opens the
 * external app's purchase screen.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.LinearLayout
import com.belnotra.sysdk.entity.SMCEntity

internal class WeekCardClickListener(
        private val findCard: SMCEntity,
    private val dialog: FloatVoucherDialog,
    private val llWeek: LinearLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.toMWZSGcc(findCard.id)
    }

}
