/*
 * A text button that runs a one-minute verification-code countdown. startCountDown disables it and
 * shows the remaining seconds on each tick. When the timer finishes, the button re-enables itself
 * and restores its label and blue text. Its background follows the enabled state through a state
 * list, so toggling enabled is all it takes to swap the outline.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belnotra.sysdk.utils.ResourceUtils;

public class CountDownTimerTextView extends TextView {
    private boolean isOnTick = false;
    /**
     * The extra 500 ms keeps the first displayed value at 60: the first tick sees about 60499 ms,
     * and 60499/1000 gives 60, while a bare 60000 would start near 59.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS+500,DateUtils.SECOND_IN_MILLIS) {
        @Override
        public void onTick(long millisUntilFinished) {
            setEnabled(false);
            setText("重新发送("+millisUntilFinished/1000+"s)");
            // isOnTick limits the grey color lookup to the first tick of each run; onFinish clears
            // it so the next run turns grey again.
            if(!isOnTick){
                setTextColor(ContextCompat.getColor(getContext(),ResourceUtils.getColorId(getContext(),"mw_tv_unenable")));
            }
            isOnTick = true;
        }

        @Override
        public void onFinish() {
            isOnTick = false;
            setText("获取验证码");
            setEnabled(true);
            setTextColor(ContextCompat.getColor(getContext(),ResourceUtils.getColorId(getContext(),"mw_blue")));
        }
    };

    public CountDownTimerTextView(Context context) {
        super(context);
        init();
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A negative attribute matches the disabled state, so setEnabled(false) in onTick switches
        // to the grey outline with no further calls.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                ContextCompat.getDrawable(getContext(),ResourceUtils.getDrawableId(getContext(),"mw_shape_stroke_blue_6")));
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                ContextCompat.getDrawable(getContext(),ResourceUtils.getDrawableId(getContext(),"mw_shape_stroke_gray_6")));
        setBackground(stateListDrawable);
        setText("获取验证码");
        setTextColor(ContextCompat.getColor(getContext(),ResourceUtils.getColorId(getContext(),"mw_blue")));
        setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    }


    public void startCountDown(){
        mCountDownTimer.start();
    }
    /**
     * Cancelling stops the ticks without calling onFinish, so the view keeps its disabled
     * countdown text.
     */
    public void release(){
        mCountDownTimer.cancel();
    }
}
