/*
 * Shows the deposit and withdrawal records for one market in a list, with a two-segment control
 * that switches between current records and a date-range history. Both modes fill the shared ids
 * array from the trader manager and then refresh the adapter, which looks up each row's fields by
 * record id in the shared engine. History needs a request with a start and an end date, and its
 * asynchronous response is passed to the UI handler, which reloads the list when the return code
 * is zero. The search bar's visibility also records which mode is active, so change notifications
 * reload the list only in current mode.
 */
package com.garlefen.mobile.trader.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.MarketType;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIListView;
import com.brilaria.ui.widget.UISegmentView;
import com.brilaria.widget.SelectDate;

import org.apache.commons.lang.StringUtils;

/**
 * 出入金流水
 */
public class InOutMoneryListActivity extends QueryActivity implements UISegmentView.OnSegmentViewClickListener {

	/**
	 * Segment position 0 selects current records; any other position selects history and shows the
	 * date search bar.
	 */
	UISegmentView mSegmentView = null;
	UIListView zlListView;
	InOutFundAdapter mInOutFundAdapter;
	/**
	 * Record ids shown by the adapter, in display order. Each load method replaces the whole
	 * array, and getCount treats null as an empty list.
	 */
	long[] ids;

	SelectDate selectDate;
	/**
	 * Passed to every engine lookup; stays OTC unless the launching intent names another market.
	 */
	MarketType mMarketType = MarketType.OTC;

	/**
	 * For a history response, arg2 carries the engine return code: zero reloads the list and
	 * anything else is shown as an error. A timeout closes the dialog only when arg1 says it
	 * belonged to the history request.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_HISTORY_INOUT_MONERY_RSP:
			closeProgressDialog();
			if (msg.arg2 == 0) {
				loadHistoryInOutFund();
			} else {
				showErr(msg.arg2);
			}
			break;
		case MSG_TIME_OUT:
			if (msg.arg1 == MSG_HISTORY_INOUT_MONERY_RSP)
				closeProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 历史出入金
	 * 
	 * @param nRet
	 *            返回码
	 * @param exchids
	 *            数组id
	 */
	@Override
	public void onHistoryInOutMoneryRsp(int nSeq, int nRet, final String exchids) {
		// Engine callbacks do not arrive on the UI thread, so nSeq goes into arg1, nRet into arg2
		// and the ids string into obj for handleMessage to read.
		android_ui_handler.sendMessage(android_ui_handler.obtainMessage(MSG_HISTORY_INOUT_MONERY_RSP,
				nSeq, nRet, exchids));
	}

	/**
	 * 出入金更新
	 * 
	 * @param notice
	 *            没用
	 */
	@Override
	public void onInOutMoneryNotify(final long notice) {
		android_ui_handler.post(new Runnable() {
			@Override
			public void run() {
				// A hidden search bar means the current segment is selected. In history mode the
				// notice is ignored, so the history rows are not replaced by current ones.
				if (findViewById(R.id.searchbar).getVisibility() != View.VISIBLE)
					loadCurrInOutMonery();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_inoutmonery);
		initSelectDate(1);
		if (getIntent() != null) {
			// The extra must match a MarketType constant name exactly, or valueOf throws
			// IllegalArgumentException; a blank or missing extra keeps OTC. This must run before
			// the first load, because every load reads mMarketType.
			if (StringUtils.isNotBlank(getIntent().getStringExtra("MarketType"))) {
				mMarketType = MarketType.valueOf(getIntent().getStringExtra("MarketType"));
			}
		}
		View segmentRoot = inflateView(R.layout.layout_inout_monery_segment);
		setNavigationContent(segmentRoot);
		// 初始化Segment
		mSegmentView = (UISegmentView) segmentRoot.findViewById(R.id.segmentView_fund_flow);
		mSegmentView.setOnSegmentViewClickListener(this);
		mSegmentView.setItems(R.array.inout_funds_arrays);
		zlListView = (UIListView) findViewById(R.id.zlListView);
		mInOutFundAdapter = new InOutFundAdapter();
		zlListView.setAdapter(mInOutFundAdapter);
		// Selects segment 0 from code so the screen opens on current records; the adapter has to
		// be attached before this call.
		onSegmentViewClick(mSegmentView, null, 0);
	}

	@Override
	public void onSegmentViewClick(View v, CharSequence text, int position) {
		if (position == 0) {
			findViewById(R.id.searchbar).setVisibility(View.GONE);
			loadCurrInOutMonery();
		} else {
			findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
			loadHistoryInOutFund();
		}
	}

	/**
	 * The count is checked first. When it is zero, an empty array is assigned so that getCount
	 * returns 0 and the rows from the previous mode are cleared.
	 */
	void loadCurrInOutMonery() {
		if (appRuntime.getTraderManager().getInOutFundCount(mMarketType.value()) > 0) {
			ids = appRuntime.getTraderManager().getInOutFundAllId(mMarketType.value());
		} else {
			ids = new long[0];
		}
		mInOutFundAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends no request and reads only what the engine holds from the last history response.
	 * Switching to the history segment therefore shows the cached results until a new search
	 * finishes.
	 */
	protected void loadHistoryInOutFund() {
		if (appRuntime.getTraderManager().getHistoryInOutFundCount(mMarketType.value()) > 0) {
			ids = appRuntime.getTraderManager().getHistoryInOutFundAllId(mMarketType.value());
		} else {
			ids = new long[0];
		}
		mInOutFundAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textview_search:
			String start = findTextViewById(R.id.textview_start_date).getText().toString();
			String end = findTextViewById(R.id.textview_end_date).getText().toString();
			// Only emptiness is checked here; the date format and whether start comes before end
			// are left to the engine.
			if (StringUtils.isEmpty(start)) {
				makeText("开始日期不能为空！");
				break;
			}
			if (StringUtils.isEmpty(end)) {
				makeText("结束日期不能为空！");
				break;
			}
			// The dialog is keyed by the response code so that either the response or its timeout
			// can close it. A negative return means the request was not sent, so the error is
			// shown and the dialog is closed at once.
			showProgressDialog(MSG_HISTORY_INOUT_MONERY_RSP);
			int effect = appRuntime.getTraderManager().historyInOutFundReq(mMarketType.value(), start, end);
			if (effect < 0) {
				makeErr(effect);
				this.closeProgressDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each list position is an index into ids, and getItem and getItemId both return the position
	 * itself.
	 */
	public class InOutFundAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ids != null ? ids.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The record id at this position drives all four lookups. Every field is fetched from
			// the engine on each bind, so rows show the engine's state at bind time.
			long exsn = ids[position];
			ViewHolder mViewHolder = null;
			// A new row caches its four TextViews in a ViewHolder tag, and recycled rows reuse
			// them without calling findViewById again.
			if (convertView == null) {
				mViewHolder = new ViewHolder();

				convertView = inflateView(R.layout.view_item_inout_funds);

				mViewHolder.textview_bank_name = (TextView) convertView.findViewById(R.id.textview_bank_name);
				mViewHolder.textview_inout_type = (TextView) convertView.findViewById(R.id.textview_inout_type);
				mViewHolder.textview_amount = (TextView) convertView.findViewById(R.id.textview_amount);
				mViewHolder.textview_status = (TextView) convertView.findViewById(R.id.textview_status);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The bank name takes two lookups: the record's channel id first, then that channel's
			// name.
			mViewHolder.textview_bank_name.setText(TraderManager.sharedEngine().getChannelName(mMarketType.value(),
					TraderManager.sharedEngine().getInOutFundChannelId(mMarketType.value(), exsn)));
			mViewHolder.textview_inout_type.setText(TradeUtils.getInOut_Funds_Type(TraderManager.sharedEngine()
					.getInOutFundInoutType(mMarketType.value(), exsn)));
			mViewHolder.textview_amount.setText(TraderManager.sharedEngine().getInOutFundAmount(mMarketType.value(),
					exsn));
			// The raw inout type and status codes go through TradeUtils to become display text.
			mViewHolder.textview_status.setText(TradeUtils.getInOut_Funds_Status(TraderManager.sharedEngine()
					.getInOutFundExchStatus(mMarketType.value(), exsn)));
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView textview_bank_name;
		public TextView textview_inout_type;
		public TextView textview_amount;
		public TextView textview_status;
	}
}
