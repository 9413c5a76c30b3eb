/*
 * Lists pending limit orders and keeps their current market prices on screen, opening a detail
 * screen on tap. load refreshes the shared tickets array and notifies the adapter. onRealQuote
 * posts MSG_REAL_QUOTE whenever quote codes arrive, and handleMessage redraws every row. getView
 * re-reads each order's fields and the live buy or sell price from the trader manager, splitting
 * the price for display and colouring it by the market's direction.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.ui.widget.UIListView;

/**
 * 限量单管理
 * 
 */
public class LimitOrderListActivity extends TraderActivity implements AdapterView.OnItemClickListener {

	UIListView lsView;
	CloseOrderAdapter mAdapter;

	/**
	 * Limit order ticket ids, replaced by load and indexed by position in both the adapter and
	 * onItemClick; null counts as zero rows.
	 */
	long[] tickets;

	@Override
	protected void load() {
		// A zero count gives an empty array, so stale rows disappear after a reload.
		if (appRuntime.getTraderManager().getLimitOrderCount() > 0) {
			tickets = appRuntime.getTraderManager().getLimitOrderTickets();
		} else {
			tickets = new long[] {};
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Redraws all rows so getView picks up the newest real prices and directions; other
		// messages are left to super.
		case MSG_REAL_QUOTE:
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			break;
		}
	}

	@Override
	public void onRealQuote(String codes) {
		// Null or empty codes send nothing. The codes are not used to choose rows, so any quote
		// update redraws the whole list.
		if (codes != null && codes.length() != 0) {
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_limit_order);
		addRefreshLayoutListener(R.id.refresh_view);
		lsView = (UIListView) findViewById(R.id.zlListView);
		lsView.setOnItemClickListener(this);
		mAdapter = new CloseOrderAdapter();
		lsView.setAdapter(mAdapter);
	}

	/**
	 * Has one row per ticket. getItem and getItemId return the position, so lookups go through
	 * tickets.
	 */
	public class CloseOrderAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder views are looked up once per inflated row and cached in its tag, and every
			// field is rewritten on each bind.
			long ticket = tickets[position];
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflateView(R.layout.view_item_limit_order);
				mViewHolder.textview_order_ticket = (TextView) convertView.findViewById(R.id.textview_order_ticket);
				mViewHolder.textview_end_time = (TextView) convertView.findViewById(R.id.textview_end_time);
				mViewHolder.textview_goods_code = (TextView) convertView.findViewById(R.id.textview_goods_code);
				mViewHolder.textview_price = (TextView) convertView.findViewById(R.id.textview_price);
				mViewHolder.textview_price_dec = (TextView) convertView.findViewById(R.id.textview_price_dec);
				mViewHolder.textview_limit_order_price = (TextView) convertView.findViewById(R.id.textview_limit_order_price);
				mViewHolder.textview_buy_sell = (TextView) convertView.findViewById(R.id.textview_buy_sell);
				mViewHolder.textview_buy_sell_qty = (TextView) convertView.findViewById(R.id.textview_buy_sell_qty);
				mViewHolder.textview_sl = (TextView) convertView.findViewById(R.id.textview_sl);
				mViewHolder.textview_tp = (TextView) convertView.findViewById(R.id.textview_tp);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			String jCode = appRuntime.getTraderManager().getOrderGoodsCode(ticket);

			mViewHolder.textview_order_ticket.setText(appRuntime.getTraderManager().getOrderOpensn(ticket));
			mViewHolder.textview_goods_code.setText(appRuntime.getTraderManager().getGoodsName(jCode));

			mViewHolder.textview_end_time.setText(appRuntime.getTraderManager().getOrderTime(ticket));
			mViewHolder.textview_limit_order_price.setText(appRuntime.getTraderManager().getOrderPrice(ticket));
			// The amount string is followed directly by the localized amount unit.
			mViewHolder.textview_buy_sell_qty.setText(appRuntime.getTraderManager().getOrderAmount(ticket) + getString(R.string.string_title_amount));
			mViewHolder.textview_sl.setText(appRuntime.getTraderManager().getOrderSlPrice(ticket));
			mViewHolder.textview_tp.setText(appRuntime.getTraderManager().getOrderTpPrice(ticket));
			// getLimit_Type turns the order mode into the label shown in the buy/sell field.
			mViewHolder.textview_buy_sell.setText(TradeUtils.getLimit_Type(appRuntime.getTraderManager().getOrderMode(ticket)));

			int iDirection = appRuntime.getTraderManager().getOrderDirection(ticket);

			// Buy orders show the live buy price of the goods and all other directions the live
			// sell price.
			String strBuySell = "";
			if (iDirection == OrderDirection.Buy.value()) {
				strBuySell = appRuntime.getTraderManager().getRealBuy(jCode);
			} else {
				strBuySell = appRuntime.getTraderManager().getRealSell(jCode);
			}
			// 最后两位单独显示
			String strBuy = strBuySell;
			String strBuyDemical = "";
			int iStrLength = strBuySell.length();
			if (iStrLength >= 3) {
				strBuy = strBuySell.substring(0, iStrLength - 2);
				strBuyDemical = strBuySell.substring(iStrLength - 2);
			}
			// Buy rows colour the quantity and type label with the rise colour, and all other rows
			// with the fall colour.
			if (iDirection == OrderDirection.Buy.value()) {
				int color = getResources().getColor(R.color.level_rise);
				mViewHolder.textview_buy_sell_qty.setTextColor(color);
				mViewHolder.textview_buy_sell.setTextColor(color);
			} else {
				int color = getResources().getColor(R.color.level_fall);
				mViewHolder.textview_buy_sell_qty.setTextColor(color);
				mViewHolder.textview_buy_sell.setTextColor(color);
			}
			mViewHolder.textview_price.setText(strBuy);
			mViewHolder.textview_price_dec.setText(strBuyDemical);

			// A -1 gives the fall colour, 1 the rise colour, and any other value the default
			// colour. Switch cases match by value, so placing default before case 1 still sends 1
			// to rise.
			switch (appRuntime.getTraderManager().getRealDirection(jCode)) {
			case -1:
				mViewHolder.textview_price.setTextColor(getResources().getColor(R.color.level_fall));
				mViewHolder.textview_price_dec.setTextColor(getResources().getColor(R.color.level_fall));
				break;
			default:
				mViewHolder.textview_price.setTextColor(getResources().getColor(R.color.level_default));
				mViewHolder.textview_price_dec.setTextColor(getResources().getColor(R.color.level_default));
				break;
			case 1:
				mViewHolder.textview_price.setTextColor(getResources().getColor(R.color.level_rise));
				mViewHolder.textview_price_dec.setTextColor(getResources().getColor(R.color.level_rise));
				break;

			}
			return convertView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(LimitOrderListActivity.this, DetailsLimitOrderActivity.class);
		// The detail screen receives the ticket id as a long under the "ticket" key.
		intent.putExtra("ticket", tickets[position]);
		startActivity(intent);
	}

	/**
	 * Caches one row's text views, stored as that row view's tag.
	 */
	class ViewHolder {
		public TextView textview_end_time;
		public TextView textview_order_ticket;
		public TextView textview_goods_code;
		public TextView textview_price;
		public TextView textview_price_dec;
		public TextView textview_limit_order_price;
		public TextView textview_buy_sell;
		public TextView textview_buy_sell_qty;
		public TextView textview_sl;
		public TextView textview_tp;

	}

}
