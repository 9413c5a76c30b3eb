/*
 * Row of equal-width text segments, one per item, where only one segment is selected at a time.
 * init builds a TextView for each item and gives it its index as id, so the other methods reach
 * segments through findViewById(index). Items come from the XML attribute or from setItems, and
 * each of these rebuilds the row. A click selects the tapped segment, clears the others and
 * notifies the listener, while selectIndex changes the selection without notifying.
 */
package com.brilaria.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分段选择控件
 */
public class UISegmentView extends LinearLayout implements View.OnClickListener {
	private OnSegmentViewClickListener listener;
	private CharSequence[] items;
	private int max;
	/**
	 * Index of the segment last clicked or passed to selectIndex; starts at 0, matching the first
	 * segment that init selects.
	 */
	private int selectedIndex = 0;

	@SuppressWarnings("deprecation")
	public UISegmentView(Context context) {
		super(context);
		this.setLayoutParams(new LayoutParams(dp2Px(this.getContext(), 60F), LayoutParams.WRAP_CONTENT));
		this.init();

	}

	public UISegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISegmentView);
		// The context-only constructor leaves items null, so no segments exist until setItems.
		items = typedArray.getTextArray(R.styleable.UISegmentView_items);
		typedArray.recycle();
		this.setLayoutParams(new LayoutParams(dp2Px(this.getContext(), 60F), LayoutParams.WRAP_CONTENT));
		this.init();
	}

	@Override
	public void onClick(View v) {
		// Segment ids equal their index, so the clicked view's id is its position in items.
		selectedIndex = v.getId();
		// 被选中.
		if (!v.isSelected()) {
			// Reached only when the tapped segment was not already selected, so tapping the
			// current segment neither clears the others nor calls the listener.
			v.setSelected(true);
			for (int i = 0; i < max; i++) {
				if (selectedIndex != i) {
					View view = findViewById(i);
					view.setSelected(false);
				}
			}
			if (listener != null)
				listener.onSegmentViewClick(this, items[selectedIndex], selectedIndex);
		}
	}

	private void init() {
		removeAllViews();
		XmlPullParser xrp = this.getResources().getXml(R.drawable.seg_text_color_selector);
		ColorStateList csl = null;
		try {
			csl = ColorStateList.createFromXml(this.getResources(), xrp);
		} catch (Exception e) {
		}
		// Counts segments as they are added and becomes each TextView's id.
		int i = 0;
		max = items != null ? items.length : 0;
		if (max > 0) {
			for (CharSequence item : items) {
				TextView tv = new TextView(this.getContext());
				tv.setOnClickListener(this);
				tv.setText(item);
				tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
				tv.setTextColor(csl);
				tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tv.setPadding(3, 6, 3, 6);
				tv.setId(i);
				tv.setTextSize(16);
				// With three items the backgrounds are left (also selected), center and right; a
				// single item gets only the left background.
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.seg_left);
					tv.setSelected(true);
				} else if (max - 1 <= i) {
					tv.setBackgroundResource(R.drawable.seg_right);
				} else {
					tv.setBackgroundResource(R.drawable.seg_center);
				}
				this.addView(tv);
				i += 1;
			}
			this.invalidate();
		}
	}

	public void setSegmentTextSize(int size) {
		for (int i = 0; i < max; i++) {
			((TextView) findViewById(i)).setTextSize(size);
		}
	}

	/**
	 * Selects the segment at index and deselects the others, without calling the listener.
	 */
	public void selectIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < max; i++) {
			findViewById(i).setSelected(i == index);
		}
	}

	/**
	 * Rounds to the nearest pixel: 60dp at density 1.5 gives 90.
	 */
	private static int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dp * scale + 0.5f);
	}

	public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds all segments, so the first one is shown as selected again, while selectedIndex
	 * keeps its old value.
	 */
	public void setItems(int resId) {
		items = this.getContext().getResources().getStringArray(resId);
		this.init();
	}

	/**
	 * A position with no segment is ignored.
	 */
	public void setSegmentText(CharSequence text, int position) {
		View v = findViewById(position);
		if (v != null) {
			TextView tv = (TextView) v;
			tv.setText(text);

		}
	}

	public interface OnSegmentViewClickListener {
		public void onSegmentViewClick(View v, CharSequence text, int position);

	}
}
