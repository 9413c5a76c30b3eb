/*
 * Plain Button subclass that adds nothing beyond the standard code and XML constructors.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按钮
 */
public class UIButton extends Button {

	public UIButton(Context context) {
		super(context);
	}

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
