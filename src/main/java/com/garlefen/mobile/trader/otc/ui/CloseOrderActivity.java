/*
 * Screen for closing an open position, identified by a ticket from the launching intent. onCreate
 * fills the form from the trader manager: opening serial, goods name, the current quote on the
 * closing side, quote time, open amount as the default quantity, and direction. Submit parses the
 * quantity, opens a progress dialog tied to the order-reply message, and calls closeOrder. The
 * engine's reply comes back through onOrderRep and is posted to the UI handler, where
 * handleMessage closes the dialog and shows any nonzero result as an error. A timeout for that
 * same reply also closes the dialog.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.OrderDirection;

public class CloseOrderActivity extends TraderActivity {
    /**
     * The position being closed; set from the "ticket" extra in onCreate.
     */
    long ticket = 0;
    String code = null;

    @Override
    public void onRealQuote(final String codes) {
        super.onRealQuote(codes);
        // Posts a quote refresh to the UI thread only when the updated codes occur within this
        // screen's code string.
        if (code != null && code.contains(codes)) {
            android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
        }

    }

    @Override
    public void onOrderRep(int nSeq, int nRet) {
        super.onOrderRep(nSeq, nRet);
        // The request sequence goes in arg1 and the engine's result in arg2, which handleMessage
        // reads.
        android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_ORDER_RSP:
                closeProgressDialog();
                // Zero means success, so only the dialog is closed.
                if (msg.arg2 != 0) {
                    showErr(msg.arg2);
                }
                break;

            case MSG_TIME_OUT:
                // A timeout carries in arg1 the message it was waiting for; only an order-reply
                // timeout closes the dialog.
                if (msg.arg1 == MSG_ORDER_RSP) {
                    closeProgressDialog();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_order);

        if (getIntent() != null) {
            // Falls back to -1 when the extra is missing, and every later query uses that value.
            ticket = getIntent().getLongExtra("ticket", -1);
        }

        setText(R.id.textview_open_order_ticket, appRuntime.getTraderManager()
                .getOrderOpensn(ticket));
        setText(R.id.textview_goods_name, appRuntime.getTraderManager()
                .getGoodsName(appRuntime.getTraderManager()
                        .getOrderGoodsCode(ticket)));
        // A buy position closes at the sell price, a sell position at the buy price.
        String jCode = appRuntime.getTraderManager().getOrderGoodsCode(ticket);
        setText(R.id.textview_price, appRuntime.getTraderManager().getOrderDirection(ticket) == OrderDirection.Buy.value()
                ? appRuntime.getTraderManager().getRealSell(jCode) : appRuntime.getTraderManager().getRealBuy(jCode));
        setText(R.id.textview_price_time, appRuntime.getTraderManager().getRealTime(jCode));
        // The quantity starts at the full open amount, so submitting it unchanged asks to close
        // the whole amount.
        setText(R.id.edittext_open_qty, appRuntime.getTraderManager()
                .getOrderOpenAmount(ticket));
        setText(R.id.textview_dir,
                appRuntime.getTraderManager().getOrderDirection(ticket) == OrderDirection.Buy.value() ? R.string.string_buy_short
                        : R.string.string_sell_short);

        this.setOnClickListener(R.id.btnSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks are left to the base class.
        if (v.getId() != R.id.btnSubmit) {
            return;
        }
        double jOrderAmount, jBackhandAmount;
        try {
            // Both amounts are parsed from the same quantity field, so an entry of "2" gives 2.0
            // for each. Empty or non-numeric text throws, shows the invalid-quantity message, and
            // sends nothing.
            jOrderAmount = Double.parseDouble(findEditTextById(R.id.edittext_open_qty).getText().toString());
            jBackhandAmount = Double.parseDouble(findEditTextById(R.id.edittext_open_qty).getText().toString());
        } catch (NumberFormatException ex) {
            makeText("手数不正确");
            return;
        }
        // The dialog opens before the call so that either the reply or the timeout can close it.
        showProgressDialog(MSG_ORDER_RSP);

        int nRet = appRuntime.getTraderManager().closeOrder(ticket, jOrderAmount, jBackhandAmount, -1);
        // A negative return means the request was not sent: the dialog closes and the error shows.
        if (nRet < 0) {
            closeProgressDialog();
            showErr(nRet);
        }
    }
}
