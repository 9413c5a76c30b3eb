/*
 * Shows one subscription order's details, looked up through the trader manager by the ticket
 * string extra, and lets the user cancel the order while it is unfilled or partly filled.
 * Cancelling asks for confirmation, shows a progress dialog tagged 155 and sends the request. The
 * response arrives in onSalePurchaseRsp and is posted to the UI handler as message 155;
 * handleMessage then closes the dialog and either finishes or shows the error code. A timeout
 * message whose arg1 is 155 only closes the dialog.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.OrderStatus;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.ui.widget.UIDialog;

/**
 * 申购详情页面
 *
 */
public class SaleApplePurchaseDetailedActivity extends SaleTraderActivity {

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			// arg2 carries the result code from onSalePurchaseRsp; 0 means success, which closes
			// this screen.
			case 155: {
				closeProgressDialog();
				if(msg.arg2 == 0){
					makeText(R.string.string_submit_success_hint);
					finish();
				} else {
					makeErr(msg.arg2);
				}
				break;
			}
			case MSG_TIME_OUT: {
				// 请求超时
				if(msg.arg1 == 155){
					closeProgressDialog();
				}
				break;
			}
		}
	}
	@Override
	public void onSalePurchaseRsp(int nSeq, int nRet,String detail) {
		// Moves the response onto the UI thread, with the sequence number in arg1 and the result
		// code in arg2.
		android_ui_handler.obtainMessage(155, nSeq, nRet).sendToTarget();
	}
	long ticket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_apply_purchase_order_detailed);
		
		if(getIntent()!=null)
		{
			String ticketStr=getIntent().getStringExtra("ticket");
			// Parsed once for the cancel request; a missing or non-numeric extra throws here.
			ticket = Long.parseLong(ticketStr);
			String jCode = appRuntime.getTraderManager().getSalePurchaseOrderGoodsCode(ticketStr);
			int status = appRuntime.getTraderManager().getSalePurchaseOrderStatus(ticketStr);
			
			
			setTitle(appRuntime.getTraderManager().getSaleGoodsName(jCode));
			setText(R.id.textview_sale_purchase_goods_name, appRuntime.getTraderManager().getSaleGoodsName(jCode));
			setText(R.id.textview_sale_purchase_goods, jCode);
			setText(R.id.textview_sale_purchase_limit_orderid, ticketStr);
			setText(R.id.textview_sale_purchase_limit_amount, appRuntime.getTraderManager().getSalePurchaseOrderNum(ticketStr));
			setText(R.id.textview_sale_purchase_status, TradeUtils.getOrder_Status(status));

			setText(R.id.textview_sale_purchase_limit_time, appRuntime.getTraderManager().getSalePurchaseOrderPurchaseTime(ticketStr));
			setText(R.id.textview_sale_purchase_settle_date, appRuntime.getTraderManager().getSalePurchaseOrderSettleDate(ticketStr));
			setText(R.id.textview_sale_purchase_limit_price, appRuntime.getTraderManager().getSalePurchaseOrderIissuePrice(ticketStr));
			setText(R.id.textview_sale_purchase_settle_funds, appRuntime.getTraderManager().getSalePurchaseOrderBussinessFunds(ticketStr));
			setText(R.id.textview_sale_purchase_freeze_funds, appRuntime.getTraderManager().getSalePurchaseOrderFreezeFunds(ticketStr));
			// The cancel button stays hidden unless the order is still unfilled or partly filled.
			if(status == OrderStatus.Un_Deal_VALUE || status == OrderStatus.PartDeal_VALUE){
				findViewById(R.id.btnSalePurchaseCancle).setVisibility(View.VISIBLE);
				setOnClickListener(R.id.btnSalePurchaseCancle);
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.btnSalePurchaseCancle:{
				canclePurchase(ticket);
				break;
			}
		}
	}
	
	void canclePurchase(final long ticket) {
		String jCode = appRuntime.getTraderManager().getSalePurchaseOrderGoodsCode(String.valueOf(ticket));
		String msg = String.format(getString(R.string.string_tip_sale_submit_cancle_purchase_order),
				appRuntime.getTraderManager().getSaleGoodsName(jCode),
				appRuntime.getTraderManager().getSalePurchaseOrderPurchaseFunds(String.valueOf(ticket)),
				ticket);
		confirm(msg, new UIDialog.OnDialogListener() {
			@Override
			public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
				if(mButtons == UIDialog.Buttons.Yes){
					showProgressDialog(155);
					int nRet = appRuntime.getTraderManager().requestSaleCanclePurchase(ticket);
					// A negative return means the request was not sent, so no response will follow
					// and the dialog closes at once; otherwise it stays open until message 155 or
					// a timeout.
					if(nRet < 0){
						closeProgressDialog();
						makeErr(nRet);
					}
				}
				return false;
			}
		});
	}
}
