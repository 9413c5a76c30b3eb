/*
 * Read-only detail view of a single closed order, with the ticket taken from the launching intent.
 * onCreate fills every field once with one trader manager query keyed by that ticket, and nothing
 * refreshes it afterwards. It also carries the same order-reply and timeout handling as the close
 * screen. Replies are posted to the UI handler, which closes the progress dialog and shows a
 * nonzero result as an error.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.os.Bundle;
import android.os.Message;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.OrderDirection;

public class DetailsCloseOrderActivity extends TraderActivity {
    /**
     * The closed order shown; set from the "ticket" extra in onCreate.
     */
    long ticket = 0;
    String code = null;

    @Override
    public void onRealQuote(final String codes) {
        super.onRealQuote(codes);
        // Posts a quote refresh only when the updated codes occur within this screen's code
        // string.
        if (code != null && code.contains(codes)) {
            android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
        }

    }

    @Override
    public void onOrderRep(int nSeq, int nRet) {
        super.onOrderRep(nSeq, nRet);
        // Forwards the engine's reply to the UI handler as message 15 so any view work runs on the
        // main thread.
        android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_ORDER_RSP:
                closeProgressDialog();
                // A nonzero result in arg2 is shown as an error; zero only closes the dialog.
                if (msg.arg2 != 0) {
                    showErr(msg.arg2);
                }
                break;

            case MSG_TIME_OUT:
                // Only a timeout for the order reply, named in arg1, closes the dialog.
                if (msg.arg1 == MSG_ORDER_RSP) {
                    closeProgressDialog();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_close_order);

        if (getIntent() != null) {
            // Falls back to -1 when the extra is missing, and every query below uses that value.
            ticket = getIntent().getLongExtra("ticket", -1);
        }

        setText(R.id.textview_open_price, appRuntime.getTraderManager()
                .getOrderOpenPrice(ticket));
        setText(R.id.textview_close_ticket, appRuntime.getTraderManager()
                .getOrderCloseSn(ticket));
        // The goods name is looked up through the order's goods code.
        setText(R.id.textview_goods_name, appRuntime.getTraderManager()
                .getGoodsName(appRuntime.getTraderManager()
                        .getOrderGoodsCode(ticket)));
        // The engine's direction value is compared with the Buy constant to pick the buy or sell
        // label.
        setText(R.id.textview_buy_or_sell,
                appRuntime.getTraderManager().getOrderDirection(ticket) == OrderDirection.Buy.value() ? R.string.string_buy_short
                        : R.string.string_sell_short);
        setText(R.id.textview_clsoe_qty, appRuntime.getTraderManager()
                .getOrderCloseAmount(ticket));
        setText(R.id.textview_close_price, appRuntime.getTraderManager()
                .getOrderClosePrice(ticket));
        setText(R.id.textview_open_ticket, appRuntime.getTraderManager()
                .getOrderOpensn(ticket));
        setText(R.id.textview_close_time, appRuntime.getTraderManager()
                .getOrderCloseTime(ticket));
        setText(R.id.textview_sl_price, appRuntime.getTraderManager()
                .getOrderSlPrice(ticket));
        setText(R.id.textview_tp_price, appRuntime.getTraderManager()
                .getOrderTpPrice(ticket));
        setText(R.id.textview_hold_price, appRuntime.getTraderManager()
                .getOrderHolderPrice(ticket));

        setText(R.id.textview_open_time, appRuntime.getTraderManager()
                .getOrderOpenTime(ticket));

        setText(R.id.textview_charge, appRuntime.getTraderManager()
                .getOrderCommissionCharge(ticket));
        setText(R.id.textview_daySwap, appRuntime.getTraderManager()
                .getOrderSumSwap(ticket));
        // Two separate profit-or-loss figures fill two fields, each from its own manager query on
        // the same ticket.
        setText(R.id.textview_openclose_pl, appRuntime.getTraderManager()
                .getOrderOpenClosePl(ticket));
        setText(R.id.textview_close_pl, appRuntime.getTraderManager()
                .getOrderPl(ticket));

    }

}
