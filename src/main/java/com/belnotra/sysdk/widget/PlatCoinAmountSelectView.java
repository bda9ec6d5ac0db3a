/*
 * An amount tile that inflates its layout into itself. It exposes setters for the amount text, a
 * discount tag, and a selected look that swaps background and text color together.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnotra.sysdk.utils.ResourceUtils;

public class PlatCoinAmountSelectView extends FrameLayout {
    private TextView mTvAmount;
    private TextView mTvDiscount;

    public PlatCoinAmountSelectView(Context context) {
        super(context);
        initView(context);
    }

    public PlatCoinAmountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlatCoinAmountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout directly, so the child views are
        // found inside this FrameLayout.
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "mw_plat_coin_amount_select_view"), this);
        mTvAmount = view.findViewById(ResourceUtils.getViewId(context, "mw_tv_amount"));
        mTvDiscount = view.findViewById(ResourceUtils.getViewId(context, "mw_tv_discount"));
    }

    public void setSelect(boolean isSelect) {
        mTvAmount.setBackgroundResource(
                ResourceUtils.getDrawableId(getContext(), isSelect ? "mw_bg_plat_coin_amount_select" : "mw_bg_plat_coin_amount_nor"));
        // The background and text color are chosen by the same flag, so the two always change
        // together.
        mTvAmount.setTextColor(ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(), isSelect ? "mw_white" : "mw_blue")));
    }

    public void setDiscount(float discount) {
        // A discount of zero or less hides the tag with INVISIBLE, which keeps its space; the text
        // is set either way, so 8.5 gives "8.5折" and 8 gives "8.0折".
        mTvDiscount.setVisibility(discount > 0 ? VISIBLE : INVISIBLE);
        mTvDiscount.setText(discount + "折");
    }

    public void setAmount(String amount) {
        mTvAmount.setText(amount);
    }

}
