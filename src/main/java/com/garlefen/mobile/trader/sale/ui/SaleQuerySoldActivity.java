/*
 * Shows sale placement orders in a list whose columns scroll sideways together with a fixed header
 * row, and switches between today's orders and a dated history query. A segment control sets
 * viewType and calls load, which refills the shared tickets list from TraderManager and refreshes
 * PlacementAdapter. Each row then reads its fields from the engine by ticket id. A history search
 * sends requestPlacementQuery behind a progress dialog; the reply is posted through
 * android_ui_handler, and handleMessage closes the dialog and reloads. Touches on the header and
 * the list both go to the header's horizontal scroll view, whose scroll listeners move every row's
 * scroll view to the same offset.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.ui.QueryActivity;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.core.ui.widget.UIListView;
import com.brilaria.ui.widget.UISegmentView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor", "ClickableViewAccessibility" })
public class SaleQuerySoldActivity extends QueryActivity implements UISegmentView.OnSegmentViewClickListener {
	PlacementAdapter mAdapter;
	// Ticket ids of the orders on screen. The adapter's count and rows read straight from this
	// list, so it must be refilled before notifyDataSetChanged is called.
	List<String> tickets = new ArrayList<String>();
	UIListView lsView = null;
	// Chooses which source load reads. It starts on today's orders, which matches hideDateView and
	// loadPlacement in onCreate.
	BaseFragment.ViewType viewType = BaseFragment.ViewType.ToDay;
	// Header row that holds the horizontal scroll view every row follows.
	RelativeLayout mHead = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_query_sold);
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundResource(R.color.head_background_color);
		// The header and the list both use this listener, so a drag anywhere moves the header's
		// scroll view, and the header's scroll listeners then move the rows.
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		initSelectDate(0);
		// The segment control goes into the navigation bar, not the content layout.
		final View _view = inflateView(R.layout.layout_sale_placement_segment);
		UISegmentView mSegmentView = (UISegmentView) _view.findViewById(R.id.segmentView_placement);
		mSegmentView.setOnSegmentViewClickListener(this);
		setNavigationContent(_view);
		lsView = (UIListView) findViewById(R.id.jcyhListView);
		lsView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mAdapter = new PlacementAdapter(this, R.layout.view_item_sale_placement);
		lsView.setAdapter(mAdapter);
		hideDateView();
		// Today's orders are shown first, which matches the initial viewType.
		loadPlacement();
	}

	// Rebuilds tickets from the engine's comma-separated list of today's placement orders; the
	// string is only read when the count is positive. Blank pieces are skipped: "a,,b," splits to
	// "a", "", "b" and leaves tickets as [a, b].
	protected void loadPlacement() {
		tickets.clear();
		if (appRuntime.getTraderManager().getSalePlacementOrderCount() > 0) {
			String _tickets = appRuntime.getTraderManager().getSalePlacementOrders();
			for (String str : _tickets.split(",")) {
				if (StringUtils.isNotBlank(str))
					tickets.add(str);
			}
		}
		// This runs even when nothing was added, so a zero count clears the list on screen.
		mAdapter.notifyDataSetChanged();
	}

	// Works like loadPlacement, but reads the history placement orders and their count instead.
	protected void loadHistoryPlacement() {
		tickets.clear();
		if (appRuntime.getTraderManager().getSaleHistoryPlacementOrderCount() > 0) {
			String _tickets = appRuntime.getTraderManager().getSaleHistoryPlacementOrders();
			for (String str : _tickets.split(",")) {
				if (StringUtils.isNotBlank(str))
					tickets.add(str);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	// Replaces the base class's forwarding. The reply is posted as MSG_SALE_QUERY_ORDER to
	// android_ui_handler, with nSeq and nRet as the message args and ids as its object, so
	// handleMessage does the list work.
	@Override
	public void onSaleQueryPlacementOrderRsp(int nSeq, int nRet, String ids) {
		android_ui_handler.obtainMessage(SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER, nSeq, nRet, ids).sendToTarget();
	}

	@Override
	public void onSegmentViewClick(View v, CharSequence text, int position) {
		// Position 0 is today's view, with the search bar and dates hidden. Any other position is
		// history, with both shown. The list is reloaded for the new mode at once.
		if (position == 0) {
			findViewById(R.id.searchbar).setVisibility(View.GONE);
			viewType = BaseFragment.ViewType.ToDay;
			hideDateView();
		} else {
			findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
			viewType = BaseFragment.ViewType.History;
			showDateView();
		}
		load();

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Reply to the placement query: this closes the dialog opened by the search button and
		// reloads by the current viewType. If the user has switched back to today, today's list is
		// what gets reloaded.
		case SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER:
			closeProgressDialog();
			load();
			break;
		default:
			break;
		}
	}

	@Override
	protected void load() {
		super.load();
		if (viewType == BaseFragment.ViewType.ToDay) {
			loadPlacement();
		} else {
			loadHistoryPlacement();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int resId = v.getId();

		switch (resId) {
		// The date texts are sent as displayed. The dialog is shown before the request; a negative
		// return means the request failed, so the dialog is closed at once and the error is shown
		// through makeErr.
		case R.id.textview_search:
			String start = findTextViewById(R.id.textview_start_date).getText().toString();
			String end = findTextViewById(R.id.textview_end_date).getText().toString();
			showProgressDialog(SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER);
			int nRet = appRuntime.getTraderManager().requestPlacementQuery(start, end);
			if (nRet < 0) {
				closeProgressDialog();
				makeErr(nRet);
			}
			break;
		default:
			break;
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.horizontalscrollview_sale);
			// forward the touch to the header's horizontal scroll view
			headSrcrollView.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the touched view still handles it as
			// usual, for example vertical list scrolling.
			return false;
		}

	}

	// keeps a row's scroll view in step with the header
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

	// Caches a row's views. The constructor stores itself as the row's tag, which getView reads
	// back for recycled rows.
	class ViewHolder {
		public TextView textview_sale_placement_goods_name;
		public TextView textview_sale_placement_goods_code;
		public TextView textview_sale_placement_price;
		public TextView textview_sale_placement_pre_amount;
		public TextView textview_sale_placement_amount;
		public TextView textview_sale_placement_payment;
		public TextView textview_sale_placement_pre_payment;
		public TextView textview_sale_placement_charge;
		public TextView textview_sale_placement_pre_charge;
		public TextView textview_sale_placement_date;
		public TextView textview_sale_placement_status;
		public UIHScrollView scrollView;

		public ViewHolder(View convertView) {
			textview_sale_placement_goods_name = findTextViewById(convertView, R.id.textview_sale_placement_goods_name);
			textview_sale_placement_goods_code = findTextViewById(convertView, R.id.textview_sale_placement_goods_code);
			textview_sale_placement_price = findTextViewById(convertView, R.id.textview_sale_placement_price);
			textview_sale_placement_pre_amount = findTextViewById(convertView, R.id.textview_sale_placement_pre_amount);
			textview_sale_placement_amount = findTextViewById(convertView, R.id.textview_sale_placement_amount);
			textview_sale_placement_payment = findTextViewById(convertView, R.id.textview_sale_placement_payment);
			textview_sale_placement_pre_payment = findTextViewById(convertView,
					R.id.textview_sale_placement_pre_payment);
			textview_sale_placement_charge = findTextViewById(convertView, R.id.textview_sale_placement_charge);
			textview_sale_placement_pre_charge = findTextViewById(convertView, R.id.textview_sale_placement_pre_charge);
			textview_sale_placement_date = findTextViewById(convertView, R.id.textview_sale_placement_date);
			textview_sale_placement_status = findTextViewById(convertView, R.id.textview_sale_placement_status);
			// The row's scroll view has the same id as the header's, but it is looked up inside
			// the row, so it is a separate view.
			scrollView = (UIHScrollView) convertView.findViewById(R.id.horizontalscrollview_sale);
			convertView.setTag(this);
		}
	}

	// Rows are indexed by position in tickets. getItem and getItemId both return the position
	// itself, not the ticket.
	public class PlacementAdapter extends BaseAdapter {
		int id_row_layout;

		public PlacementAdapter(Context context, int id_row_layout) {
			this.id_row_layout = id_row_layout;
		}

		@Override
		public int getCount() {
			return tickets.size();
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
			// The position indexes tickets directly, so the list must already hold the ids being
			// shown.
			String ticket = tickets.get(position);
			ViewHolder mViewHolder = null;
			// The header listener is added only when a row is inflated, so there is one per row
			// view. Recycled rows keep following the header through their existing listener; a new
			// row takes the header's offset once it is laid out.
			if (convertView == null) {
				convertView = inflateView(id_row_layout);
				mViewHolder = new ViewHolder(convertView);

				final UIHScrollView headSrcrollView = (UIHScrollView) mHead.findViewById(R.id.horizontalscrollview_sale);
				headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(mViewHolder.scrollView));
				final UIHScrollView rowScrollView = mViewHolder.scrollView;
				rowScrollView.post(new Runnable() {
					@Override
					public void run() {
						rowScrollView.scrollTo(headSrcrollView.getScrollX(), 0);
					}
				});

			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The goods code comes from the order, and the goods name is then looked up by that
			// code, not by the ticket.
			String jCode = TraderManager.sharedEngine().getSalePurchaseOrderGoodsCode(ticket);
			mViewHolder.textview_sale_placement_goods_name
					.setText(TraderManager.sharedEngine().getSaleGoodsName(jCode));
			mViewHolder.textview_sale_placement_goods_code.setText(jCode);
			mViewHolder.textview_sale_placement_price
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderIissuePrice(ticket));
			mViewHolder.textview_sale_placement_pre_amount
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderNum(ticket));
			mViewHolder.textview_sale_placement_amount
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderBallotNum(ticket));
			mViewHolder.textview_sale_placement_pre_payment.setText(TraderManager.sharedEngine().getSalePurchaseOrderPurchaseFunds(ticket));
			mViewHolder.textview_sale_placement_payment
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderBussinessFunds(ticket));
			mViewHolder.textview_sale_placement_charge
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderIssueServiceCharge(ticket));
			mViewHolder.textview_sale_placement_pre_charge
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderPreIssueServiceCharge(ticket));
			mViewHolder.textview_sale_placement_date
					.setText(TraderManager.sharedEngine().getSalePurchaseOrderPurchaseTime(ticket));
			// Status is a number, turned into display text by TradeUtils.getOrder_Status.
			int status = TraderManager.sharedEngine().getSalePurchaseOrderStatus(ticket);
			mViewHolder.textview_sale_placement_status.setText(TradeUtils.getOrder_Status(status));

			return convertView;
		}

	}

}
