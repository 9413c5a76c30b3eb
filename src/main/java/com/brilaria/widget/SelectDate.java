/*
 * Builds the popup from the birthday layout and routes picker changes and button clicks back to
 * itself. A change of year or month recomputes the highest day. Either button closes the popup,
 * and submit first reports the date to the listener if one is set.
 */
package com.brilaria.widget;

import java.util.Calendar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.garlefen.mobile.trader.R;

/**
 * 日期选择: a bottom popup with year, month and day pickers. OK reports the date as yyyy-MM-dd;
 * the pickers start on today and keep the last choice.
 */
public class SelectDate extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface OnSelectDateListener {
		void onSelectedDate(SelectDate sender, String date);
	}

	private final NumberPicker year, month, day;
	private OnSelectDateListener listener;
	/**
	 * A free slot for the caller; nothing in this class reads it.
	 */
	private Object tag;

	public SelectDate(Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		Calendar today = Calendar.getInstance();
		year = (NumberPicker) view.findViewById(R.id.year);
		// With current year Y, the year range is Y-20 to Y+10.
		year.setMinValue(today.get(Calendar.YEAR) - 20);
		year.setMaxValue(today.get(Calendar.YEAR) + 10);
		year.setValue(today.get(Calendar.YEAR));
		month = (NumberPicker) view.findViewById(R.id.month);
		month.setMinValue(1);
		month.setMaxValue(12);
		// Calendar months run from 0 to 11 while the picker shows 1 to 12, hence the +1 here and
		// the -1 in onValueChange.
		month.setValue(today.get(Calendar.MONTH) + 1);
		day = (NumberPicker) view.findViewById(R.id.day);
		day.setMinValue(1);
		// The highest day starts at the length of the current month.
		day.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(today.get(Calendar.DAY_OF_MONTH));
		// Day has no change listener because only year and month change the length of the month.
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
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

	public void setOnSelectDateListener(OnSelectDateListener listener) {
		this.listener = listener;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** Keeps the day within the chosen month (a lower maximum also lowers the day). */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields and set() picks the first of the chosen month, so
		// getActualMaximum reflects that year and month; for example, month 2 gives 29 in a leap
		// year and 28 otherwise.
		calendar.clear();
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && listener != null) {
			// Zero-padded fields; for example, month 5 and day 3 become "-05-03".
			listener.onSelectedDate(this, String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
		}
		// Cancel and submit both dismiss; with no listener, submit only closes the popup.
		dismiss();
	}
}
