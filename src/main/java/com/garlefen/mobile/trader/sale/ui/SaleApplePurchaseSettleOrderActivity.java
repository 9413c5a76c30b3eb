/*
 * Lists settlement records of purchase orders for a date range and opens a detail screen for the
 * one tapped. Search sends a settle-order query, and its response is posted to the UI handler,
 * which reloads from the trader manager's comma-separated settle tickets, closes the progress
 * dialog and reports a nonzero result. The inner adapter builds rows from the same tickets list,
 * shortening the business time to its last eight characters.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.ui.QueryActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SaleApplePurchaseSettleOrderActivity extends QueryActivity implements AdapterView.OnItemClickListener {

	/**
	 * Row data shared by load(), the adapter and onItemClick by position; each rebuild is followed
	 * by notifyDataSetChanged.
	 */
	List<String> tickets = new ArrayList<String>();

	UIListView jcListView;
	SalePurchaseSettleOrderViewAdapter purchaseGoodsViewAdapter;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_TIME_OUT:
			// The base class already closes the dialog and shows the timeout text.
			if (msg.arg1 == MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER) {
				closeProgressDialog();
			}
			break;
		case MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER:
			// Reloads before checking the result, so the list reflects the manager's current data
			// even after a failure.
			load();
			closeProgressDialog();
			// arg2 carries nRet from the response, and 0 means success.
			if (msg.arg2 != 0) {
				makeErr(msg.arg2);
			}
			break;
		}
	}

	@Override
	public void onSaleQueryPurchaseSettleOrderRsp(int nSeq, int nRet, String ids) {
		// nSeq goes in arg1 and nRet in arg2; the ids string is dropped and the list is rebuilt
		// from the manager.
		android_ui_handler.obtainMessage(MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER, nSeq, nRet)
				.sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_purchase_settle_order);
		initSelectDate(1);
		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		jcListView.setOnItemClickListener(this);
		purchaseGoodsViewAdapter = new SalePurchaseSettleOrderViewAdapter(this,
				R.layout.view_item_sale_purchase_settle_order);
		jcListView.setAdapter(purchaseGoodsViewAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.textview_search: {
			String start = findTextViewById(R.id.textview_start_date).getText().toString();
			String end = findTextViewById(R.id.textview_end_date).getText().toString();
			// The message tag lets a matching MSG_TIME_OUT close this dialog in handleMessage.
			showProgressDialog(MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER);
			int nRet = appRuntime.getTraderManager().requestSalePurchaseSettleOrderQuery(start, end);
			// A negative return means no response will come, so the dialog must be closed here.
			if (nRet < 0) {
				closeProgressDialog();
				makeErr(nRet);
			}
		}
			break;
		}
	}

	@Override
	protected void load() {
		super.load();
		tickets.clear();
		// With a zero count split is skipped and the list stays empty.
		if (appRuntime.getTraderManager().getSalePurchaseSettleOrderCount() > 0) {
			String[] strs = appRuntime.getTraderManager().getSalePurchaseSettleOrders().split(",");
			// Inner empty pieces from split, e.g. "A,,B", are dropped by the blank check.
			for (String str : strs) {
				if (StringUtils.isNotBlank(str)) {
					tickets.add(str);
				}
			}
		}

		// Null until onCreate builds the adapter; an earlier load only fills tickets.
		if (purchaseGoodsViewAdapter != null)
			purchaseGoodsViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String ticket = tickets.get(position);
		Bundle paramBundle = new Bundle();
		paramBundle.putString("ticket", ticket);
		// The ticket travels under the "ticket" key, which the detail screen reads.
		changeTo(SaleApplePurchaseSettleOrderDetailedActivity.class, paramBundle);
	}

	public class SalePurchaseSettleOrderViewAdapter extends BaseAdapter {

		int id_row_layout;

		LayoutInflater mInflater;

		public SalePurchaseSettleOrderViewAdapter(Context context, int id_row_layout) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			SaleGoodsViewHolder holder;
			// Inflates only when no recycled row is offered; otherwise the holder is taken from
			// the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new SaleGoodsViewHolder(convertView);
			} else {
				holder = (SaleGoodsViewHolder) convertView.getTag();
			}
			final String ticket = tickets.get(position);

			// The goods code from the ticket keys the name lookup; quantities and time are keyed
			// by the ticket.
			final String goodsCode = TraderManager.sharedEngine().getSalePurchaseOrderGoodsCode(ticket);
			holder.textview_sale_purchase_goods.setText(TraderManager.sharedEngine().getSaleGoodsName(goodsCode));
			holder.textview_sale_purchase_order_amount.setText(TraderManager.sharedEngine()
					.getSalePurchaseOrderNum(ticket));
			holder.textview_sale_purchase_order_ballot_amount.setText(TraderManager.sharedEngine()
					.getSalePurchaseOrderBallotNum(ticket));
			// show only the last 8 characters (the time part) of the business time
			String time = TraderManager.sharedEngine().getSalePurchaseOrderBusinessTime(ticket);
			if (StringUtils.isNotBlank(time)) {
				// For a 19-character value the substring starts at index 11 and keeps the last 8;
				// values of 8 characters or fewer are shown whole.
				if ((time.length() - 8) > 0)
					time = time.substring((time.length() - 8));
			}
			holder.textview_sale_purchase_settle_time.setText(time);

			return convertView;
		}

		class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener {
			UIHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(UIHScrollView scrollView) {
				mScrollViewArg = scrollView;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}

		class SaleGoodsViewHolder {

			public TextView textview_sale_purchase_order_ballot_amount;
			public TextView textview_sale_purchase_order_amount;
			public TextView textview_sale_purchase_settle_time;
			public TextView textview_sale_purchase_goods;

			public SaleGoodsViewHolder(View convertView) {
				textview_sale_purchase_goods = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_goods);
				textview_sale_purchase_order_amount = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_order_amount);
				textview_sale_purchase_order_ballot_amount = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_order_ballot_amount);
				textview_sale_purchase_settle_time = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_settle_time);
				// Stored so getView can recover this holder when the row is recycled.
				convertView.setTag(this);
			}
		}
	}
}
