/*
 * Shows one held order chosen by the "ticket" extra. load refills the read-only fields from
 * TraderManager whenever a quote for its goods code arrives through MSG_REAL_QUOTE. Closing moves
 * to CloseOrderActivity, while changing stop-loss or take-profit confirms and sends modifyOrder.
 * onOrderRep forwards the reply as MSG_ORDER_RSP, which closes the progress dialog and either
 * finishes on result 0 or shows the error.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIDialog;

/**
 * 持仓单详情：市价平仓（转到 CloseOrderActivity）、修改止损止盈
 */
public class DetailsHoldOrderActivity extends TraderActivity {
	long ticket = -1;
	String code = null;
	double slPrice = 0, tpPrice = 0;

	@Override
	public void onRealQuote(String codes) {
		super.onRealQuote(codes);
		// contains is a substring test, so a code that is part of another code also triggers a
		// refresh.
		if (codes != null && code != null && codes.contains(code)) {
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
		}
	}

	@Override
	public void onOrderRep(int nSeq, int nRet) {
		super.onOrderRep(nSeq, nRet);
		// arg1 carries the sequence number and arg2 the result code that handleMessage reads.
		android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet).sendToTarget();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REAL_QUOTE:
			load();
			break;
		case MSG_ORDER_RSP:
			closeProgressDialog();
			if (msg.arg2 == 0) {
				makeText("提交成功");
				finish();
			} else {
				makeErr(msg.arg2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_hold_order);
		ticket = getIntent().getLongExtra("ticket", -1);
		TraderManager tm = appRuntime.getTraderManager();
		code = tm.getOrderGoodsCode(ticket);
		// The stop-loss and take-profit fields are filled only here, not in load, so quote
		// refreshes keep what the user typed.
		setText(R.id.edittext_sl_price, tm.getOrderSlPrice(ticket));
		setText(R.id.edittext_tp_price, tm.getOrderTpPrice(ticket));
		setOnClickListener(R.id.btnMakrtClose);
		setOnClickListener(R.id.btnUpdateSLPrice);
		setOnClickListener(R.id.btnUpdateTPPrice);
	}

	@Override
	protected void load() {
		TraderManager tm = appRuntime.getTraderManager();
		boolean buy = tm.getOrderDirection(ticket) == OrderDirection.Buy.value();
		setText(R.id.textview_open_ticket, tm.getOrderOpensn(ticket));
		setText(R.id.textview_goods_name, tm.getGoodsName(code));
		setText(R.id.textview_buy_or_sell, buy ? R.string.string_buy_short
				: R.string.string_sell_short);
		setText(R.id.textview_open_qty, tm.getOrderOpenAmount(ticket));
		setText(R.id.textview_open_price, tm.getOrderOpenPrice(ticket));
		setText(R.id.textview_hold_price, tm.getOrderHolderPrice(ticket));
		// 买单按卖价平仓，卖单按买价平仓
		setText(R.id.textview_with_close_price, buy ? tm.getRealSell(code)
				: tm.getRealBuy(code));
		setText(R.id.textview_order_fpl, tm.getOrderPl(ticket));
		setText(R.id.textview_bail, tm.getOrderBail(ticket));
		setText(R.id.textview_charge, tm.getOrderCommissionCharge(ticket));
		setText(R.id.textview_open_time, tm.getOrderOpenTime(ticket));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnMakrtClose: {
			Intent intent = new Intent(this, CloseOrderActivity.class);
			intent.putExtra("ticket", ticket);
			// The close screen takes over and this screen finishes right after starting it.
			changeWindow(intent);
			finish();
		}
			break;
		// Both buttons send the same request with both values, so it does not matter which one was
		// pressed.
		case R.id.btnUpdateSLPrice:
		case R.id.btnUpdateTPPrice:
			try {
				// 空白表示不设
				String sl = findEditTextById(R.id.edittext_sl_price).getText().toString().trim();
				String tp = findEditTextById(R.id.edittext_tp_price).getText().toString().trim();
				// A blank field becomes 0; text that is not a number throws, shows the error and
				// skips the confirmation.
				slPrice = sl.length() == 0 ? 0 : Double.parseDouble(sl);
				tpPrice = tp.length() == 0 ? 0 : Double.parseDouble(tp);
			} catch (Exception ex) {
				makeText("止损止盈不正确");
				break;
			}
			confirm(String.format(getString(R.string.string_tip_change_hold_order),
					appRuntime.getTraderManager().calcGoodsPrice(code, slPrice),
					appRuntime.getTraderManager().calcGoodsPrice(code, tpPrice)),
					new UIDialog.OnDialogListener() {
						@Override
						public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
							if (mButtons == UIDialog.Buttons.Yes) {
								// The progress dialog stays open until MSG_ORDER_RSP, and
								// handlerRequestResult receives modifyOrder's immediate return
								// value.
								showProgressDialog(MSG_ORDER_RSP);
								handlerRequestResult(appRuntime.getTraderManager()
										.modifyOrder(ticket, slPrice, tpPrice));
							}
							return false;
						}
					});
			break;
		}
	}
}
