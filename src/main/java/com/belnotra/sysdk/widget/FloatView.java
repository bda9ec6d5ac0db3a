/*
 * Shows a draggable floating logo in the hosting Activity's window and snaps it to the nearer
 * screen edge when released. The inflated layout, not this FrameLayout, is what show adds to the
 * WindowManager and what hide or release remove. Its position lives in the shared layoutParams,
 * which both the drag handler and the snap animator write. A three-second timer, restarted on
 * every release, switches the logo to an edge-facing image when it runs out. A red-point query
 * started in init labels a badge on the side facing away from the edge. The Context must be an
 * Activity, since init and the tap handler cast it.
 */
package com.belnotra.sysdk.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.sysdk.entity.RedPointNewEntity;
import com.belnotra.sysdk.ext.ViewClickExtKt;
import com.belnotra.sysdk.http.FloatRedPointManager;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FloatView extends FrameLayout {

    private MyCountDownTimer myCountDownTimer;
    private int screenWidth;
    private ImageView mFloatView;
    private LinearLayout mFloatLayout;
    private TextView mTvNewLeft;
    private TextView mTvNewRight;
    /**
     * Shared by the touch listener and the snap animation; x and y are offsets from the top-left
     * corner because gravity is START|TOP.
     */
    WindowManager.LayoutParams layoutParams;
    WindowManager windowmanager;
    /**
     * The edge the view last snapped to; the timer's onFinish and handleNewInfoUI read it to pick
     * the logo and the badge side.
     */
    private boolean mIsLeft = true;
    private boolean mClickFloatView = false;//点击过FloatView就设置为true


    private RedPointNewEntity mRedPointEntity;


    public FloatView(Context context) {
        super(context);
        init();
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        myCountDownTimer = new MyCountDownTimer(3000, 1000);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // attachToRoot false keeps the layout detached so it can be added to the WindowManager as
        // its own window.
        mFloatLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),"mw_float_view"), this, false);
        mFloatView = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(),"iv_logo"));
        mTvNewLeft = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(),"mw_tv_new_left"));
        mTvNewRight = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(),"mw_tv_new_right"));
        // Tapping records that the user opened the menu, which stops onFinish from showing the
        // voucher badge again; nothing in this class sets the flag back to false.
        ViewClickExtKt.clickListener(mFloatLayout, 400L, new Function1<LinearLayout, Unit>() {
            @Override
            public Unit invoke(LinearLayout frameLayout) {
                mClickFloatView = true;
                DialogUtils.showFloatHomeDialog((Activity) getContext());
                return null;
            }
        });
        windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside this small window reach the
        // Activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = ScreenUtils.dp2px(getContext(), 60);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The token is taken once, at construction, from the Activity's decor view; a child window
        // of this type needs it in order to be added.
        layoutParams.token = ((Activity) getContext()).getWindow().getDecorView().getWindowToken();
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            // startX/startY hold the previous event for incremental dragging, while tempX/tempY
            // keep the press point to tell a drag from a tap.
            private float startX;
            private float startY;
            private float tempX;
            private float tempY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mFloatLayout", "" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing stops the idle timer and restores the default logo, so the look
                        // does not change mid-drag.
                        myCountDownTimer.cancel();
                        mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(),"mw_float_logo"));//回到最初的样式
                        startX = event.getRawX();
                        startY = event.getRawY();

                        tempX = event.getRawX();
                        tempY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the delta since the last event, then advances startX/startY;
                        // for example, a previous rawX of 200 and a current 215 add 15 to x.
                        int endX = (int) (event.getRawX() - startX);
                        int endY = (int) (event.getRawY() - startY);
                        layoutParams.x += endX;
                        layoutParams.y += endY;
                        windowmanager.updateViewLayout(mFloatLayout, layoutParams);
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        myCountDownTimer.start();
                        // Snaps to the nearer edge: with screenWidth 1080, a release at rawX 400
                        // (below 540) targets x 0, while a release at rawX 700 with a measured
                        // width of 120 targets 1080 - 60 = 1020.
                        int lastX = (int) event.getRawX();
                        float lastY = event.getRawY();
                        // 松手后贴靠到较近的一侧
                        if (lastX < screenWidth / 2) {
                            lastX = 0;
                            mIsLeft = true;
                            layoutParams.windowAnimations = android.R.anim.fade_in;
                        } else {
                            mIsLeft = false;
                            lastX = screenWidth - mFloatLayout.getMeasuredWidth() / 2;
                            layoutParams.windowAnimations = android.R.anim.fade_out;
                        }
                        // The duration equals the pixel distance in milliseconds, so sliding from
                        // x 300 to 0 takes 300 ms; each animated value is written to layoutParams
                        // and applied with updateViewLayout.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, lastX)
                                .setDuration(Math.abs(layoutParams.x - lastX));
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.x = (int) animation.getAnimatedValue();
                                windowmanager.updateViewLayout(mFloatLayout, layoutParams);
                            }
                        });
                        valueAnimator.setInterpolator(new DecelerateInterpolator());
                        valueAnimator.start();
                        // A move of more than 6 px on either axis between press and release
                        // consumes the UP event, so a drag does not also count as a tap; smaller
                        // moves return false and leave the event to the view's normal click
                        // handling.
                        if (Math.abs(event.getRawX() - tempX)>6 || Math.abs(lastY - tempY)>6) {
                            return true;
                        }else{
                            return false;
                        }
                }
                return false;

            }
        });
        checkNewInfo();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void checkNewInfo() {
        FloatRedPointManager.getNewInfo(new FloatRedPointManager.NewInfoCallback() {
           @Override
            public void getNewInfo(RedPointNewEntity newInfoEntity) {
                mRedPointEntity = newInfoEntity;
                handleNewInfoUI();
            }
        });
    }

    /**
     * Requires mRedPointEntity to have been set by the callback. The badge appears only on the
     * side away from the snapped edge, and its label follows a fixed priority: gift, then voucher,
     * then activity. When nothing is new, both badges are hidden and their text is left unchanged.
     */
    public void handleNewInfoUI() {
        if (mRedPointEntity.hasNewActivity() || mRedPointEntity.hasNewGift() || mRedPointEntity.hasNewVoucher()) {
            mTvNewLeft.setVisibility(mIsLeft ? View.GONE : View.VISIBLE);
            mTvNewRight.setVisibility(mIsLeft ? View.VISIBLE : View.GONE);
        }else{
            mTvNewLeft.setVisibility(View.GONE);
            mTvNewRight.setVisibility(View.GONE);
        }
        if (mRedPointEntity.hasNewGift()) {
            mTvNewLeft.setText("新礼包");
            mTvNewRight.setText("新礼包");
        } else if (mRedPointEntity.hasNewVoucher()) {
            mTvNewLeft.setText("新代金券");
            mTvNewRight.setText("新代金券");
        }else if (mRedPointEntity.hasNewActivity()) {
            mTvNewLeft.setText("新活动");
            mTvNewRight.setText("新活动");
        }
    }

    public RedPointNewEntity getRedPointEntity() {
        return mRedPointEntity;
    }




    /**
     * Also restarts the idle timer and resets the logo. Any failure while adding, such as adding a
     * layout that is already in the window, is caught and logged.
     */
    public void show() {
        try {
            myCountDownTimer.start();
            mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(),"mw_float_logo"));//回到最初的样式
            Log.i("BelnoTraSDK", "FloatView:show");
            windowmanager.addView(mFloatLayout, layoutParams);
        } catch (Exception e) {
            Logger.i("myCountDownTimer", e.getMessage());
            e.printStackTrace();
        }
    }

    public void setRedPointVisible(boolean isShow){

    }
    public void hide() {
        try {
            // Removing only when attached makes repeated hide calls harmless.
            if(mFloatLayout.isAttachedToWindow()){
                windowmanager.removeViewImmediate(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like hide, but also cancels the idle timer so onFinish cannot change the logo after
     * removal.
     */
    public void release(Context context) {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        try {
            if(mFloatLayout.isAttachedToWindow()){
                windowmanager.removeViewImmediate(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class MyCountDownTimer extends CountDownTimer {

        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // After three idle seconds the logo switches to the image for its edge, and a pending
            // voucher badge moves to the inward side unless the user has tapped the logo.
            if (mIsLeft) {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(),"mw_float_logo_left"));
                if(mRedPointEntity!=null && mRedPointEntity.hasNewVoucher()&&!mClickFloatView){
                    mTvNewLeft.setVisibility(GONE);
                    mTvNewRight.setVisibility(VISIBLE);
                }

            } else {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(),"mw_float_logo_right"));
                if(mRedPointEntity!=null && mRedPointEntity.hasNewVoucher()&&!mClickFloatView){
                    mTvNewLeft.setVisibility(VISIBLE);
                    mTvNewRight.setVisibility(GONE);
                }
            }
        }
    }
}
