package com.brilaria.core.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动控件, 把自己的滚动位置通知给所有登记的监听 (表头带动各行一起滚动)
 */
public class UIHScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private final List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

	public UIHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : listeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Inside a list row the list takes the touches (item clicks); the screen hands them on to the
	 * header, whose listeners scroll every row.
	 */
	private boolean inList() {
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof AbsListView) {
				return true;
			}
		}
		return false;
	}

	/** A row's columns take no focus: a list gives no click or long click to a row holding a focusable view. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setFocusable(!inList());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !inList() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !inList() && super.onTouchEvent(ev);
	}
}
