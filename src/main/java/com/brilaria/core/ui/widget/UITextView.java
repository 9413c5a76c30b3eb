/*
 * Plain TextView subclass that offers only the standard code and XML constructors, with no
 * behaviour added.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件
 */
public class UITextView extends TextView {

	public UITextView(Context context) {
		super(context);
	}

	public UITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
