/*
 * Spins a loading image in 30-degree steps for as long as the view is attached to a window. A
 * self-reposting runnable advances the angle, redraws, and schedules itself again while
 * mNeedToUpdateView is true. onDraw rotates the canvas about the view's centre before the image is
 * painted. Attaching sets the flag and starts the loop, and detaching clears it so the next tick
 * stops.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnotra.sysdk.utils.ResourceUtils;

public class AutoLoginLoadingView extends ImageView implements PictureIndeterminate {

    private float mRotateDegrees;
    private int mFrameTime;

    private boolean mNeedToUpdateView;
    private Runnable mUpdateViewRunnable;

    public AutoLoginLoadingView(Context context) {
        super(context);
        init();
    }

    public AutoLoginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(ResourceUtils.getDrawableId(getContext(),"mw_ic_auto_login_loading"));

        // The default frame time is 100 ms until setAnimationSpeed is called, so 12 steps make one
        // full turn in 1.2 s.
        mFrameTime = 100;

        mUpdateViewRunnable = new Runnable() {
            @Override
            public void run() {
                mRotateDegrees += 30;
                // Keeps the angle in [0, 360): for example, 330 + 30 = 360 wraps to 0.
                mRotateDegrees = mRotateDegrees < 360 ? mRotateDegrees : mRotateDegrees - 360;
                invalidate();
                if (mNeedToUpdateView) {
                    AutoLoginLoadingView.this.postDelayed(this, mFrameTime);
                }
            }
        };

    }

    @Override
    public void setAnimationSpeed(float speed) {
        // A speed of 1 gives 83 ms per frame; a speed of 2 gives 41.5, truncated to 41 ms. A speed
        // of 0 divides to infinity, which the cast turns into Integer.MAX_VALUE.
        mFrameTime = (int) (83 / speed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(mRotateDegrees, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        post(mUpdateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared so that a tick already queued runs once more but does not repost
        // itself.
        mNeedToUpdateView = false;
        super.onDetachedFromWindow();
    }

}
