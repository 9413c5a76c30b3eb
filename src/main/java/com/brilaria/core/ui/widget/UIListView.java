/*
 * Subclass of the UIListView in the sibling ui.widget package that adds nothing but its two
 * constructors.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表控件 (com.brilaria.ui.widget.UIListView 的别名)
 */
public class UIListView extends com.brilaria.ui.widget.UIListView {

	public UIListView(Context context) {
		super(context);
	}

	public UIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
