/*
 * Base class for sale screens that register as the runtime's sale trade listener while resumed and
 * pass each callback on to an optional delegate. onResume registers this activity with appRuntime
 * before calling super. Each callback then passes its arguments unchanged to
 * onSaleTradeBizListener, or does nothing when no delegate is set. Subclasses can override a
 * callback to handle it themselves. The MSG_ constants are message codes that sale screens use as
 * Message.what values, as with MSG_SALE_QUERY_ORDER.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;

import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.TraderManager;

/**
 * 业务相关的抽象类
 */
@SuppressLint("InlinedApi")
public abstract class SaleTraderAbstractActivity extends TraderActivity implements TraderManager.OnSaleTradeBizListener {

	/**
	 * Handlers switch on msg.what to tell these apart, so each MSG_ value must differ from the
	 * others.
	 */
	public static final int MSG_SALE_NEW_ORDER = 0x9D;
	/**
	 * 报价
	 */
	public static final int MSG_SALE_STK = 0x9E;
	public static final int MSG_SALE_ORDER = 0x96;
	public static final int MSG_SALE_OPEN_ISSUE_GOODS = 0x9A;

	/**
	 * 采购
	 */
	public static final int MSG_SALE_PURCHASE_ORDER = 0x9B;

	public static final int MSG_SALE_QUERY_PURCHASE_ORDER = 0x98;

	public static final int MSG_SALE_QUERY_ISSUE_GOODS = 0x99;
	public static final int MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER = 0x9C;

	public static final int MSG_SALE_QUERY_ORDER = 0x9F;

	/**
	 * Optional delegate for sale callbacks. While it is null, callbacks are ignored.
	 */
	protected TraderManager.OnSaleTradeBizListener onSaleTradeBizListener;

	public TraderManager.OnSaleTradeBizListener getOnSaleTradeBizListener() {
		return onSaleTradeBizListener;
	}

	public void setOnSaleTradeBizListener(TraderManager.OnSaleTradeBizListener onSaleTradeBizListener) {
		this.onSaleTradeBizListener = onSaleTradeBizListener;
	}

	@Override
	protected void onResume() {
		// Registered again on every resume, before super.onResume runs.
		appRuntime.setOnSaleTradeBizListener(this);
		super.onResume();
	}

	@Override
	public void onSaleOpenOrderRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleOpenOrderRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSalePurchaseRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSalePurchaseRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryPurchaseOrderRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryPurchaseSettleOrderRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryPurchaseSettleOrderRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryIssueGoodsRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryIssueGoodsRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleRealQuote(String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleRealQuote(ids);
	}

	@Override
	public void onSaleSTKQuoteRsp(int nRet, String codes, int num) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleSTKQuoteRsp(nRet, codes, num);
	}

	@Override
	public void onSaleHistoryQuoteRsp(int nRet, String codes, short nCycle, int num) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleHistoryQuoteRsp(nRet, codes, nCycle, num);
	}

	@Override
	public void onSaleQueryLimitRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryLimitRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQuerySettleOrderRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQuerySettleOrderRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryHoldOrdersRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryHoldOrdersRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryFundsFlowRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryFundsFlowRsp(nSeq, nRet, ids);
	}

	@Override
	public void onSaleQueryPlacementOrderRsp(int nSeq, int nRet, String ids) {
		if (onSaleTradeBizListener != null)
			onSaleTradeBizListener.onSaleQueryPlacementOrderRsp(nSeq, nRet, ids);
	}
}
