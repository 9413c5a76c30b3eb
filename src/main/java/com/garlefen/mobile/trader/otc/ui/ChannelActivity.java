/*
 * Shows the user's funding channels for one market type as a list and returns the one tapped to
 * the activity that started it. onCreate reads the market type from the launching intent and asks
 * the shared trader engine for the channel ids, but only when the user has any. It then binds
 * those ids through ChannelAdapter, which queries the engine for each row's fields by market type
 * and channel id. A tap puts the chosen id into the result under "channel" and finishes.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.Channel;
import com.brilaria.core.MarketType;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIListView;

public class ChannelActivity extends TraderActivity implements AdapterView.OnItemClickListener {

    UIListView zlListView;
    ChannelAdapter mAdapter;
    /**
     * Channel ids from the engine, indexed by list position; stays null when the user has no
     * channels for this market type.
     */
    int[] channels;
    /**
     * The default holds only when there is no launching intent; otherwise onCreate replaces it
     * with the intent's "MarketType" extra.
     */
    MarketType mMarketType = MarketType.SALE;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancelled result, so the caller gets no "channel" extra on back.
        setResult(RESULT_CANCELED);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        zlListView = (UIListView) findViewById(R.id.zlListView);
        if (getIntent() != null) {
            mMarketType = MarketType.valueOf(getIntent().getStringExtra("MarketType"));
        }
        // Ids are fetched only for a positive count, so with zero channels the array stays null
        // and the adapter shows an empty list.
        if (TraderManager.sharedEngine().getUserChannelCount(mMarketType.value()) > 0) {
            channels = TraderManager.sharedEngine().getChannels(mMarketType.value());
        }
        zlListView.setOnItemClickListener(this);
        mAdapter = new ChannelAdapter();
        zlListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The row position indexes the channels array directly, so the returned id is the one
        // shown in the tapped row.
        intent.putExtra("channel", channels[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the activity's channels array directly and keeps no data of its own.
     */
    public class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array counts as zero rows, so getView never indexes into it.
            return channels != null ? channels.length : 0;
        }

        @Override
        public Object getItem(int position) {

            // The item is the row position, not the channel id; callers map a position through the
            // channels array.
            return position;
        }

        @Override
        public int getViewTypeCount() {

            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int channel = channels[position];
            final ViewHolder mViewHolder;
            // A fresh row is inflated and its four text views are looked up once, then cached as
            // the view's tag. A recycled row reuses that tag instead of searching again.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflateView(R.layout.view_item_channel);
                mViewHolder.textview_bank_name = findTextViewById(convertView, R.id.textview_bank_name);
                mViewHolder.textview_bank_account = findTextViewById(convertView, R.id.textview_bank_account);
                mViewHolder.textview_bank_type = findTextViewById(convertView, R.id.textview_bank_type);
                mViewHolder.textview_sign_status = findTextViewById(convertView, R.id.textview_sign_status);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // A Manual channel has no bank details, so its row gets the fixed label in the name
            // field and empty bank fields (a recycled row may still show a bank's).
            if (Channel.valueOf(channel) == Channel.Manual) {
                mViewHolder.textview_bank_name.setText(R.string.string_tip_manual_inout_monery);
                mViewHolder.textview_bank_account.setText("");
                mViewHolder.textview_bank_type.setText("");
                mViewHolder.textview_sign_status.setText("");
            } else {

                // Bank rows make one engine query per field. The raw deposit-type and sign-status
                // codes are turned into display text by TradeUtils.
                mViewHolder.textview_bank_account.setText(
                        TraderManager.sharedEngine().getChannelBankAccount(mMarketType.value(), channel)
                );
                mViewHolder.textview_bank_name.setText(TraderManager.sharedEngine()
                        .getChannelName(mMarketType.value(), channel));
                mViewHolder.textview_bank_type.setText(TradeUtils.getBank_Type(TraderManager.sharedEngine().getChannelBankDepositType(mMarketType.value(), channel)));
                mViewHolder.textview_sign_status.setText(TradeUtils.getSign_Status(TraderManager.sharedEngine().getChannelSignStatus(mMarketType.value(), channel)));

            }

            return convertView;
        }
    }

    /**
     * Caches one row's four text views so getView can rebind a recycled row without looking them
     * up again.
     */
    class ViewHolder {
        public TextView textview_bank_name;
        public TextView textview_bank_account;
        public TextView textview_bank_type;
        public TextView textview_sign_status;
    }

}
