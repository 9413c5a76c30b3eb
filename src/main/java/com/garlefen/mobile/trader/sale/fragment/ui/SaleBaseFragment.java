/*
 * Base for the sale quote fragments. Each time one resumes, it registers itself as the sale trade
 * listener of its activity. Every listener callback here does nothing, so a subclass overrides
 * only the replies it uses.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.sale.ui.SaleTraderAbstractActivity;
import com.brilaria.core.TraderManager;

public class SaleBaseFragment extends BaseFragment implements TraderManager.OnSaleTradeBizListener {

    /**
     * Registration repeats on every resume; the cast in onInitListener requires the host activity
     * to be a SaleTraderAbstractActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        onInitListener();
    }

    /**
     * desc:初始化监听器
     */
    @Override
    protected void onInitListener() {
        ((SaleTraderAbstractActivity) getActivity()).setOnSaleTradeBizListener(this);
    }

    /**
     * Empty default bodies, so a reply that a subclass does not override is dropped.
     */
    @Override
    public void onSaleRealQuote(String ids) {}

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String codes, int count) {}

    @Override
    public void onSaleHistoryQuoteRsp(int nRet, String codes, short nType, int count) {}

    @Override
    public void onSaleQueryIssueGoodsRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryLimitRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSalePurchaseRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleOpenOrderRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryPurchaseSettleOrderRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQuerySettleOrderRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryHoldOrdersRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryFundsFlowRsp(int nSeq, int nRet, String ids) {}

    @Override
    public void onSaleQueryPlacementOrderRsp(int nSeq, int nRet, String ids) {}
}
