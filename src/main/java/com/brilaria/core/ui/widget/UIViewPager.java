/*
 * Both touch entry points are gated on one flag, so when it is off the pager neither intercepts
 * its children's touches nor handles its own.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class UIViewPager extends ViewPager {
	/**
	 * Starts enabled, so the pager behaves as a normal ViewPager until setTouchEnabled(false) is
	 * called.
	 */
	private boolean touchEnabled = true;

	public UIViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchEnabled && super.onTouchEvent(ev);
	}
}
