/*
 * Shows sale settlement orders as a table whose columns scroll sideways together under a fixed
 * header row. load fills tickets from the trading engine's comma-separated ticket list, choosing
 * history or current orders by viewType. The adapter reads every column for a ticket from the
 * engine each time a row is bound. Touches on the header and on the list are both sent to the
 * header's horizontal scroll view, and each row's scroll view follows the header's offset.
 * onCreateView must run before rows are drawn, because the touch listener and getView read mHead.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "ClickableViewAccessibility", "ResourceAsColor" })
public class SaleSettleOrderFragment extends BaseFragment
		implements
			AdapterView.OnItemClickListener
{
	UIListView jcListView;
	SaleToDaySettleOrderViewAdapter todaySettleOrderViewAdapter;

	// Ticket ids in display order, shared by load, onItemClick and the adapter; adapter position n
	// is tickets.get(n).
	List<String> tickets = new ArrayList<String>();

	private SaleTradeFragment.OnSelectTradeListener onSelectTradeListener;

	public SaleTradeFragment.OnSelectTradeListener getOnSelectTradeListener()
	{
		return onSelectTradeListener;
	}

	public void setOnSelectTradeListener(SaleTradeFragment.OnSelectTradeListener onSelectTradeListener)
	{
		this.onSelectTradeListener = onSelectTradeListener;
	}

	// Rebuilds the whole list through load; nothing is updated in place.
	public void refresh()
	{
		load();
	}

	// Set in onCreateView; its horizontalscrollview_sale child is the one scroll source that every
	// row follows.
	RelativeLayout mHead;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflateView(R.layout.fragment_sale_today_settle_order);

		/**
		 * 初始化head 里面包含 listView 的标题
		 */
		mHead = (RelativeLayout) rootView.findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundResource(R.color.head_background_color);
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		jcListView = (UIListView) rootView.findViewById(R.id.jc_sale_listview);
		// List touches go to the header too, so a sideways swipe over any row moves the header,
		// and the header's scroll listeners then move every row.
		jcListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		jcListView.setOnItemClickListener(this);

		todaySettleOrderViewAdapter = new SaleToDaySettleOrderViewAdapter(getActivity(), R.layout.view_item_sale_today_settle_order);
		jcListView.setAdapter(todaySettleOrderViewAdapter);

		return rootView;
	}

	@Override
	protected void onInitListener()
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// History rows cannot be selected; only the current list reports a choice.
		if (viewType == ViewType.History)
		{
			return;
		}
		if (onSelectTradeListener == null)
		{
			// 没有设置选中交易的监听器
			return;
		}
		// The position indexes tickets directly, which holds because getCount returns
		// tickets.size().
		String ticket = tickets.get(position);
		String jCode = TraderManager.sharedEngine().getSaleSettleOrderGoodsCode(ticket);
		// Only the goods code is passed on; the second argument is always null here.
		onSelectTradeListener.onSelectGoods(jCode, null);
	}

	@Override
	public void load()
	{
		super.load();

		tickets.clear();//refresh之前清除，不然会重复叠加

		// Starts empty, so a zero count leaves tickets empty and notifyDataSetChanged still clears
		// the rows on screen.
		String[] strs = new String[0];
		if (viewType == ViewType.History)
		{
			if (TraderManager.sharedEngine().getSaleHistorySettleOrderCount() > 0)
			{
				strs = TraderManager.sharedEngine().getSaleHistorySettleOrders().split(",");
			}
		} else
		{
			if (TraderManager.sharedEngine().getSaleSettleOrderCount() > 0)
			{
				strs = TraderManager.sharedEngine().getSaleSettleOrders().split(",");
			}
		}

		// Blank pieces are skipped, so "a,,b" splits into "a", "" and "b" and yields the two
		// tickets a and b.
		for (String str : strs)
		{
			if (StringUtils.isNotBlank(str))
			{
				tickets.add(str);
			}
		}

		// The adapter is null if load runs before onCreateView; tickets is still filled and shown
		// once the adapter is set.
		if (todaySettleOrderViewAdapter != null)
		{
			todaySettleOrderViewAdapter.notifyDataSetChanged();
		}
	}

	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The header's scroll view is looked up again on every touch rather than kept in a
			// field.
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalscrollview_sale);
			headSrcrollView.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the list still scrolls vertically
			// and item clicks still fire.
			return false;
		}
	}

	public class SaleToDaySettleOrderViewAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;

		int id_row_layout;

		public SaleToDaySettleOrderViewAdapter(Context context, int id_row_layoutArg)
		{
			id_row_layout = id_row_layoutArg;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// The row count follows tickets, so load must run before rows appear.
			return tickets.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView)
		{
			SaleToDaySettleOrderViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new SaleToDaySettleOrderViewHolder(convertView);
				// The listener is added only when a row is first inflated. A recycled row keeps
				// its one listener, so scrolling is not applied twice. A new row takes the header's
				// offset once it is laid out.
				final UIHScrollView headSrcrollView = (UIHScrollView) mHead.findViewById(R.id.horizontalscrollview_sale);
				headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.scrollView));
				final UIHScrollView rowScrollView = holder.scrollView;
				rowScrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						rowScrollView.scrollTo(headSrcrollView.getScrollX(), 0);
					}
				});
				convertView.setTag(holder);
			} else
			{
				holder = (SaleToDaySettleOrderViewHolder) convertView.getTag();
			}

			// Values are fetched from the engine on every bind; nothing per ticket is cached in
			// the adapter.
			String ticket = tickets.get(position);
			String jCode = TraderManager.sharedEngine().getSaleSettleOrderGoodsCode(ticket);

			holder.textview_sale_today_settle_goods.setText(jCode);
			holder.textview_sale_today_settle_goods_name.setText(TraderManager.sharedEngine().getSaleGoodsName(jCode));
			holder.textview_sale_today_settle_orderid.setText(TraderManager.sharedEngine().getSaleSettleOrderTradesn(ticket));

			String time = TraderManager.sharedEngine().getSaleSettleOrderTradeTime(ticket);
			// Only the current list shortens the time; history rows show the full string.
			if (viewType != ViewType.History)
			{
				// Only strings longer than 8 characters are cut; a 19-character value keeps its
				// last 8, and one of exactly 8 stays as it is.
				if (StringUtils.isNotBlank(time) && time.length() - 8 > 0)
				{
					time = time.substring(time.length() - 8);
				}
			}
			holder.textview_sale_today_settle_order_time.setText(time);
			holder.textview_sale_today_settle_price.setText(TraderManager.sharedEngine().getSaleSettleOrderTradePrice(ticket));
			holder.textview_sale_today_settle_amount.setText(TraderManager.sharedEngine().getSaleSettleOrderTradeAmount(ticket));
			holder.textview_sale_today_settle_fpl.setText(TraderManager.sharedEngine().getSaleSettleOrderPl(ticket));
			holder.textview_sale_today_settle_charge.setText(TraderManager.sharedEngine().getSaleSettleOrderCharge(ticket));
			// The engine's direction value goes through TradeUtils.getOrder_Direction before it is
			// shown.
			holder.textview_sale_today_settle_buy_or_sell.setText(TradeUtils.getOrder_Direction(TraderManager.sharedEngine().getSaleSettleOrderDirection(ticket)));
			holder.textview_sale_today_settle_hold_price.setText(TraderManager.sharedEngine().getSaleSettleOrderOpenPrice(ticket));

			return convertView;
		}

		class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener
		{
			UIHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(UIHScrollView scrollView)
			{
				mScrollViewArg = scrollView;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt)
			{
				// Copies the header's new offset onto this row with a smooth scroll, so rows glide
				// to the header's position instead of jumping.
				mScrollViewArg.smoothScrollTo(l, t);
			}

		}

		/**
		 * Holds the looked-up views of one row so that a recycled row skips findViewById.
		 */
		class SaleToDaySettleOrderViewHolder
		{
			public TextView textview_sale_today_settle_orderid;
			public TextView textview_sale_today_settle_order_time;

			public TextView textview_sale_today_settle_goods;
			public TextView textview_sale_today_settle_goods_name;
			public TextView textview_sale_today_settle_buy_or_sell;
			public TextView textview_sale_today_settle_price;
			public TextView textview_sale_today_settle_amount;
			public TextView textview_sale_today_settle_fpl;
			public TextView textview_sale_today_settle_hold_price;
			public TextView textview_sale_today_settle_charge;

			public UIHScrollView scrollView;

			public SaleToDaySettleOrderViewHolder(View convertView)
			{
				// 报单号
				textview_sale_today_settle_orderid = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_orderid);

				// 成交时间
				textview_sale_today_settle_order_time = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_order_time);

				// 商品代码
				textview_sale_today_settle_goods = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_goods);
				// 商品名
				textview_sale_today_settle_goods_name = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_goods_name);
				// 买卖
				textview_sale_today_settle_buy_or_sell = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_buy_or_sell);
				// 成交价
				textview_sale_today_settle_price = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_price);
				// 成交量
				textview_sale_today_settle_amount = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_amount);
				// 盈亏
				textview_sale_today_settle_fpl = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_fpl);
				// 开仓价
				textview_sale_today_settle_hold_price = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_hold_price);
				// 手续费
				textview_sale_today_settle_charge = (TextView) convertView.findViewById(R.id.textview_sale_today_settle_charge);

				// 整体滑动条
				scrollView = (UIHScrollView) convertView.findViewById(R.id.horizontalscrollview_sale);

				convertView.setTag(this);
			}
		}

	}
}
