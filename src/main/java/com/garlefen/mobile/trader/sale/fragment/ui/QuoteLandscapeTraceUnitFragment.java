/*
 * Shows a landscape intraday trend and volume chart for one goods code, next to three buy and
 * three sell price levels with their quantities. setGoodsCode runs load(), sets the chart's trade
 * node and open price through loadGoodsArgs, and asks the engine for trace data. Real-time quotes
 * for the code are posted to the UI handler as MSG_REAL_QUOTE, so load() runs from handleMessage
 * rather than from the quote callback. load() refills the chart on a worker thread and copies the
 * engine's price levels into the text views, clearing all twelve views when the engine returns
 * nonzero. Quote responses also rebind the chart.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.core.TranchePrice;
import com.brilaria.ui.widget.UISuperDiagramView;
import com.brilaria.ui.widget.UITraceVolDiagramView;

import org.apache.commons.lang.StringUtils;

public class QuoteLandscapeTraceUnitFragment extends SaleBaseFragment implements RadioGroup.OnCheckedChangeListener, UISuperDiagramView.OnDiagramTouchListener {
    /**
     * Set in onCreateView. Every path that touches it checks for null first.
     */
    UITraceVolDiagramView traceVolDiagramView;

    /**
     * Prices for the first three buy levels. These views stay null until onCreateView, so each
     * write in load() is guarded.
     */
    TextView textview_sale_buy1;
    TextView textview_sale_buy2;
    TextView textview_sale_buy3;

    /**
     * Prices for the first three sell levels, filled in the same order as the buy side.
     */
    TextView textview_sale_sell1;
    TextView textview_sale_sell2;
    TextView textview_sale_sell3;

    /**
     * Quantities that pair with the buy prices above, level by level.
     */
    TextView textview_sale_buy_qty1;
    TextView textview_sale_buy_qty2;
    TextView textview_sale_buy_qty3;

    /**
     * Quantities that pair with the sell prices above.
     */
    TextView textview_sale_sell_qty1;
    TextView textview_sale_sell_qty2;
    TextView textview_sale_sell_qty3;

    /**
     * The worker from the last chart fill. A new fill starts only when this is null or finished,
     * so requests made during a fill are dropped.
     */
    Thread _thread = null;

    /**
     * The engine's node value for the current code. The chart is switched only when it is
     * positive.
     */
    int tradeNode = 0;

    /**
     * A reused buffer that getSaleTranchePrice fills on each load().
     */
    TranchePrice _tranchePrice = new TranchePrice();

    void setTrendDiagramBindData(final String jCode) {
        // Skips blank codes, a missing view, and any call made while the previous fill is still
        // running.
        if ((this._thread == null || !this._thread.isAlive()) && !StringUtils.isBlank(jCode) && traceVolDiagramView != null) {
            this._thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Fills the view's mTrendData for jCode. iCount is the number of points the
                    // engine reports.
                    int iCount = TraderManager.sharedEngine().getSaleGoodsTrendData(jCode, traceVolDiagramView.mTrendData, 5);
                    // The view is marked bound only when points arrived, but the refresh below
                    // runs either way.
                    if (iCount > 0) {
                        traceVolDiagramView.setBind();
                    }
                    traceVolDiagramView.notifyDataSetChanged();
                }
            });

            this._thread.start();
        }
    }

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String codes, int count) {
        // Every quote response rebinds the chart for the current code, whichever codes it names.
        setTrendDiagramBindData(goodsCode);
    }

    @Override
    public void load() {
        // With a blank code, neither the chart nor the price views change.
        if (!StringUtils.isBlank(goodsCode)) {
            this.setTrendDiagramBindData(goodsCode);

            int nRet = TraderManager.sharedEngine().getSaleTranchePrice(goodsCode, _tranchePrice);
            // A return of zero means _tranchePrice now holds six prices and six quantities.
            if (nRet == 0) {
                if (textview_sale_buy1 != null)
                    textview_sale_buy1.setText(_tranchePrice.buyPrice1);
                if (textview_sale_buy2 != null)
                    textview_sale_buy2.setText(_tranchePrice.buyPrice2);
                if (textview_sale_buy3 != null)
                    textview_sale_buy3.setText(_tranchePrice.buyPrice3);
                if (textview_sale_sell1 != null)
                    textview_sale_sell1.setText(_tranchePrice.sellPrice1);
                if (textview_sale_sell2 != null)
                    textview_sale_sell2.setText(_tranchePrice.sellPrice2);
                if (textview_sale_sell3 != null)
                    textview_sale_sell3.setText(_tranchePrice.sellPrice3);

                if (textview_sale_buy_qty1 != null)
                    textview_sale_buy_qty1.setText(_tranchePrice.buyQty1);
                if (textview_sale_buy_qty2 != null)
                    textview_sale_buy_qty2.setText(_tranchePrice.buyQty2);
                if (textview_sale_buy_qty3 != null)
                    textview_sale_buy_qty3.setText(_tranchePrice.buyQty3);

                if (textview_sale_sell_qty1 != null)
                    textview_sale_sell_qty1.setText(_tranchePrice.sellQty1);
                if (textview_sale_sell_qty2 != null)
                    textview_sale_sell_qty2.setText(_tranchePrice.sellQty2);
                if (textview_sale_sell_qty3 != null)
                    textview_sale_sell_qty3.setText(_tranchePrice.sellQty3);
            } else {
                // Any nonzero return clears every level, so prices from an earlier code or an
                // earlier quote are not left on screen.
                if (textview_sale_buy1 != null)
                    textview_sale_buy1.setText("");
                if (textview_sale_buy2 != null)
                    textview_sale_buy2.setText("");
                if (textview_sale_buy3 != null)
                    textview_sale_buy3.setText("");
                if (textview_sale_sell1 != null)
                    textview_sale_sell1.setText("");
                if (textview_sale_sell2 != null)
                    textview_sale_sell2.setText("");
                if (textview_sale_sell3 != null)
                    textview_sale_sell3.setText("");

                if (textview_sale_buy_qty1 != null)
                    textview_sale_buy_qty1.setText("");
                if (textview_sale_buy_qty2 != null)
                    textview_sale_buy_qty2.setText("");
                if (textview_sale_buy_qty3 != null)
                    textview_sale_buy_qty3.setText("");

                if (textview_sale_sell_qty1 != null)
                    textview_sale_sell_qty1.setText("");
                if (textview_sale_sell_qty2 != null)
                    textview_sale_sell_qty2.setText("");
                if (textview_sale_sell_qty3 != null)
                    textview_sale_sell_qty3.setText("");
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = this.inflateView(R.layout.fragment_sale_quote_landscape_trace_unit);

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

        this.traceVolDiagramView = (UITraceVolDiagramView) rootView.findViewById(R.id.rangediagramview_sale_trace);

        this.traceVolDiagramView.setOnDiagramTouchListener(this);

        // Applies the current code to the chart once it exists, so a code set before creation
        // still reaches the view.
        loadGoodsArgs(goodsCode);

        return rootView;
    }

    void loadGoodsArgs(String code) {
        this.tradeNode = TraderManager.sharedEngine().getSaleGoodsTradeNode(goodsCode);

        // A non-positive node, or a missing view, leaves the chart on whatever it showed before.
        if (this.traceVolDiagramView != null && this.tradeNode > 0) {
            this.traceVolDiagramView.switchGoods(code, this.tradeNode, TraderManager.sharedEngine().getSaleOpenPrice(code));
        }
    }

    @Override
    public void setGoodsCode(String code) {
        super.setGoodsCode(code);
        // A blank code is stored by the base class, but nothing is loaded or requested.
        if (StringUtils.isNotBlank(code)) {
            load();

            this.loadGoodsArgs(code);
            // Requests trace data for the new code after the local load and chart switch.
            TraderManager.sharedEngine().requestSaleGoodsTraceData(code);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        // Only MSG_REAL_QUOTE is handled here. Every message first goes through the base class.
        switch (msg.what) {
            case TraderAbstractActivity.MSG_REAL_QUOTE:
                this.load();
                break;
        }
    }

    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        // Matches the code as a substring of codes. A hit posts a message instead of calling
        // load() from this callback.
        if (codes != null && codes.contains(this.goodsCode)) {
            android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onSingleClick(UISuperDiagramView view, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleClick(UISuperDiagramView view, MotionEvent e) {
        return false;
    }
}
