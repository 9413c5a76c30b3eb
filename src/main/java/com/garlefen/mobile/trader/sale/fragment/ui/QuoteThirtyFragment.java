/*
 * Shows three buy levels and three sell levels, each with a price and a quantity, for the current
 * goods code. load asks the engine to fill _tranchePrice and copies its twelve fields into the
 * matching text views, or blanks all twelve when the read fails. load runs directly from
 * setGoodsCode. It runs again from handleMessage, which onSaleRealQuote reaches by posting
 * MSG_REAL_QUOTE when an update names this code. setGoodsCode may come before onCreateView, so
 * every view is checked for null before it is written.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.sale.ui.SaleTraderAbstractActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.core.TranchePrice;

import org.apache.commons.lang.StringUtils;

public class QuoteThirtyFragment extends SaleBaseFragment {

    /**
     * Price views for buy levels 1 to 3; they are bound to the textview_sale_buy_price ids.
     */
    TextView textview_sale_buy1;
    TextView textview_sale_buy2;
    TextView textview_sale_buy3;

    /**
     * Price views for sell levels 1 to 3, bound to the textview_sale_sell_price ids.
     */
    TextView textview_sale_sell1;
    TextView textview_sale_sell2;
    TextView textview_sale_sell3;

    /**
     * Quantity views, bound to ids with the same names as the fields.
     */
    TextView textview_sale_buy_qty1;
    TextView textview_sale_buy_qty2;
    TextView textview_sale_buy_qty3;

    TextView textview_sale_sell_qty1;
    TextView textview_sale_sell_qty2;
    TextView textview_sale_sell_qty3;

    /**
     * Holder reused on every load; getSaleTranchePrice fills it, and its fields are read only
     * after a return of 0.
     */
    TranchePrice _tranchePrice = new TranchePrice();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the base class's inflateView; the inflater and container passed
        // in are not used.
        View rootView = inflateView(R.layout.fragment_sale_thirty_quote);
        textview_sale_buy1 = (TextView) rootView.findViewById(R.id.textview_sale_buy_price1);
        textview_sale_buy2 = (TextView) rootView.findViewById(R.id.textview_sale_buy_price2);
        textview_sale_buy3 = (TextView) rootView.findViewById(R.id.textview_sale_buy_price3);

        textview_sale_sell1 = (TextView) rootView.findViewById(R.id.textview_sale_sell_price1);
        textview_sale_sell2 = (TextView) rootView.findViewById(R.id.textview_sale_sell_price2);
        textview_sale_sell3 = (TextView) rootView.findViewById(R.id.textview_sale_sell_price3);

        textview_sale_buy_qty1 = (TextView) rootView.findViewById(R.id.textview_sale_buy_qty1);
        textview_sale_buy_qty2 = (TextView) rootView.findViewById(R.id.textview_sale_buy_qty2);
        textview_sale_buy_qty3 = (TextView) rootView.findViewById(R.id.textview_sale_buy_qty3);

        textview_sale_sell_qty1 = (TextView) rootView.findViewById(R.id.textview_sale_sell_qty1);
        textview_sale_sell_qty2 = (TextView) rootView.findViewById(R.id.textview_sale_sell_qty2);
        textview_sale_sell_qty3 = (TextView) rootView.findViewById(R.id.textview_sale_sell_qty3);

        return rootView;
    }

    @Override
    public void setGoodsCode(String goodsCode) {
        super.setGoodsCode(goodsCode);
        // Reads at once instead of waiting for a reply, so the levels show whatever the engine
        // already holds for the new code.
        load();
    }

    @Override
    public void load() {
        // A blank code skips everything, so the views keep whatever text they already had.
        if (!StringUtils.isBlank(goodsCode)) {
            // Starts as a failure value, so if no engine read happens the views are cleared.
            int nRet = -1;
            if (StringUtils.isNotBlank(goodsCode)) {
                nRet = TraderManager.sharedEngine().getSaleTranchePrice(goodsCode, _tranchePrice);
            }
            // Only 0 counts as success: a return of 0 shows the data, while -1 or any positive
            // value falls to the blanking branch.
            if (nRet == 0) {
                if (textview_sale_buy1 != null) {
                    textview_sale_buy1.setText(_tranchePrice.buyPrice1);
                }
                if (textview_sale_buy2 != null) {
                    textview_sale_buy2.setText(_tranchePrice.buyPrice2);
                }
                if (textview_sale_buy3 != null) {
                    textview_sale_buy3.setText(_tranchePrice.buyPrice3);
                }
                if (textview_sale_sell1 != null) {
                    textview_sale_sell1.setText(_tranchePrice.sellPrice1);
                }
                if (textview_sale_sell2 != null) {
                    textview_sale_sell2.setText(_tranchePrice.sellPrice2);
                }
                if (textview_sale_sell3 != null) {
                    textview_sale_sell3.setText(_tranchePrice.sellPrice3);
                }
                if (textview_sale_buy_qty1 != null) {
                    textview_sale_buy_qty1.setText(_tranchePrice.buyQty1);
                }
                if (textview_sale_buy_qty2 != null) {
                    textview_sale_buy_qty2.setText(_tranchePrice.buyQty2);
                }
                if (textview_sale_buy_qty3 != null) {
                    textview_sale_buy_qty3.setText(_tranchePrice.buyQty3);
                }
                if (textview_sale_sell_qty1 != null) {
                    textview_sale_sell_qty1.setText(_tranchePrice.sellQty1);
                }
                if (textview_sale_sell_qty2 != null) {
                    textview_sale_sell_qty2.setText(_tranchePrice.sellQty2);
                }
                if (textview_sale_sell_qty3 != null) {
                    textview_sale_sell_qty3.setText(_tranchePrice.sellQty3);
                }
            } else {
                // Empty strings clear every level, so figures from the previous code or read are
                // not left on screen.
                if (textview_sale_buy1 != null) {
                    textview_sale_buy1.setText("");
                }
                if (textview_sale_buy2 != null) {
                    textview_sale_buy2.setText("");
                }
                if (textview_sale_buy3 != null) {
                    textview_sale_buy3.setText("");
                }
                if (textview_sale_sell1 != null) {
                    textview_sale_sell1.setText("");
                }
                if (textview_sale_sell2 != null) {
                    textview_sale_sell2.setText("");
                }
                if (textview_sale_sell3 != null) {
                    textview_sale_sell3.setText("");
                }
                if (textview_sale_buy_qty1 != null) {
                    textview_sale_buy_qty1.setText("");
                }
                if (textview_sale_buy_qty2 != null) {
                    textview_sale_buy_qty2.setText("");
                }
                if (textview_sale_buy_qty3 != null) {
                    textview_sale_buy_qty3.setText("");
                }
                if (textview_sale_sell_qty1 != null) {
                    textview_sale_sell_qty1.setText("");
                }
                if (textview_sale_sell_qty2 != null) {
                    textview_sale_sell_qty2.setText("");
                }
                if (textview_sale_sell_qty3 != null) {
                    textview_sale_sell_qty3.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        // MSG_REAL_QUOTE and MSG_SALE_STK both rerun load after the base class has handled the
        // message; this class itself posts only MSG_REAL_QUOTE.
        switch (msg.what) {
        case TraderAbstractActivity.MSG_REAL_QUOTE:
            load();
            break;
        case SaleTraderAbstractActivity.MSG_SALE_STK:
            load();
            break;
        }
    }

    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        // Any codes string in which goodsCode appears triggers a reload. The message carries no
        // data because load reads the engine again.
        if (codes != null && codes.contains(goodsCode)) {
            android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
        }
    }
}
