/*
 * Shows a NumberPicker whose values are indexes 0 to n-1, labelled with the strings bound by
 * setBind. setCurrentItem sets an index, so it should follow setBind to fall inside that range.
 * Wheel changes are reported as they happen, while the confirmed index is reported only on submit,
 * and both buttons close the popup.
 */
package com.brilaria.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.garlefen.mobile.trader.R;

/**
 * 列表选择: a bottom popup with one picker wheel over the bound items. Turning the wheel reports
 * onChangedListener; OK reports the chosen index with onSelected.
 */
public class SelectPickerView extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface OnSelectPickerViewListener {
		void onSelected(SelectPickerView sender, int newValue);

		void onChangedListener(SelectPickerView wheel, int oldValue, int newValue);
	}

	private final NumberPicker picker;
	private OnSelectPickerViewListener listener;

	public SelectPickerView(Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.select_pick, null);
		picker = (NumberPicker) view.findViewById(R.id.wheelview_select_pick);
		// Without wrapping, the wheel stops at the first and last item instead of cycling.
		picker.setWrapSelectorWheel(false);
		picker.setOnValueChangedListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0x50000000));
	}

	/** Text size of the items, in sp (the wheel takes a size from Android 10 on). */
	public void setTextSize(int size) {
		if (Build.VERSION.SDK_INT >= 29) {
			// applyDimension converts sp to pixels with the display metrics; below API 29 the call
			// is skipped and the layout's text size stays.
			picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, picker.getResources().getDisplayMetrics()));
		}
	}

	public void setOnSelectPickerViewListener(OnSelectPickerViewListener listener) {
		this.listener = listener;
	}

	public void setBind(String[] items) {
		// The labels are cleared before the range changes, so an old array is never paired with
		// the new range.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Three items give the range 0 to 2; an empty array still leaves the range 0 to 0, shown
		// without labels.
		picker.setMaxValue(Math.max(items.length - 1, 0));
		if (items.length > 0) {
			picker.setDisplayedValues(items);
		}
	}

	public void setCurrentItem(int index) {
		picker.setValue(index);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (listener != null) {
			// Fires on each wheel step, before any confirmation.
			listener.onChangedListener(this, oldVal, newVal);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && listener != null) {
			// Reports the index, not the string; the caller maps it back to its own array.
			listener.onSelected(this, picker.getValue());
		}
		dismiss();
	}
}
