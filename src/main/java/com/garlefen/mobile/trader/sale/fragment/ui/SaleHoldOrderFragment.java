/*
 * Lists the user's sale hold orders in a table whose header and rows share one horizontal scroll
 * offset. load pulls a comma-separated list of keys from the shared TraderManager engine into
 * tickets. The adapter reads every cell of a row from the engine by that key on each bind, so the
 * list holds only keys, never values. Touches on the header or the list are forwarded to the
 * header's scroll view, and its scroll changes are pushed to each row's scroll view through
 * listeners registered as rows are inflated. Tapping a row hands its goods code and last price to
 * the optional selection listener.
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
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
public class SaleHoldOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    // Optional receiver for row taps; while it is null, onItemClick does nothing.
    private SaleTradeFragment.OnSelectTradeListener onSelectTradeListener;
    RelativeLayout mHead;
    UIListView jcListView;
    SaleHoldOrderViewAdapter holdOrderViewAdapter;

    // Row keys in display order, rebuilt by load. Adapter positions index straight into this list,
    // so it should only change right before notifyDataSetChanged.
    List<String> tickets = new ArrayList<String>();

    public SaleTradeFragment.OnSelectTradeListener getOnSelectTradeListener() {
        return onSelectTradeListener;
    }

    public void setOnSelectTradeListener(SaleTradeFragment.OnSelectTradeListener onSelectTradeListener) {
        this.onSelectTradeListener = onSelectTradeListener;
    }

    // Public alias that simply reruns load.
    public void refresh() {
        load();
    }

    public SaleHoldOrderFragment() {

    }

    @Override
    protected void onInitListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_hold_order);

        mHead = (RelativeLayout) rootView.findViewById(R.id.head);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundResource(R.color.head_background_color);
        // The header and the list both get a forwarding listener, so a horizontal drag that starts
        // on either one scrolls the header.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView = (UIListView) rootView.findViewById(R.id.jc_sale_listview);
        jcListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView.setOnItemClickListener(this);
        // The adapter is created here, so a load that ran before the view existed finds it null
        // and only fills tickets; the first layout then reads the filled list.
        holdOrderViewAdapter = new SaleHoldOrderViewAdapter(getActivity(), R.layout.view_item_sale_hold_order);
        jcListView.setAdapter(holdOrderViewAdapter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSelectTradeListener != null) {
            // position is used directly as an index into tickets, matching the adapter's getCount
            // of tickets.size().
            String ticket = tickets.get(position);
            String jCode = TraderManager.sharedEngine().getSaleHoldOrderGoodsCode(ticket);
            // The price passed along is the live last price for the goods, not the hold order's
            // average price shown in the row.
            onSelectTradeListener.onSelectGoods(jCode, TraderManager.sharedEngine().getSaleRealLastPrice(jCode));
        }
    }

    @Override
    public void load() {
        super.load();
        // The list is cleared first, so when the engine reports no holds the table ends up empty
        // instead of keeping stale rows.
        tickets.clear();
        if (TraderManager.sharedEngine().getSaleHoldOrderCount() > 0L) {
            // Blank pieces are skipped below. For "A,,B," split gives ["A","","B"], because it
            // drops trailing empty strings, and only A and B are kept.
            String[] strs = TraderManager.sharedEngine().getSaleHoldOrders().split(",");
            for (String ticket : strs) {
                if (StringUtils.isNotBlank(ticket)) {
                    tickets.add(ticket);
                }
            }
        }
        // The adapter is still null if load runs before onCreateView.
        if (holdOrderViewAdapter != null) {
            holdOrderViewAdapter.notifyDataSetChanged();
        }
    }

    // Feeds every event to the header scroll view and returns false, so the touched view still
    // handles it: the list keeps its vertical scrolling and item clicks while the header follows
    // horizontal drags.
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The header scroll view is looked up on every event rather than cached.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalscrollview_sale);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    // Rows are addressed only by position into tickets; getItem and getItemId return placeholders,
    // so no row can be found by item or id.
    public class SaleHoldOrderViewAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        int id_row_layout;

        public SaleHoldOrderViewAdapter(Context context, int id_row_layout) {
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
            SaleHoldOrderViewHolder holder;
            // The scroll listener is registered only when a row is first inflated. A recycled row
            // therefore keeps exactly one listener, whereas registering on every bind would stack
            // duplicates. A new row takes the header's offset once it is laid out.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new SaleHoldOrderViewHolder(convertView);
                // Each new row's scroll view joins the header's listeners, so the header drives
                // every row inflated so far.
                final UIHScrollView headSrcrollView = (UIHScrollView) mHead.findViewById(R.id.horizontalscrollview_sale);
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.scrollView));
                final UIHScrollView rowScrollView = holder.scrollView;
                // Posted so the scroll runs after the row is laid out; before layout the scroll
                // view has no width, and scrollTo would clamp the offset to zero.
                rowScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rowScrollView.scrollTo(headSrcrollView.getScrollX(), 0);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (SaleHoldOrderViewHolder) convertView.getTag();
            }

            // Every field is read fresh from the engine for this key, so a bind after
            // notifyDataSetChanged shows current values.
            String ticket = tickets.get(position);
            String jCode = TraderManager.sharedEngine().getSaleHoldOrderGoodsCode(ticket);

            // The goods code read from the hold order is the key for the name and last-price
            // lookups.
            holder.textview_sale_hold_order_goods.setText(jCode);
            holder.textview_sale_hold_order_goods_name.setText(TraderManager.sharedEngine().getSaleGoodsName(jCode));
            holder.textview_sale_hold_order_amounts.setText(TraderManager.sharedEngine()
                    .getSaleHoldOrderTotalAmount(ticket));
            holder.textview_sale_hold_order_available_amount.setText(TraderManager.sharedEngine()
                    .getSaleHoldOrderHoldAmount(ticket));
            holder.textview_sale_hold_order_last_price
                    .setText(TraderManager.sharedEngine().getSaleRealLastPrice(jCode));
            holder.textview_sale_hold_order_avg_price
                    .setText(TraderManager.sharedEngine().getSaleHoldOrderAvgPrice(ticket));
            holder.textview_sale_hold_order_market_value.setText(TraderManager.sharedEngine().getSaleHoldOrderMarketValue(ticket));
            holder.textview_sale_hold_order_fpl.setText(TraderManager.sharedEngine().getSaleHoldOrderFPL(ticket));
            holder.textview_sale_hold_order_fpl_proportion.setText(TraderManager.sharedEngine().getSaleHoldOrderFPLProportion(ticket));
            holder.textview_sale_hold_order_payment.setText(TraderManager.sharedEngine().getSaleHoldOrderTradeFunds(ticket));

            return convertView;
        }

        class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener {
            /**
             * The row scroll view that follows the header.
             */
            UIHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(UIHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            /**
             * Mirrors the header's new offset onto the row with an animated scroll; l is the
             * horizontal offset and t is passed through unchanged.
             */
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);

            }
        }

        /**
         * Caches a row's views so a recycled row is rebound without repeated findViewById calls.
         */
        class SaleHoldOrderViewHolder {
            public TextView textview_sale_hold_order_goods;
            public TextView textview_sale_hold_order_goods_name;
            public TextView textview_sale_hold_order_amounts;
            public TextView textview_sale_hold_order_available_amount;
            public TextView textview_sale_hold_order_last_price;
            public TextView textview_sale_hold_order_avg_price;
            public TextView textview_sale_hold_order_market_value;
            public TextView textview_sale_hold_order_fpl;
            public TextView textview_sale_hold_order_fpl_proportion;
            public TextView textview_sale_hold_order_payment;
            public UIHScrollView scrollView;


            public SaleHoldOrderViewHolder(View convertView) {
                textview_sale_hold_order_goods = (TextView) convertView.findViewById(R.id.textview_sale_hold_order_goods);
                textview_sale_hold_order_goods_name = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_goods_name);

                textview_sale_hold_order_amounts = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_amounts);
                textview_sale_hold_order_available_amount = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_available_amount);
                textview_sale_hold_order_last_price = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_last_price);
                textview_sale_hold_order_avg_price = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_avg_price);
                textview_sale_hold_order_market_value = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_market_value);
                textview_sale_hold_order_fpl = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_fpl);
                textview_sale_hold_order_fpl_proportion = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_fpl_proportion);
                textview_sale_hold_order_payment = (TextView) convertView
                        .findViewById(R.id.textview_sale_hold_order_payment);
                // This uses the same id as the header's scroll view but is looked up inside the
                // row, so it finds the row's own copy.
                scrollView = (UIHScrollView) convertView.findViewById(R.id.horizontalscrollview_sale);
                // Stores the holder as the row's tag, which getView reads back for recycled rows.
                convertView.setTag(this);
            }

        }
    }
}
