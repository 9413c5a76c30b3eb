/*
 * Shows a list of trade ticks for the current goods code. setGoodsCode asks the engine for tick
 * data. When onSaleSTKQuoteRsp reports a reply for that exact code, or onSaleRealQuote reports an
 * update naming it, a message is posted to android_ui_handler, and handleMessage then runs load on
 * that handler's thread. load copies the ticks into saleTrace, stores their count in iCount and
 * refreshes the adapter. The inner adapter reads saleTrace and iCount straight from the fragment,
 * so both are written before notifyDataSetChanged.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.sale.ui.SaleTraderAbstractActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.SaleTrace;
import com.brilaria.core.SaleTraceUnit;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIListView;

import org.apache.commons.lang.StringUtils;

public class QuoteSTKFragment extends SaleBaseFragment {

    /**
     * Adapter over the fragment's saleTrace: row position p maps to saleTrace.units[index + p],
     * and the row count is the fragment's iCount, not the length of units.
     */
    public class SaleTraceViewAdapter extends BaseAdapter {
        class SaleGoodsViewHolder {
            /**
             * Looks up each row view once and stores the holder as the view's tag, so getView can
             * take it back when the row is recycled.
             */
            public SaleGoodsViewHolder(View convertView) {
                textview_sale_stk_time = (TextView) convertView.findViewById(R.id.textview_sale_stk_time);
                textview_sale_stk_price = (TextView) convertView.findViewById(R.id.textview_sale_stk_price);
                textview_sale_stk_amount = (TextView) convertView.findViewById(R.id.textview_sale_stk_amount);
                textview_sale_stk_dir = (TextView) convertView.findViewById(R.id.textview_sale_stk_dir);
                imageview_sale_stk_dir = (ImageView) convertView.findViewById(R.id.imageview_sale_stk_dir);
                convertView.setTag(this);
            }

            public TextView textview_sale_stk_time;
            public TextView textview_sale_stk_dir;
            public TextView textview_sale_stk_price;
            public TextView textview_sale_stk_amount;
            public ImageView imageview_sale_stk_dir;

        }

        /**
         * Offset added to each row position; the fragment passes 0, so row 0 reads units[0].
         */
        int index = 0;
        LayoutInflater mInflater;
        int id_row_layout;

        public SaleTraceViewAdapter(Context context, int index, int id_row_layout) {
            this.index = index;
            this.id_row_layout = id_row_layout;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return iCount;
        }

        @Override
        public Object getItem(int position) {
            return saleTrace.units[index + position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            SaleGoodsViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // comes from the tag set in the holder constructor.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new SaleGoodsViewHolder(convertView);
            } else {
                holder = (SaleGoodsViewHolder) convertView.getTag();
            }

            SaleTraceUnit unit = (SaleTraceUnit) getItem(position);
            // A null unit leaves the row's text and arrow as they were.
            if (unit != null) {
                holder.textview_sale_stk_time.setText(unit.getTime());
                holder.textview_sale_stk_price.setText(unit.strPrice);
                holder.textview_sale_stk_amount.setText(unit.getQty());
                OrderDirection dir = OrderDirection.valueOf(unit.turnoverDirec);
                // Only a Buy direction gets the up arrow; every other direction value gets the
                // down arrow.
                if (dir == OrderDirection.Buy) {
                    holder.imageview_sale_stk_dir.setImageResource(R.drawable.icon_up_arrow);
                } else {
                    holder.imageview_sale_stk_dir.setImageResource(R.drawable.icon_down_arrow);
                }
            }
            return convertView;
        }
    }

    UIListView jcListView;

    SaleTraceViewAdapter adapter;

    /**
     * Buffer that getSaleQuoteSTK fills and the adapter reads; the same object is refilled on each
     * load.
     */
    SaleTrace saleTrace = new SaleTrace(100);
    /**
     * Number of valid entries in saleTrace and the list's row count; it stays 0 until a load
     * returns a non-negative value.
     */
    int iCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_quote_stkdata);

        jcListView = (UIListView) rootView.findViewById(R.id.jc_sale_listview);
        // The adapter exists only from this point on, which is why load checks it for null.
        adapter = new SaleTraceViewAdapter(getActivity(), 0, R.layout.view_item_sale_stk);
        jcListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void setGoodsCode(String goodsCode) {
        super.setGoodsCode(goodsCode);
        // A blank code sends no request, so no reply arrives and the list keeps its last contents.
        if (StringUtils.isNotBlank(goodsCode)) {
            TraderManager.sharedEngine().requestSaleSTKQuote(goodsCode);

        }
    }

    @Override
    public void load() {
        // Reset first so a failed read shows an empty list. If the engine returns 12, the list
        // shows 12 rows read from units[0] to units[11]; a return of -1 leaves iCount at 0.
        iCount = 0;
        int nRet = TraderManager.sharedEngine().getSaleQuoteSTK(goodsCode, saleTrace);
        if (nRet >= 0)
            iCount = nRet;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        switch (msg.what) {
        case SaleTraderAbstractActivity.MSG_SALE_STK:
            load();
            break;
        case TraderAbstractActivity.MSG_REAL_QUOTE:
            load();
            break;
        }
    }

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String codes, int count) {
        // Only an exact match to the current code counts. nRet, count and codes travel in the
        // message, but load ignores them and reads the engine again.
        if (StringUtils.equals(codes, goodsCode)) {
            android_ui_handler.obtainMessage(SaleTraderAbstractActivity.MSG_SALE_STK, nRet, count, codes).sendToTarget();
        }
    }

    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        // This uses contains, so the reload is triggered whenever goodsCode appears anywhere in
        // the codes string.
        if (codes != null && codes.contains(goodsCode)) {
            android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
        }
    }

}
