/*
 * Shows a clear icon as the right compound drawable only while the field has focus and is not
 * empty. onFocusChanged and onTextChanged both recompute that condition, and onTouchEvent clears
 * the text when a finger lifts over the icon. Its own focus listener field is called from
 * onFocusChanged, so the view's standard OnFocusChangeListener is never set here. Left, top and
 * bottom drawables are kept whenever the icon is toggled.
 */
package com.brilaria.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garlefen.R;

/**
 * Input box with a clear button on the right, shown while it has focus and text.
 */
public class UIEditText extends EditText {
	private Drawable mClearDrawable;
	private OnFocusChangeListener mFocusChangeListener;

	public UIEditText(Context context) {
		this(context, null);
	}

	public UIEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public UIEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.icon_clear_normal);
		// Bounds must be set here because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, uses the drawables' bounds as they are.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	/**
	 * Called on every focus change, after the clear button is shown or hidden.
	 */
	public void setOnUIEditTextFocusChangeListener(OnFocusChangeListener listener) {
		mFocusChangeListener = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Index 2 is the right drawable; left, top and bottom are passed back unchanged.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
		if (mFocusChangeListener != null) {
			mFocusChangeListener.onFocusChange(this, focused);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the EditText constructor, before the clear button exists.
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only while the icon is showing; the hit zone is the icon's width just left of the
		// right padding, and the event still goes on to EditText afterwards.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			if (event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
