package com.brilaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 列表控件, 告诉 PullToRefreshLayout 何时可以下拉或上拉
 */
public class UIListView extends ListView implements Pullable {

	public UIListView(Context context) {
		super(context);
	}

	public UIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An empty list, or one whose first item is fully shown at the top.
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	/**
	 * An empty list, or one whose last item is fully shown at the bottom.
	 */
	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
	}
}
