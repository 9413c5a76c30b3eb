/*
 * Lets the user apply to move funds in or out of a market account through a payment channel. The
 * market comes from the "MarketType" intent extra or from an action sheet of the supported
 * markets, and the channel is preselected from the user's channels or picked in ChannelActivity
 * and returned through onActivityResult. Choosing the out direction asks the engine for the
 * withdrawable amount, whose reply fills a text view. Submit checks the channel, amount and
 * password, then sends applyInOutFundsReq. Its reply is posted to the UI handler, which shows a
 * tip and finishes the screen on success.
 */
package com.garlefen.mobile.trader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.ui.ChannelActivity;
import com.brilaria.core.Channel;
import com.brilaria.core.InOut_Funds_Type;
import com.brilaria.core.MarketType;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InOutMoneryActivity extends TraderActivity implements ActionSheet.ActionSheetListener {

    /**
     * Channel sent with the request, starting as Manual; submit refuses a null value.
     */
    Channel mChannel = Channel.Manual;
    /**
     * Direction of the transfer, set by the radio group and read both when the reply arrives and
     * on submit.
     */
    InOut_Funds_Type mInOut_Funds_Type = InOut_Funds_Type.In;
    MarketType mMarketType = MarketType.OTC;
    /**
     * Market titles for the action sheet, in the order built by onCreate, so the sheet's index
     * maps straight into this array.
     */
    String[] titles = null;


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TIME_OUT:
                // arg1 is the code given to showProgressDialog; the dialog is closed for either
                // request this screen waits on.
                if (msg.arg1 == MSG_INOUT_MONERY_RSP) {
                    closeProgressDialog();
                } else if (msg.arg1 == MSG_ALLOW_OUT_MONERY_RSP) {
                    closeProgressDialog();
                }
                break;

            case MSG_INOUT_MONERY_RSP:
                closeProgressDialog();
                if (msg.arg2 == 0) {
                    // For a successful deposit, non-blank reply text picks the not-supported tip
                    // and blank text picks the applied tip. A withdrawal has a single tip, and any
                    // success closes the screen.
                    if (mInOut_Funds_Type == InOut_Funds_Type.In) {
                        if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                            makeText(R.string.string_tip_nosupport_in_monery);
                        } else {
                            makeText(R.string.string_tip_apply_in_monery);
                        }
                    } else if (mInOut_Funds_Type == InOut_Funds_Type.Out) {
                        makeText(R.string.string_tip_apply_out_monery);
                    }
                    finish();
                } else {
                    showErr(msg.arg2);
                }
                break;

            case MSG_ALLOW_OUT_MONERY_RSP:
                // The reply text is shown as-is as the withdrawable amount.
                setText(R.id.textview_out_amount, msg.obj.toString());
                break;

            default:
                break;
        }
    }



    @Override
    public void onExchToBankApplyRsp(int nSeq, int nRet, String text) {
        super.onExchToBankApplyRsp(nSeq, nRet, text);
        // Every apply reply, whatever its nRet, also requests a new withdrawable amount before the
        // result is posted.
        appRuntime.getTraderManager().outAllowFundsReq(mMarketType.value());
        android_ui_handler.obtainMessage(MSG_INOUT_MONERY_RSP, nSeq, nRet, text).sendToTarget();
    }

    @Override
    public void onOutAllowFundsRep(int nSeq, int nRet, String text) {
        android_ui_handler.obtainMessage(MSG_ALLOW_OUT_MONERY_RSP, nSeq, nRet, text).sendToTarget();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            // The chosen channel comes back as an int extra; -1 is used when the extra is absent.
            mChannel = Channel.valueOf(data.getIntExtra("channel", -1));
            switchChannel(mChannel);
        }
    }

    void switchChannel(Channel channel) {
        // Manual shows a fixed tip; any other channel shows the engine's name for it in the
        // current market.
        if (channel == Channel.Manual) {
            setText(R.id.textview_inout_bank, R.string.string_tip_manual_inout_monery);
        } else {
            setText(R.id.textview_inout_bank, TraderManager.sharedEngine().getChannelName(mMarketType.value(), channel.value()));
        }
    }

    // Preselects the first channel of the market (getChannels gives Channel codes). With no user
    // channels, mChannel is Manual.
    void selectFirstChannel() {
        mChannel = Channel.Manual;
        // The first entry of the engine's channel list is taken when the user has at least one
        // channel in a non-null market.
        if (mMarketType != null && appRuntime.getTraderManager().getUserChannelCount(mMarketType.value()) >= 1) {
            int channel = TraderManager.sharedEngine().getChannels(mMarketType.value())[0];
            this.mChannel = Channel.valueOf(channel);
        }
        switchChannel(mChannel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoutmonery);


        List<String> strs = new ArrayList<String>();
        // Titles are added in a fixed order, OTC first and then SALE, each only if the manager
        // supports it; with neither, the array is empty.
        if (appRuntime.getTraderManager().isSupportOTC()) {
            strs.add(getString(R.string.string_market_otc));
        }
        if (appRuntime.getTraderManager().isSupportSale()) {
            strs.add(getString(R.string.string_market_sale));
        }
        titles = new String[strs.size()];
        strs.toArray(titles);

        // An intent extra fixes the market and hides the market row. Otherwise the first supported
        // market is shown. With neither supported, the field keeps its OTC default.
        if (this.getIntent() != null && StringUtils.isNotBlank(this.getIntent().getStringExtra("MarketType"))) {
            mMarketType = MarketType.valueOf(this.getIntent().getStringExtra("MarketType"));
            this.setVisibility(R.id.linearlayout_market, View.GONE);
        } else if (appRuntime.getTraderManager().isSupportOTC()) {
            mMarketType = MarketType.OTC;
            ((TextView) findViewById(R.id.textview_market)).setText(R.string.string_market_otc);
        } else if (appRuntime.getTraderManager().isSupportSale()) {
            mMarketType = MarketType.SALE;
            ((TextView) findViewById(R.id.textview_market)).setText(R.string.string_market_sale);
        }

        // The channel depends on the market, so it is chosen only after the market is settled.
        selectFirstChannel();
        RadioGroup rgs = (RadioGroup) findViewById(R.id.rg_switch);
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton_in) {
                    setVisibility(R.id.view_allow_out_funds, View.GONE);
                    mInOut_Funds_Type = InOut_Funds_Type.In;
                } else if (checkedId == R.id.radiobutton_out) {
                    setVisibility(R.id.view_allow_out_funds, View.VISIBLE);
                    mInOut_Funds_Type = InOut_Funds_Type.Out;
                    // Each switch to out sends a fresh withdrawable-amount request; its reply
                    // fills the view that was just shown.
                    appRuntime.getTraderManager().outAllowFundsReq(mMarketType.value());
                }
            }
        });

        // Starts in deposit mode.
        rgs.check(R.id.radiobutton_in);
        setOnClickListener(R.id.btnSubmit);
        setOnClickListener(R.id.linearlayout_market);
        setOnClickListener(R.id.linearlayout_inout_bank);
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public boolean onOtherButtonClick(ActionSheet actionSheet, int index) {
        // An index beyond titles changes nothing. A matched title sets the market and reselects
        // the first channel for it.
        if (titles.length > index) {
            String title = titles[index];
            if (StringUtils.equals(title, getString(R.string.string_market_otc))) {
                mMarketType = MarketType.OTC;
                ((TextView) findViewById(R.id.textview_market)).setText(R.string.string_market_otc);
            } else if (StringUtils.equals(title, getString(R.string.string_market_sale))) {
                mMarketType = MarketType.SALE;
                ((TextView) findViewById(R.id.textview_market)).setText(R.string.string_market_sale);
            } else if (StringUtils.equals(title, getString(R.string.string_market_guapai))) {
                mMarketType = MarketType.GUAPAI;
                ((TextView) findViewById(R.id.textview_market)).setText(R.string.string_market_guapai);
            }
            selectFirstChannel();
        }
        load();
        return true;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            case R.id.btnSubmit:
                // Checks run in order: channel, then amount, then password. For example "abc"
                // fails to parse and shows the wrong-amount tip, "0" or "-5" shows the
                // must-be-positive tip, and an empty password stops at the last check.
                if (mChannel == null) {
                    makeText(R.string.string_tip_not_empty_bank_info);
                    return;
                }
                double amount = 0;
                try {
                    amount = Double.parseDouble(findEditTextById(R.id.edittext_inout_amount).getText().toString());
                    if (amount <= 0) {
                        makeText(R.string.string_tip_amount_less_zero);
                        return;
                    }
                } catch (Exception e) {
                    makeText(R.string.string_tip_amount_wrong);
                    return;
                }
                String password = findEditTextById(R.id.edittext_funds_password).getText().toString();
                if (password.length() == 0) {
                    makeText(R.string.string_tip_funds_password_wrong);
                    return;
                }
                showProgressDialog(MSG_INOUT_MONERY_RSP);
                // Sends market, direction, amount, password and channel, with null for the other
                // fields. A negative return means nothing was sent, so the dialog is closed at
                // once; otherwise the reply or a timeout closes it.
                int effect = appRuntime.getTraderManager().applyInOutFundsReq(mMarketType.value(), mInOut_Funds_Type.value(), amount, null, password, null, null, mChannel.value());
                if (effect < 0) {
                    makeErr(effect);
                    closeProgressDialog();
                }
                break;

            case R.id.linearlayout_market:

                // The theme is set before the sheet is built, so the sheet uses the iOS7
                // action-sheet style.
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getFragmentManager())
                        .setCancelButtonTitle(getString(R.string.string_close))
                        .setOtherButtonTitles(titles)
                        .setCancelableOnTouchOutside(true).setListener(this).show();
                break;


            case R.id.linearlayout_inout_bank:
                Bundle bundle = new Bundle();
                // Passes the current market so the channel screen can offer that market's
                // channels; the choice returns under REQ_CODE to onActivityResult.
                bundle.putString("MarketType", mMarketType.toString());
                this.changeToForResult(ChannelActivity.class, bundle, REQ_CODE);
                break;

            default:
                break;
        }
    }

}
