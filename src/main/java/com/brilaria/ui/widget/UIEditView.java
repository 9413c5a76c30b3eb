/*
 * Labelled input row. The three-argument constructor reads the styled attributes into fields, sets
 * a selector background and then calls init. init rebuilds the children, a title TextView and a
 * UIEditText, and applies those fields to them. Focus changes on the input switch the shared
 * background between its focused and plain enabled states. The context-only constructor never
 * calls init, so both child views stay null there: getText returns "" and setText does nothing.
 */
package com.brilaria.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.R;

/**
 * Input box with a title label
 */
@SuppressLint("NewApi")
public class UIEditView extends LinearLayout {
	TextView titleView = null;
	UIEditText editView = null;
	/**
	 * Replaced by pixel values from the attributes; the 6.0 defaults remain only with the
	 * context-only constructor, where they are never applied.
	 */
	float textSize = 6.0F;
	float titleSize = 6.0F;
	int textColor = Color.BLACK;
	int titleColor = Color.BLACK;
	int titleWidth = 0;
	int inputType = InputType.TYPE_CLASS_TEXT;
	String textValue = null;
	String titleValue = null;
	String hint = null;
	boolean enabled = true;
	int gravity = Gravity.LEFT;

	public UIEditView(Context context) {
		super(context);
	}

	public UIEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.UIEditView);
		textValue = typedArray.getString(R.styleable.UIEditView_textValue);
		titleValue = typedArray.getString(R.styleable.UIEditView_titleValue);
		hint = typedArray.getString(R.styleable.UIEditView_hint);
		textSize = typedArray.getDimension(R.styleable.UIEditView_textSize, dp2px(12));
		titleSize = typedArray.getDimension(R.styleable.UIEditView_titleSize, dp2px(12));
		// Becomes -1 when the attribute is absent, which keeps the weighted title width in init.
		titleWidth = (int) typedArray.getDimension(R.styleable.UIEditView_titleWidth, -1);
		textColor = typedArray.getColor(R.styleable.UIEditView_textColor, Color.BLACK);
		titleColor = typedArray.getColor(R.styleable.UIEditView_titleColor, Color.BLACK);
		inputType = typedArray.getInt(R.styleable.UIEditView_inputType, InputType.TYPE_CLASS_TEXT);
		gravity = typedArray.getInt(R.styleable.UIEditView_gravity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		enabled = typedArray.getBoolean(R.styleable.UIEditView_enabled, true);
		// The background attribute must be a selector drawable, or this cast fails; when the
		// attribute is absent the default selector below is used.
		backgroundDrawable = (StateListDrawable) typedArray.getDrawable(R.styleable.UIEditView_background);
		typedArray.recycle();
		if (backgroundDrawable == null) {
			backgroundDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.jcbiz_editview_white_selector);
		}

		setBackground(backgroundDrawable);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// Returning false leaves each touch event unconsumed, so normal touch and focus handling
		// still runs.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		// Runs last because init reads every field set above.
		this.init(attrs);
	}

	public UIEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Set the drawables around the input box
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Like setTitle and setHint, this needs init to have run; with the context-only
		// constructor the child views are null.
		editView.setCompoundDrawables(left, top, right, bottom);
	}

	/**
	 * Gets the value of the input box
	 * 
	 * @return input box value, or an empty string
	 */
	public CharSequence getText() {
		return editView != null ? editView.getText().toString() : "";

	}

	/**
	 * Set the value of the input box
	 * @param text
	 */
	public void setText(CharSequence text) {
		if (editView != null) {
			editView.setText(text);
		}
	}

	/**
	 * Set the title
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Input box prompts
	 * @param hint
	 */
	public void setHint(String hint) {
		this.editView.setHint(hint);

	}

	/**
	 * Gets input box
	 * @return
	 */
	public UIEditText getEditText() {
		return editView;
	}

	StateListDrawable backgroundDrawable, backgroundFocusDrawable;

	private void init(AttributeSet attrs) {
		this.removeAllViews();
		titleView = new TextView(getContext());
		titleView.setSingleLine(true);
		// Title and input share the width 1:3 by weight; a positive titleWidth replaces the
		// title's zero width with that fixed width.
		LayoutParams titleLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		if (titleWidth > 0) {
			titleLayoutParams.width = titleWidth;
		}

		titleView.setLayoutParams(titleLayoutParams);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(dp2px(5), dp2px(2), dp2px(5), dp2px(2));
		titleView.setSelected(true);
		// Overwritten further down by the pixel titleSize; the input box's 12 is overwritten the
		// same way by textSize.
		titleView.setTextSize(12F);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(titleView);

		editView = new UIEditText(getContext());
		editView.setSingleLine(true);
		editView.setTextSize(12F);
		editView.setGravity(gravity);
		editView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 3f));
		editView.setBackgroundColor(Color.TRANSPARENT);
		editView.setPadding(dp2px(5), dp2px(2), dp2px(5), dp2px(2));
		editView.setEnabled(enabled);
		this.addView(editView);

		titleView.setText(titleValue);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		editView.setInputType(inputType);
		// Focus drives the shared background drawable: focused shows the enabled-focused state,
		// otherwise the plain enabled state.
		editView.setOnUIEditTextFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					backgroundDrawable.setState(ENABLED_FOCUSED_STATE_SET);
				} else {
					backgroundDrawable.setState(ENABLED_STATE_SET);
				}
			}
		});

		editView.setText(textValue);
		editView.setTextColor(textColor);
		editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editView.setHint(hint);
		this.invalidate();
	}

	/**
	 * Truncates instead of rounding: at density 1.5, dp2px(5) gives 7.5 and returns 7.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

}
