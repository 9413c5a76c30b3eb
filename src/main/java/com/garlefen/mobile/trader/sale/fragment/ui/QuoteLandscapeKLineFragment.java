/*
 * Shows a landscape candlestick and volume chart for one goods code and keeps it fed from the
 * shared trading engine. switchKLine, setGoodsCode and load() call historyReq, which passes the
 * engine its current bar count for the period plus twice the chart's display count. A matching
 * history response or a real-time quote for the code then runs setRangeDiagramBindData, which
 * copies the engine's bars into the view on a worker thread. Zoom, pan and reset callbacks from
 * the view rerun the engine's calculation on the visible window, and a qualifying right drag
 * requests more history. The kLine field decides which period is requested and which responses are
 * accepted.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.KDataType;
import com.brilaria.core.KUnit;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIRangeVolDiagramView;
import com.brilaria.ui.widget.UISuperDiagramView;

import org.apache.commons.lang.StringUtils;

public class QuoteLandscapeKLineFragment extends SaleBaseFragment implements UIRangeVolDiagramView.OnRangeVolDiagramListener {
    UIRangeVolDiagramView rangeVolDiagramView;

    /**
     * The worker from the last fill. A new fill starts only when this is null or finished, so a
     * request that arrives while one is running is dropped, not queued.
     */
    Thread _thread = null;

    /**
     * The period being charted. It starts as Day and only switchKLine changes it.
     */
    KDataType kLine = KDataType.Day;

    /**
     * nType is the period value sent to the engine. The method does nothing before onCreateView
     * has set the view.
     */
    public void setRangeDiagramBindData(final short nType) {

        if (this.rangeVolDiagramView != null && (_thread == null || !_thread.isAlive())) {
            _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int displayCount = rangeVolDiagramView.getDisplayCount();

                        // Fills mKData for the view's display index and count, with kData.length
                        // as the buffer capacity. iCount is the number of bars the engine reports.
                        int iCount = TraderManager.sharedEngine().getSaleGoodsKData(getGoodsCode(), nType,
                                rangeVolDiagramView.mKData, rangeVolDiagramView.mKData.kData.length,
                                rangeVolDiagramView.getDisplayIndex(), displayCount);
                        // Only a non-empty fill marks the view bound and runs the engine's
                        // calculation over mKData.Count bars. With zero bars the earlier data
                        // stays in place.
                        if (iCount > 0) {
                            rangeVolDiagramView.setBind();
                            TraderManager.sharedEngine().calcSaleGoodsKData(getGoodsCode(),
                                    rangeVolDiagramView.mKData, rangeVolDiagramView.mKData.Count,
                                    rangeVolDiagramView.getDisplayIndex(), displayCount);
                        }
                        // The refresh runs in both cases, so an empty fill still redraws.
                        rangeVolDiagramView.notifyDataSetChanged();

                    } catch (Exception ex) {
                        // Any failure is printed and swallowed. The thread then ends, so the next
                        // call can start a new fill.
                        ex.printStackTrace();
                    }
                }
            });
            _thread.start();
        }
    }


    @Override
    public void onRangeDiagramZoom(UIRangeVolDiagramView sender, UISuperDiagramView.Zoom zoom, int hasCount, int displayIndex, int displayCount) {
        // A zoom changes the window size, so the calculation always reruns and the view always
        // redraws.
        TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(), sender.mKData, hasCount, displayIndex, displayCount);
        sender.notifyDataSetChanged();
    }

    @Override
    public void onResetCalc(UIRangeVolDiagramView sender, UISuperDiagramView.TouchDirection direction, int hasCount, int displayIndex, int displayCount) {
        // Redraws only when the engine reports that the recalculation changed the data.
        boolean changed = TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(), sender.mKData, hasCount, displayIndex, displayCount);
        if (changed) {
            rangeVolDiagramView.notifyDataSetChanged();
        }
    }

    @Override
    public void onMoveRangeDiagram(UIRangeVolDiagramView sender, UISuperDiagramView.TouchDirection direction, int hasCount, int displayIndex, int displayCount) {
        boolean changed = TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(), sender.mKData, hasCount, displayIndex, displayCount);
        if (changed) {
            rangeVolDiagramView.notifyDataSetChanged();
        }
        // A right drag with displayCount greater than displayIndex requests more history, sized at
        // twice the display count. For example, a 60-bar window requests 120.
        if (direction == UISuperDiagramView.TouchDirection.Right) {
            if (displayCount > displayIndex) {
                this.historyReq(getGoodsCode(), this.kLine, sender.getDisplayCount() * 2);
            }
        }
    }

    @Override
    public void onSelected(UIRangeVolDiagramView sender, KUnit selectUnit) {

    }

    public void switchKLine(KDataType keyLine) {
        // The period is stored first because the bind below and any later history responses are
        // checked against kLine.
        kLine = keyLine;
        if (this.rangeVolDiagramView != null) {
            // Resets the view's window for the same goods, as the portrait chart does on a period change.
            this.rangeVolDiagramView.switchGoods(this.getGoodsCode(), "0.0000");
        }
        // Binds whatever the engine already holds for the new period, then asks for more.
        this.setRangeDiagramBindData(keyLine.value());
        if (this.rangeVolDiagramView != null) {
            this.historyReq(this.getGoodsCode(), keyLine, this.rangeVolDiagramView.getDisplayCount() * 2);
        }

    }

    void historyReq(String jCode, KDataType mKDataType, int num) {
        // num is the number of bars wanted; count is what the engine already has for this code and
        // period.
        int count = TraderManager.sharedEngine().getGoodsKDataCount(jCode, mKDataType.value());
        TraderManager.sharedEngine().requestSaleGoodsKData(jCode, mKDataType.value(), count, num);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = this.inflateView(R.layout.fragment_sale_quote_landscape_kline);

        this.rangeVolDiagramView = (UIRangeVolDiagramView) rootView.findViewById(R.id.rangediagramview_sale_kline);

        // Registers the fragment so that the view's zoom, move and reset callbacks reach the
        // methods above.
        this.rangeVolDiagramView.setOnRangeVolDiagramListener(this);

        return rootView;
    }

    /**
     * Forwards to the view. Before onCreateView this does nothing.
     */
    public void zommOut() {
        if (this.rangeVolDiagramView != null) {
            this.rangeVolDiagramView.zoomOut();
        }
    }

    public void zommIn() {
        if (this.rangeVolDiagramView != null) {
            this.rangeVolDiagramView.zoomIn();
        }
    }

    @Override
    public void load() {
        // Without the view there is no display count to size the request, so nothing is requested.
        if (this.rangeVolDiagramView != null) {
            this.historyReq(this.getGoodsCode(), kLine, this.rangeVolDiagramView.getDisplayCount() * 2);
        }

    }

    @Override
    public void setGoodsCode(String goodsCode) {
        super.setGoodsCode(goodsCode);

        if (this.rangeVolDiagramView != null) {
            // The chart is reset to the new code before load() requests its history.
            this.rangeVolDiagramView.switchGoods(goodsCode, "0.0000");
        }
        load();
    }

    @Override
    public void onSaleHistoryQuoteRsp(int nRet, String codes, short nType, int count) {
        // Only responses for the current goods and the chosen period rebind. StringUtils.equals also
        // accepts null codes.
        if (StringUtils.equals(codes, goodsCode) && nType == this.kLine.value()) {
            this.setRangeDiagramBindData(nType);
        }
    }

    @Override
    public void onSaleRealQuote(String codes) {
        super.onRealQuote(codes);
        // contains is a substring test, so a quote batch that names this code among others still
        // triggers a rebind of the current period.
        if (codes != null && codes.contains(this.goodsCode)) {
            this.setRangeDiagramBindData(this.kLine.value());
        }
    }
}
