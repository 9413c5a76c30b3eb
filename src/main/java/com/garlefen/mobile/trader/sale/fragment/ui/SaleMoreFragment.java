/*
 * Shows a menu of sale query and cancellation entries and opens the matching screen for whichever
 * entry is tapped. onCreateView registers the fragment itself as click listener on seven views.
 * onClick maps the tapped view's id to an activity class and passes it to the trader activity's
 * changeTo.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseQueryActivity;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseSettleOrderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleCancleOrderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleHistoryLimitActivity;
import com.garlefen.mobile.trader.sale.ui.SaleHistorySettleActivity;
import com.garlefen.mobile.trader.sale.ui.SaleIssueGoodsQueryActivity;
import com.garlefen.mobile.trader.sale.ui.SaleQuerySoldActivity;

public class SaleMoreFragment extends SaleBaseFragment {

    @Override
    protected void onInitListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_more);
        // Passing this as the listener works because onClick below overrides the click callback
        // that SaleBaseFragment provides.
        rootView.findViewById(R.id.salemore_sale_query_history_limit).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_query_history_settle).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_query_issue_goods).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_query_purchase_order).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_query_purchase_settle_order).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_more_cancle_limit_order).setOnClickListener(this);
        rootView.findViewById(R.id.salemore_sale_query_sold).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each registered id has its own case, and an id without one falls to default and does
        // nothing. A new menu entry therefore needs both a listener registration above and a case
        // here.
        switch (id) {
            case R.id.salemore_sale_more_cancle_limit_order:
                getTraderActivity().changeTo(SaleCancleOrderActivity.class);
                break;
            case R.id.salemore_sale_query_history_limit:
                getTraderActivity().changeTo(SaleHistoryLimitActivity.class);
                break;
            case R.id.salemore_sale_query_history_settle:
                getTraderActivity().changeTo(SaleHistorySettleActivity.class);
                break;
            case R.id.salemore_sale_query_issue_goods:
                getTraderActivity().changeTo(SaleIssueGoodsQueryActivity.class);
                break;
            case R.id.salemore_sale_query_purchase_order:
                getTraderActivity().changeTo(SaleApplePurchaseQueryActivity.class);
                break;
            case R.id.salemore_sale_query_purchase_settle_order:
                getTraderActivity().changeTo(SaleApplePurchaseSettleOrderActivity.class);
                break;
            case R.id.salemore_sale_query_sold:
                getTraderActivity().changeTo(SaleQuerySoldActivity.class);
                break;

            default:
                break;
        }
    }
}
