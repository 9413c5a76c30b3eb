/*
 * Shows nine real-time statistics for one goods code. Each value is read as text from the shared
 * trading engine and written into its own view. setGoodsCode and MSG_REAL_QUOTE messages call
 * load(). A real-time quote whose codes contain the current code posts that message to the UI
 * handler, so these refreshes run from handleMessage. A quote response for exactly the current
 * code is posted as MSG_SALE_STK with its return code, count and codes, which reaches this class's
 * handleMessage only through super.handleMessage.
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

import org.apache.commons.lang.StringUtils;

public class QuotePKFragment extends SaleBaseFragment {

    /**
     * All nine views are null until onCreateView, which is why load() checks each one before
     * asking the engine.
     */
    TextView textview_sale_diagram_volume_ratio;
    TextView textview_sale_diagram_limit_ratio;
    TextView textview_sale_diagram_now_amount;
    TextView textview_sale_diagram_tatol_amount;
    TextView textview_sale_diagram_turnover;
    TextView textview_sale_diagram_avg_price;
    TextView textview_sale_diagram_commission;
    TextView textview_sale_diagram_outer_disc;
    TextView textview_sale_diagram_iner_disc;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = this.inflateView(R.layout.fragment_sale_pk_quote);

        // The lookups run in a different order from the field declarations. Each view is found by
        // its own id, so the order does not matter.
        this.textview_sale_diagram_avg_price = (TextView) rootView.findViewById(R.id.textview_sale_diagram_avg_price);
        this.textview_sale_diagram_now_amount = (TextView) rootView.findViewById(R.id.textview_sale_diagram_now_amount);
        this.textview_sale_diagram_tatol_amount = (TextView) rootView.findViewById(R.id.textview_sale_diagram_tatol_amount);
        this.textview_sale_diagram_turnover = (TextView) rootView.findViewById(R.id.textview_sale_diagram_turnover);
        this.textview_sale_diagram_volume_ratio = (TextView) rootView.findViewById(R.id.textview_sale_diagram_volume_ratio);
        this.textview_sale_diagram_limit_ratio = (TextView) rootView.findViewById(R.id.textview_sale_diagram_limit_ratio);
        this.textview_sale_diagram_commission = (TextView) rootView.findViewById(R.id.textview_sale_diagram_commission);
        this.textview_sale_diagram_outer_disc = (TextView) rootView.findViewById(R.id.textview_sale_diagram_outer_disc);
        this.textview_sale_diagram_iner_disc = (TextView) rootView.findViewById(R.id.textview_sale_diagram_iner_disc);

        return rootView;
    }

    @Override
    public void setGoodsCode(String goodsCode) {
        // load() runs right after the code is stored. Before the view exists it writes nothing,
        // and a later MSG_REAL_QUOTE fills the views.
        super.setGoodsCode(goodsCode);
        this.load();
    }

    @Override
    public void load() {
        // Each block calls its engine getter with the current goodsCode only when the target view
        // exists, and shows the returned text as is.
        if (this.textview_sale_diagram_volume_ratio != null) {
            this.textview_sale_diagram_volume_ratio.setText(TraderManager.sharedEngine().getSaleRealVolumeProportion(goodsCode));
        }

        if (this.textview_sale_diagram_limit_ratio != null) {
            this.textview_sale_diagram_limit_ratio.setText(TraderManager.sharedEngine().getSaleRealCompletelyProportion(goodsCode));
        }

        if (this.textview_sale_diagram_now_amount != null) {
            this.textview_sale_diagram_now_amount.setText(TraderManager.sharedEngine().getSaleRealNowVolume(goodsCode));
        }

        if (this.textview_sale_diagram_tatol_amount != null) {
            this.textview_sale_diagram_tatol_amount.setText(TraderManager.sharedEngine().getSaleRealSettleVolume(goodsCode));
        }

        // Turnover, average price, commission and the two disc values follow the same pattern,
        // each with its own getter.
        if (this.textview_sale_diagram_turnover != null) {
            this.textview_sale_diagram_turnover.setText(TraderManager.sharedEngine().getSaleRealTurnover(goodsCode));
        }

        if (this.textview_sale_diagram_avg_price != null) {
            this.textview_sale_diagram_avg_price.setText(TraderManager.sharedEngine().getSaleRealAvgPrice(goodsCode));
        }


        if (this.textview_sale_diagram_commission != null) {
            this.textview_sale_diagram_commission.setText(TraderManager.sharedEngine().getSaleRealCommission(goodsCode));
        }


        if (this.textview_sale_diagram_outer_disc != null) {
            this.textview_sale_diagram_outer_disc.setText(TraderManager.sharedEngine().getSaleRealOuterDisc(goodsCode));
        }

        if (this.textview_sale_diagram_iner_disc != null) {
            this.textview_sale_diagram_iner_disc.setText(TraderManager.sharedEngine().getSaleRealInerDisc(goodsCode));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        switch (msg.what) {
            // Only this case is handled locally. Other message types get only the base class
            // handling above.
            case TraderAbstractActivity.MSG_REAL_QUOTE:
                this.load();
                break;
        }
    }

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String codes, int count) {
        // This path requires an exact match, unlike the substring test used for real-time quotes.
        if (StringUtils.equals(codes, goodsCode)) {
            // nRet and count travel as arg1 and arg2 and codes as obj, so the handler gets the
            // whole response on the UI side.
            android_ui_handler.obtainMessage(SaleTraderAbstractActivity.MSG_SALE_STK, nRet, count, codes).sendToTarget();
        }
    }


    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        // contains matches the code anywhere in codes. For example, a batch that lists several
        // codes still refreshes this one, and a null batch is skipped.
        if (codes != null && codes.contains(this.goodsCode)) {
            android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
        }
    }
}
