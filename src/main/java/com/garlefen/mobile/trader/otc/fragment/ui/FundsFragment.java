/*
 * Shows the account's name, login and fund figures, reading each fund value from the trade engine
 * with argument 1 in load. Close profit and today's charge are coloured rise, fall or default by
 * parsing the text just set. Floating profit takes its colour from the engine's direction value
 * instead. load runs on every resume and again on each quote, since onRealQuote posts
 * MSG_REAL_QUOTE for every quote and handleMessage calls load for it.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;

public class FundsFragment extends BaseFragment {

    private TextView textview_today_charge;
    private TextView textview_today_close_pl;
    private TextView textview_custom_name;
    private TextView textview_logon_name;
    private TextView textview_risk;
    private TextView textview_openbalance;
    private TextView textview_networth;
    private TextView textview_fpl;
    private TextView textview_availablmargin;
    private TextView textview_balance;
    private TextView textview_freeze;
    private TextView textview_used;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the container without attaching, so the root gets the container's
        // layout params and the fragment manager adds it.
        View rootView = inflater.inflate(R.layout.fragment_funds, container,
                false);
        textview_today_charge = (TextView) rootView.findViewById(R.id.textview_today_charge);
        textview_today_close_pl = (TextView) rootView.findViewById(R.id.textview_today_close_pl);
        textview_custom_name = (TextView) rootView.findViewById(R.id.textview_custom_name);
        textview_logon_name= (TextView) rootView.findViewById(R.id.textview_logon_name);
        textview_risk = (TextView) rootView.findViewById(R.id.textview_risk);
        textview_openbalance = (TextView) rootView.findViewById(R.id.textview_openbalance);
        textview_networth = (TextView) rootView.findViewById(R.id.textview_networth);
        textview_fpl = (TextView) rootView.findViewById(R.id.textview_fpl);
        textview_availablmargin = (TextView) rootView.findViewById(R.id.textview_availablmargin);
        textview_balance = (TextView) rootView.findViewById(R.id.textview_balance);
        textview_freeze = (TextView) rootView.findViewById(R.id.textview_freeze);
        textview_used = (TextView) rootView.findViewById(R.id.textview_used);
        return rootView;
    }
    
    @Override
    public void load(){
        super.load();
        
        // Each set is guarded, so load skips views not yet looked up; name and account take no
        // argument, while the fund getters below all pass 1.
        if (textview_custom_name != null) {
            textview_custom_name.setText(mTradeEngine.getUserName());
        }
        if (textview_logon_name != null) {
            textview_logon_name.setText( mTradeEngine.getUserAccount());
        }
        if (textview_risk != null) {
            textview_risk.setText( mTradeEngine.getFundRiskRate(1));
        }
        if (textview_openbalance != null) {
            textview_openbalance.setText( mTradeEngine.getFundOpenBalance(1));
        }
        if (textview_networth != null) {
            textview_networth.setText( mTradeEngine.getFundNetWorth(1));
        }
        
        if (textview_fpl != null) {
            textview_fpl.setText( mTradeEngine.getFundFpl(1));
        }
        
        double value;
        if (textview_today_close_pl != null) {
            textview_today_close_pl.setText(mTradeEngine.getFundPl(1));
            // Parses the text just set, so the engine string must be a plain number: 12.50 colours
            // rise, -3 fall and 0.00 default, while non-numeric text throws NumberFormatException.
            value = Double.parseDouble(textview_today_close_pl.getText().toString()); 
            if(value > 0){
                textview_today_close_pl.setTextColor(getResources().getColor(R.color.level_rise));
            }else if(value < 0){
                textview_today_close_pl.setTextColor(getResources().getColor(R.color.level_fall));
            }else{
                textview_today_close_pl.setTextColor(getResources().getColor(R.color.level_default));
            }
        }
        
        if (textview_today_charge !=null) {
            textview_today_charge.setText(mTradeEngine.getFundCharge(1));
            // Same sign rule as for the close profit above.
            value = Double.parseDouble(textview_today_charge.getText().toString()); 
            if(value > 0){
                textview_today_charge.setTextColor(getResources().getColor(R.color.level_rise));
            }else if(value < 0){
                textview_today_charge.setTextColor(getResources().getColor(R.color.level_fall));
            }else{
                textview_today_charge.setTextColor(getResources().getColor(R.color.level_default));
            }
        }  
        if (textview_availablmargin !=null) {
            textview_availablmargin.setText(mTradeEngine.getFundAvailablMargin(1));
        }
        if (textview_balance !=null) {
            textview_balance.setText(mTradeEngine.getFundBalance(1));
        }
        if (textview_freeze !=null) {
            textview_freeze.setText(mTradeEngine.getFundFreeze(1));
        }
        if (textview_used !=null) {
            textview_used.setText(mTradeEngine.getFundUsed(1));
        }
        if (textview_fpl !=null) {
            // Floating profit is coloured from the engine's direction, not from its text, so the
            // shown value and its colour come from separate calls.
            int nDir = mTradeEngine.getFundDirection(1);
            if(nDir > 0){
                textview_fpl.setTextColor(getResources().getColor(R.color.level_rise));
            }else if(nDir < 0){
                textview_fpl.setTextColor(getResources().getColor(R.color.level_fall));
            }else{
                textview_fpl.setTextColor(getResources().getColor(R.color.level_default));
            }
        }
        
    }
    @Override
    public void handleMessage(Object sender, Message msg) {
        // The base handling of refresh messages runs first.
        super.handleMessage(sender, msg);
        switch (msg.what) {
        // 刷新数据
        case MSG_REAL_QUOTE:
            load();
            break;
        }
    }
    @Override
    public void onRealQuote(String quotes) {
        // Unlike the close-goods screen, there is no code filter and no base call: every quote
        // string, even null, triggers a full reload.
        android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
    }
}
