/*
 * Shows the history orders the trader manager returns for a chosen date range, and opens a detail
 * screen when a row is tapped. A search click checks both date fields and sends historyOrderReq
 * under a progress dialog. onHistoryOrderRsp posts the reply to the UI handler, and handleMessage
 * then closes the dialog and, on success, calls load. load replaces the shared tickets array and
 * notifies the adapter. getView reads every shown field live from the trader manager by ticket,
 * and onItemClick uses the same array by position.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.ui.QueryActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.OrderStatus;
import com.brilaria.core.TradeType;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.ui.widget.UIListView;
import com.brilaria.widget.SelectDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 历史订单
 * 
 */
@SuppressLint("SimpleDateFormat")
public class HistoryOrderListActivity extends QueryActivity implements AdapterView.OnItemClickListener, SelectDate.OnSelectDateListener {

	UIListView lsView;
	HistoryOrderAdapter mAdapter;
	/**
	 * Ticket ids in display order, replaced as a whole by load; both the adapter and onItemClick
	 * index it by list position, and getCount treats null as zero rows.
	 */
	long[] tickets;
	/**
	 * Set once when the activity is created and never refreshed; it is the upper bound that
	 * onSelectedDate and isDate compare against.
	 */
	Date cDate = new Date();

	@Override
	protected void load() {

		// A zero count yields an empty array rather than calling the ticket getter, so the list
		// becomes empty instead of keeping old rows.
		if (appRuntime.getTraderManager().getHistroyOrderCount() > 0) {
			tickets = appRuntime.getTraderManager().getHistroyOrderTickets();
		} else {
			tickets = new long[] {};
		}
		// The guard covers a call to load before onCreate has created the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A timeout closes the dialog only when arg1 equals MSG_HISTORY_ORDER_RSP, the id onClick
		// passed to showProgressDialog; other timeouts are ignored here.
		case MSG_TIME_OUT:
			if (msg.arg1 == MSG_HISTORY_ORDER_RSP) {
				closeProgressDialog();
			}
			break;
		case MSG_HISTORY_ORDER_RSP:
			closeProgressDialog();
			// arg2 carries nRet from onHistoryOrderRsp: 0 reloads the list, and any other value is
			// passed to showErr as the error code.
			if (msg.arg2 == 0) {
				load();
			} else {
				showErr(msg.arg2);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onHistoryOrderRsp(int nSeq, int nRet, String ids) {
		// Dropping queued responses first means only the newest reply is handled. Posting to
		// android_ui_handler moves the dialog and list work into handleMessage, with nSeq as arg1,
		// nRet as arg2 and ids as obj.
		android_ui_handler.removeMessages(MSG_HISTORY_ORDER_RSP);
		android_ui_handler.obtainMessage(MSG_HISTORY_ORDER_RSP, nSeq, nRet, ids).sendToTarget();
	}

	@Override
	public void onSelectedDate(SelectDate sender, String date) {
		// The chosen day parses to its midnight and is written only if strictly before cDate, so
		// today is accepted once the activity exists and future days are silently dropped. The
		// sender's tag is parsed as the id of the view that receives the text, and unparseable
		// text is only logged.
		Date startSelDate = null;
		try {
			startSelDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			if (cDate.after(startSelDate)) {
				int id = Integer.parseInt(sender.getTag().toString());
				setText(id, date);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_history_order);

		lsView = (UIListView) findViewById(R.id.zlListView);
		lsView.setOnItemClickListener(this);
		mAdapter = new HistoryOrderAdapter();
		lsView.setAdapter(mAdapter);

		initSelectDate(1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textview_search:
			// These fields hold whatever onSelectedDate last wrote into them; an empty field stops
			// the search with a toast before any request is sent.
			String sStartDate = findTextViewById(R.id.textview_start_date).getText().toString();
			String sEndDate = findTextViewById(R.id.textview_end_date).getText().toString();

			if (StringUtils.isEmpty(sStartDate)) {
				makeText("开始日期不能为空！");
				break;
			}
			if (StringUtils.isEmpty(sEndDate)) {
				makeText("结束日期不能为空！");
				break;
			}

			// The dialog is registered under MSG_HISTORY_ORDER_RSP, so either the response or a
			// timeout carrying that id in arg1 closes it.
			showProgressDialog(MSG_HISTORY_ORDER_RSP);
			// A negative return closes the dialog at once instead of leaving it until a response
			// or timeout.
			if (appRuntime.getTraderManager().historyOrderReq(sStartDate, sEndDate) < 0) {
				closeProgressDialog();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true for null or empty input. Otherwise it parses with the full date-time pattern
	 * and returns true only if the result is strictly before cDate; any parse failure or other
	 * exception returns false.
	 */
	boolean isDate(String date) {
		try {
			if (date != null && date.length() != 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date n = sdf.parse(date);
				return cDate.after(n);
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Has one row per entry of tickets. getItem and getItemId return the position, not the ticket,
	 * so callers must map position to ticket through the array themselves.
	 */
	public class HistoryOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tickets != null ? tickets.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The holder is built once per inflated view and stored as its tag, and recycled views
		 * reuse it. Every field is rewritten on each bind, which is why the else branch below
		 * clears the close fields instead of leaving a recycled row's values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			long ticket = tickets[position];
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflateView(R.layout.view_item_history_order);
				mViewHolder.textview_goods_name = findTextViewById(convertView, R.id.textview_goods_code);
				mViewHolder.textview_order_status = findTextViewById(convertView, R.id.textview_order_status);
				mViewHolder.textview_close_order_ticket = findTextViewById(convertView, R.id.textview_close_order_ticket);
				mViewHolder.textview_close_order_pl = findTextViewById(convertView, R.id.textview_close_order_pl);
				mViewHolder.textview_order_direction = findTextViewById(convertView, R.id.textview_order_direction);
				mViewHolder.textview_order_qty = findTextViewById(convertView, R.id.textview_order_qty);
				mViewHolder.textview_open_order_qty = findTextViewById(convertView, R.id.textview_open_order_qty);
				mViewHolder.textview_open_order_price = findTextViewById(convertView, R.id.textview_open_order_price);
				mViewHolder.textview_close_order_qty = findTextViewById(convertView, R.id.textview_close_order_qty);
				mViewHolder.textview_close_order_price = findTextViewById(convertView, R.id.textview_close_order_price);
				mViewHolder.textview_commission = findTextViewById(convertView, R.id.textview_commission);
				mViewHolder.textview_order_stop_price = findTextViewById(convertView, R.id.textview_order_stop_price);
				mViewHolder.textview_order_tp_price = findTextViewById(convertView, R.id.textview_order_tp_price);
				mViewHolder.textview_start_time = findTextViewById(convertView, R.id.textview_start_time);
				mViewHolder.textview_end_time = findTextViewById(convertView, R.id.textview_end_time);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			String jCode = appRuntime.getTraderManager().getOrderGoodsCode(ticket);
			String goodsName = appRuntime.getTraderManager().getGoodsName(jCode);
			// Rendered as name followed by the code in parentheses.
			mViewHolder.textview_goods_name.setText(String.format("%s(%s)", goodsName, jCode));

			mViewHolder.textview_order_status.setText(TradeUtils.getHistoryOrder_Status(appRuntime.getTraderManager().getOrderStatus(ticket)));
			mViewHolder.textview_close_order_ticket.setText(appRuntime.getTraderManager().getOrderCloseSn(ticket));
			// Only the Buy value gets the short buy label; any other direction value shows the
			// short sell label.
			mViewHolder.textview_order_direction.setText(appRuntime.getTraderManager().getOrderDirection(ticket) == OrderDirection.Buy.value() ? R.string.string_buy_short
					: R.string.string_sell_short);

			mViewHolder.textview_order_qty.setText(appRuntime.getTraderManager().getOrderAmount(ticket));
			mViewHolder.textview_open_order_qty.setText(appRuntime.getTraderManager().getOrderOpenAmount(ticket));
			mViewHolder.textview_open_order_price.setText(appRuntime.getTraderManager().getOrderOpenPrice(ticket));

			mViewHolder.textview_close_order_qty.setText(appRuntime.getTraderManager().getOrderCloseAmount(ticket));
			mViewHolder.textview_close_order_price.setText(appRuntime.getTraderManager().getOrderClosePrice(ticket));
			// This value is always overwritten by one of the two branches below.
			mViewHolder.textview_commission.setText(appRuntime.getTraderManager().getOrderCommissionCharge(ticket));
			mViewHolder.textview_order_stop_price.setText(appRuntime.getTraderManager().getOrderSlPrice(ticket));
			mViewHolder.textview_order_tp_price.setText(appRuntime.getTraderManager().getOrderTpPrice(ticket));

			String startTime = appRuntime.getTraderManager().getOrderTime(ticket);
			String endTime = appRuntime.getTraderManager().getOrderCloseTime(ticket);
			// Only a Close trade whose status is Deal shows its P/L, close time and commission
			// charge. Every other order shows its open charge, a blank close time and close
			// ticket, and "0.00" for close P/L, quantity and price.
			if (appRuntime.getTraderManager().getOrderTradeType(ticket) == TradeType.Close.value() && appRuntime.getTraderManager().getOrderStatus(ticket) == OrderStatus.Deal.value()) {

				mViewHolder.textview_close_order_pl.setText(appRuntime.getTraderManager().getOrderPl(ticket));
				mViewHolder.textview_end_time.setText(endTime);
				mViewHolder.textview_commission.setText(appRuntime.getTraderManager().getOrderCommissionCharge(ticket));
			} else {
				mViewHolder.textview_commission.setText(appRuntime.getTraderManager().getOrderOpenCharge(ticket));
				mViewHolder.textview_end_time.setText("");
				mViewHolder.textview_close_order_ticket.setText("");
				mViewHolder.textview_close_order_pl.setText("0.00");// 平仓盈亏
				mViewHolder.textview_close_order_qty.setText("0.00");// 平仓手数
				mViewHolder.textview_close_order_price.setText("0.00");// 平仓价格
			}
			// The start time is set on every row, whichever branch ran.
			mViewHolder.textview_start_time.setText(startTime);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(HistoryOrderListActivity.this, DetailsCloseOrderActivity.class);
		// The detail screen receives the ticket id as a long under the "ticket" key.
		intent.putExtra("ticket", tickets[position]);
		startActivity(intent);
	}

	/**
	 * Caches the row's text views so getView does not look them up again on every bind.
	 */
	class ViewHolder {
		public TextView textview_goods_name;
		public TextView textview_order_status;
		public TextView textview_close_order_pl;
		public TextView textview_close_order_ticket;
		public TextView textview_order_direction;
		public TextView textview_order_qty;
		public TextView textview_open_order_qty;
		public TextView textview_open_order_price;

		public TextView textview_close_order_qty;
		public TextView textview_close_order_price;
		public TextView textview_commission;
		public TextView textview_order_stop_price;
		public TextView textview_order_tp_price;
		public TextView textview_start_time;
		public TextView textview_end_time;

	}

}
