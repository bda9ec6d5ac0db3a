/*
 * A ListView that acts as its own scroll listener and requests the next page when the last row
 * sits flush with the bottom edge. A request fires only while the state is STATE_LOADING and no
 * earlier request is pending. On the first request a footer is added, which then shows loading, an
 * end-of-data text or a tappable error that retries. Callers must end each request with
 * setLoadCompleted, loadMoreEnd or loadMoreError, because until then mIsBottomLoading blocks
 * further requests; after loadMoreEnd or loadMoreError, only hideLoadMoreAllView or the error
 * retry allow loading again.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.utils.LogUtils;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.ResourceUtils;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private boolean mIsBottomLoading = false;
    private OnLoadMoreListener mLoadMoreListener;
    private static final String KEY = "LoadMoreListView";

    private View mFootView;
    private LinearLayout mLlLoading;
    private TextView mTvEmpty;
    private TextView mTvError;

    private int STATE_ERROR = 0;
    private int STATE_LOADING = 1;
    private int STATE_EMPTY = 2;
    /**
     * STATE_ERROR and STATE_EMPTY stop automatic loading; only STATE_LOADING lets onScroll fire a
     * request.
     */
    private int mCurrentState = STATE_LOADING;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent because it is attached later through addFooterView.
        mFootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"mw_load_more_view"), null);
        mLlLoading = mFootView.findViewById(ResourceUtils.getViewId(context,"mw_ll_loading"));
        mTvEmpty = mFootView.findViewById(ResourceUtils.getViewId(context,"mw_tv_empty"));
        mTvError = mFootView.findViewById(ResourceUtils.getViewId(context,"mw_tv_error"));

        setOnScrollListener(this);
        mTvError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry switches the footer to its loading view and marks a request as pending
                // before calling the listener.
                showLoading();

                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        /**
         * 第一个条件：当前界面可见的最后一个条目是否是集合里的最后一个条目；
         * 第二个条件：最后一个可见条目的底部是否已到达ListView底部。
         */
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // For example, first 5 + visible 5 == total 10 means the last row is on screen; its
            // bottom must also equal getHeight(), so a partly visible last row does not trigger a
            // load.
            View lastVisibleItemView = getChildAt(getChildCount() - 1);
            LogUtils.i("onScrollStateChanged:"+ (!mIsBottomLoading)+";"+mCurrentState);
            if (!mIsBottomLoading && mCurrentState == STATE_LOADING && lastVisibleItemView != null &&
                    lastVisibleItemView.getBottom() == getHeight()) {
                if (mLoadMoreListener != null) {
                    // The pending flag is set before calling the listener, so later onScroll calls
                    // skip until the load is marked done.
                    mIsBottomLoading = true;
                    mCurrentState = STATE_LOADING;
                    mLoadMoreListener.onLoadMore();

                    // The footer is added only once and reused by later loads.
                    if (getFooterViewsCount() <= 0) {
                        addFooterView(mFootView);
                    }
                }
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * 当调用该方法时，认为上一次加载工作已经完毕
     */
    public void setLoadCompleted() {
        // Clears only the pending flag; the footer content and the state stay as they are.
        mIsBottomLoading = false;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The footer counts as an adapter row, so with 10 items and one footer the footer sits at
        // position 10, and 11 == 1 + 10 rejects the click.
        if (getAdapter().getCount() == getFooterViewsCount() + position) {
            return false;
        } else {
            // Follows the usual click path of sound, listener call and accessibility event;
            // returns true only when a listener handled the click.
            boolean flag = false;
            final OnItemClickListener listener = getOnItemClickListener();

            if (listener != null) {
                this.playSoundEffect(SoundEffectConstants.CLICK);
                listener.onItemClick(this, view, position, id);
                flag = true;
            }

            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            return flag;
        }

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void loadMoreEnd() {
        Logger.i(KEY, "loadMoreEnd");
        showEmpty();
    }

    public void loadMoreError() {
        Logger.i(KEY, "loadMoreError");
        showError();
    }



    private void showEmpty() {
        mLlLoading.setVisibility(GONE);
        mTvError.setVisibility(GONE);
        mTvEmpty.setVisibility(VISIBLE);

        mCurrentState = STATE_EMPTY;
        mIsBottomLoading = false;
    }

    /**
     * Hides all footer content and returns to STATE_LOADING, so the next scroll to the bottom can
     * load again.
     */
    public void hideLoadMoreAllView(){
        mLlLoading.setVisibility(GONE);
        mTvError.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);

        mCurrentState = STATE_LOADING;
        mIsBottomLoading = false;
    }

    private void showError() {
        mLlLoading.setVisibility(GONE);
        mTvError.setVisibility(VISIBLE);
        mTvEmpty.setVisibility(GONE);

        mCurrentState = STATE_ERROR;
        mIsBottomLoading = false;
    }

    private void showLoading() {
        mLlLoading.setVisibility(VISIBLE);
        mTvError.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);

        mCurrentState = STATE_LOADING;
        mIsBottomLoading = true;
    }

}
