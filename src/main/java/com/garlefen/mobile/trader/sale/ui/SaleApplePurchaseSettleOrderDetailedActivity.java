/*
 * Shows the details of one settlement record named by the "ticket" intent extra, filling every
 * field from the trader manager once in onCreate. The goods code found from the ticket keys the
 * goods name and issue price, and the other fields are keyed by the ticket. A search tap sends a
 * settle-order query; a timeout for it closes the dialog and shows timeout text, and its response
 * triggers load() and closes the dialog. Here load() adds nothing to the base class.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.ui.QueryActivity;

public class SaleApplePurchaseSettleOrderDetailedActivity extends QueryActivity {

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_TIME_OUT:
			if (msg.arg1 == MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER) {
				closeProgressDialog();
				makeText(R.string.string_reqeust_timeout);
			}
			break;
		case MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER:
			load();
			closeProgressDialog();
			break;
		}
	}

	@Override
	public void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String ids) {
		// nSeq goes in arg1 and nRet in arg2; handleMessage does not check the result.
		android_ui_handler.obtainMessage(MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER, nSeq, nRet)
				.sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_apply_purchase_settle_order_detailed);
		if (getIntent() != null) {
			String ticket = getIntent().getStringExtra("ticket");
			// The goods code comes from the ticket and is then used for the name and issue price.
			String jCode = appRuntime.getTraderManager().getSalePurchaseOrderGoodsCode(ticket);
			String jCodeName = appRuntime.getTraderManager().getSaleGoodsName(jCode);
			// The goods name is both the screen title and the name field.
			setTitle(jCodeName);
			setText(R.id.textview_sale_purchase_settle_goods_name, jCodeName);
			setText(R.id.textview_sale_purchase_goods, jCode);
			setText(R.id.textview_sale_purchase_limit_orderid, ticket);
			setText(R.id.textview_sale_purchase_settle_price,
					appRuntime.getTraderManager().getSaleGoodsIssuePrice(jCode));
			setText(R.id.textview_sale_purchase_order_ballot_amount,
					appRuntime.getTraderManager().getSalePurchaseOrderBallotNum(ticket));
			setText(R.id.textview_sale_purchase_settle_amount,
					appRuntime.getTraderManager().getSalePurchaseOrderBussinessFunds(ticket));
			setText(R.id.textview_sale_purchase_charge,
					appRuntime.getTraderManager().getSalePurchaseOrderIssueServiceCharge(ticket));
			setText(R.id.textview_sale_purchase_settle_time,
					appRuntime.getTraderManager().getSalePurchaseOrderBusinessTime(ticket));
			setText(R.id.textview_sale_purchase_apply_amount,
					appRuntime.getTraderManager().getSalePurchaseOrderNum(ticket));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.textview_search: {
			String start = getText(R.id.textview_start_date).toString();
			String end = getText(R.id.textview_end_date).toString();
			// Tagged so the timeout case in handleMessage closes this dialog and shows the timeout
			// text.
			showProgressDialog(MSG_SALE_QUERY_PURCHASE_SETTLE_ORDER);
			int nRet = appRuntime.getTraderManager().requestSalePurchaseSettleOrderQuery(start, end);
			// A negative return means no response will arrive, so the dialog is closed here.
			if (nRet < 0) {
				closeProgressDialog();
				makeErr(nRet);
			}
		}
			break;
		}
	}

	@Override
	protected void load() {
		super.load();
	}

}
