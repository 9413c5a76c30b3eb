/*
 * Shows the user's held positions in a refreshable list with two modes picked by a segment
 * control: one row per held ticket, or one summary row per goods code and direction. load() fills
 * the data for the current mode (tickets, or the lists of code/direction rows) and tells the
 * adapter, and the adapter reads the trade engine and trader manager each time a row is drawn.
 * When a quote arrives, onRealQuote checks whether it touches a code seen among held tickets and,
 * if so, posts MSG_REAL_QUOTE to the UI handler; handleMessage then redraws the list with fresh
 * prices. In ticket mode, tapping a row opens the order details screen for that ticket.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.brilaria.ui.widget.UISegmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;

/**
 * Acts as its own list item listener and segment listener, so taps and mode switches both arrive
 * here and act on the shared index and data fields.
 */
@SuppressLint("NewApi")
public class HoldOrderFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, UISegmentView.OnSegmentViewClickListener {

    /**
     * Held ticket numbers in ticket mode, in the order the engine returns them. It stays null
     * until load runs in that mode, and load sets an empty array rather than null when nothing is
     * held.
     */
    private long[] tickets;
    /**
     * Rows for totals mode, each a map with the keys "GoodsCode" and "direction". Only load fills
     * it, and it is cleared and rebuilt each time.
     */
    private List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
    private UIListView lsView = null;
    /**
     * One adapter serves both modes. It is created in onCreateView, so it is still null if load
     * runs before the view exists.
     */
    private HoldOrderAdapter mAdapter = null;
    /**
     * Selected segment. The adapter treats 1 as totals mode and any other value as ticket mode,
     * but onItemClick opens details only when it is 0.
     */
    private int index = 0;
    /**
     * Distinct goods codes of held tickets, used by onRealQuote to decide whether to refresh.
     * Codes are only added here, never removed, so it holds every code seen since the fragment was
     * created. onRealQuote reads it on the engine's thread while load adds on the UI thread, so
     * it is a copy-on-write list.
     */
    private CopyOnWriteArrayList<String> goodcodes = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hold_order, container, false);
        addRefreshLayoutListener(rootView, R.id.refresh_view);
        lsView = (UIListView) rootView.findViewById(R.id.jcListView);
        // Row taps come back to onItemClick on this fragment.
        lsView.setOnItemClickListener(this);

        mAdapter = new HoldOrderAdapter();
        lsView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ticket mode opens details, because totals rows have no single ticket. The length
        // check guards against a position beyond the current array.
        if (tickets.length > position && index == 0) {
            Intent intent = new Intent();
            intent.setClass(getTraderActivity(), DetailsHoldOrderActivity.class);
            // The details screen reads the ticket number from the "ticket" extra.
            intent.putExtra("ticket", tickets[position]);
            getTraderActivity().startActivity(intent);
        }
    }

    /**
     * Draws both row kinds, chosen by index at the time each view is requested. It holds no data
     * of its own and reads the fragment's fields and the engine instead.
     */
    public class HoldOrderAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 0;

        @Override
        public int getCount() {
            // In totals mode the count is the number of code/direction rows. Otherwise it is the
            // ticket count, or 0 while tickets is still null.
            return index == 1 ? lists.size() : tickets != null ? tickets.length : 0;
        }

        @Override
        public int getViewTypeCount() {
            // A single view type lets the list hand back a recycled view from either layout after
            // a mode switch. getView handles this by checking the tag's holder class before it
            // reuses a view.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position. Row data is read from tickets or lists inside
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            ViewHolderTotal mViewHolderTotal = null;
            if (index == 1) {
                // A view is reused only if its tag holds the totals holder. A recycled ticket row
                // fails this check, so a new totals layout is inflated instead of casting the
                // wrong holder.
                if (convertView != null && convertView.getTag() instanceof ViewHolderTotal) {
                    mViewHolderTotal = (ViewHolderTotal) convertView.getTag();
                } else {
                    mViewHolderTotal = new ViewHolderTotal();
                    convertView = inflateView(R.layout.view_item_total_hold_order);
                    mViewHolderTotal.textview_buy_sell = (TextView) convertView
                            .findViewById(R.id.textview_buy_sell);
                    mViewHolderTotal.textview_goods_code = (TextView) convertView
                            .findViewById(R.id.textview_goods_code);
                    mViewHolderTotal.textview_amount = (TextView) convertView
                            .findViewById(R.id.textview_amount);
                    mViewHolderTotal.textview_price = (TextView) convertView
                            .findViewById(R.id.textview_price);
                    mViewHolderTotal.textview_price_dec = (TextView) convertView
                            .findViewById(R.id.textview_price_dec);
                    mViewHolderTotal.textview_fpl_title = (TextView) convertView
                            .findViewById(R.id.textview_fpl_title);
                    mViewHolderTotal.textview_fpl = (TextView) convertView
                            .findViewById(R.id.textview_fpl);
                    mViewHolderTotal.textview_hold_avg_price = (TextView) convertView
                            .findViewById(R.id.textview_hold_avg_price);
                    mViewHolderTotal.textview_commission = (TextView) convertView
                            .findViewById(R.id.textview_commission);
                    mViewHolderTotal.textview_daySwap = (TextView) convertView
                            .findViewById(R.id.textview_daySwap);

                    // Storing the holder as the tag is what lets the instanceof checks recognise
                    // this layout when it is recycled.
                    convertView.setTag(mViewHolderTotal);
                }
            } else if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                mViewHolder = (ViewHolder) convertView.getTag();
            } else {
                mViewHolder = new ViewHolder();
                convertView = inflateView(R.layout.view_item_hold_order);
                mViewHolder.textview_order_ticket = (TextView) convertView
                        .findViewById(R.id.textview_order_ticket);
                mViewHolder.textview_end_time = (TextView) convertView
                        .findViewById(R.id.textview_end_time);
                mViewHolder.textview_goods_code = (TextView) convertView
                        .findViewById(R.id.textview_goods_code);
                mViewHolder.textview_price = (TextView) convertView
                        .findViewById(R.id.textview_price);
                mViewHolder.textview_price_dec = (TextView) convertView
                        .findViewById(R.id.textview_price_dec);

                mViewHolder.textview_fpl_title = (TextView) convertView
                        .findViewById(R.id.textview_fpl_title);
                mViewHolder.textview_fpl = (TextView) convertView.findViewById(R.id.textview_fpl);
                mViewHolder.textview_buy_sell = (TextView) convertView
                        .findViewById(R.id.textview_buy_sell);
                mViewHolder.textview_amount = (TextView) convertView
                        .findViewById(R.id.textview_amount);
                mViewHolder.textview_open_price = (TextView) convertView
                        .findViewById(R.id.textview_open_price);
                mViewHolder.textview_hold_price = (TextView) convertView
                        .findViewById(R.id.textview_hold_price);

                mViewHolder.textview_sl = (TextView) convertView.findViewById(R.id.textview_sl);
                mViewHolder.textview_tp = (TextView) convertView.findViewById(R.id.textview_tp);
                mViewHolder.textview_charge = (TextView) convertView
                        .findViewById(R.id.textview_charge);
                convertView.setTag(mViewHolder);
            }
            if (index == 1) {
                // The row built by load, with the goods code and the direction name.
                HashMap<String, String> maps = lists.get(position);
                String jCode = maps.get("GoodsCode");
                // The direction is stored by load as OrderDirection.toString() and read back here
                // with valueOf, so the two must stay in step.
                OrderDirection direction = OrderDirection.valueOf(maps.get("direction"));

                String price = null;
                // Buy rows show the engine's real sell quote and sell rows show the real buy
                // quote.
                if (direction == OrderDirection.Buy) {
                    price = mTradeEngine.getRealSell(jCode);
                } else {
                    price = mTradeEngine.getRealBuy(jCode);
                }
                String strPrice = price;
                String strPriceDecimal = "";
                // The last two characters go into the smaller decimal view. For example "1234.56"
                // (length 7) becomes "1234." and "56". A price of 1 or 2 characters is shown
                // whole, with the decimal view emptied.
                int length = price.length();
                if (length >= 3) {
                    strPrice = price.substring(0, length - 2);
                    strPriceDecimal = price.substring(length - 2);
                }

                mViewHolderTotal.textview_price.setText(strPrice);
                mViewHolderTotal.textview_price_dec.setText(strPriceDecimal);
                // The buy/sell label, the amount and the summary figures below are all looked up
                // by goods code plus the numeric direction value.
                mViewHolderTotal.textview_buy_sell
                        .setText(direction == OrderDirection.Buy ? R.string.string_buy_short
                                : R.string.string_sell_short);
                mViewHolderTotal.textview_goods_code
                        .setText(mTradeEngine.getGoodsName(jCode));
                mViewHolderTotal.textview_amount.setText(mTradeEngine.getOrderHoldTotalAmount(
                        jCode, direction.value()));
                mViewHolderTotal.textview_fpl.setText(mTradeEngine.getOrderHoldTotalFpl(jCode,
                        direction.value()));
                mViewHolderTotal.textview_hold_avg_price
                        .setText(mTradeEngine.getOrderHoldTotalAvgHoldPrice(jCode,
                                direction.value()));
                mViewHolderTotal.textview_commission.setText(mTradeEngine.getOrderHoldTotalCommision(jCode,
                        direction.value()));
                mViewHolderTotal.textview_daySwap.setText(mTradeEngine
                        .getOrderHoldTotalSumSwap(jCode, direction.value()));

                // Buy rows colour the amount and label with the rise colour and sell rows with the
                // fall colour.
                if (direction == OrderDirection.Buy) {
                    int color = getResources().getColor(R.color.level_rise);
                    mViewHolderTotal.textview_amount.setTextColor(color);
                    mViewHolderTotal.textview_buy_sell.setTextColor(color);
                } else {
                    int color = getResources().getColor(R.color.level_fall);
                    mViewHolderTotal.textview_amount.setTextColor(color);
                    mViewHolderTotal.textview_buy_sell.setTextColor(color);
                }

                // The sign of the summed floating P/L picks the colour: positive gives rise,
                // negative gives fall with the fall title, and zero gives the default colour.
                short fplDirection = appRuntime.getTraderManager()
                        .getOrderHoldTotalFplDirection(jCode, direction.value());

                // The rise title is set first on every bind, because a recycled view may still
                // show the fall title from an earlier row. Only the negative case below replaces
                // it.
                mViewHolderTotal.textview_fpl_title.setText(R.string.string_title_fpl_rise);
                if (fplDirection > 0) {
                    mViewHolderTotal.textview_fpl.setTextColor(getResources().getColor(
                            R.color.level_rise));
                    mViewHolderTotal.textview_fpl_title.setTextColor(getResources().getColor(
                            R.color.level_rise));
                } else if (fplDirection < 0) {
                    mViewHolderTotal.textview_fpl.setTextColor(getResources().getColor(
                            R.color.level_fall));
                    mViewHolderTotal.textview_fpl_title.setTextColor(getResources().getColor(
                            R.color.level_fall));
                    mViewHolderTotal.textview_fpl_title.setText(R.string.string_title_fpl_fall);
                } else {
                    mViewHolderTotal.textview_fpl_title.setTextColor(getResources().getColor(
                            R.color.level_default));
                    mViewHolderTotal.textview_fpl.setTextColor(getResources().getColor(
                            R.color.level_default));
                }

                // The quote's own direction colours the price: 1 gives rise, -1 gives fall, and
                // any other value gives the default colour.
                switch (mTradeEngine.getRealDirection(jCode)) {
                    case 1:
                        mViewHolderTotal.textview_price.setTextColor(getResources().getColor(
                                R.color.level_rise));
                        mViewHolderTotal.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_rise));
                        break;
                    case -1:
                        mViewHolderTotal.textview_price.setTextColor(getResources().getColor(
                                R.color.level_fall));
                        mViewHolderTotal.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_fall));
                        break;
                    default:
                        mViewHolderTotal.textview_price.setTextColor(getResources().getColor(
                                R.color.level_default));
                        mViewHolderTotal.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_default));
                        break;
                }
            } else {
                // Each ticket row reads every field live from the engine by ticket number, so a
                // redraw shows current values without calling load again.
                long ticket = tickets[position];
                String jCode = mTradeEngine.getOrderGoodsCode(ticket);
                mViewHolder.textview_order_ticket.setText(mTradeEngine.getOrderOpensn(ticket));
                mViewHolder.textview_end_time.setText(mTradeEngine.getOrderOpenTime(ticket));
                mViewHolder.textview_goods_code.setText(mTradeEngine.getGoodsName(jCode));

                // The direction comes back as an int and is compared with
                // OrderDirection.Buy.value(). Any value other than Buy is treated as sell.
                int dir = appRuntime.getTraderManager().getOrderDirection(ticket);
                mViewHolder.textview_buy_sell.setText(dir == OrderDirection.Buy.value() ? R.string.string_buy_short : R.string.string_sell_short);
                // The amount is followed directly by the localised unit string, for example "5"
                // plus the unit text with no space between them.
                mViewHolder.textview_amount.setText(String.format("%s%s", mTradeEngine.getOrderOpenAmount(ticket), getResources().getString(R.string.string_title_amount)));

                mViewHolder.textview_open_price.setText(mTradeEngine.getOrderOpenPrice(ticket));
                mViewHolder.textview_hold_price.setText(mTradeEngine.getOrderHolderPrice(ticket));
                mViewHolder.textview_sl.setText(mTradeEngine.getOrderSlPrice(ticket));
                mViewHolder.textview_tp.setText(mTradeEngine.getOrderTpPrice(ticket));
                mViewHolder.textview_charge.setText(mTradeEngine.getOrderCommissionCharge(ticket));

                String price = null;
                // Same quote choice as in totals rows: buy tickets show the real sell price and
                // sell tickets show the real buy price.
                if (dir == OrderDirection.Buy.value()) {
                    price = mTradeEngine.getRealSell(jCode);
                } else {
                    price = mTradeEngine.getRealBuy(jCode);
                }
                String strPrice = price;
                String strPriceDecimal = "";
                int length = price.length();
                // Same two-character decimal split as in totals rows.
                if (length >= 3) {
                    strPrice = price.substring(0, length - 2);
                    strPriceDecimal = price.substring(length - 2);
                }

                mViewHolder.textview_price.setText(strPrice);
                mViewHolder.textview_price_dec.setText(strPriceDecimal);

                if (dir == OrderDirection.Buy.value()) {
                    int color = getResources().getColor(R.color.level_rise);
                    mViewHolder.textview_amount.setTextColor(color);
                    mViewHolder.textview_buy_sell.setTextColor(color);
                } else {
                    int color = getResources().getColor(R.color.level_fall);
                    mViewHolder.textview_amount.setTextColor(color);
                    mViewHolder.textview_buy_sell.setTextColor(color);
                }

                mViewHolder.textview_fpl.setText(mTradeEngine.getOrderPl(ticket));
                short fplDirection = appRuntime.getTraderManager().getOrderFPLDirection(ticket);

                // The title is reset to the rise text for the same recycled-view reason as in
                // totals rows.
                mViewHolder.textview_fpl_title.setText(R.string.string_title_fpl_rise);
                if (fplDirection > 0) {
                    mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_rise));
                    mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_rise));
                } else if (fplDirection < 0) {
                    mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_fall));
                    mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_fall));
                    mViewHolder.textview_fpl_title.setText(R.string.string_title_fpl_fall);
                } else {
                    mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_default));
                    mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_default));
                }

                // The price is coloured by the quote's direction, as in totals rows.
                switch (mTradeEngine.getRealDirection(jCode)) {
                    case 1:
                        mViewHolder.textview_price.setTextColor(getResources().getColor(
                                R.color.level_rise));
                        mViewHolder.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_rise));
                        break;
                    case -1:
                        mViewHolder.textview_price.setTextColor(getResources().getColor(
                                R.color.level_fall));
                        mViewHolder.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_fall));
                        break;
                    default:
                        mViewHolder.textview_price.setTextColor(getResources().getColor(
                                R.color.level_default));
                        mViewHolder.textview_price_dec.setTextColor(getResources().getColor(
                                R.color.level_default));
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the ticket row's views, so binding does not repeat findViewById for every row.
     */
    class ViewHolder {
        public TextView textview_order_ticket;
        public TextView textview_end_time;
        public TextView textview_goods_code;

        public TextView textview_price; // 实时报价
        public TextView textview_price_dec;

        public TextView textview_fpl_title; // 浮动盈亏
        public TextView textview_fpl;
        public TextView textview_buy_sell;

        public TextView textview_amount; // 数量

        public TextView textview_open_price; // 开仓价格
        public TextView textview_hold_price; // 持仓均价

        public TextView textview_sl; // 止损
        public TextView textview_tp; // 止盈

        public TextView textview_charge; // 佣金
    }

    /**
     * Holds the totals row's views. Its class is also the marker the adapter checks before it
     * reuses a view in totals mode.
     */
    class ViewHolderTotal {
        public TextView textview_buy_sell;
        public TextView textview_goods_code;
        public TextView textview_amount; // 数量
        public TextView textview_price; // 当前价
        public TextView textview_price_dec;

        public TextView textview_hold_avg_price; // 持仓均价
        public TextView textview_commission; // 持仓佣金
        public TextView textview_daySwap; // 持仓库存费
        public TextView textview_fpl; // 持仓盈亏
        public TextView textview_fpl_title;
    }

    @Override
    public void load() {
        // Only the data for the current mode is rebuilt. The other mode's field keeps whatever it
        // held before.
        if (index == 1) {
            lists.clear();
            // With no totals, lists stays empty after the clear and the adapter shows no rows.
            if (appRuntime.getTraderManager().getOrderHoldTotalGoodsCodesCount() > 0) {
                // The codes arrive as one comma-separated string. Each code adds a buy row and
                // then a sell row, but only for the directions that currently have holdings, so a
                // code held both ways gives two rows with buy first.
                String[] codes = appRuntime.getTraderManager().getOrderHoldTotalGoodsCodes()
                        .split(",");
                for (String code : codes) {
                    boolean buy = appRuntime.getTraderManager().getOrderHoldTotalDirection(code,
                            OrderDirection.Buy.value());
                    boolean sell = appRuntime.getTraderManager().getOrderHoldTotalDirection(code,
                            OrderDirection.Sell.value());
                    if (buy) {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("GoodsCode", code);
                        maps.put("direction", OrderDirection.Buy.toString());
                        lists.add(maps);
                    }

                    if (sell) {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("GoodsCode", code);
                        maps.put("direction", OrderDirection.Sell.toString());
                        lists.add(maps);
                    }
                }
            }
        } else {
            if (appRuntime.getTraderManager().getHoldOrderCount() > 0) {
                tickets = mTradeEngine.getHoldOrderTickets();
                // Each ticket's goods code is added once to goodcodes. Totals mode does not add to
                // this list, so quotes refresh the list only for codes already recorded here.
                for (int i = 0; i < tickets.length; i++) {
                    String goodCode = mTradeEngine.getOrderGoodsCode(tickets[i]);
                    if (!goodcodes.contains(goodCode))
                        goodcodes.add(goodCode);
                }
            } else {
                // An empty array, rather than null, makes getCount return 0 and keeps
                // onItemClick's length check from indexing a stale array.
                tickets = new long[0];
            }
        }

        // The adapter is notified only when it exists, because load can run before onCreateView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        // The base class handles the message first. Here only MSG_REAL_QUOTE is acted on, and all
        // other codes are ignored.
        super.handleMessage(sender, msg);
        switch (msg.what) {
            case MSG_REAL_QUOTE:
                if (mAdapter != null) {
                    // Redrawing makes getView read fresh quotes and P/L from the engine. The
                    // tickets and lists data are not reloaded.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRealQuote(final String codes) {
        // A null or empty list of quoted codes returns early, before any messages are sent.
        if (codes == null || codes.length() == 0) {
            return;
        }
        // refresh the list once any quoted code belongs to a held order
        for (String goodCode : goodcodes) {
            // This is a substring test on the whole codes string. A held code that appears
            // anywhere in it counts, including inside a longer code, so held "AU" matches a quote
            // for "AUX".
            if (codes.contains(goodCode)) {
                // The redraw is handed to the UI handler because onRealQuote is not called on the
                // UI thread. The break keeps it to one message per quote batch, however many codes
                // match.
                android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
                break;
            }
        }
    }

    @Override
    public void onSegmentViewClick(View v, CharSequence text, int index) {
        // The parameter shadows the field, so this.index is needed to store the selected segment.
        this.index = index;
        // Reloading at once rebuilds the data for the new mode and notifies the adapter.
        load();
    }
}
