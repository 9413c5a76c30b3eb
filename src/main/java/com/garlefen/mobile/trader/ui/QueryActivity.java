/*
 * Runs a start and end date search bar for query screens. initSelectDate wires the click handlers,
 * fills both date fields with the day daysBack days ago and keeps that day's 23:59:59 in cDate as
 * the latest allowed pick. A click on either date field opens one shared SelectDate popup tagged
 * with the clicked view's id, and onSelectedDate writes the picked date into that view only when
 * it falls before cDate.
 */
package com.garlefen.mobile.trader.ui;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.ui.SaleTraderActivity;
import com.brilaria.widget.SelectDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class QueryActivity extends SaleTraderActivity implements SelectDate.OnSelectDateListener {
	SelectDate selectDate;
	/**
	 * Upper bound for picked dates; until initSelectDate runs it holds the moment the activity was
	 * constructed.
	 */
	Date cDate = new Date();

	protected void initSelectDate(int daysBack) {
		setOnClickListener(R.id.textview_start_date);
		setOnClickListener(R.id.textview_end_date);
		setOnClickListener(R.id.textview_search);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar is lenient by default, so a day below 1 rolls back a month: the 3rd minus 5
		// days gives the 29th of a prior 31-day month.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - daysBack);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = format.format(calendar.getTime());
		try {
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cDate = timeFormat.parse(currDate + " 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setText(R.id.textview_start_date, currDate);
		setText(R.id.textview_end_date, currDate);
	}

	protected void showDateView() {
		View view = findViewById(R.id.searchbar);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void hideDateView() {
		View view = findViewById(R.id.searchbar);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectedDate(SelectDate sender, String date) {
		try {
			Date picked = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			// The picked date parses to midnight, so the bound day itself passes: with cDate at
			// day 9, 23:59:59, picking day 9 is accepted and day 10 is rejected.
			if (cDate.after(picked)) {
				int id = Integer.parseInt(sender.getTag().toString());
				setText(id, date);
			} else {
				makeText(R.string.string_sale_hint_select_date_error);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (v.getId()) {
		case R.id.textview_start_date:
			if (selectDate == null) {
				selectDate = new SelectDate(this);
				selectDate.setOnSelectDateListener(this);
			}
			selectDate.setTag(v.getId());
			selectDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.textview_end_date:
			if (selectDate == null) {
				selectDate = new SelectDate(this);
				selectDate.setOnSelectDateListener(this);
			}
			selectDate.setTag(id);
			selectDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}
}
