/*
 * Lists sale limit orders, either today's or historical depending on the viewType inherited from
 * the base fragment. They appear in a header-plus-rows table whose horizontal offset is shared
 * through the header scroll view. load collects order keys from the engine into tickets; in
 * forward mode it keeps only open orders. The adapter reads each row's fields from the engine by
 * key at bind time. A click or long click on one of today's orders either selects its goods at the
 * order price or opens a cancel popup for PartDeal and Un_Deal orders, and that popup closes when
 * onSaleOpenOrderRsp reports a zero result.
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
import com.brilaria.core.OrderStatus;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint("ClickableViewAccessibility")
public class SaleLimitOrderFragment extends SaleBaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Optional receiver for goods selection; while it is null, a tap outside forward mode does
     * nothing.
     */
    private SaleTradeFragment.OnSelectTradeListener onSelectTradeListener;
    RelativeLayout mHead;
    UIListView jcListView;
    SaleLimitOrderViewAdapter todayLimitOrderViewAdapter;
    /**
     * Keys of the rows shown, in order; list positions in both click handlers and the adapter
     * index into this list.
     */
    List<String> tickets = new ArrayList<String>();
    /**
     * When true, load keeps only open orders and a tap opens the cancel popup instead of selecting
     * goods. The history view ignores this flag.
     */
    boolean forward = false;

    public SaleTradeFragment.OnSelectTradeListener getOnSelectTradeListener() {
        return onSelectTradeListener;
    }

    public void setOnSelectTradeListener(SaleTradeFragment.OnSelectTradeListener onSelectTradeListener) {
        this.onSelectTradeListener = onSelectTradeListener;
    }

    /**
     * Public alias that reruns load.
     */
    public void refresh() {
        load();
    }

    public SaleLimitOrderFragment() {

    }

    @Override
    public void onSaleOpenOrderRsp(int nSeq, int nRet, String ticket) {
        if (_popupWindow != null && nRet == 0) {
            _popupWindow.dismiss();
        }
    }

    @Override
    protected void onInitListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_limit_order);

        mHead = (RelativeLayout) rootView.findViewById(R.id.head);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundResource(R.color.head_background_color);
        // The header and the list share one forwarding listener type, so a horizontal drag on
        // either moves the header and, through it, every row.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView = (UIListView) rootView.findViewById(R.id.jc_sale_listview);
        jcListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView.setOnItemClickListener(this);
        // Long press is wired as well, so the cancel popup can be reached whether or not forward
        // mode is on.
        jcListView.setOnItemLongClickListener(this);
        todayLimitOrderViewAdapter = new SaleLimitOrderViewAdapter(getActivity(), R.layout.view_item_sale_today_limit_order);
        jcListView.setAdapter(todayLimitOrderViewAdapter);
        return rootView;
    }

    @Override
    public void load() {
        super.load();
        tickets.clear();
        // Starts empty, so the loop below adds nothing when the chosen count is zero.
        String[] strs = new String[]{};
        // The history view reads the history list; every other view type reads the current list.
        if (viewType == BaseFragment.ViewType.History) {
            if (TraderManager.sharedEngine().getSaleHistoryLimitOrderCount() > 0) {
                strs = TraderManager.sharedEngine().getSaleHistoryLimitOrders().split(",");
            }
        } else {
            if (TraderManager.sharedEngine().getSaleLimitOrderCount() > 0) {
                strs = TraderManager.sharedEngine().getSaleLimitOrders().split(",");
            }
        }
        for (String ticket : strs) {
            if (StringUtils.isNotBlank(ticket)) {
                // History rows are never filtered, even when forward is set.
                if (viewType == BaseFragment.ViewType.History || !forward) {
                    tickets.add(ticket);
                } else {
                    // in forward mode only orders with status 55 or 49 are listed
                    int status = TraderManager.sharedEngine().getSaleLimitOrderStatus(ticket);
                    // Only the PartDeal and Un_Deal statuses pass this filter; every other status
                    // is left out of the list.
                    if (OrderStatus.PartDeal_VALUE == status || OrderStatus.Un_Deal_VALUE == status) {
                        tickets.add(ticket);
                    }
                }

            }
        }

        // The adapter is null until onCreateView has run.
        if (todayLimitOrderViewAdapter != null) {
            todayLimitOrderViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Feeds each event to the header scroll view and returns false, so the list still scrolls
     * vertically and receives item clicks.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalscrollview_sale);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Rows are addressed only by position into tickets; getItem and getItemId return placeholders.
     */
    @SuppressLint("ResourceAsColor")
    public class SaleLimitOrderViewAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        int id_row_layout;

        public SaleLimitOrderViewAdapter(Context context, int id_row_layout) {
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
            SaleToDayLimitOrderViewHolder holder;
            // The header listener is added only on first inflate, so recycled rows do not collect
            // duplicates. A new row takes the header's offset once it is laid out.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new SaleToDayLimitOrderViewHolder(convertView);
                // Each newly inflated row's scroll view is registered with the header, which then
                // drives it whenever the header scrolls.
                final UIHScrollView headSrcrollView = (UIHScrollView) mHead.findViewById(R.id.horizontalscrollview_sale);
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.scrollView));
                final UIHScrollView rowScrollView = holder.scrollView;
                // Posted so the initial sync runs after layout; before that the row has no width
                // and scrollTo would clamp the offset to zero.
                rowScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rowScrollView.scrollTo(headSrcrollView.getScrollX(), 0);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (SaleToDayLimitOrderViewHolder) convertView.getTag();
            }

            // Row fields are read fresh from the engine for this key on every bind.
            String ticket = tickets.get(position);
            String jCode = TraderManager.sharedEngine().getSaleLimitOrderGoodsCode(ticket);

            holder.textview_sale_today_limit_orderid.setText(String.valueOf(TraderManager.sharedEngine().getSaleLimitOrdersn(ticket)));
            holder.textview_sale_today_limit_order_goods_name.setText(TraderManager.sharedEngine().getSaleGoodsName(jCode));
            holder.textview_sale_today_limit_order_price.setText(TraderManager.sharedEngine().getSaleLimitOrderPrice(ticket));
            holder.textview_sale_today_limit_order_amout.setText(TraderManager.sharedEngine().getSaleLimitOrderAmount(ticket));
            holder.textview_sale_today_limit_order_settle_amount.setText(TraderManager.sharedEngine().getSaleLimitOrderTradeAmount(ticket));
            // Today's view shows only the last 8 characters of the time, while history keeps the
            // full value. A 19-character time keeps characters 11 to 18; a time of 8 characters or
            // fewer, or a blank one, is shown as is.
            String time = TraderManager.sharedEngine().getSaleLimitOrderTime(ticket);
            if (viewType != BaseFragment.ViewType.History) {
                if (StringUtils.isNotBlank(time) && time.length() - 8 > 0) {
                    time = time.substring(time.length() - 8);
                }
            }
            holder.textview_sale_today_limit_order_time.setText(time);
            holder.textview_sale_today_limit_order_goods.setText(jCode);
            // The raw direction value from the engine is turned into display text by TradeUtils.
            holder.textview_sale_today_limit_order_buy_or_sell.setText(TradeUtils.getOrder_Direction(TraderManager.sharedEngine().getSaleLimitOrderDirection(ticket)));
            int status = TraderManager.sharedEngine().getSaleLimitOrderStatus(ticket);
            holder.textview_sale_today_limit_order_status.setText(TradeUtils.getOrder_Status(status));
            // Deal is shown in red and every other status in white. Both branches set a colour
            // because a recycled row would otherwise keep the previous row's colour.
            if (status == OrderStatus.Deal_VALUE) {
                holder.textview_sale_today_limit_order_status.setTextColor(getTraderActivity().getResources().getColor(R.color.red));
            } else {
                holder.textview_sale_today_limit_order_status.setTextColor(getTraderActivity().getResources().getColor(R.color.white));
            }

            return convertView;
        }

        class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener {
            UIHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(UIHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            /**
             * Applies the header's offset to this row with an animated scroll, so rows follow the
             * header rather than moving on their own.
             */
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);

            }
        }

        /**
         * Caches a row's views; the constructor also stores itself as the row's tag for reuse.
         */
        class SaleToDayLimitOrderViewHolder {
            public TextView textview_sale_today_limit_order_goods_name;
            public TextView textview_sale_today_limit_orderid;
            public TextView textview_sale_today_limit_order_buy_or_sell;
            public TextView textview_sale_today_limit_order_price;
            public TextView textview_sale_today_limit_order_amout;
            public TextView textview_sale_today_limit_order_settle_amount;
            public TextView textview_sale_today_limit_order_status;
            public TextView textview_sale_today_limit_order_time;
            public UIHScrollView scrollView;
            public TextView textview_sale_today_limit_order_goods;

            public SaleToDayLimitOrderViewHolder(View convertView) {
                textview_sale_today_limit_order_goods_name = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_goods_name);
                textview_sale_today_limit_orderid = (TextView) convertView.
                        findViewById(R.id.textview_sale_today_limit_orderid);
                textview_sale_today_limit_order_buy_or_sell = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_buy_or_sell);
                textview_sale_today_limit_order_price = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_price);
                textview_sale_today_limit_order_amout = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_amout);
                textview_sale_today_limit_order_settle_amount = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_settle_amount);
                textview_sale_today_limit_order_status = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_status);
                textview_sale_today_limit_order_time = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_time);
                textview_sale_today_limit_order_goods = (TextView) convertView
                        .findViewById(R.id.textview_sale_today_limit_order_goods);
                // This uses the header's scroll-view id, but is looked up inside the row, so it
                // finds the row's own copy.
                scrollView = (UIHScrollView) convertView.findViewById(R.id.horizontalscrollview_sale);
                convertView.setTag(this);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on history rows are ignored.
        if (viewType == BaseFragment.ViewType.History) {
            return;
        }
        String ticket = tickets.get(position);
        if (forward) {
            // The raw int status is converted to the OrderStatus enum here, whereas load compares
            // raw int values.
            OrderStatus status = OrderStatus.valueOf(TraderManager.sharedEngine().getSaleLimitOrderStatus(ticket));
            if (status == OrderStatus.Un_Deal || status == OrderStatus.PartDeal) {
                // Each qualifying tap creates a new popup and overwrites _popupWindow, so
                // onSaleOpenOrderRsp only reaches the most recent one.
                _popupWindow = new CancleLimitPopupWindow(getTraderActivity());
                _popupWindow.show(view, ticket);
            }
        } else {
            // Outside forward mode a tap selects the goods and passes the order's own limit price,
            // not a live quote.
            if (onSelectTradeListener != null) {
                String jCode = TraderManager.sharedEngine().getSaleLimitOrderGoodsCode(ticket);
                onSelectTradeListener.onSelectGoods(jCode, TraderManager.sharedEngine().getSaleLimitOrderPrice(ticket));
            }
        }

    }

    /**
     * Most recent cancel popup, shared by both click handlers and the response callback; it is
     * null until the first popup opens.
     */
    CancleLimitPopupWindow _popupWindow;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // On history rows, false leaves the long press unconsumed.
        if (viewType == BaseFragment.ViewType.History) {
            return false;
        }
        String ticket = tickets.get(position);
        OrderStatus status = OrderStatus.valueOf(TraderManager.sharedEngine().getSaleLimitOrderStatus(ticket));
        // The same PartDeal and Un_Deal test as the forward-mode tap, so a long press can cancel
        // in either mode.
        if (status == OrderStatus.Un_Deal || status == OrderStatus.PartDeal) {
            _popupWindow = new CancleLimitPopupWindow(getTraderActivity());
            _popupWindow.show(view, ticket);
        }

        // Returns true even when no popup opened, so the long press is consumed and the list does
        // not also deliver a click for it.
        return true;
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * load reads the new value only on its next run, but onItemClick reads it at once, so call
     * refresh after changing it to keep the listed rows and the tap behaviour in step.
     */
    public void setForward(boolean forward) {
        this.forward = forward;
    }
}
