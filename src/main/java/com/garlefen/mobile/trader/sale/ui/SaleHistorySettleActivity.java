/*
 * Runs a history query of settled orders over the chosen date range and lists them in a
 * SaleSettleOrderFragment set to its History view. The search button reads both date texts, shows
 * a progress dialog and calls requestSettleQuery. The settle-order response is passed through
 * MSG_SALE_QUERY_ORDER to the UI handler, which closes the dialog and reloads the fragment.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleSettleOrderFragment;
import com.garlefen.mobile.trader.ui.QueryActivity;

@SuppressLint("SimpleDateFormat")
public class SaleHistorySettleActivity extends QueryActivity {

    /**
     * Assigned in onCreate, either new or found in R.id.container. The response handler calls load
     * on it.
     */
    SaleSettleOrderFragment mSaleSettleOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_history_settle_query);

        // 设置筛选时间区间
        initSelectDate(1);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it itself, and it is looked up again with its history view.
        if (savedInstanceState == null) {
            mSaleSettleOrderFragment = new SaleSettleOrderFragment();
            mSaleSettleOrderFragment.setViewType(BaseFragment.ViewType.History);
            Bundle bundle = new Bundle();
            // An empty bundle is attached. The History view type is set separately through
            // setViewType.
            mSaleSettleOrderFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container, mSaleSettleOrderFragment).commit();
        } else {
            mSaleSettleOrderFragment = (SaleSettleOrderFragment) getFragmentManager().findFragmentById(R.id.container);
            mSaleSettleOrderFragment.setViewType(BaseFragment.ViewType.History);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textview_search:
                String start_date = findTextViewById(R.id.textview_start_date).getText().toString();
                String end_date = findTextViewById(R.id.textview_end_date).getText().toString();
                // The progress dialog stays open until the response reaches handleMessage, unless
                // the request call returns an error first.
                showProgressDialog(156);
                int nRet = appRuntime.getTraderManager().requestSettleQuery(start_date, end_date);
                // Negative return codes mean no request went out. The dialog is dropped and the
                // code is shown by makeErr.
                if (nRet < 0) {
                    closeProgressDialog();
                    makeErr(nRet);
                }
                break;
        }
    }

    @Override
    public void onSaleQuerySettleOrderRsp(int SeqNO, int nErrorNo, String str) {
        // arg1 carries the sequence number, arg2 the error number and obj the string. The handler
        // ignores them and always reloads the list.
        android_ui_handler.obtainMessage(MSG_SALE_QUERY_ORDER,
                SeqNO, nErrorNo, str).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SALE_QUERY_ORDER:
                closeProgressDialog();
                mSaleSettleOrderFragment.load();
                break;
        }

    }

}
