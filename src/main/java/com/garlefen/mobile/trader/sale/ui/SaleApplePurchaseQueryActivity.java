/*
 * Lists purchase-order tickets, either today's or a history range, and opens a detail screen for
 * the one tapped. The segment control sets viewType, shows or hides the search bar and reloads the
 * list from the trader manager's comma-separated ticket string. Search sends a date-range query.
 * Its response is posted to the UI handler, which reloads the list, closes the progress dialog and
 * reports a nonzero result. The inner adapter reads the same tickets list and looks up each row's
 * fields by ticket or by the ticket's goods code.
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
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.ui.QueryActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIListView;
import com.brilaria.ui.widget.UISegmentView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SaleApplePurchaseQueryActivity extends QueryActivity implements AdapterView.OnItemClickListener,
		UISegmentView.OnSegmentViewClickListener {

	/**
	 * Row data shared by load(), the adapter and onItemClick, all indexed by list position, so
	 * each rebuild must be followed by notifyDataSetChanged to keep rows and clicks in step.
	 */
	List<String> tickets = new ArrayList<String>();

	/**
	 * Starts as ToDay to match segment 0 and the search bar that onCreate hides.
	 */
	BaseFragment.ViewType viewType = BaseFragment.ViewType.ToDay;

	UIListView jcListView;
	SalePurchaseOrderViewAdapter purchaseGoodsViewAdapter;

	UISegmentView mSegmentView;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The base class already closes the dialog and warns on a timeout.
		case MSG_TIME_OUT:
			// Timeouts tagged with other requests are ignored; only this screen's query closes the
			// dialog here.
			if (msg.arg1 == MSG_SALE_QUERY_PURCHASE_ORDER) {
				closeProgressDialog();
			}
			break;
		case MSG_SALE_QUERY_PURCHASE_ORDER:
			// The list is reloaded before the result is checked, so a failed query still shows
			// whatever the manager currently holds.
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
	public void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String ids) {
		// nSeq travels as arg1 and nRet as arg2, and the ids string is not forwarded, so
		// handleMessage rebuilds the list from the manager.
		android_ui_handler.obtainMessage(MSG_SALE_QUERY_PURCHASE_ORDER, nSeq, nRet)
				.sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_apply_purchase_order);

		View segmentLayout = inflateView(R.layout.layout_purchase_segment);
		setNavigationContent(segmentLayout);
		mSegmentView = (UISegmentView) segmentLayout.findViewById(R.id.segmentView_fund_flow);
		mSegmentView.setOnSegmentViewClickListener(this);
		mSegmentView.setItems(R.array.purchase_arrays);

		initSelectDate(1);

		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		jcListView.setOnItemClickListener(this);
		purchaseGoodsViewAdapter = new SalePurchaseOrderViewAdapter(this, R.layout.view_item_sale_purchase_order);
		jcListView.setAdapter(purchaseGoodsViewAdapter);

		// Hidden at start because the default view is today's orders; onSegmentViewClick shows it
		// for history.
		findViewById(R.id.searchbar).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.textview_search: {
			String start = findTextViewById(R.id.textview_start_date).getText().toString();
			String end = findTextViewById(R.id.textview_end_date).getText().toString();
			// The dialog is tagged with the query message, so a MSG_TIME_OUT whose arg1 equals it
			// is the one handleMessage closes.
			showProgressDialog(MSG_SALE_QUERY_PURCHASE_ORDER);
			int nRet = appRuntime.getTraderManager().requestSalePurchaseQuery(start, end);
			// A negative return means the request went nowhere and no response will arrive, so the
			// dialog is closed here rather than in handleMessage.
			if (nRet < 0) {
				closeProgressDialog();
				makeErr(nRet);
			}
		}
			break;
		}
	}

	@Override
	public void onSegmentViewClick(View v, CharSequence text, int position) {
		// Position 0 is today; every other position counts as history.
		if (position == 0) {
			viewType = BaseFragment.ViewType.ToDay;
			findViewById(R.id.searchbar).setVisibility(View.GONE);
		} else {
			viewType = BaseFragment.ViewType.History;
			findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
		}
		// load() reads only data the manager already holds, so history shows the last query's
		// results until a new search returns.
		load();
	}

	@Override
	protected void load() {
		super.load();
		tickets.clear();
		// Empty default so a zero count gives an empty list without calling split.
		String[] strs = new String[] {};
		if (viewType == BaseFragment.ViewType.ToDay) {
			if (appRuntime.getTraderManager().getSalePurchaseOrderCount() > 0)
				strs = appRuntime.getTraderManager().getSalePurchaseOrders().split(",");
		} else {
			if (appRuntime.getTraderManager().getSaleHistoryPurchaseOrderCount() > 0)
				strs = appRuntime.getTraderManager().getSaleHistoryPurchaseOrders().split(",");
		}
		// split keeps inner empty pieces, e.g. "A,,B" gives A, "" and B; the blank check keeps
		// only A and B.
		for (String str : strs) {
			if (StringUtils.isNotBlank(str)) {
				tickets.add(str);
			}
		}
		// The adapter is null until onCreate creates it, so a load before then only fills tickets.
		if (purchaseGoodsViewAdapter != null)
			purchaseGoodsViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicked rows map straight to tickets by position; the ticket is passed under the
		// "ticket" key for the detail screen.
		String ticket = tickets.get(position);
		Bundle paramBundle = new Bundle();
		paramBundle.putString("ticket", ticket);
		this.changeTo(SaleApplePurchaseDetailedActivity.class, paramBundle);
	}

	/**
	 * Inner class so it reads the activity's tickets list directly; getCount follows its size.
	 */
	public class SalePurchaseOrderViewAdapter extends BaseAdapter {

		int id_row_layout;

		LayoutInflater mInflater;

		public SalePurchaseOrderViewAdapter(Context context, int id_row_layout) {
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
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new SaleGoodsViewHolder(convertView);
			} else {
				holder = (SaleGoodsViewHolder) convertView.getTag();
			}
			String ticket = tickets.get(position);
			// Name and issue end time are keyed by goods code, while price and quantity are keyed
			// by the ticket itself.
			String goodsCode = TraderManager.sharedEngine().getSalePurchaseOrderGoodsCode(ticket);
			holder.textview_sale_purchase_goods.setText(TraderManager.sharedEngine().getSaleGoodsName(goodsCode));
			holder.textview_sale_purchase_goods_price.setText(TraderManager.sharedEngine().getSalePurchaseOrderIissuePrice(
					ticket));
			holder.textview_sale_purchase_goods_amount
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderNum(ticket));
			holder.textview_sale_purchase_goods_end_date.setText(TraderManager.sharedEngine()
					.getSaleGoodsIssueEndTime(goodsCode));
			return convertView;
		}

		class SaleGoodsViewHolder {

			public TextView textview_sale_purchase_goods_amount;
			public TextView textview_sale_purchase_goods_end_date;
			public TextView textview_sale_purchase_goods_price;
			public TextView textview_sale_purchase_goods;

			public SaleGoodsViewHolder(View convertView) {
				textview_sale_purchase_goods = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_goods);
				textview_sale_purchase_goods_price = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_goods_price);
				textview_sale_purchase_goods_amount = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_goods_amount);
				textview_sale_purchase_goods_end_date = (TextView) convertView
						.findViewById(R.id.textview_sale_purchase_goods_end_date);
				// Stored in the tag so getView can recover the holder from a recycled row without
				// repeated lookups.
				convertView.setTag(this);
			}
		}
	}
}
