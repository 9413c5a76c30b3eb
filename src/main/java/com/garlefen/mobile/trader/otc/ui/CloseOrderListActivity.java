/*
 * Lists the user's closed orders and opens the detail screen for the one tapped. load pulls the
 * closed-order tickets from the trader manager, using an empty array when the count is zero, and
 * tells the adapter to redraw. The adapter binds each row by querying the manager for that
 * ticket's serial, time, goods, amounts, prices, charges, swap and profit or loss. Direction and
 * profit or loss are coloured by their sign. A tap passes the row's ticket to
 * DetailsCloseOrderActivity under "ticket".
 */
package com.garlefen.mobile.trader.otc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ui.widget.UIListView;

public class CloseOrderListActivity extends TraderActivity implements AdapterView.OnItemClickListener {
    UIListView lsView;
    CloseOrderAdapter  mAdapter;
    /**
     * Closed-order tickets indexed by row position; null until load runs, which the adapter treats
     * as zero rows.
     */
    long [] tickets;
    
    @Override
    protected void load() {
        // A count of zero yields an empty array rather than null, so the list clears instead of
        // keeping stale rows.
        if(appRuntime.getTraderManager().getCloseOrderCount()>0){
            tickets =   appRuntime.getTraderManager().getCloseOrderTickets();
        }else{
            tickets =   new long[]{};
        }

        // Skips the notify when the adapter has not been created yet; the adapter reads the
        // current array once it is attached.
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_close_order);
        addRefreshLayoutListener(R.id.refresh_view);
        lsView = (UIListView) findViewById(R.id.zlListView);
        lsView.setOnItemClickListener(this);
        mAdapter = new CloseOrderAdapter();
        lsView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, DetailsCloseOrderActivity.class);
        // The row position is the index into tickets, so the detail screen receives the ticket
        // shown in that row.
        intent.putExtra("ticket", tickets[position]);
        startActivity(intent);
    }

    /**
     * Builds each row on demand from the ticket at its position; it holds no copy of the order
     * data.
     */
    public class CloseOrderAdapter extends BaseAdapter {
       

        @Override
        public int getCount() {
            return tickets!=null?tickets.length:0;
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

            // Every field below is fetched live from the manager for this ticket on each bind.
            final long   ticket = tickets[position];
            final ViewHolder mViewHolder;
            // A new row looks up its thirteen text views once and stores them as the tag; recycled
            // rows reuse them.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflateView(R.layout.view_item_close_order);

                mViewHolder.textview_goods_code = (TextView) convertView.findViewById(R.id.textview_goods_code);
                mViewHolder.textview_amount = (TextView) convertView.findViewById(R.id.textview_amount);
                mViewHolder.textview_close_order_price = (TextView) convertView.findViewById(R.id.textview_close_order_price);
                mViewHolder.textview_fpl_title = (TextView) convertView.findViewById(R.id.textview_fpl_title);
                mViewHolder.textview_fpl = (TextView) convertView.findViewById(R.id.textview_fpl);
                mViewHolder.textview_close_charge = (TextView) convertView.findViewById(R.id.textview_close_charge);
                mViewHolder.textview_dayswap = (TextView) convertView.findViewById(R.id.textview_dayswap);
                mViewHolder.textview_open_charge = (TextView) convertView.findViewById(R.id.textview_open_charge);
                mViewHolder.textview_order_ticket = (TextView) convertView.findViewById(R.id.textview_order_ticket);
                mViewHolder.textview_end_time = (TextView) convertView.findViewById(R.id.textview_end_time);
                mViewHolder.textview_buy_sell = (TextView) convertView.findViewById(R.id.textview_buy_sell);
                mViewHolder.textview_open_price = (TextView) convertView.findViewById(R.id.textview_open_price);
                mViewHolder.textview_hold_price = (TextView) convertView.findViewById(R.id.textview_hold_price);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The goods code is read once and used to look up the displayed goods name.
            final String jCode = appRuntime.getTraderManager().getOrderGoodsCode(ticket);

            // The row heading shows the close serial, not the opening serial.
            mViewHolder.textview_order_ticket.setText(appRuntime.getTraderManager().getOrderCloseSn(ticket));
            mViewHolder.textview_end_time.setText(appRuntime.getTraderManager().getOrderCloseTime(ticket));
            mViewHolder.textview_goods_code.setText(appRuntime.getTraderManager().getGoodsName(jCode));

            final int dir = appRuntime.getTraderManager().getOrderDirection(ticket);
            mViewHolder.textview_buy_sell.setText(dir == OrderDirection.Buy.value() ? R.string.string_buy_short
                    : R.string.string_sell_short);
            // The close amount is followed by the unit string, so an amount of 2 shows as "2" plus
            // that unit text.
            mViewHolder.textview_amount.setText(String.format("%s%s", appRuntime.getTraderManager().getOrderCloseAmount(ticket),  getResources().getString(R.string.string_title_amount)));
            mViewHolder.textview_open_price.setText(appRuntime.getTraderManager().getOrderOpenPrice(ticket));
            mViewHolder.textview_hold_price.setText(appRuntime.getTraderManager().getOrderHolderPrice(ticket));
            mViewHolder.textview_close_charge.setText(appRuntime.getTraderManager().getOrderCloseCharge(ticket));
            mViewHolder.textview_open_charge.setText(appRuntime.getTraderManager().getOrderOpenCharge(ticket));
            mViewHolder.textview_dayswap.setText(appRuntime.getTraderManager().getOrderSumSwap(ticket));
            mViewHolder.textview_close_order_price.setText(appRuntime.getTraderManager().getOrderClosePrice(ticket));

            // Only the amount and direction fields take the direction colour: rise colour for
            // buys, fall colour for sells.
            if (dir == OrderDirection.Buy.value()) {
                final  int   color = getResources().getColor(R.color.level_rise);
                mViewHolder.textview_amount.setTextColor(color);
                mViewHolder.textview_buy_sell.setTextColor(color);

            } else {
                final  int   color = getResources().getColor(R.color.level_fall);
                mViewHolder.textview_amount.setTextColor(color);
                mViewHolder.textview_buy_sell.setTextColor(color);
            }

            mViewHolder.textview_fpl.setText(appRuntime.getTraderManager().getOrderPl(ticket));
            // The sign of this value picks the profit-or-loss styling: positive gives rise colour,
            // negative gives fall colour and the fall title, and zero gives default colour.
            short   dir2 = appRuntime.getTraderManager().getOrderFPLDirection(ticket);
            // The title is reset to the rise text first, because a recycled row may still show the
            // fall title from an earlier binding.
            mViewHolder.textview_fpl_title.setText(R.string.string_title_fpl_rise);
            if (dir2 > 0) {
                mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_rise));
                mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_rise));
            } else if (dir2 < 0) {
                mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_fall));
                mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_fall));
                mViewHolder.textview_fpl_title.setText(R.string.string_title_fpl_fall);
            } else {
                mViewHolder.textview_fpl_title.setTextColor(getResources().getColor(R.color.level_default));
                mViewHolder.textview_fpl.setTextColor(getResources().getColor(R.color.level_default));
            }
            return convertView;
        }
    }

    /**
     * Caches the thirteen text views of one closed-order row.
     */
    class ViewHolder {
        public TextView textview_order_ticket;
        public TextView textview_end_time;
        public TextView textview_goods_code;
        public TextView textview_buy_sell;
        public TextView textview_amount;
        public TextView textview_open_price;
        public TextView textview_hold_price;
        public TextView textview_close_order_price;
        public TextView textview_fpl;
        public TextView textview_fpl_title;
        public TextView textview_close_charge;
        public TextView textview_open_charge;
        public TextView textview_dayswap;
    }

}
