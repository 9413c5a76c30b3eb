/*
 * Shows one pending order chosen by the "ticket" extra; its fields are filled once in onCreate and
 * are not refreshed. Cancelling and modifying the price with stop-loss and take-profit share one
 * confirmation path. onClick builds the confirmation text for the pressed button, and the Yes
 * callback then calls cancleOrder or modifyLimitOrder. The reply arrives through onOrderRep as
 * MSG_ORDER_RSP, which finishes the screen on 0 and shows the error otherwise.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIDialog;

/**
 * 挂单详情：撤单、修改价格和止损止盈
 */
public class DetailsLimitOrderActivity extends TraderActivity {
	long ticket = -1;
	String code = null;
	double price = 0, slPrice = 0, tpPrice = 0;

	@Override
	public void onOrderRep(int nSeq, int nRet) {
		super.onOrderRep(nSeq, nRet);
		android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet).sendToTarget();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == MSG_ORDER_RSP) {
			closeProgressDialog();
			if (msg.arg2 == 0) {
				makeText("提交成功");
				finish();
			} else {
				makeErr(msg.arg2);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_limit_order);
		ticket = getIntent().getLongExtra("ticket", -1);
		TraderManager tm = appRuntime.getTraderManager();
		code = tm.getOrderGoodsCode(ticket);
		setText(R.id.textview_limit_order_ticket, tm.getOrderOpensn(ticket));
		setText(R.id.textview_goods_name, tm.getGoodsName(code));
		setText(R.id.textview_limit_type, TradeUtils.getLimit_Type(tm.getOrderMode(ticket)));
		setText(R.id.textview_limit_qty, tm.getOrderAmount(ticket));
		setText(R.id.textview_limit_status, TradeUtils.getLimit_Status(tm.getOrderStatus(ticket)));
		setText(R.id.textview_limit_time, tm.getOrderTime(ticket));
		// The editable fields start from the order's current price, stop-loss and take-profit.
		setText(R.id.edittext_price, tm.getOrderPrice(ticket));
		setText(R.id.edittext_sl_price, tm.getOrderSlPrice(ticket));
		setText(R.id.edittext_tp_price, tm.getOrderTpPrice(ticket));
		setOnClickListener(R.id.btnUpdatePrice);
		setOnClickListener(R.id.view_cancle);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String msg;
		switch (v.getId()) {
		case R.id.view_cancle:
			// The cancel text quotes the ticket number shown on screen.
			msg = String.format(getString(R.string.string_tip_cancle_limit_order),
					findTextViewById(R.id.textview_limit_order_ticket).getText());
			break;
		case R.id.btnUpdatePrice:
			try {
				// 止损止盈空白表示不设
				price = Double.parseDouble(findEditTextById(R.id.edittext_price).getText().toString());
				String sl = findEditTextById(R.id.edittext_sl_price).getText().toString().trim();
				String tp = findEditTextById(R.id.edittext_tp_price).getText().toString().trim();
				slPrice = sl.length() == 0 ? 0 : Double.parseDouble(sl);
				tpPrice = tp.length() == 0 ? 0 : Double.parseDouble(tp);
			} catch (Exception ex) {
				makeText("价格不正确");
				return;
			}
			TraderManager tm = appRuntime.getTraderManager();
			msg = String.format(getString(R.string.string_tip_change_limit_order),
					tm.calcGoodsPrice(code, price), tm.calcGoodsPrice(code, slPrice),
					tm.calcGoodsPrice(code, tpPrice));
			break;
		default:
			// Other views return here and skip the shared confirmation below.
			return;
		}
		// The pressed view decides the request; the value is captured as final for the callback.
		final boolean cancle = v.getId() == R.id.view_cancle;
		confirm(msg, new UIDialog.OnDialogListener() {
			@Override
			public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
				if (mButtons == UIDialog.Buttons.Yes) {
					showProgressDialog(MSG_ORDER_RSP);
					TraderManager tm = appRuntime.getTraderManager();
					// handlerRequestResult receives the immediate return; the progress dialog
					// closes in handleMessage when the reply arrives.
					handlerRequestResult(cancle ? tm.cancleOrder(ticket)
							: tm.modifyLimitOrder(ticket, price, slPrice, tpPrice));
				}
				return false;
			}
		});
	}
}
