/*
 * Lists fund-flow records for one market as rows of id-keyed fields. tickets holds the ids of the
 * rows shown; loadFundFlow and loadHistoryFundFlow refill it from the trader manager, and
 * FundsFlowAdapter reads each field from the shared engine by market and id. The OTC market gets a
 * segment control that switches between current and history flows. History needs a date-range
 * request from the search button: the reply arrives in onHistroyFundFlowsRsp, is posted to the UI
 * handler, and handleMessage then reloads the history ids.
 */
package com.garlefen.mobile.trader.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.MarketType;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIListView;
import com.brilaria.ui.widget.UISegmentView;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

@SuppressLint("SimpleDateFormat")
public class FundsFlowListActivity extends QueryActivity implements UISegmentView.OnSegmentViewClickListener {

    /**
     * Ids of the rows on screen. The loaders always assign an array, using an empty one when there
     * are no records, so the list never shows stale rows.
     */
    long[] tickets = new long[0];
    UIListView listView = null;
    FundsFlowAdapter mAdapter = null;
    Date cDate = new Date();
    /**
     * Defaults to OTC; the "MarketType" intent extra can change it, and its value keys every field
     * lookup in the adapter.
     */
    MarketType mMarketType = MarketType.OTC;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TIME_OUT:
                // arg1 holds the code that was passed to showProgressDialog, so only a timed-out
                // history query closes the dialog here.
                if (msg.arg1 == MSG_HISTORY_FUNDS_FLOW_RSP) {
                    closeProgressDialog();
                }
                break;

            // Posted by onHistroyFundFlowsRsp with nRet in arg2: 0 reloads the history list.
            case MSG_HISTORY_FUNDS_FLOW_RSP:
                closeProgressDialog();
                // arg2 is the nRet of the reply: 0 reloads the history ids, and any other value is
                // shown as an error code.
                if (msg.arg2 == 0) {
                    loadHistoryFundFlow();
                } else {
                    showErr(msg.arg2);
                }
                break;

            default:
                break;
        }
    }



    @Override
    public void onHistroyFundFlowsRsp(int nSeq, int nRet, String text) {
        super.onHistroyFundFlowsRsp(nSeq, nRet, text);
        // Hands the reply to android_ui_handler, so the dialog and the adapter are only touched
        // from handleMessage.
        android_ui_handler.obtainMessage(MSG_HISTORY_FUNDS_FLOW_RSP, nSeq, nRet, text).sendToTarget();
    }


    protected void loadHistoryFundFlow() {
        // Refills tickets with the ids of the history flow stored by the last date query and
        // redraws the list.
        if (appRuntime.getTraderManager().getHistoryFundFlowCount() > 0) {
            this.tickets = appRuntime.getTraderManager().getHistoryFundFlowAllId();
        } else {
            this.tickets = new long[0];
        }
        mAdapter.notifyDataSetChanged();
    }


    protected void loadFundFlow() {
        // Same as loadHistoryFundFlow, but for the current fund flow, which needs no query first.
        if (appRuntime.getTraderManager().getFundFlowCount() > 0) {
            this.tickets = appRuntime.getTraderManager().getFundFlowAllId();
        } else {
            this.tickets = new long[0];
        }
        mAdapter.notifyDataSetChanged();
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds_flow);


        if (getIntent() != null) {
            String marketType = this.getIntent().getStringExtra("MarketType");
            // A blank or missing extra keeps OTC. A non-blank value must be an exact MarketType
            // constant name, or valueOf throws.
            if (StringUtils.isNotBlank(marketType)) {
                this.mMarketType = MarketType.valueOf(marketType);
            }
        }
        // Only OTC shows the current/history segment in the navigation area; other markets stay on
        // the current flow.
        if (MarketType.OTC == mMarketType) {
            View segmentRoot = inflateView(R.layout.layout_otc_funds_flow_segment);
            UISegmentView mSegmentView = (UISegmentView) segmentRoot.findViewById(R.id.segmentView_fund_flow);
            mSegmentView.setOnSegmentViewClickListener(this);
            mSegmentView.setItems(R.array.funds_flow_arrays);
            setNavigationContent(segmentRoot);
        }
        listView = (UIListView) findViewById(R.id.zlListView);
        mAdapter = new FundsFlowAdapter();
        listView.setAdapter(mAdapter);
        initSelectDate(1);
        // Starts on the current view: the date picker is hidden and the current ids are loaded.
        hideDateView();
        loadFundFlow();
    }


    @Override
    public void onSegmentViewClick(View v, CharSequence title, int position) {
        // Segment 0 is the current flow with the search bar hidden. Any other segment shows the
        // search bar and whatever history the last query stored, until a new search replaces it.
        if (position == 0) {
            findViewById(R.id.searchbar).setVisibility(View.GONE);
            loadFundFlow();
            hideDateView();
        } else {
            findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
            loadHistoryFundFlow();
            showDateView();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.textview_search:
                // Both dates are read as text from the date views and sent unparsed; an empty
                // start date is reported first, then an empty end date.
                String strStartDate = this.findTextViewById(R.id.textview_start_date).getText().toString();
                String strEndDate = this.findTextViewById(R.id.textview_end_date).getText().toString();
                if (StringUtils.isEmpty(strStartDate)) {
                    this.makeText("开始日期不能为空！");
                    return;
                }
                if (StringUtils.isEmpty(strEndDate)) {
                    this.makeText("结束日期不能为空！");
                    return;
                }
                try {
                    // The dialog is opened before the request, so a fast reply or a timeout can
                    // close it. A negative return means the request was not sent, so the error is
                    // shown and the dialog closed at once.
                    showProgressDialog(MSG_HISTORY_FUNDS_FLOW_RSP);
                    int effect = appRuntime.getTraderManager().historyFundFlowsReq(strStartDate, strEndDate);
                    if (effect < 0) {
                        makeErr(effect);
                        closeProgressDialog();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Holds the five text views of a row, so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView textview_funds_flow_tciket;
        public TextView textview_funds_flow_amount;
        public TextView textview_funds_flow_type;
        public TextView textview_funds_flow_ban;
        public TextView textview_start_time;
    }

    public class FundsFlowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows tickets, so notifyDataSetChanged after each reload resizes the
            // list.
            return tickets != null ? tickets.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount bounds position to tickets.length. The engine is asked for each field by
            // the current market value and this id; the results go to serial number, amount, type,
            // balance and time, in that order.
            long ticket = tickets[position];
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                // A new row is inflated and its holder stored as the tag; a recycled row reuses
                // the holder stored in its tag.
                convertView = inflateView(R.layout.view_item_funds_flow);
                mViewHolder.textview_funds_flow_tciket = findTextViewById(convertView, R.id.textview_funds_flow_tciket);
                mViewHolder.textview_funds_flow_amount = findTextViewById(convertView, R.id.textview_funds_flow_amount);
                mViewHolder.textview_funds_flow_type = findTextViewById(convertView, R.id.textview_funds_flow_type);
                mViewHolder.textview_funds_flow_ban = findTextViewById(convertView, R.id.textview_funds_flow_ban);
                mViewHolder.textview_start_time = findTextViewById(convertView, R.id.textview_start_time);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            //成交编号
            mViewHolder.textview_funds_flow_tciket.setText(String.valueOf(TraderManager.sharedEngine().getFundFlowChangeSn(mMarketType.value(), ticket)));
            //操作金额
            mViewHolder.textview_funds_flow_amount.setText(TraderManager.sharedEngine().getFundFlowChangeFund(mMarketType.value(), ticket));
            //成交类别
            mViewHolder.textview_funds_flow_type.setText(TradeUtils.getFundFlow_Type(TraderManager.sharedEngine().getFundFlowType(mMarketType.value(), ticket)));
            //账户余额
            mViewHolder.textview_funds_flow_ban.setText(TraderManager.sharedEngine().getFundFlowBalance(mMarketType.value(), ticket));
            //成交时间
            mViewHolder.textview_start_time.setText(TraderManager.sharedEngine().getFundFlowChangeTime(mMarketType.value(), ticket));


            return convertView;
        }
    }

}
