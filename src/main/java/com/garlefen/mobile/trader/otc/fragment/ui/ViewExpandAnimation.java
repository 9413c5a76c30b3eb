/*
 * Animates a LinearLayout child's bottom margin over 300 ms, taking its direction from the view's
 * state at construction. A GONE view expands to margin 0, and any other view collapses to minus
 * its own height and ends GONE. The view is made visible at once so that the margin change can be
 * seen, and the list variant scrolls the row into view after expanding.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 行尾工具栏展开/收起动画：bottomMargin在-高度（收起，GONE）与0（展开）之间变化；
 * 带列表的构造在展开后把该行滚动到可见
 */
public class ViewExpandAnimation extends Animation {
    private final View mAnimationView;
    private final LinearLayout.LayoutParams mViewLayoutParams;
    private final int mMarginStart, mMarginEnd;
    private final boolean mIsVisibleAfter;
    private boolean mWasEndedAlready = false;
    private ListView mListView;
    private int mPosition;

    public ViewExpandAnimation(View view) {
        setDuration(300);
        mAnimationView = view;
        mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        mIsVisibleAfter = (view.getVisibility() == View.GONE);
        mMarginStart = mViewLayoutParams.bottomMargin;
        // The height is read at construction, so a view that has not been measured gives 0 and its
        // margin does not change when collapsing.
        mMarginEnd = mIsVisibleAfter ? 0 : -view.getHeight();
        view.setVisibility(View.VISIBLE);
    }

    public ViewExpandAnimation(ListView listView, int position, View view) {
        this(view);
        mListView = listView;
        mPosition = position;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // For example, collapsing a row of height 120 goes from 0 to -120 and passes through
            // -60 at time 0.5.
            mViewLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mAnimationView.requestLayout();
        } else if (!mWasEndedAlready) {
            mViewLayoutParams.bottomMargin = mMarginEnd;
            mAnimationView.requestLayout();
            if (!mIsVisibleAfter) {
                mAnimationView.setVisibility(View.GONE);
            } else if (mListView != null) {
                mListView.smoothScrollToPosition(mPosition);
            }
            mWasEndedAlready = true;
        }
    }
}
