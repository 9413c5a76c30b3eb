/*
 * Lists the user's pending limit orders by ticket number and opens the order details screen when
 * one is tapped. load() replaces the ticket array from the trade engine and notifies the adapter.
 * The adapter then reads each row's goods name, order number, amount, price and direction from the
 * engine by ticket as the row is drawn, so redrawing shows current values without reloading. Rows
 * use the same layout as the held-order list, but only five of its views are filled.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.ui.DetailsHoldOrderActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ui.widget.UIListView;

@SuppressLint("NewApi")
public class LimitOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order, container,
				false);
		lsView = (UIListView) rootView.findViewById(R.id.zlListView);
		lsView.setOnItemClickListener(this);

		// The adapter is created here, so a load() that runs earlier updates tickets but has no
		// list to notify.
		mAdapter = new HoldOrderAdapter();
		lsView.setAdapter(mAdapter);
		return rootView;
	}

	long[] tickets;
	UIListView lsView = null;
	HoldOrderAdapter mAdapter = null;

	/**
	 * Replaces tickets with the current limit orders and tells the list. An empty array, not null,
	 * is used when there are none.
	 */
	@Override
	public void load() {
		if (appRuntime.getTraderManager().getLimitOrderCount() > 0) {
			tickets = mTradeEngine.getLimitOrderTickets();
		} else {
			tickets = new long[0];
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ticket at the tapped position is passed to the details screen under the "ticket"
		// extra, the same key the held-order list uses.
		Intent intent = new Intent();
		intent.setClass(getTraderActivity(), DetailsHoldOrderActivity.class);
		intent.putExtra("ticket", tickets[position]);
		getTraderActivity().startActivity(intent);
	}

	public class HoldOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// While load has not yet run, tickets is null and the list shows no rows.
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
			ViewHolder mViewHolder = null;
			long ticket = tickets[position];
			// A new view is inflated only when nothing is recycled; otherwise its holder is taken
			// from the tag set below.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflateView(R.layout.view_item_hold_order);
				mViewHolder.textview_goods_name = (TextView) convertView
						.findViewById(R.id.textview_goods_name);
				mViewHolder.textview_order_ticket = (TextView) convertView
						.findViewById(R.id.textview_order_ticket);
				mViewHolder.textview_open_qty = (TextView) convertView
						.findViewById(R.id.textview_open_qty);
				mViewHolder.textview_open_price = (TextView) convertView
						.findViewById(R.id.textview_open_price);
				mViewHolder.textview_buy_sell = (TextView) convertView
						.findViewById(R.id.textview_buy_sell);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			String jCode = mTradeEngine.getOrderGoodsCode(ticket);
			mViewHolder.textview_goods_name.setText(mTradeEngine.getGoodsName(jCode));
			mViewHolder.textview_order_ticket.setText(mTradeEngine.getOrderOpensn(ticket));
			mViewHolder.textview_open_qty.setText(mTradeEngine.getOrderOpenAmount(ticket));
			// The price column is filled from getOrderHolderPrice for each ticket.
			mViewHolder.textview_open_price.setText(mTradeEngine.getOrderHolderPrice(ticket));
			// The direction comes back as an int. Any value other than Buy's is shown as sell.
			mViewHolder.textview_buy_sell.setText(mTradeEngine.getOrderDirection(ticket) == OrderDirection.Buy
					.value() ? R.string.string_buy_short
					: R.string.string_sell_short);

			return convertView;
		}
	}

	/**
	 * Caches the five row views so binding does not search the layout again for every row.
	 */
	class ViewHolder {
		public TextView textview_order_ticket;
		public TextView textview_goods_name;
		public TextView textview_buy_sell;
		public TextView textview_open_price; // 开仓价格

		public TextView textview_open_qty;
	}
}
