/*
 * Shows a live price list for the goods codes saved in the configuration, with the account's
 * available margin, floating profit/loss and used funds shown above it. onCreate seeds that saved
 * code list if it is empty. load() rebuilds the attachs row list from it and loadData() redraws
 * both the figures and the rows. Quote, fund and order callbacks reach the UI through
 * android_ui_handler and handleMessage. Tapping a row expands its footer toolbar, a long press
 * opens an action sheet, and the buy/sell buttons send quick market orders after a confirmation.
 * The shared progress flag blocks new quick orders while one is pending.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.ui.DiagramActivity;
import com.garlefen.mobile.trader.otc.ui.OpenOrderActivity;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.DiagramType;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.ActionSheet;
import com.brilaria.core.ui.widget.UIDialog;
import com.brilaria.core.ui.widget.UIListView;
import com.brilaria.core.ui.widget.UINumberDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_ORDER_RSP;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_TIME_OUT;
import static com.garlefen.mobile.trader.TraderAbstractActivity.REQ_CODE;

@SuppressLint("NewApi")
public class PriceFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActionSheet.ActionSheetListener {

    /**
     * Opaque ARGB colours picked by the sign of a direction value: 1 (or any positive fund
     * direction) gives this red, -1 or a negative one gives the green below, anything else gives
     * white.
     */
    public static final int UP_COLOR = 0xFFFF0000;//行情升
    public static final int DOWN_COLOR = 0xFF00FF00;//行情降
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;//行情不变

    /**
     * Created in onCreateView; onItemClick passes it to the expand animation of the tapped row.
     */
    UIListView lsView = null;
    GoodsAdapter mAdapter = null;
    /**
     * Holder of the row whose footer was last tapped. getView keeps a footer open only when its
     * row's code equals this holder's goodsCode. Holders are reused by getView, so that code
     * follows whichever row the view was last bound to.
     */
    ViewHolder mLastTouchTag = null;
    /**
     * Set just before a quick buy/sell order is sent. It is cleared when the send fails at once,
     * when onOrderRep arrives, or when an order request times out. While it is set, the buy and
     * sell buttons do nothing.
     */
    boolean progress = false;
    /**
     * These stay null until onCreateView runs, which is why loadData checks each one before
     * writing to it.
     */
    TextView textview_account_balance;
    TextView textview_account_fpl;
    TextView textview_account_used;

    /**
     * One entry per list row, in adapter position order, holding that goods' chosen order
     * quantity. load() carries entries over for codes that are still listed, so a quantity the
     * user picked survives a reload.
     */
    List<GoodsAttach> attachs = new ArrayList<GoodsAttach>();

    @Override
    public void onInOutMoneryNotify(long notice) {
        // The refresh is posted to android_ui_handler so loadData touches the views on that
        // handler's thread rather than the notifier's.
        android_ui_handler.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] settings = ConfigurationManager.sharedConfig().getSetting();
        // The saved list is seeded only when there is none and the trader manager knows at least
        // one code. The engine's comma-joined codes are split, so "A,B" is saved as ["A","B"]. If
        // the count is zero the setting stays null and load() shows an empty list.
        if (settings == null
                && appRuntime.getTraderManager().getGoodsCodeCount() > 0) {
            settings = mTradeEngine.getGoodsCodes().split(",");
            ConfigurationManager.sharedConfig().saveSetting(settings);
        }
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view,
                            int position, long id) {
        // Any failure while animating is printed and swallowed, so a tap never crashes the list.
        try {
            if (mLastTouchTag != null) {
                // Rows are tagged with their ViewHolder in getView, so the previously touched row
                // is found by that tag. If no row carries it any more, only the tapped row is
                // animated.
                View lastRow = parent.findViewWithTag(mLastTouchTag);
                if (lastRow != null) {
                    View lastFooter = lastRow.findViewById(R.id.footer);
                    if (lastFooter != null
                            && lastFooter.getVisibility() != View.GONE) {
                        lastFooter.startAnimation(new ViewExpandAnimation(
                                lastFooter));
                    }
                }
            }
            // The old holder is looked up before it is replaced by the tapped row's holder.
            mLastTouchTag = (ViewHolder) view.getTag();
            View footer = view.findViewById(R.id.footer);
            footer.startAnimation(new ViewExpandAnimation(lsView, position,
                    footer));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The button index follows the order of titles in showActionSheet: 0 market open, 1 limit
        // open, 2 chart, 3 close, where 3 exists only when a position is held. True is returned
        // only for these four indexes.
        boolean more = false;

        Intent intent = new Intent();

        if (index == 2) {
            // goodsCode is the value stored by setGoodsCode in showActionSheet before the sheet
            // was shown.
            intent.putExtra("GoodsCode", goodsCode);
            intent.setClass(getActivity(), DiagramActivity.class);
            more = true;
            ((TraderActivity) getActivity()).changeWindow(intent);
        } else if (index == 0 || index == 1) {
            // Indexes 0 and 1 both open OpenOrderActivity. The tab extra selects market or limit
            // entry, and the activity is started for a result with REQ_CODE.
            intent.putExtra("tab", (index == 0 ? R.id.tab_market_open_order
                    : R.id.tab_limit_open_order));
            intent.putExtra("GoodsCode", goodsCode);
            intent.setClass(getActivity(), OpenOrderActivity.class);
            more = true;
            ((TraderActivity) getActivity()).changeWindowForResult(intent, REQ_CODE);
        } else if (index == 3) {
            // The confirmation text is filled with the goods name, then the held buy amount, then
            // the held sell amount, all taken from the trader manager.
            String msg = String.format(getString(R.string.string_tip_fast_close_goods),
                    appRuntime.getTraderManager().getGoodsName(goodsCode),
                    appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode, OrderDirection.Buy.value()),
                    appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode, OrderDirection.Sell.value()));
            getTraderActivity().confirm(msg, new UIDialog.OnDialogListener() {
                @Override
                public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
                    if (mButtons == UIDialog.Buttons.Yes) {
                        // The progress dialog is opened before closeGoods, so the later
                        // MSG_ORDER_RSP or MSG_TIME_OUT handling is what closes it. A negative
                        // return means the request failed at once: the dialog is closed here and
                        // the error code is reported.
                        getTraderActivity().showProgressDialog(MSG_ORDER_RSP);
                        int nRet = mTradeEngine.closeGoods(goodsCode, -1);
                        if (nRet < 0) {
                            getTraderActivity().closeProgressDialog();
                            getTraderActivity().makeErr(nRet);
                        }
                    }
                    return false;
                }
            });
            more = true;
        }
        return more;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * 弹出商品操作窗口
     *
     * @param goodsCode
     */
    public void showActionSheet(String goodsCode) {
        // The theme is set before the builder runs so the sheet picks up this style.
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);
        // Held amounts come back as strings and are parsed here. A string that is not a number
        // makes Double.parseDouble throw.
        double buyAmount = Double.parseDouble(appRuntime
                .getTraderManager().getOrderGoodsAmount(goodsCode,
                        OrderDirection.Buy.value()));
        double sellAmount = Double.parseDouble(appRuntime
                .getTraderManager().getOrderGoodsAmount(goodsCode,
                        OrderDirection.Sell.value()));
        // The code is stored before the sheet is shown because onOtherButtonClick reads it back
        // rather than taking it from the sheet.
        setGoodsCode(goodsCode);
        // With no position on either side (both amounts 0 or less), the sheet has three buttons
        // and a "name(code)" title. Otherwise a fourth close button is added and the title shows
        // the held amounts.
        if (!((buyAmount > 0) || (sellAmount > 0))) {
            ActionSheet mActionSheet = ActionSheet
                    .createBuilder(getActivity(),
                            getActivity().getFragmentManager())
                    .setCancelButtonTitle(getString(R.string.string_close))
                    .setTitle(
                            String.format("%s(%s)",
                                    mTradeEngine.getGoodsName(goodsCode),
                                    goodsCode))
                    .setOtherButtonTitles(
                            getString(R.string.string_market_open_order),
                            getString(R.string.string_limit_open_order),
                            getString(R.string.string_chart))
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
            mActionSheet.setObject(goodsCode);
        } else {
            String title = String.format(getString(R.string.string_actionsheet_close_goods),
                    mTradeEngine.getGoodsName(goodsCode),
                    appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode, OrderDirection.Buy.value()),
                    appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode, OrderDirection.Sell.value()));
            ActionSheet mActionSheet = ActionSheet
                    .createBuilder(getActivity(),
                            getActivity().getFragmentManager())
                    .setCancelButtonTitle(getString(R.string.string_close))
                    .setTitle(title)
                    .setOtherButtonTitles(
                            getString(R.string.string_market_open_order),
                            getString(R.string.string_limit_open_order),
                            getString(R.string.string_chart),
                            getString(R.string.string_market_close_goods))
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
            mActionSheet.setObject(goodsCode);
        }

    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent,
                                   View view, int position, long id) {
        // The long-pressed position indexes attachs directly. Returning true consumes the event,
        // so no ordinary click is also delivered.
        GoodsAttach attach = attachs.get(position);
        showActionSheet(attach.goodsCode);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the views, binds the three account views, registers the pull-to-refresh listener
        // and gives the list its adapter. This fragment itself receives row clicks and long
        // presses.
        View rootView = inflater.inflate(R.layout.fragment_price, container,
                false);
        textview_account_balance = (TextView) rootView.findViewById(R.id.textview_account_balance);
        textview_account_fpl = (TextView) rootView.findViewById(R.id.textview_account_fpl);
        textview_account_used = (TextView) rootView.findViewById(R.id.textview_account_used);
        addRefreshLayoutListener(rootView, R.id.refresh_view);
        lsView = (UIListView) rootView.findViewById(R.id.zlListView);
        lsView.setSelected(true);
        lsView.setOnItemLongClickListener(this);
        lsView.setOnItemClickListener(this);
        mAdapter = new GoodsAdapter();
        lsView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void load() {
        String[] goodsCodes = null;

        // Saved codes are kept only when the trader manager returns a non-empty name for them.
        // They are re-joined and split again, so ["A","X","B"] with X unknown becomes "A,B" and
        // then ["A","B"]. If none are known, strTemp stays null, goodsCodes stays null and the
        // list ends up empty.
        String[] strs = ConfigurationManager.sharedConfig().getSetting();
        if (strs != null) {
            String strTemp = null;
            for (int index = 0; index < strs.length; index++) {
                String goodsName = appRuntime.getTraderManager().getGoodsName(strs[index]);
                if (!StringUtils.isEmpty(goodsName)) {
                    if (strTemp == null)
                        strTemp = strs[index];
                    else
                        strTemp += "," + strs[index];
                }
            }
            if (strTemp != null)
                goodsCodes = strTemp.split(",");
        } else
            goodsCodes = new String[0];
        // The old entries are copied before clearing so their chosen quantities can be matched by
        // code. A code that appears twice and already existed gets the same old entry in both
        // rows, while each new code gets a fresh entry at its minimum quantity.
        List<GoodsAttach> tmps = new ArrayList<GoodsAttach>(attachs);
        attachs.clear();
        if (goodsCodes != null) {
            for (String code : goodsCodes) {
                GoodsAttach mGoodsAttach = new GoodsAttach(code);
                boolean found = false;
                for (GoodsAttach attach : tmps) {
                    if (StringUtils.equals(code, attach.goodsCode)) {
                        attachs.add(attach);
                        found = true;
                        break;
                    }
                }
                if (!found)
                    attachs.add(mGoodsAttach);
            }
        }
        // Row data is ready at this point, so the figures and list are redrawn now.
        loadData();

    }

    /**
     * Each figure is the engine's ready-formatted string for argument 1, and the adapter redraw
     * makes getView re-read prices for every row. The null checks let this run before the views or
     * the adapter exist.
     */
    public void loadData() {
        if (textview_account_balance != null)
            textview_account_balance.setText(mTradeEngine.getFundAvailablMargin(1));
        if (textview_account_fpl != null)
            textview_account_fpl.setText(mTradeEngine.getFundFpl(1));
        if (textview_account_used != null)
            textview_account_used.setText(mTradeEngine.getFundUsed(1));
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // The fund direction colours the profit/loss figure: positive is red, negative is green
        // and zero is white.
        int dir = mTradeEngine.getFundDirection(1);
        if (textview_account_fpl != null) {
            if (dir > 0)
                textview_account_fpl.setTextColor(UP_COLOR);
            else if (dir < 0)
                textview_account_fpl.setTextColor(DOWN_COLOR);
            else
                textview_account_fpl.setTextColor(DEFAULT_COLOR);
        }
    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        switch (msg.what) {
            // Sent by onRealQuote; the whole list is redrawn, not only the changed codes.
            case MSG_REAL_QUOTE:// 行情通知
                loadData();
                break;
            // Sent by onOrderRep with arg1 as the sequence number and arg2 as the result. An arg2
            // of 0 is success and refreshes the data; any other value is shown as an error.
            case MSG_ORDER_RSP:// 处理请求返回结果
                getTraderActivity().closeProgressDialog();
                if (msg.arg2 == 0) {
                    getTraderActivity().makeText("提交单据成功！");
                    loadData();
                } else {
                    getTraderActivity().makeErr(msg.arg2);
                }
                break;
            // arg1 carries the request that timed out. The progress dialog is closed for any
            // timeout, but the flag is cleared and the notice shown only for an order request.
            case MSG_TIME_OUT:// 请求超时
                getTraderActivity().closeProgressDialog();
                if (msg.arg1 == MSG_ORDER_RSP) {
                    progress = false;
                    getTraderActivity().makeText("提交单据超时！");
                }
                break;
        }
    }

    @Override
    public void onRealQuote(String codes) {
        // The changed codes are ignored and only a redraw is queued, so repeated quotes all end up
        // as full refreshes on the handler.
        android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
    }

    @Override
    public void onOrderRep(int nSeq, int nRet) {
        // The flag is cleared on the callback's thread straight away, before the handler shows the
        // result.
        progress = false;
        android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet)
                .sendToTarget();
    }

    /**
     * Per-row cache of the inflated views. The same object is also the tag of the row and of every
     * button, so onClick and the quantity dialog can recover the row's position and goodsCode,
     * which getView rebinds each time.
     */
    class ViewHolder {
        public TextView textview_goods_code;
        public TextView textview_goods_name;
        public TextView textview_time;
        public TextView textview_buy;
        public TextView textview_sell;
        public TextView textview_high;
        public TextView textview_low;
        public TextView textview_sell_demical;
        public TextView textview_buy_demical;
        public TextView textview_footer_buy;
        public TextView textview_footer_sell;
        public TextView textview_footer_buy_demical;
        public TextView textview_footer_sell_demical;
        public TextView textview_qty;
        /**
         * 买按钮
         */
        public LinearLayout layout_buy;
        /**
         * 卖按钮
         */
        public LinearLayout layout_sell;
        /**
         * 手数按钮
         */
        public LinearLayout layout_qty;

        public TextView textview_footer_otc_market_open_order;
        public TextView textview_footer_otc_limit_open_order;
        public TextView textview_footer_otc_market_close_goods;
        public TextView textview_footer_otc_trace_unit;
        public TextView textview_footer_otc_kline;

        public String goodsCode;

        public int position;

    }


    /**
     * Pairs a row's goods code with the order quantity used by the quick buy and sell buttons. The
     * quantity starts at the engine's minimum per-order amount, and getQtyString formats it
     * through the trader manager.
     */
    public class GoodsAttach {
        public String goodsCode;
        private double qty;

        public GoodsAttach(String goodsCode) {
            this.goodsCode = goodsCode;
            qty = mTradeEngine.getGoodsMinPerAmount(goodsCode);
        }

        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }

        public String getQtyString() {
            return appRuntime.getTraderManager().getGoodsToAmount(
                    goodsCode, qty);
        }

    }

    /**
     * Rows are backed by attachs. The adapter also handles every button click in the rows and the
     * step buttons of the quantity dialog.
     */
    public class GoodsAdapter extends BaseAdapter implements
            android.view.View.OnClickListener,
            UINumberDialog.OnIncreasingListener {
        @Override
        public int getCount() {
            return attachs != null ? attachs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself; callers index attachs with it directly.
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

        /**
         * Inflates a row and caches its holder only when no view is recycled, wiring the toolbar
         * click listeners once at that point. Every call rebinds the position, collapses footers
         * of rows other than the last touched one, then fills texts, prices and colours.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            GoodsAttach attach = attachs.get(position);
            String jCode = attach.goodsCode;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflateView(R.layout.view_item_price);
                mViewHolder.textview_goods_code = (TextView) convertView
                        .findViewById(R.id.textview_goodscode);
                mViewHolder.textview_goods_name = (TextView) convertView
                        .findViewById(R.id.textview_goodsname);
                mViewHolder.textview_time = (TextView) convertView
                        .findViewById(R.id.textview_lasttime);
                mViewHolder.textview_buy = (TextView) convertView
                        .findViewById(R.id.textview_buy);

                mViewHolder.textview_sell = (TextView) convertView
                        .findViewById(R.id.textview_sell);
                mViewHolder.textview_high = (TextView) convertView
                        .findViewById(R.id.textview_high);
                mViewHolder.textview_low = (TextView) convertView
                        .findViewById(R.id.textview_low);

                mViewHolder.textview_sell_demical = (TextView) convertView
                        .findViewById(R.id.textview_sell_decimal);
                mViewHolder.textview_buy_demical = (TextView) convertView
                        .findViewById(R.id.textview_buy_decimal);
                mViewHolder.textview_footer_buy = (TextView) convertView
                        .findViewById(R.id.textview_footer_buy);

                mViewHolder.textview_footer_sell = (TextView) convertView
                        .findViewById(R.id.textview_footer_sell);

                mViewHolder.textview_footer_buy_demical = (TextView) convertView
                        .findViewById(R.id.textview_footer_buy_demical);
                mViewHolder.textview_footer_sell_demical = (TextView) convertView
                        .findViewById(R.id.textview_footer_sell_demical);
                mViewHolder.textview_qty = (TextView) convertView
                        .findViewById(R.id.textview_qty);
                mViewHolder.layout_sell = (LinearLayout) convertView
                        .findViewById(R.id.btnSell);
                mViewHolder.layout_buy = (LinearLayout) convertView
                        .findViewById(R.id.btnBuy);
                mViewHolder.layout_qty = (LinearLayout) convertView
                        .findViewById(R.id.btnQty);
                // 扩张工具栏
                mViewHolder.textview_footer_otc_market_open_order = (TextView) convertView
                        .findViewById(R.id.textview_footer_otc_market_open_order);
                mViewHolder.textview_footer_otc_limit_open_order = (TextView) convertView
                        .findViewById(R.id.textview_footer_otc_limit_open_order);
                mViewHolder.textview_footer_otc_market_close_goods = (TextView) convertView
                        .findViewById(R.id.textview_footer_otc_market_close_goods);
                mViewHolder.textview_footer_otc_trace_unit = (TextView) convertView
                        .findViewById(R.id.textview_footer_otc_trace_unit);
                mViewHolder.textview_footer_otc_kline = (TextView) convertView
                        .findViewById(R.id.textview_footer_otc_kline);

                mViewHolder.textview_footer_otc_market_open_order
                        .setOnClickListener(this);
                mViewHolder.textview_footer_otc_limit_open_order
                        .setOnClickListener(this);
                mViewHolder.textview_footer_otc_market_close_goods
                        .setOnClickListener(this);
                mViewHolder.textview_footer_otc_trace_unit
                        .setOnClickListener(this);
                mViewHolder.textview_footer_otc_kline.setOnClickListener(this);

                mViewHolder.layout_buy.setOnClickListener(this);
                mViewHolder.layout_sell.setOnClickListener(this);
                mViewHolder.layout_qty.setOnClickListener(this);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.layout_buy.setOnClickListener(this);
            mViewHolder.layout_sell.setOnClickListener(this);
            mViewHolder.layout_qty.setOnClickListener(this);
            mViewHolder.position = position;
            LinearLayout footer = (LinearLayout) convertView
                    .findViewById(R.id.footer);
            footer.setOnClickListener(this);
            // The footer is measured at an exact width of 80 px with a height spec of 0
            // (unspecified), so its natural height is known even while it is hidden.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(80,
                    View.MeasureSpec.EXACTLY);
            footer.measure(widthSpec, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footer
                    .getLayoutParams();
            // Any row whose code differs from the last touched row's code is collapsed: its bottom
            // margin is set to minus the footer's measured height and the footer is set to GONE.
            // Footers that are already gone and the touched row's own footer are left as they are.
            if ((jCode == null || mLastTouchTag == null
                    || mLastTouchTag.goodsCode == null || !mLastTouchTag.goodsCode
                    .equals(jCode)) && footer.getVisibility() != View.GONE) {
                params.bottomMargin = -footer.getMeasuredHeight();
                footer.setVisibility(View.GONE);
            }
            // A row with a null code is returned with only its footer state updated.
            if (jCode == null || mViewHolder == null)
                return convertView;
            mViewHolder.goodsCode = jCode;
            mViewHolder.textview_goods_code.setText(jCode);
            mViewHolder.textview_goods_name.setText(mTradeEngine
                    .getGoodsName(jCode));
            // Each button is tagged with the holder so onClick can read this row's position and
            // code.
            mViewHolder.layout_buy.setTag(mViewHolder);
            mViewHolder.layout_sell.setTag(mViewHolder);
            mViewHolder.layout_qty.setTag(mViewHolder);
            // 有持仓时显示平仓按钮
            double buyAmount = Double.parseDouble(appRuntime.getTraderManager().getOrderGoodsAmount(jCode, OrderDirection.Buy.value()));
            double sellAmount = Double.parseDouble(appRuntime.getTraderManager().getOrderGoodsAmount(jCode, OrderDirection.Sell.value()));
            if ((buyAmount > 0) || (sellAmount > 0))
                mViewHolder.textview_footer_otc_market_close_goods.setVisibility(View.VISIBLE);
            else
                mViewHolder.textview_footer_otc_market_close_goods.setVisibility(View.GONE);
            // 扩展工具
            mViewHolder.textview_footer_otc_market_open_order.setTag(mViewHolder);
            mViewHolder.textview_footer_otc_limit_open_order.setTag(mViewHolder);
            mViewHolder.textview_footer_otc_market_close_goods.setTag(mViewHolder);
            mViewHolder.textview_footer_otc_trace_unit.setTag(mViewHolder);
            mViewHolder.textview_footer_otc_kline.setTag(mViewHolder);

            // The quantity text comes from the row's entry, so a chosen quantity is redrawn
            // correctly after the view is recycled.
            mViewHolder.textview_qty.setText(attach.getQtyString());
            mViewHolder.textview_time.setText(mTradeEngine
                    .getRealTime(jCode));
            // A price not yet available (null) shows empty. Any exception here is swallowed and
            // leaves these price views as they were.
            try {
                String buy = StringUtils.defaultString(mTradeEngine.getRealBuy(jCode));
                String sell = StringUtils.defaultString(mTradeEngine.getRealSell(jCode));
                String strBuyDemical = "", strBuy = buy;
                String strSellDemical = "", strSell = sell;
                // 价格末两位单独显示
                int length = buy.length();
                if (length >= 3) {
                    strBuy = buy.substring(0, length - 2);
                    strBuyDemical = buy.substring(length - 2);
                }
                mViewHolder.textview_buy.setText(strBuy);
                mViewHolder.textview_buy_demical.setText(strBuyDemical);
                mViewHolder.textview_footer_buy.setText(strBuy);
                mViewHolder.textview_footer_buy_demical.setText(strBuyDemical);

                length = sell.length();
                if (length >= 3) {
                    strSell = sell.substring(0, length - 2);
                    strSellDemical = sell.substring(length - 2);
                }
                mViewHolder.textview_sell.setText(strSell);
                mViewHolder.textview_sell_demical.setText(strSellDemical);
                mViewHolder.textview_footer_sell.setText(strSell);
                mViewHolder.textview_footer_sell_demical
                        .setText(strSellDemical);
            } catch (Exception e) {
            }
            mViewHolder.textview_high
                    .setText(mTradeEngine.getRealHigh(jCode));
            mViewHolder.textview_low
                    .setText(mTradeEngine.getRealLow(jCode));
            // A direction of -1 is green and 1 is red, while any other value is white. Only the
            // four main price views are coloured, not the footer ones.
            switch (mTradeEngine.getRealDirection(jCode)) {
                case -1:
                    mViewHolder.textview_buy.setTextColor(DOWN_COLOR);
                    mViewHolder.textview_sell.setTextColor(DOWN_COLOR);
                    mViewHolder.textview_buy_demical.setTextColor(DOWN_COLOR);
                    mViewHolder.textview_sell_demical.setTextColor(DOWN_COLOR);
                    break;
                case 1:
                    mViewHolder.textview_buy.setTextColor(UP_COLOR);
                    mViewHolder.textview_sell.setTextColor(UP_COLOR);
                    mViewHolder.textview_buy_demical.setTextColor(UP_COLOR);
                    mViewHolder.textview_sell_demical.setTextColor(UP_COLOR);
                    break;
                default:
                    mViewHolder.textview_buy.setTextColor(DEFAULT_COLOR);
                    mViewHolder.textview_sell.setTextColor(DEFAULT_COLOR);
                    mViewHolder.textview_buy_demical.setTextColor(DEFAULT_COLOR);
                    mViewHolder.textview_sell_demical.setTextColor(DEFAULT_COLOR);
                    break;
            }
            return convertView;
        }

        @Override
        public String onIncreasing(UINumberDialog dialog, EditText editText,
                                   double num, UINumberDialog.Increasing increasing) {
            // A null return leaves the field untouched. That happens when the dialog has no
            // holder, the code is blank, the step would pass a bound, or the increasing value is
            // neither Add nor Lost.
            String text = null;
            ViewHolder holder = null;
            if (dialog.getTag() != null) {
                holder = (ViewHolder) dialog.getTag();
            }
            if (holder == null
                    || StringUtils.isBlank(holder.goodsCode))
                return text;
            if (increasing == UINumberDialog.Increasing.Add) {
                // Example: with num 1.0, a step of 0.5 and a maximum of 1.2, the result 1.5
                // exceeds the maximum and is refused. Reaching the maximum exactly is allowed.
                double number = num
                        + appRuntime.getTraderManager().getGoodsStepAmount(
                        holder.goodsCode);
                if (number > appRuntime.getTraderManager().getGoodsMaxPerAmount(holder.goodsCode)) {
                    return text;
                }
                text = appRuntime.getTraderManager().getGoodsToAmount(
                        holder.goodsCode, number);
                editText.setText(text);
            } else if (increasing == UINumberDialog.Increasing.Lost) {
                // Example: with num 0.5, a step of 0.5 and a minimum of 0.1, the result 0.0 is
                // below the minimum and is refused. Landing exactly on the minimum is allowed.
                double number = num
                        - appRuntime.getTraderManager().getGoodsStepAmount(
                        holder.goodsCode);
                if (number < appRuntime.getTraderManager().getGoodsMinPerAmount(holder.goodsCode)) {
                    return text;
                }
                text = appRuntime.getTraderManager().getGoodsToAmount(
                        holder.goodsCode, number);
                editText.setText(text);
            }
            return text;
        }

        @Override
        public void onClick(View view) {
            // Every handled view carries its row's holder as tag; a view without one returns at
            // once.
            int id = view.getId();
            ViewHolder mViewHolder = null;
            if (view.getTag() != null)
                mViewHolder = (ViewHolder) view.getTag();
            if (mViewHolder == null) {
                return;
            }
            switch (id) {
                case R.id.btnSell:
                    // Nothing happens while an earlier quick order is pending. The prompt shows
                    // the goods name, the sell label and the row's current quantity.
                    if (!progress) {
                        final GoodsAttach attach = attachs
                                .get(mViewHolder.position);
                        String msg = String.format(
                                getString(R.string.string_tip_fast_open_market_order),
                                appRuntime.getTraderManager().getGoodsName(attach.goodsCode),
                                getString(R.string.string_sell_short),
                                attach.qty);
                        getTraderActivity().confirm(msg, new UIDialog.OnDialogListener() {
                            @Override
                            public boolean onDialogClick(UIDialog dialog,
                                                         UIDialog.Buttons mButtons) {
                                if (mButtons == UIDialog.Buttons.Yes) {
                                    // The flag and the progress dialog are set before sending, so
                                    // the response or timeout handling finds and clears both. A
                                    // negative return is an immediate failure: the flag is cleared
                                    // and the code is passed to handlerRequestResult.
                                    progress = true;
                                    getTraderActivity()
                                            .showProgressDialog(MSG_ORDER_RSP);
                                    int nRet = mTradeEngine.openNewMakertOrder(
                                            attach.goodsCode,
                                            OrderDirection.Sell.value(), 0, 0,
                                            attach.qty, -1);
                                    if (nRet < 0) {
                                        progress = false;
                                        getTraderActivity()
                                                .handlerRequestResult(nRet);
                                    }
                                }
                                return false;
                            }
                        });

                    }
                    break;
                case R.id.btnBuy:
                    // Same flow as the sell button, but the market order is sent in the Buy
                    // direction.
                    if (!progress) {
                        final GoodsAttach attach = attachs
                                .get(mViewHolder.position);
                        String msg = String.format(
                                getString(R.string.string_tip_fast_open_market_order),
                                appRuntime.getTraderManager().getGoodsName(attach.goodsCode),
                                getString(R.string.string_buy_short), attach.qty);
                        getTraderActivity().confirm(msg, new UIDialog.OnDialogListener() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public boolean onDialogClick(UIDialog dialog,
                                                         UIDialog.Buttons mButtons) {
                                if (mButtons == UIDialog.Buttons.Yes) {
                                    progress = true;
                                    getTraderActivity()
                                            .showProgressDialog(MSG_ORDER_RSP);
                                    int nRet = mTradeEngine.openNewMakertOrder(
                                            attach.goodsCode,
                                            OrderDirection.Buy.value(), 0, 0,
                                            attach.qty, -1);
                                    if (nRet < 0) {
                                        progress = false;
                                        getTraderActivity()
                                                .handlerRequestResult(nRet);
                                    }
                                }
                                return false;
                            }
                        });

                    }
                    break;
                // The footer tools open OpenOrderActivity through changeTo with a bundle. The tab
                // id selects market open, limit open or close entry for this row's code.
                case R.id.textview_footer_otc_market_open_order: {// 市价开仓
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", R.id.tab_market_open_order);
                    bundle.putString("GoodsCode", mViewHolder.goodsCode);
                    getTraderActivity().changeTo(OpenOrderActivity.class,
                            bundle);
                    break;
                }
                case R.id.textview_footer_otc_limit_open_order: {// 挂单
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", R.id.tab_limit_open_order);
                    bundle.putString("GoodsCode", mViewHolder.goodsCode);
                    getTraderActivity().changeTo(OpenOrderActivity.class,
                            bundle);
                    break;
                }
                // This tool is visible only when getView found a held amount for the row.
                case R.id.textview_footer_otc_market_close_goods:
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", R.id.tab_close_goods);
                    bundle.putString("GoodsCode", mViewHolder.goodsCode);
                    getTraderActivity().changeTo(OpenOrderActivity.class,
                            bundle);
                    break;
                // Both chart tools open DiagramActivity, passing the diagram type as its enum name
                // together with the code.
                case R.id.textview_footer_otc_trace_unit: {// 分时
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("GoodsCode",
                            mViewHolder.goodsCode);
                    bundle1.putString("DiagramType",
                            DiagramType.TraceUnit.toString());
                    getTraderActivity().changeTo(DiagramActivity.class,
                            bundle1);
                    break;
                }
                case R.id.textview_footer_otc_kline: {// K线
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("GoodsCode",
                            mViewHolder.goodsCode);
                    bundle1.putString("DiagramType", DiagramType.KLine
                            .toString());
                    getTraderActivity().changeTo(DiagramActivity.class,
                            bundle1);
                    break;
                }
                case R.id.btnQty: {
                    // The dialog gets this adapter for its step buttons, the holder as tag, and
                    // the engine's preset quantities, and it opens showing the current quantity.
                    GoodsAttach attach = attachs.get(mViewHolder.position);
                    UINumberDialog dialog = new UINumberDialog(getActivity());
                    dialog.setOnIncreasingListener(this);
                    dialog.setTag(mViewHolder);
                    dialog.setNumbers(TraderManager.sharedEngine()
                            .getGoodsPerAmountArray(attach.goodsCode));
                    dialog.setOnDialogListener(new UINumberDialog.OnDialogListener() {
                        @Override
                        public boolean onDialogClick(UINumberDialog dialog,
                                                     UINumberDialog.Buttons mButtons) {
                            // The entered text is kept only if it parses to a number above zero.
                            // The quantity is then stored in the row's entry and shown as typed,
                            // and true is returned. Text that does not parse or is not above zero
                            // returns false and leaves the quantity unchanged.
                            String text = dialog.getText();
                            try {
                                double number = Double.parseDouble(text);
                                if (number <= 0)
                                    return false;
                                ViewHolder tag = null;
                                if (dialog.getTag() != null) {
                                    tag = (ViewHolder) dialog.getTag();
                                }
                                GoodsAttach attach = attachs
                                        .get(tag.position);
                                attach.setQty(number);
                                tag.textview_qty.setText(text);
                                return true;
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
                    // The dialog opens with the row's current quantity already formatted.
                    dialog.show(attach.getQtyString());
                }
                default:
                    break;
            }
        }
    }
}
