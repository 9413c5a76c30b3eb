/*
 * Shows the issue details of one goods code taken from the intent and lets the user subscribe to
 * it. The submit button opens a PurchasePopupWindow for the code. requestSalePurchase asks for
 * confirmation and sends the purchase behind progress dialog 154. The purchase response comes back
 * to the UI handler as message 154 carrying the error number. A zero result closes the popup and
 * shows a success text, and any other result shows the error. A timeout tagged 154 closes the
 * popup and the dialog.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.PurchasePopupWindow;
import com.brilaria.core.ui.widget.UIDialog;

import org.apache.commons.lang.StringUtils;

public class SaleIssueGoodsDetailedActivity extends SaleTraderActivity {

    /**
     * Read from the intent's "goodsCode" extra. When it is blank, pressing submit opens no popup.
     */
    String goodsCode;

    PurchasePopupWindow mPurchasePopupWindow = null;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 154 is both the message onSalePurchaseRsp posts and the number given to
            // showProgressDialog when the purchase is sent.
            case 154:
                closeProgressDialog();
                // arg2 holds nErrorNo from the response, and zero means success.
                if (msg.arg2 == 0) {
                    if (mPurchasePopupWindow != null) {
                        mPurchasePopupWindow.dismiss();
                    }
                    makeText(R.string.string_submit_success_hint);
                } else {
                    makeErr(msg.arg2);
                }
                break;
            case MSG_TIME_OUT:
                // 申购请求超时
                if (msg.arg1 == 154) {
                    if (mPurchasePopupWindow != null) {
                        mPurchasePopupWindow.dismiss();
                    }
                    closeProgressDialog();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_issue_goods_detailed);

        if (getIntent() != null) {
            goodsCode = getIntent().getStringExtra("goodsCode");
            String name = appRuntime.getTraderManager().getSaleGoodsName(goodsCode);
            // The title reads the goods name followed by the code in parentheses.
            setTitle(String.format("%s(%s)", name, goodsCode));
            setText(R.id.textview_sale_purchase_goods_name, name);
            setText(R.id.textview_sale_purchase_goods, goodsCode);
            setText(R.id.textview_sale_purchase_prixe, appRuntime.getTraderManager().getSaleGoodsIssuePrice(goodsCode));
            setText(R.id.textview_sale_purchase_min_amount, appRuntime.getTraderManager().getSaleGoodsMinpurChase(goodsCode));
            setText(R.id.textview_sale_purchase_max_amount, appRuntime.getTraderManager().getSaleGoodsMaxpurChase(goodsCode));
            setText(R.id.textview_sale_purchase_amount, appRuntime.getTraderManager().getSaleGoodsIssueAmount(goodsCode));
            setText(R.id.textview_sale_purchase_start_date, appRuntime.getTraderManager()
                    .getSaleGoodsIssueStartTime(goodsCode));
            setText(R.id.textview_sale_purchase_end_date, appRuntime.getTraderManager().getSaleGoodsIssueEndTime(goodsCode));
        }
        setOnClickListener(R.id.btnSalePurchaseSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSalePurchaseSubmit:
                // 弹出申购窗口
                if (StringUtils.isNotBlank(goodsCode)) {
                    // A new popup is built on each press, and the field keeps the latest one so
                    // handleMessage can dismiss it.
                    mPurchasePopupWindow = new PurchasePopupWindow(this);
                    mPurchasePopupWindow.setOnPurchasePopupWindowListener(new PurchasePopupWindow
                            .OnPurchasePopupWindowListener() {

                        @Override
                        public boolean OnWillDismissListener(PurchasePopupWindow popupWindow) {
                            return true;
                        }

                        @Override
                        public void OnDismissListener(PurchasePopupWindow popupWindow) {

                        }

                        @Override
                        public void OnTouchListener(PurchasePopupWindow popupWindow) {

                        }
                    });
                    // The popup is anchored to the pressed button and given the goods code.
                    mPurchasePopupWindow.show(v, goodsCode);
                }
                break;
        }
    }

    public void requestSalePurchase(final double amount) {
        // The confirmation text fills the string_tip_sale_submit_purchase_order template with the
        // goods name and the amount.
        String tip = String.format(
                getString(R.string.string_tip_sale_submit_purchase_order),
                appRuntime.getTraderManager().getSaleGoodsName(goodsCode),
                amount);
        confirm(tip, new UIDialog.OnDialogListener() {
            @Override
            public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons buttons) {
                // The purchase is sent only when the user picks Yes.
                if (buttons == UIDialog.Buttons.Yes) {
                    showProgressDialog(154);
                    int nRet = appRuntime.getTraderManager().requestSalePurchase(
                            goodsCode, amount);
                    // A negative return means nothing was sent, so the dialog is closed at once
                    // and the code goes to makeErr.
                    if (nRet < 0) {
                        closeProgressDialog();
                        makeErr(nRet);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onSalePurchaseRsp(int SeqNO, int nErrorNo, String str) {
        // SeqNO goes in arg1 and nErrorNo in arg2, and the response string is not passed on.
        android_ui_handler.obtainMessage(154,
                SeqNO, nErrorNo).sendToTarget();
    }

    @Override
    protected void load() {

        super.load();
    }

}
