/*
 * Moves the given SeekBar one step lower each time the view is clicked.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.SeekBar

internal class SpeedDownClickListener(private val seekBar: SeekBar) : View.OnClickListener {
    override fun onClick(v: View) {
        // SeekBar clamps to its range, so at the minimum this does nothing.
        seekBar.setProgress(seekBar.getProgress() - 1)
    }
}
