/*
 * Draws a trend and volume diagram for the current goods code. loadGoodsArgs reads the code's
 * trade node from the engine, points the diagram at the code with its open price, and requests
 * one-minute K data. When onSaleHistoryQuoteRsp reports one-minute data, or a real-time update
 * names the code, setTrendDiagramBindData reads trend data into the diagram's mTrendData on a new
 * thread and then tells the diagram to redraw. A double tap opens the landscape diagram for the
 * same code.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramLandscapeActivity;
import com.brilaria.core.KDataType;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UISuperDiagramView;
import com.brilaria.ui.widget.UITraceVolDiagramView;

import org.apache.commons.lang.StringUtils;

public class QuoteTraceUnitFragment extends SaleBaseFragment implements RadioGroup.OnCheckedChangeListener,
        UISuperDiagramView.OnDiagramTouchListener {

    /**
     * 成交量柱图表
     */
    UITraceVolDiagramView traceVolDiagramView;

    // 线程
    Thread _thread = null;

    /**
     * Trade node value from the engine; the diagram is switched and K data requested only when it
     * is above 0.
     */
    int tradeNode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(R.layout.fragment_sale_quote_trace_unit);
        traceVolDiagramView = (UITraceVolDiagramView) rootView.findViewById(R.id.rangediagramview_sale_trace);
        traceVolDiagramView.setOnDiagramTouchListener(this);
        traceVolDiagramView.setTouchEnabled(false);
        loadGoodsArgs(goodsCode);
        return rootView;
    }

    /**
     * desc:设置走势图
     */
    void setTrendDiagramBindData(final String jCode) {
        // At most one read thread runs at a time. A call made while the previous thread is still
        // alive is dropped, not queued. The same happens for a blank code, or when the diagram
        // view does not exist yet.
        if ((_thread != null && _thread.isAlive()) || StringUtils.isBlank(jCode) || traceVolDiagramView == null) {
            return;
        }

        _thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int iCount = TraderManager.sharedEngine()
                        .getSaleGoodsTrendData(jCode, traceVolDiagramView.mTrendData, 5);

                // setBind runs only when some trend data came back, but notifyDataSetChanged runs
                // after every read, including one that returns 0.
                if (iCount > 0) {
                    traceVolDiagramView.setBind();
                }

                traceVolDiagramView.notifyDataSetChanged();
            }
        });
        _thread.start();
    }

    void loadGoodsArgs(String code) {
        tradeNode = TraderManager.sharedEngine().getSaleGoodsTradeNode(code);
        if (traceVolDiagramView != null && tradeNode > 0) {
            traceVolDiagramView.switchGoods(code, tradeNode,
                    TraderManager.sharedEngine().getSaleOpenPrice(code));
            TraderManager.sharedEngine().requestSaleGoodsKData(code, KDataType.MinuteOne_VALUE, 0, tradeNode);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {}

    @Override
    public boolean onDoubleClick(UISuperDiagramView view, MotionEvent e) {
        Bundle bundle = new Bundle();
        // The landscape activity receives the code under the key goodsCode.
        bundle.putString("goodsCode", goodsCode);
        getTraderActivity().changeTo(SaleDiagramLandscapeActivity.class, bundle);
        return false;
    }

    @Override
    public boolean onSingleClick(UISuperDiagramView view, MotionEvent e) {
        return false;
    }

    @Override
    public void setGoodsCode(String code) {
        super.setGoodsCode(code);
        // Order matters. load draws from data the engine already holds. loadGoodsArgs then
        // switches the diagram to the new code and requests K data, whose reply triggers another
        // read. Trace data is requested last.
        if (StringUtils.isNotBlank(code)) {
            load();
            loadGoodsArgs(code);
            TraderManager.sharedEngine().requestSaleGoodsTraceData(code);
        }
    }

    @Override
    public void load() {
        if (!StringUtils.isBlank(goodsCode)) {
            setTrendDiagramBindData(goodsCode);
        }
    }

    @Override
    public void onSaleHistoryQuoteRsp(int nRet, String codes, short nType, int count) {
        // Any one-minute reply reloads the current code, whatever codes or nRet say; other data
        // types are ignored.
        if (KDataType.MinuteOne_VALUE == nType) {
            setTrendDiagramBindData(goodsCode);
        }
    }

    @Override
    public void handleMessage(Object sender, Message msg) {
        super.handleMessage(sender, msg);
        switch (msg.what) {
        case TraderAbstractActivity.MSG_REAL_QUOTE:
            load();
            break;
        }
    }

    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        if (codes != null && codes.contains(goodsCode)) {
            android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
        }
    }

}
