/*
 * Shows a price chart for one goods code at a time, either as an intraday trend diagram or as a
 * range (K-line) diagram for a chosen period, and lets the user step through the codes the trader
 * manager lists. Tab changes and arrow clicks go through switchGoods, which resets the labels,
 * asks the engine for missing history and starts a background bind. Engine callbacks (history
 * responses, data-change and real-quote notices) rebind whichever diagram is visible or post to
 * the UI handler. Diagram touch callbacks recalculate indicators for the new window and fill the
 * OHLC labels from the unit under the finger.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.DiagramType;
import com.brilaria.core.KDataType;
import com.brilaria.core.KUnit;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.RangeDiagram;
import com.brilaria.core.ui.widget.SuperDiagram;
import com.brilaria.core.ui.widget.TrendDiagram;

import org.apache.commons.lang.StringUtils;

/**
 * Listens to both diagram widgets; the lint suppression covers the String.format calls below that
 * build clock labels without an explicit locale.
 */
@SuppressLint("DefaultLocale")
public class DiagramActivity extends TraderActivity
        implements
        RangeDiagram.OnRangeDiagramListener,
        TrendDiagram.OnTrendDiagramListener {

    /**
     * Only one of the two diagrams is visible at a time, and its visibility is what every callback
     * checks to decide which data path to follow.
     */
    RangeDiagram mRangeDiagram;
    TrendDiagram mTrendDiagram;

    /**
     * The single worker shared by both bind methods; while it is alive any further bind request is
     * dropped rather than queued.
     */
    Thread _thread = null;

    /**
     * 品种key
     */
    String[] goods = new String[0];

    /**
     * Index into goods of the code on screen. When the intent code is not in the list, the search
     * loop runs to the end, so for goods {A,B,C} an unknown code gives 3 and the first switchGoods
     * only shows the "at end" message.
     */
    int selected = 0;

    TextView textview_diagram_open;
    TextView textview_diagram_low;
    TextView textview_diagram_close;
    TextView textview_diagram_high;
    TextView textview_diagram_date;
    TextView textview_diagram_time;
    TextView textview_up_down_price;
    TextView textview_last_price;

    /**
     * 要请求的品种
     */
    String selectedGoods = null;

    /**
     * The K-line period used for range requests; the radio tabs overwrite it before each switch.
     */
    KDataType mKDataType = KDataType.MinuteOne;

    /**
     * Parsed from the intent; TraceUnit opens on the trend tab and anything else opens on the day
     * tab.
     */
    DiagramType diagramType = DiagramType.TraceUnit;

    /**
     * On a worker thread, copies K data for the current window into the diagram's own buffer,
     * bounded by the buffer's capacity and starting at the display index. Indicators are
     * recalculated and a redraw requested only when at least one unit arrived and the calculation
     * reports a change.
     */
    void setRangeDiagramBindData(final short nType) {
        if (_thread == null || !_thread.isAlive()) {
            _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int hasCount = mRangeDiagram.getDisplayCount();
                    int iCount = TraderManager
                            .sharedEngine()
                            .getGoodsKData(
                                    selectedGoods,
                                    nType,
                                    mRangeDiagram.mKData,
                                    mRangeDiagram.mKData.kData.length,
                                    mRangeDiagram.getDisplayIndex(),
                                    hasCount);
                    if (iCount > 0) {
                        mRangeDiagram.setBind();
                        if (TraderManager
                                .sharedEngine()
                                .calcGoodsKData(
                                        selectedGoods,
                                        mRangeDiagram.mKData,
                                        mRangeDiagram.mKData.Count,
                                        mRangeDiagram.getDisplayIndex(),
                                        hasCount)) {
                            mRangeDiagram.notifyDataSetChanged();
                        }
                    }
                }
            });
            _thread.start();
        }
    }

    /**
     * On a worker thread, fills the trend buffer with up to 1440 points, one per minute of a day,
     * and binds it only when some points came back.
     */
    void setTrendDiagramBindData() {
        if (_thread == null || !_thread.isAlive()) {
            _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int iCount =
                            TraderManager.sharedEngine().getGoodsTrendData(
                                    selectedGoods, mTrendDiagram.mTrendData, 1440);
                    if (iCount > 0) {
                        mTrendDiagram.setBind();
                    }
                }
            });
            _thread.start();
        }
    }

    /**
     * Runs on the UI thread, so this is where the real-quote notice posted by onRealQuote updates
     * the last-price label; a history timeout needs no action here.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REAL_QUOTE: {
                if (textview_last_price != null) {
                    textview_last_price.setText(TraderManager.sharedEngine().getRealPrice(selectedGoods));
                }
                break;
            }
            case MSG_TIME_OUT: {
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only a response for the exact code on screen counts. It cancels the timeout that historyReq
     * scheduled, then rebinds whichever diagram is visible so the new history is drawn.
     */
    @Override
    public void onHistroyQuoteRsp(int nSeq, int nRet, String code, short decimal, short nType, int iCount) {
        if (code != null && code.equals(selectedGoods)) {
            android_ui_handler.removeMessages(MSG_TIME_OUT);
            if (mRangeDiagram.getVisibility() == View.VISIBLE) {
                setRangeDiagramBindData(mKDataType.value());
            } else {
                setTrendDiagramBindData();
            }
        }
    }

    /**
     * Matches with contains rather than equals, so a notice whose code string includes the
     * selected code also triggers. The range view is rebound from the engine, while the trend view
     * is only redrawn.
     */
    @Override
    public void onHistoryQuoteNotifyDataSetChanged(String code) {
        if (code != null && selectedGoods != null && code.contains(selectedGoods) && mRangeDiagram != null) {
            if (mRangeDiagram.getVisibility() == View.VISIBLE) {
                setRangeDiagramBindData(mKDataType.value());
            } else {
                mTrendDiagram.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not touch views itself; it hands the update to handleMessage through the UI handler.
     */
    @Override
    public void onRealQuote(String code) {
        if (code != null && selectedGoods != null && code.contains(selectedGoods)) {
            android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagram);

        // The navigation bar carries the previous/next arrows that onClick turns into switchGoods
        // calls.
        View barView = inflateView(R.layout.view_diagram_bar);
        setNavigationContent(barView);

        setOnClickListener(barView, R.id.imageview_arrow_previous);
        setOnClickListener(barView, R.id.imageview_arrow_next);

        textview_diagram_open = findTextViewById(R.id.textview_diagram_open);
        textview_diagram_low = findTextViewById(R.id.textview_diagram_low);
        textview_diagram_close = findTextViewById(R.id.textview_diagram_close);
        textview_diagram_high = findTextViewById(R.id.textview_diagram_high);
        textview_diagram_date = findTextViewById(R.id.textview_diagram_date);
        textview_diagram_time = findTextViewById(R.id.textview_diagram_time);
        textview_up_down_price = findTextViewById(R.id.textview_up_down_price);
        textview_last_price = findTextViewById(R.id.textview_last_price);

        mTrendDiagram = (TrendDiagram) findViewById(R.id.trenddiagram_trend);
        mRangeDiagram = (RangeDiagram) findViewById(R.id.rangediagram_kline);
        mRangeDiagram.setOnRangeDiagramListener(this);
        mTrendDiagram.setOnTrendDiagramListener(this);

        // 根据传入goodsCode 获取当前品种对象
        if (appRuntime.getTraderManager().getGoodsCodeCount() > 0) {
            // The code list comes as one comma-separated string; when the count is zero goods
            // stays the empty array and every switch hits a bounds message.
            goods = appRuntime.getTraderManager().getGoodsCodes().split(",");
        }
        if (getIntent() != null) {
            String goodsCode = getIntent().getStringExtra("GoodsCode");

            String diagramTypeName = getIntent().getStringExtra("DiagramType");
            // valueOf throws IllegalArgumentException unless the extra matches a DiagramType
            // constant name exactly.
            if (StringUtils.isNotBlank(diagramTypeName))
                diagramType = DiagramType.valueOf(diagramTypeName);

            if (StringUtils.isNotBlank(goodsCode)) {
                int i = 0;
                for (String code : goods) {
                    if (code.equals(goodsCode))
                        break;
                    i++;
                }
                selected = i;
            }
        }

        final RadioGroup rgs = (RadioGroup) findViewById(R.id.rg_tab);
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The trend tab shows the trend view and returns early, skipping the range setup
                // below; every other tab only picks a period, and ids not listed, including the
                // day tab, fall to Day.
                switch (checkedId) {
                    case R.id.tab_diagram_trend:
                        mRangeDiagram.setVisibility(RangeDiagram.INVISIBLE);
                        mTrendDiagram.setVisibility(TrendDiagram.VISIBLE);
                        switchGoods(selected);
                        return;
                    case R.id.tab_diagram_min_one:
                        mKDataType = KDataType.MinuteOne;
                        break;
                    case R.id.tab_diagram_min_five:
                        mKDataType = KDataType.MinuteFive;
                        break;
                    case R.id.tab_diagram_min_ten:
                        mKDataType = KDataType.MinuteTen;
                        break;
                    case R.id.tab_diagram_min_fifteen:
                        mKDataType = KDataType.MinuteFifteen;
                        break;
                    case R.id.tab_diagram_min_thirty:
                        mKDataType = KDataType.MinuteThirty;
                        break;
                    case R.id.tab_diagram_min_sixty:
                        mKDataType = KDataType.MinuteSixty;
                        break;
                    case R.id.tab_diagram_week:
                        mKDataType = KDataType.Week;
                        break;
                    case R.id.tab_diagram_month:
                        mKDataType = KDataType.Month;
                        break;
                    default:
                        mKDataType = KDataType.Day;
                        break;
                }
                // Visibility must change before switchGoods, because switchGoods picks its data
                // path from the range view's visibility.
                mRangeDiagram.setVisibility(RangeDiagram.VISIBLE);
                mTrendDiagram.setVisibility(TrendDiagram.INVISIBLE);
                switchGoods(selected);
            }
        });

        // Checking a tab fires the listener above, which performs the first switchGoods and so the
        // first data load.
        if (diagramType == DiagramType.TraceUnit)
            findRadioButtonById(R.id.tab_diagram_trend).setChecked(true);
        else
            findRadioButtonById(R.id.tab_diagram_day).setChecked(true);
    }

    /**
     * Adds nothing to the parent's load.
     */
    @Override
    protected void load() {
        super.load();
    }

    /**
     * Returns true only when idx lies in goods; out-of-range indexes leave the selection unchanged
     * and show a toast, which is how the arrows stop at either end.
     */
    boolean switchGoods(int idx) {
        boolean sw = false;
        if (idx < 0) {
            makeText("已是到最前");
        } else if (idx >= goods.length) {
            makeText("已到最后");
        } else {
            clearValue();
            selected = idx;
            String jCode = goods[idx];
            selectedGoods = jCode;
            setText(R.id.textview_diagram_goods_name, appRuntime.getTraderManager().getGoodsName(jCode));
            setText(R.id.textview_diagram_goods_code, selectedGoods);
            if (mRangeDiagram.getVisibility() == View.VISIBLE) {
                // Aims to hold twice the visible count. With 60 units visible and 80 cached, 120
                // are wanted and 40 more are requested; binding still runs at once with what is
                // cached.
                int iCount = mRangeDiagram.getDisplayCount() * 2;
                int oCount = TraderManager.sharedEngine().getGoodsKDataCount(selectedGoods, mKDataType.value());
                mRangeDiagram.switchGoods(jCode, TraderManager.sharedEngine().getDiagrameLastPrice(jCode));

                if (textview_last_price != null) {
                    textview_last_price.setText(TraderManager.sharedEngine().getRealPrice(selectedGoods));
                }

                if (iCount > oCount) {
                    historyReq(jCode, mKDataType, iCount - oCount);
                }
                setRangeDiagramBindData(mKDataType.value());
            } else {
                // Start and end are minutes from midnight, and an end of 1440 or more runs past
                // midnight. For start 1260 and end 1890 the labels read "21:00" and "07:30", and
                // the span passed on is (1890-1260)*60.
                long start = TraderManager.sharedEngine().getGoodsStartTime(jCode);
                long end = TraderManager.sharedEngine().getGoodsEndTime(jCode);
                int endMinute = (int) (end >= 1440 ? end - 1440 : end);
                String endTime = String.format("%02d:%02d", endMinute / 60, endMinute % 60);

                mTrendDiagram.switchGoods(jCode, TraderManager.sharedEngine().getDiagrameLastPrice(jCode),
                        String.format("%02d:%02d", start / 60, start % 60),
                        endTime,
                        (int) (end - start) * 60);
                int oCount =
                        TraderManager.sharedEngine().getGoodsKDataCount(selectedGoods, KDataType.MinuteOne.value());
                // Fewer cached one-minute units than session minutes triggers a full-day request;
                // binding waits for the response unless some units are already cached.
                if (oCount < end - start) {
                    historyReq(jCode, KDataType.MinuteOne, 1440);
                }

                if (oCount > 0)
                    setTrendDiagramBindData();
            }
            sw = true;
        }
        return sw;
    }

    /**
     * Puts the placeholder string in each OHLC, date, time and last-price label so values from the
     * previous code never stay on screen; the up/down label is left as is.
     */
    void clearValue() {
        if (textview_diagram_open != null)
            textview_diagram_open.setText(R.string.string_corss_line);
        if (textview_diagram_close != null)
            textview_diagram_close.setText(R.string.string_corss_line);
        if (textview_diagram_high != null)
            textview_diagram_high.setText(R.string.string_corss_line);
        if (textview_diagram_low != null)
            textview_diagram_low.setText(R.string.string_corss_line);
        if (textview_diagram_date != null)
            textview_diagram_date.setText(R.string.string_corss_line);
        if (textview_diagram_time != null)
            textview_diagram_time.setText(R.string.string_corss_line);
        if (textview_last_price != null)
            textview_last_price.setText(R.string.string_corss_line);
    }

    /**
     * The timeout is scheduled before the request so a reply cannot beat it. It is tagged with
     * MSG_HISTORY_QUOTE in arg1 and arg2, removed by onHistroyQuoteRsp on reply, or removed here
     * when the engine rejects the call with a negative result.
     */
    void historyReq(String jCode, KDataType kDataType, int num) {
        Message msg = android_ui_handler.obtainMessage(MSG_TIME_OUT,
                MSG_HISTORY_QUOTE, MSG_HISTORY_QUOTE);
        android_ui_handler.sendMessageDelayed(msg, TIME_OUT);
        // The request starts at the count already cached for selectedGoods, so it asks for older
        // units beyond those held.
        int oCount = TraderManager.sharedEngine().getGoodsKDataCount(selectedGoods, kDataType.value());
        int nRet = TraderManager.sharedEngine().historyQuoteReq(
                selectedGoods,
                kDataType.value(),
                oCount,
                num);
        if (nRet < 0) {
            android_ui_handler.removeMessages(MSG_TIME_OUT);
        }
    }

    /**
     * Stepping past either end is caught by the bounds checks in switchGoods.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageview_arrow_previous:
                switchGoods(selected - 1);
                break;
            case R.id.imageview_arrow_next:
                switchGoods(selected + 1);
                break;
        }
    }

    /**
     * After a zoom the indicators are recalculated for the new window and the view is redrawn
     * whether or not anything changed.
     */
    @Override
    public void onRangeDiagramZoom(RangeDiagram sender, SuperDiagram.Zoom zoom,
                                   int hasCount, int displayIndex, int displayCount) {
        TraderManager.sharedEngine()
                .calcGoodsKData(selectedGoods, mRangeDiagram.mKData, hasCount, displayIndex, displayCount);
        mRangeDiagram.notifyDataSetChanged();
    }

    /**
     * Redraws only when the engine reports that the recalculation changed something.
     */
    @Override
    public void onResetCalc(RangeDiagram sender, SuperDiagram.TouchDirection direction, int hasCount,
                            int displayIndex, int displayCount) {
        // 返回true，改变了，重新计算指标，改变间隔
        boolean changed = TraderManager.sharedEngine()
                .calcGoodsKData(selectedGoods, mRangeDiagram.mKData, hasCount, displayIndex, displayCount);
        if (changed)
            mRangeDiagram.notifyDataSetChanged();
    }

    /**
     * After recalculating, a rightward drag with displayCount greater than displayIndex asks for
     * twice the visible count of extra history. For index 20 and count 60 this fires, and the
     * reply arrives through onHistroyQuoteRsp.
     */
    @Override
    public void onMoveRangeDiagram(RangeDiagram sender, SuperDiagram.TouchDirection direction, int hasCount,
                                   int displayIndex, int displayCount) {
        // 返回true，改变了，重新计算指标，改变间隔
        boolean changed = TraderManager.sharedEngine()
                .calcGoodsKData(selectedGoods, mRangeDiagram.mKData, hasCount, displayIndex, displayCount);
        if (changed)
            mRangeDiagram.notifyDataSetChanged();
        if (direction == SuperDiagram.TouchDirection.Right && displayCount > displayIndex) {
            historyReq(selectedGoods, mKDataType, mRangeDiagram.getDisplayCount() * 2);
        }
    }

    /**
     * Copies the formatted fields of the touched unit into the labels; any exception, such as a
     * null unit, is printed and the remaining labels are left unchanged.
     */
    void loadDiagramView(KUnit selectUnit) {
        try {
            if (textview_diagram_open != null)
                textview_diagram_open.setText(selectUnit.str_open);
            if (textview_diagram_close != null)
                textview_diagram_close.setText(selectUnit.str_close);
            if (textview_diagram_high != null)
                textview_diagram_high.setText(selectUnit.str_high);
            if (textview_diagram_low != null)
                textview_diagram_low.setText(selectUnit.str_low);
            if (textview_diagram_date != null)
                textview_diagram_date.setText(selectUnit.getDate());
            if (textview_diagram_time != null)
                textview_diagram_time.setText(selectUnit.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the trend view, open, high and low come from the engine's real quote for the whole code,
     * while close, date and time come from the touched point.
     */
    @Override
    public void onTrendSelected(TrendDiagram sender, KUnit selectUnit) {
        try {
            if (textview_diagram_open != null)
                textview_diagram_open.setText(TraderManager.sharedEngine().getRealOpen(selectedGoods));
            if (textview_diagram_close != null)
                textview_diagram_close.setText(selectUnit.str_close);
            if (textview_diagram_high != null)
                textview_diagram_high.setText(TraderManager.sharedEngine().getRealHigh(selectedGoods));
            if (textview_diagram_low != null)
                textview_diagram_low.setText(TraderManager.sharedEngine().getRealLow(selectedGoods));
            if (textview_diagram_date != null)
                textview_diagram_date.setText(selectUnit.getDate());
            if (textview_diagram_time != null)
                textview_diagram_time.setText(selectUnit.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Range selections share the label filling with loadDiagramView.
     */
    @Override
    public void onSelected(RangeDiagram sender, KUnit selectUnit) {
        loadDiagramView(selectUnit);
    }
}
