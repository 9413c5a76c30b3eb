/*
 * Shows a horizontally scrollable table of live sale quotes, one row per goods code, and opens a
 * chart screen when a row is tapped. load builds the goodsCodes list in one of two ways: from the
 * saved custom selection, or, in the other view type, from all goods or from one of three label
 * slots picked by radio buttons. The adapter then renders each row by querying the shared
 * TraderManager engine field by field. onResume fills the three slot buttons' text and tags from
 * the label settings before calling super.onResume, and real-quote callbacks are routed through
 * the UI handler back into load. Touches on the header and the list are forwarded to the header's
 * scroll view, whose scroll changes are mirrored onto every row.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramActivity;
import com.garlefen.mobile.trader.sale.ui.SaleManagerLabelActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class SalePriceFragment extends SaleBaseFragment implements AdapterView.OnItemClickListener {
    // Defaults used until onCreateView replaces them with color resources; being static, the
    // values are shared by every instance and read by the adapter when coloring rows.
    public static int riseTexColor = Color.RED;
    public static int fallTexColor = Color.GREEN;
    public static int defaultTexColor = Color.BLACK;
    SaleGoodsViewAdapter goodsViewAdapter;
    UIListView jcListView;
    RelativeLayout mHead;
    RadioButton radiobutton_sale_group1;
    RadioButton radiobutton_sale_group2;
    RadioButton radiobutton_sale_group3;
    // Starts in CustomView mode, which matches onCreateView hiding linearlayout_select;
    // priceFragmentView changes it.
    MainActivity.GoodsViewType viewType = MainActivity.GoodsViewType.CustomView;
    // Row order of the list: getCount, getView and onItemClick all index into it, and load clears
    // and refills this same list object, so the adapter never needs a new reference.
    List<String> goodsCodes = new ArrayList<String>();

    // Decides which source load reads when viewType is not CustomView; the radio group listener
    // sets it.
    PriceViewType mPriceViewType = PriceViewType.All;

    // All means every goods code known to the engine; Frist, Second and Third select the label
    // stored in the tag of the first, second or third radio button.
    enum PriceViewType {
        All, Frist, Second, Third;
    }

    // Switches between the custom selection and the labelled selection, showing the slot buttons
    // only for the latter, then reloads. It reads getView(), so it can only be called while the
    // fragment's view exists.
    public void priceFragmentView(MainActivity.GoodsViewType goodsViewType) {
        viewType = goodsViewType;
        if (viewType == MainActivity.GoodsViewType.CustomView) {
            getView().findViewById(R.id.linearlayout_select).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.linearlayout_select).setVisibility(View.VISIBLE);
        }
        load();
    }

    // Redraws rows with current engine values without rebuilding goodsCodes; it does nothing
    // before onCreateView has created the adapter.
    public void refresh() {
        if (goodsViewAdapter != null)
            goodsViewAdapter.notifyDataSetChanged();
    }

    // Lets the base class handle the click first, then opens the label manager for the edit
    // button; other ids are left to the base class.
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.button_edit_label:
                getTraderActivity().changeTo(SaleManagerLabelActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_price);
        // Resource colors overwrite the static defaults here, so every row drawn after the first
        // view creation uses the themed values.
        riseTexColor = getActivity().getResources().getColor(R.color.sale_level_rise);
        fallTexColor = getActivity().getResources().getColor(R.color.sale_level_fall);
        defaultTexColor = getActivity().getResources().getColor(R.color.sale_level_default);

        // The three slot buttons are kept as fields so that onResume can set their text and tags
        // and load can read those tags.
        radiobutton_sale_group1 = ((RadioButton) rootView.findViewById(R.id.radiobutton_sale_group1));
        radiobutton_sale_group2 = ((RadioButton) rootView.findViewById(R.id.radiobutton_sale_group2));
        radiobutton_sale_group3 = ((RadioButton) rootView.findViewById(R.id.radiobutton_sale_group3));
        ((RadioGroup) rootView.findViewById(R.id.sale_trade_main_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radiobutton_sale_group_all:
                        mPriceViewType = PriceViewType.All;
                        break;
                    case R.id.radiobutton_sale_group1:
                        mPriceViewType = PriceViewType.Frist;
                        break;
                    case R.id.radiobutton_sale_group2:
                        mPriceViewType = PriceViewType.Second;
                        break;
                    case R.id.radiobutton_sale_group3:
                        mPriceViewType = PriceViewType.Third;
                        break;
                }
                load();
            }
        });

        // 初始化头部
        mHead = (RelativeLayout) rootView.findViewById(R.id.head);
        // Clickable lets the header's own touch handling claim the gesture, so after the listener
        // returns false the later move events of the same swipe still reach it.
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundResource(R.color.head_background_color);
        // Header and list share the same touch forwarding, so a horizontal swipe on either moves
        // the header's scroll view, which in turn moves every row.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView = (UIListView) rootView.findViewById(R.id.jc_sale_listview);
        jcListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        jcListView.setOnItemClickListener(this);

        // Rows are inflated from view_item_sale_price and filled from goodsCodes.
        goodsViewAdapter = new SaleGoodsViewAdapter(this.getActivity(), R.layout.view_item_sale_price);
        jcListView.setAdapter(goodsViewAdapter);
        // Hidden to match the default CustomView mode until priceFragmentView switches modes.
        rootView.findViewById(R.id.linearlayout_select).setVisibility(View.GONE);
        rootView.findViewById(R.id.button_edit_label).setOnClickListener(this);
        return rootView;
    }

    // Position indexes goodsCodes directly, so row order must match that list; the chosen code is
    // passed to the chart screen under the key goodsCode.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsCode", goodsCodes.get(position));
        getTraderActivity().changeTo(SaleDiagramActivity.class, bundle);
    }

    // Each slot is first reset to blank text and tag "0", so a slot whose label is no longer set
    // or has no name does not keep a stale label.
    @Override
    public void onResume() {
        String[] strs = appRuntime.getSaleLabelSetting();
        radiobutton_sale_group1.setText("");
        radiobutton_sale_group2.setText("");
        radiobutton_sale_group3.setText("");
        radiobutton_sale_group1.setTag("0");
        radiobutton_sale_group2.setTag("0");
        radiobutton_sale_group3.setTag("0");
        if (strs != null) {
            String name = "";
            // Entry i fills slot i only when the engine returns a non-blank name for it, and
            // entries past the third are ignored. For settings {x, y} where only x has a name,
            // slot one shows x with tag x, slot two keeps tag "0", and slot three stays blank.
            for (int i = 0; i < strs.length; i++) {
                name = TraderManager.sharedEngine().getSaleQuoteLabelName(strs[i]);
                if (StringUtils.isNotBlank(name)) {
                    if (i == 0) {
                        radiobutton_sale_group1.setText(name);
                        radiobutton_sale_group1.setTag(strs[i]);
                    } else if (i == 1) {
                        radiobutton_sale_group2.setText(name);
                        radiobutton_sale_group2.setTag(strs[i]);
                    } else if (i == 2) {
                        radiobutton_sale_group3.setText(name);
                        radiobutton_sale_group3.setTag(strs[i]);
                    }
                }
            }
        }
        // Loads the list once the slot tags are read again.
        super.onResume();
    }

    // Builds the code list for the current mode, drops every code whose goods name is blank in the
    // engine, then redraws. strs starts as an empty array, so a source that yields nothing gives
    // an empty list.
    @Override
    public void load() {
        String[] strs = new String[0];
        if (viewType == MainActivity.GoodsViewType.CustomView) {
            if (strs != null)
                strs = TraderActivity.appRuntime.getSaleSetting();
        } else {
            switch (mPriceViewType) {
                case All:
                    // The comma-separated code string is split only when the engine reports at
                    // least one code; for example "A1,B2" gives the two entries A1 and B2.
                    if (TraderManager.sharedEngine().getSaleGoodsCodeCount() > 0) {
                        strs = TraderManager.sharedEngine().getSaleGoodsCodes().split(",");
                    }
                    break;
                case Frist:
                    // The tag is the label id that onResume stored, or "0" for an empty slot; a
                    // blank code string from the engine leaves strs empty, and so leaves the list
                    // empty.
                    String tag = radiobutton_sale_group1.getTag().toString();
                    String labelGoodsCodes = TraderManager.sharedEngine().getSaleQuoteLabelGoodsCodes(tag);
                    if (StringUtils.isNotBlank(labelGoodsCodes))
                        strs = labelGoodsCodes.split(",");
                    break;
                case Second:
                    tag = radiobutton_sale_group2.getTag().toString();
                    labelGoodsCodes = TraderManager.sharedEngine().getSaleQuoteLabelGoodsCodes(tag);
                    if (StringUtils.isNotBlank(labelGoodsCodes))
                        strs = labelGoodsCodes.split(",");
                    break;
                case Third:
                    tag = radiobutton_sale_group3.getTag().toString();
                    labelGoodsCodes = TraderManager.sharedEngine().getSaleQuoteLabelGoodsCodes(tag);
                    if (StringUtils.isNotBlank(labelGoodsCodes))
                        strs = labelGoodsCodes.split(",");
                    break;
            }
        }
        // Cleared before refilling, so codes from the previous mode or label never linger. A null
        // array from the custom setting leaves the list empty. For codes A1 and B2 where only A1
        // has a name, goodsCodes ends as [A1].
        goodsCodes.clear();
        if (strs != null)
            for (String str : strs) {
                if (StringUtils.isNotBlank(TraderManager.sharedEngine()
                        .getSaleGoodsName(str))) {
                    goodsCodes.add(str);
                }
            }
        if (goodsViewAdapter != null)
            goodsViewAdapter.notifyDataSetChanged();
    }

    // Quote updates arrive here as MSG_REAL_QUOTE and rebuild the whole list, which also
    // re-applies the name filter and redraws rows.
    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        switch (msg.what) {
            case TraderAbstractActivity.MSG_REAL_QUOTE:
                load();
                break;
            default:
                break;
        }
    }

    // Only sends MSG_REAL_QUOTE through android_ui_handler; the codes argument is not used, and
    // the reload runs when handleMessage receives that message.
    @Override
    public void onSaleRealQuote(String codes) {
        android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
    }

    // Feeds each touch to the header's scroll view and returns false, so the touched view still
    // handles the event itself, keeping list scrolling and item clicks working.
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view,
                               MotionEvent event) {
            HorizontalScrollView headScrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalscrollview_sale);
            headScrollView.onTouchEvent(event);
            return false;
        }
    }

    // Draws one row per entry of goodsCodes. Values are fetched from the engine on every getView
    // call, so notifyDataSetChanged is enough to show new quotes.
    public class SaleGoodsViewAdapter extends BaseAdapter {
        int id_row_layout;
        LayoutInflater mInflater;

        public SaleGoodsViewAdapter(Context context, int id_row_layout) {
            this.id_row_layout = id_row_layout;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodsCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches a row's views and stores itself as that row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        class SaleGoodsViewHolder {
            public TextView textview_sale_goods;
            public TextView textview_sale_goods_name;
            public TextView textview_sale_price_last_price;
            public TextView textview_sale_price_rise_fall;
            public TextView textview_sale_price_rise_fall_risk;
            public TextView textview_sale_price_open_price;
            public TextView textview_sale_price_high_price;
            public TextView textview_sale_price_low_price;
            public TextView textview_sale_price_buy_price;
            public TextView textview_sale_price_buy_volume;
            public TextView textview_sale_price_sell_price;
            public TextView textview_sale_price_sell_volume;
            public TextView textview_sale_price_yesterday_close;
            public TextView textview_sale_price_now_volume;
            public TextView textview_sale_price_volume_proportion;
            public TextView textview_sale_price_completely_proportion;
            public TextView textview_sale_price_turnover_risk;
            public TextView textview_sale_price_settle_volume;
            public TextView textview_sale_price_settle_funds;
            public TextView textview_sale_price_store_volume;
            public UIHScrollView scrollView;

            public SaleGoodsViewHolder(View convertView) {
                this.textview_sale_goods = (TextView) convertView.findViewById(R.id.textview_sale_goods);
                this.textview_sale_goods_name = (TextView) convertView.findViewById(R.id.textview_sale_goods_name);
                this.textview_sale_price_last_price = (TextView) convertView.findViewById(R.id.textview_sale_price_last_price);
                this.textview_sale_price_rise_fall = (TextView) convertView.findViewById(R.id.textview_sale_price_rise_fall);
                this.textview_sale_price_rise_fall_risk = (TextView) convertView.findViewById(R.id.textview_sale_price_rise_fall_risk);
                this.textview_sale_price_high_price = (TextView) convertView.findViewById(R.id.textview_sale_price_high_price);
                this.textview_sale_price_yesterday_close = (TextView) convertView.findViewById(R.id.textview_sale_price_yesterday_close);
                this.textview_sale_price_now_volume = (TextView) convertView.findViewById(R.id.textview_sale_price_now_volume);
                this.textview_sale_price_buy_price = (TextView) convertView.findViewById(R.id.textview_sale_price_buy_price);
                this.textview_sale_price_sell_price = (TextView) convertView.findViewById(R.id.textview_sale_price_sell_price);
                this.textview_sale_price_sell_volume = (TextView) convertView.findViewById(R.id.textview_sale_price_sell_volume);
                this.textview_sale_price_settle_volume = (TextView) convertView.findViewById(R.id.textview_sale_price_settle_volume);
                this.textview_sale_price_buy_volume = (TextView) convertView.findViewById(R.id.textview_sale_price_buy_volume);
                this.textview_sale_price_open_price = (TextView) convertView.findViewById(R.id.textview_sale_price_open_price);
                this.textview_sale_price_low_price = (TextView) convertView.findViewById(R.id.textview_sale_price_low_price);
                this.textview_sale_price_settle_funds = (TextView) convertView.findViewById(R.id.textview_sale_price_settle_funds);
                this.textview_sale_price_volume_proportion = (TextView) convertView.findViewById(R.id.textview_sale_price_volume_proportion);
                this.textview_sale_price_completely_proportion = (TextView) convertView.findViewById(R.id.textview_sale_price_completely_proportion);
                this.textview_sale_price_turnover_risk = (TextView) convertView.findViewById(R.id.textview_sale_price_turnover_risk);
                this.textview_sale_price_store_volume = (TextView) convertView.findViewById(R.id.textview_sale_price_store_volume);
                this.scrollView = (UIHScrollView) convertView.findViewById(R.id.horizontalscrollview_sale);
                convertView.setTag(this);
            }
        }

        /**
         * Copies the header's new offset onto one row's scroll view with smoothScrollTo; one
         * instance is attached to the header for each inflated row.
         */
        class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener {
            UIHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(UIHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            SaleGoodsViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new SaleGoodsViewHolder(convertView);
                // Each newly inflated row adds a listener to the header's scroll view, so
                // scrolling the header moves every row's scroll view. Recycled rows reuse the
                // listener added when they were inflated; a new row takes the header's offset
                // once it is laid out.
                final UIHScrollView headSrcrollView = (UIHScrollView) mHead
                        .findViewById(R.id.horizontalscrollview_sale);
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                        holder.scrollView));
                final UIHScrollView rowScrollView = holder.scrollView;
                rowScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rowScrollView.scrollTo(headSrcrollView.getScrollX(), 0);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (SaleGoodsViewHolder) convertView.getTag();
            }
            // Every field is read afresh from the engine by goods code, recycled rows included, so
            // no row shows values left over from other goods.
            String goodsCode = goodsCodes.get(position);
            short direction = TraderManager.sharedEngine()
                    .getSaleRealDirection(goodsCode);

            holder.textview_sale_goods_name.setText(TraderManager.sharedEngine()
                    .getSaleGoodsName(goodsCode));
            holder.textview_sale_goods.setText(goodsCodes.get(position));
            // 最新价
            holder.textview_sale_price_last_price.setText(TraderManager.sharedEngine()
                    .getSaleRealLastPrice(goodsCode));
            // 涨跌额
            holder.textview_sale_price_rise_fall.setText(TraderManager.sharedEngine()
                    .getSaleRealRiseFall(goodsCode));
            holder.textview_sale_price_rise_fall_risk.setText(TraderManager.sharedEngine()
                    .getSaleRealRiseFallRisk(goodsCode));
            // 今开
            holder.textview_sale_price_open_price.setText(TraderManager.sharedEngine()
                    .getSaleRealOpenPrice(goodsCode));
            // 最高
            holder.textview_sale_price_high_price.setText(TraderManager.sharedEngine()
                    .getSaleRealHighPrice(goodsCode));
            // 昨结
            holder.textview_sale_price_yesterday_close.setText(TraderManager
                    .sharedEngine().getSaleRealYesterdayClose(goodsCode));
            // 现量
            holder.textview_sale_price_now_volume.setText(TraderManager
                    .sharedEngine().getSaleRealNowVolume(goodsCode));
            // 买入
            holder.textview_sale_price_buy_price.setText(TraderManager
                    .sharedEngine().getSaleRealBuyPrice(goodsCode));
            // 卖出
            holder.textview_sale_price_sell_price.setText(TraderManager
                    .sharedEngine().getSaleRealSellPrice(goodsCode));
            // 卖出量
            holder.textview_sale_price_sell_volume.setText(TraderManager
                    .sharedEngine().getSaleRealSellVolume(goodsCode));
            // 结算价
            holder.textview_sale_price_settle_volume.setText(TraderManager
                    .sharedEngine().getSaleRealSettleVolume(goodsCode));
            // 买入量
            holder.textview_sale_price_buy_volume.setText(TraderManager
                    .sharedEngine().getSaleRealBuyVolume(goodsCode));
            // 最低
            holder.textview_sale_price_low_price.setText(TraderManager
                    .sharedEngine().getSaleRealLowPrice(goodsCode));
            // 昨结算价
            holder.textview_sale_price_settle_funds.setText(TraderManager
                    .sharedEngine().getSaleRealSettleFunds(goodsCode));
            // 昨库存量
            holder.textview_sale_price_store_volume.setText(TraderManager
                    .sharedEngine().getSaleRealStoreVolume(goodsCode));
            // 成交量比例
            holder.textview_sale_price_volume_proportion.setText(TraderManager
                    .sharedEngine().getSaleRealVolumeProportion(goodsCode));
            // 完全换算比例
            holder.textview_sale_price_completely_proportion
                    .setText(TraderManager.sharedEngine()
                            .getSaleRealCompletelyProportion(goodsCode));
            // turnover
            holder.textview_sale_price_turnover_risk.setText(TraderManager.sharedEngine()
                    .getSaleRealTurnoverRisk(goodsCode));

            // The two change fields take their color from the sign of direction: for example 1
            // gives the rise color, -1 the fall color and 0 the default. All three branches set a
            // color, because a recycled row would otherwise keep the previous goods' color.
            if (direction > 0) {
                holder.textview_sale_price_rise_fall.setTextColor(riseTexColor);
                holder.textview_sale_price_rise_fall_risk
                        .setTextColor(riseTexColor);
            } else if (direction < 0) {
                holder.textview_sale_price_rise_fall.setTextColor(fallTexColor);
                holder.textview_sale_price_rise_fall_risk
                        .setTextColor(fallTexColor);
            } else {
                holder.textview_sale_price_rise_fall
                        .setTextColor(defaultTexColor);
                holder.textview_sale_price_rise_fall_risk
                        .setTextColor(defaultTexColor);
            }
            return convertView;
        }

    }
}
