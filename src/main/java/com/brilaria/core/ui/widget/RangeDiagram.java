/*
 * Draws a candlestick chart with three moving-average lines in a main area and a MACD histogram
 * with DIF and DEA lines in a bottom area, all read from mKData. A logic window of _displayCount
 * bars starting at _displayIndex picks which bars are drawn. The window size comes from the main
 * area width divided by _itemWidth plus _padding, so calcSize must lay out the rectangles before
 * resize yields a real count. Pinch scaling, the zoom buttons, horizontal drags and cursor moves
 * change the bar width or the window start, and report the new window through
 * OnRangeDiagramListener. setBind syncs _hasCount with mKData.Count and keeps the window in place
 * when bars are appended.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlefen.R;
import com.brilaria.common.Log;
import com.brilaria.core.HisKData;
import com.brilaria.core.KUnit;

public class RangeDiagram extends SuperDiagram {

    /**
     * Three callbacks pass the total bar count (_hasCount), the window start and the window size.
     * onSelected passes the chosen bar instead, and drawContent calls it on every redraw that has
     * a selection, not only when the selection changes.
     */
    public interface OnRangeDiagramListener {
        /**
         * 光标移动使显示区间变化时回调
         */
        void onResetCalc(RangeDiagram view, TouchDirection direction, int count, int dispIdx, int dispCount);

        /**
         * 选中
         */
        void onSelected(RangeDiagram view, KUnit unit);

        /**
         * 向左、右拖动后回调
         */
        void onMoveRangeDiagram(RangeDiagram view, TouchDirection direction, int count, int dispIdx, int dispCount);

        /**
         * 缩放后回调
         */
        void onRangeDiagramZoom(RangeDiagram view, Zoom zoom, int count, int dispIdx, int dispCount);
    }


    /**
     * The view reads bars, price and MACD ranges and label strings from here. It writes to it only
     * to reset Count in switchGoods and to store each drawn bar's close y in nY.
     */
    public HisKData mKData = new HisKData(7);

    int _displayIndex;        //logic window begin index
    /**
     * switchGoods sets this to -1, which makes the next setBind take its reset branch and jump to
     * the newest bars.
     */
    int _hasCount;            //current data count
    /**
     * The 60 is only a starting value. resize overwrites it from the main area width once calcSize
     * has run.
     */
    int _displayCount = 60;    //logic window size

    private OnRangeDiagramListener onRangeDiagramListener;

    /**
     * Only controls whether drawExtended paints the zoom bitmaps. onSingleClick tests the button
     * rectangles without reading it.
     */
    private boolean showZoom = true;
    /**
     * When false, drawContent skips the latest-price marker and line.
     */
    private boolean showReal = true;

    /**
     * Widths change only in steps of 2 and are clamped to these odd bounds, so starting from 11 a
     * bar width stays odd. That keeps a one-pixel centre column for the wick at nX.
     */
    final int MAX_ITEM_WIDTH = 31;
    final int MIN_ITEM_WIDTH = 3;
    int _itemWidth = 11;
    /**
     * Gap in pixels between neighbouring bars. Each slot is _itemWidth + _padding wide in
     * calcDisplayCount and Pos2X.
     */
    int _padding = 1;
    /**
     * Used as a generic small margin: the left inset of the first slot, the right and bottom gap
     * of both areas, and the offset of labels from the axis.
     */
    final int marginLeft = 2;

    Bitmap bitmapZoomIn = null;
    Bitmap bitmapZoomOut = null;
    int ZoomSize = 30;

    /**
     * calcSize replaces this with the paint's text height. It is the space above the main area,
     * and again above the bottom area, where drawTitle writes its rows.
     */
    float titleHeight = 30.0f;
    Rect rectZoomIn = new Rect(), rectZoomOut = new Rect();

    String format_ma5 = "MA5: %s ";
    String format_ma10 = "MA10: %s ";
    String format_ma30 = "MA30: %s";
    String format_macd = "MACD: %s ";
    String format_dif = "DIF: %s ";
    String format_dea = "DEA: %s";

    int gridTintColor, riseColor, fallColor, textColor;
    int ma1Color, ma2Color, ma3Color, ma4Color;
    int quota1Color, quota2Color, quota3Color, quota4Color;
    int arrowColor;
    int realBackgroundColor, realLineColor, realTextColor;

    /**
     * Both rectangles stay empty until calcSize(int, int, Paint) fills them. Until then
     * calcDisplayCount falls back to its default count.
     */
    private RectF mRectMain;
    private RectF mRectBottom;

    public boolean isShowZoom() {
        return showZoom;
    }

    public void setShowZoom(boolean showZoom) {
        this.showZoom = showZoom;
    }

    public boolean isShowReal() {
        return showReal;
    }

    public void setShowReal(boolean showReal) {
        this.showReal = showReal;
    }

    public int getHasCount() {
        return _hasCount;
    }

    public int getDisplayIndex() {
        return _displayIndex;
    }

    @Override
    public int getDisplayCount() {
        return _displayCount;
    }

    public OnRangeDiagramListener getOnRangeDiagramListener() {
        return onRangeDiagramListener;
    }

    public void setOnRangeDiagramListener(OnRangeDiagramListener onRangeDiagramListener) {
        this.onRangeDiagramListener = onRangeDiagramListener;
    }

    /**
     * Reads every colour, the zoom button size and the zoom bitmaps from the UIRangeDiagramView
     * styled attributes. Each value falls back to the default given here when the attribute is
     * absent.
     */
    public RangeDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray _styled = getContext().obtainStyledAttributes(attrs, R.styleable.UIRangeDiagramView);

        gridTintColor = _styled.getColor(R.styleable.UIRangeDiagramView_gridTintColor, Color.GRAY);
        riseColor = _styled.getColor(R.styleable.UIRangeDiagramView_riseColor, Color.RED);
        fallColor = _styled.getColor(R.styleable.UIRangeDiagramView_fallColor, Color.rgb(91, 192, 26));
        textColor = _styled.getColor(R.styleable.UIRangeDiagramView_textColor, Color.WHITE);
        ma1Color = _styled.getColor(R.styleable.UIRangeDiagramView_ma1Color, Color.rgb(255, 0, 255));
        ma2Color = _styled.getColor(R.styleable.UIRangeDiagramView_ma2Color, Color.rgb(255, 255, 0));
        ma3Color = _styled.getColor(R.styleable.UIRangeDiagramView_ma3Color, Color.rgb(255, 0, 0));
        ma4Color = _styled.getColor(R.styleable.UIRangeDiagramView_ma4Color, Color.rgb(240, 240, 0));
        quota1Color = _styled.getColor(R.styleable.UIRangeDiagramView_quota1Color, Color.rgb(255, 0, 0));
        quota2Color = _styled.getColor(R.styleable.UIRangeDiagramView_quota2Color, Color.rgb(0, 255, 255));
        quota3Color = _styled.getColor(R.styleable.UIRangeDiagramView_quota3Color, Color.rgb(255, 255, 0));
        quota4Color = _styled.getColor(R.styleable.UIRangeDiagramView_quota4Color, Color.rgb(240, 240, 240));
        arrowColor = _styled.getColor(R.styleable.UIRangeDiagramView_arrowColor, Color.rgb(255, 255, 255));
        realBackgroundColor = _styled.getColor(R.styleable.UIRangeDiagramView_realBackgroundColor, Color.argb(0x4f, 0xff, 0xff, 0xff));
        realLineColor = _styled.getColor(R.styleable.UIRangeDiagramView_realLineColor, Color.rgb(255, 255, 0));
        // Without its own attribute, the price text uses the price line colour that was resolved
        // just above.
        realTextColor = _styled.getColor(R.styleable.UIRangeDiagramView_realTextColor, realLineColor);

        ZoomSize = _styled.getDimensionPixelSize(R.styleable.UIRangeDiagramView_zoomSize, dp2px(24));

        Drawable _drawable = _styled.getDrawable(R.styleable.UIRangeDiagramView_drawableZoomIn);
        // The cast requires the zoom drawables to be bitmap drawables. Any other drawable type
        // throws ClassCastException.
        if (_drawable != null) bitmapZoomIn = ((BitmapDrawable) _drawable).getBitmap();

        _drawable = _styled.getDrawable(R.styleable.UIRangeDiagramView_drawableZoomOut);
        if (_drawable != null) bitmapZoomOut = ((BitmapDrawable) _drawable).getBitmap();

        mRectMain = new RectF();
        mRectBottom = new RectF();

        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        _styled.recycle();
    }

    @Override
    protected boolean onScale(Zoom zoom, float _scale) {
        boolean bZoom = false;
        int result = 0;
        // Scale relative to the last applied zoom. _lastScale is advanced only when a zoom is
        // applied, so small pinches add up until they cross a step.
        float scale = _scale - _lastScale + 1;
        if (scale > 1) {
            //放大
            int step = ((int) (1.5 * scale)) / 2 * 2;
            step = step > 4 ? 4 : (step > 0 ? 2 : 0);

            result = _itemWidth + step;
            if (result > MAX_ITEM_WIDTH) result = MAX_ITEM_WIDTH;

            if (result <= MAX_ITEM_WIDTH) {
                if (_itemWidth != result) bZoom = true;
            }
        } else if (scale < 1) {
            //缩小
            int step = ((int) (1.5 * scale)) / 2 * 2;
            step = step > 4 ? 4 : 2;

            result = _itemWidth - step;
            if (result < MIN_ITEM_WIDTH) result = MIN_ITEM_WIDTH;

            if (result >= MIN_ITEM_WIDTH) {
                if (_itemWidth != result) bZoom = true;
            }
        }

        if (bZoom) {
            // Example: the old window is 60 bars and wider bars fit 50, so difCount is 10. With
            // _displayIndex 100 and _hasCount 155, the index moves to 110. Since 110 + 50 reaches
            // 155, it is pulled back to 105.
            int newCount = calcDisplayCount(result);     //算出缩放后的实际显示个数
            int difCount = _displayCount - newCount;     //之前显示个数计算的显示个数差异

            //缩小时：difCount小于0
            if (difCount < 0) {
                // Narrower bars fit more slots. The start moves left by the extra count so the
                // newest shown bar keeps its place, and stops at 0.
                _displayIndex = _displayIndex - Math.abs(difCount);
                _displayIndex = _displayIndex < 0 ? 0 : _displayIndex;
            } else {//放大时：difCount大于0
                _displayIndex = _displayIndex + difCount;
                if (_displayIndex + newCount >= _hasCount) {
                    _displayIndex = _hasCount - newCount;
                }
                _displayIndex = _displayIndex < 0 ? 0 : _displayIndex;
            }
            _itemWidth = result;
            // resize recomputes _displayCount for the new width, giving the same value as
            // newCount.
            resize();
            Log.dLog(this, "onScale ==> result=[%d] _hasCount=[%d], _displayIndex=[%d], _displayCount=[%d]", result, _hasCount, _displayIndex, _displayCount);
            if (onRangeDiagramListener != null) {
                onRangeDiagramListener.onRangeDiagramZoom(RangeDiagram.this, zoom, _hasCount, _displayIndex, _displayCount);
            }
            _lastScale = _scale;
            return true;
        }
        return false;
    }

    void ZoomIn(int step) {
        // Used by the zoom buttons. A change that would pass MAX_ITEM_WIDTH is dropped entirely
        // instead of being clamped. Unlike onScale, _displayIndex is left as is, so the left edge
        // stays fixed.
        if (MAX_ITEM_WIDTH >= _itemWidth + step * 2) {
            _itemWidth += step * 2;
            resize();
            if (onRangeDiagramListener != null) {
                onRangeDiagramListener.onRangeDiagramZoom(RangeDiagram.this, Zoom.zoomIn, _hasCount, _displayIndex, _displayCount);
            }
        }
    }

    void ZoomOut(int step) {
        // Mirror of ZoomIn: width shrinks by 2 * step only if the result stays at or above
        // MIN_ITEM_WIDTH.
        if (MIN_ITEM_WIDTH <= _itemWidth - step * 2) {
            _itemWidth -= step * 2;
            resize();
            if (onRangeDiagramListener != null) {
                onRangeDiagramListener.onRangeDiagramZoom(RangeDiagram.this, Zoom.zoomOut, _hasCount, _displayIndex, _displayCount);
            }
        }
    }

    @Override
    protected void calcSize(int width, int height, Paint paint) {
        if (width > 0 && height > 0) {
            //底部区域高度设置最高220像素
            final int HEIGHT_MAX = 220;

            // The bottom area takes a third of the height, capped at 220 px. Example: height 900
            // gives 300, capped to 220.
            int _b = height / 3;
            _b = _b < HEIGHT_MAX ? _b : HEIGHT_MAX;

            titleHeight = paint.descent() - paint.ascent();

            //计算文字宽度
            fLeft = paint.measureText("1000.00");

            mRectMain.left = fLeft;
            mRectBottom.left = fLeft;
            mRectMain.right = width - marginLeft;
            mRectBottom.right = width - marginLeft;

            mRectMain.top = titleHeight;
            // Example with height 900, _b 220 and title height 30: the main area spans 30 to 710.
            mRectMain.bottom = mRectMain.top + height - _b;
            // A second title height is added above the bottom area for the MACD title row. In the
            // example above the bottom area spans 744 to 898.
            mRectBottom.top = titleHeight + mRectMain.bottom + 4;
            mRectBottom.bottom = height - marginLeft;

            // The zoom-in button sits 10 px inside the main area's bottom-right corner. The
            // zoom-out button is placed 20 px to its left, at the same height.
            rectZoomIn.left = (int) mRectMain.right - ZoomSize - 10;
            rectZoomIn.right = (int) mRectMain.right - 10;
            rectZoomIn.top = (int) mRectMain.bottom - ZoomSize - 10;
            rectZoomIn.bottom = (int) mRectMain.bottom - 10;
            rectZoomOut.left = rectZoomIn.left - ZoomSize - 20;
            rectZoomOut.right = rectZoomIn.left - 20;
            rectZoomOut.top = (int) mRectMain.bottom - ZoomSize - 10;
            rectZoomOut.bottom = (int) mRectMain.bottom - 10;

            // Must come after the rectangles are set, because the display count depends on the
            // main area width.
            resize();
        }
    }

    @Override
    protected void calcSize(boolean changed, int left, int top, int right, int bottom, int width, int height, Paint paint) {

    }

    /**
     * Number of whole slots that fit in the main area. Example: a width of 600 with bar width 11
     * gives (600 - 2) / 12 = 49.
     */
    int calcDisplayCount(int _width) {
        int count;
        count = ((int) (mRectMain.width() - marginLeft)) / (_padding + _width);
        // Before layout the rectangle has no width. 120 is returned then, so the count is never
        // zero.
        if (count <= 0) count = 120;
        return count;
    }

    @Override
    protected void resize() {
        _displayCount = calcDisplayCount(_itemWidth);//根据蜡烛宽度计算出显示的蜡烛数量
    }

    @Override
    protected void calc(Paint paint, Canvas canvas) {
        //logic calculate
    }

    @Override
    protected void drawFrame(Paint paint, Canvas canvas) {
        // Paint colour is saved and restored so the shared paint leaves with its previous colour.
        int _tmpColor = paint.getColor();
        paint.setColor(gridTintColor);
        drawRect(canvas, mRectMain.left, mRectMain.top, mRectMain.right, mRectMain.bottom, paint);
        drawRect(canvas, mRectBottom.left, mRectBottom.top, mRectBottom.right, mRectBottom.bottom, paint);
        paint.setColor(_tmpColor);
    }

    @Override
    protected void drawDegree(Paint paint, Canvas canvas) {
        float stepY, stepX;
        Paint.FontMetrics fms;
        PathEffect mPathEffect = paint.getPathEffect();
        int color = paint.getColor();
        //画线
        paint.setTextAlign(Paint.Align.RIGHT);
        fms = paint.getFontMetrics();

        stepY = mRectMain.height() / 6;
        stepX = mRectMain.width() / 6;

        String strQuotaMax = "0.00";
        String strQuotaMin = "0.00";

        paint.setColor(gridTintColor);
        drawLine(canvas, mRectBottom.left, mRectBottom.centerY(), mRectBottom.right, mRectBottom.centerY(), paint);

        for (int i = 1; i <= 5; i++) {
            float nX1 = mRectMain.left + i * stepX;
            float nY1 = mRectMain.top + i * stepY;
            paint.setColor(gridTintColor);
            drawLine(canvas, mRectMain.left, nY1, mRectMain.right, nY1, paint);
            drawLine(canvas, nX1, mRectMain.top, nX1, mRectMain.bottom, paint);
            drawLine(canvas, nX1, mRectBottom.top, nX1, mRectBottom.bottom, paint);

            paint.setColor(textColor);
            // strDegrees is read at indices 1 to 5, one label per inner line. When a slot is null
            // the previous label is drawn again, starting from "0.00".
            if (mKData.strDegrees != null && mKData.strDegrees[i] != null) {
                strQuotaMin = mKData.strDegrees[i];
            }
            // Adding a quarter of the text height moves the baseline down so the text sits roughly
            // centred on the line.
            drawText(canvas, strQuotaMin, mRectBottom.left - marginLeft, nY1 + (fms.descent - fms.ascent) / 4, paint);
        }

        strQuotaMax = "0.00";
        strQuotaMin = "0.00";
        // The MACD max and min replace the "0.00" defaults only when both strings are non-empty.
        if (mKData.str_macd_max != null && mKData.str_macd_max.length() > 0 &&
                mKData.str_macd_min != null && mKData.str_macd_min.length() > 0) {
            strQuotaMax = mKData.str_macd_max;
            strQuotaMin = mKData.str_macd_min;
        }
        drawText(canvas, strQuotaMax, mRectBottom.left - marginLeft, mRectBottom.top + (fms.descent - fms.ascent) / 2 + 2, paint);
        drawText(canvas, strQuotaMin, mRectBottom.left - marginLeft, mRectBottom.bottom, paint);
        drawText(canvas, "0", mRectBottom.left - marginLeft, mRectBottom.centerY() + (fms.descent - fms.ascent) / 4, paint);

        // The price max and min labels are replaced only when both strings are non-empty.
        if (mKData.str_max != null && mKData.str_max.length() > 0 &&
                mKData.str_min != null && mKData.str_min.length() > 0) {
            strQuotaMax = mKData.str_max;
            strQuotaMin = mKData.str_min;
        }

        drawText(canvas, strQuotaMin, mRectBottom.left - marginLeft, mRectMain.bottom, paint);
        drawText(canvas, strQuotaMax, mRectBottom.left - marginLeft, mRectMain.top + (fms.descent - fms.ascent) / 2 + 2, paint);

        paint.setColor(color);
        paint.setPathEffect(mPathEffect);
    }

    @Override
    protected void drawExtended(Paint paint, Canvas canvas) {
        if (showZoom) {
            if (bitmapZoomIn != null) drawBitmap(canvas, bitmapZoomIn, null, rectZoomIn, paint);
            if (bitmapZoomOut != null) drawBitmap(canvas, bitmapZoomOut, null, rectZoomOut, paint);
        }
    }

    @Override
    protected boolean onSingleClick(MotionEvent e) {
        if (rectZoomIn.contains((int) e.getX(), (int) e.getY())) {
            Log.dLog(this, "onSingleClick ===> ZoomIn");
            ZoomIn(1);
        } else if (rectZoomOut.contains((int) e.getX(), (int) e.getY())) {
            Log.dLog(this, "onSingleClick ===> ZoomOut");
            ZoomOut(1);
        }
        return false;
    }

    //计算macd的Y坐标
    protected float macd2Y(float fTop, float fBottom, double _max, double _min, double nValue) {
        fTop += 2;
        fBottom -= 2;

        double low = Math.abs(_min), high = Math.abs(_max);
        // With a negative min, every value moves up by twice its size. The min then lands on low,
        // and high is raised by the same amount to keep the span.
        if (_min < 0) {
            nValue += 2 * low;
            high = Math.abs(_max) + 2 * low;
        }

        //y = (( height - padding )/( max - min )) * (max - open ) + padding ;
        float l = (float) (nValue - low) * fTop + (float) (high - nValue) * fBottom;
        float nY = fTop;
        // A zero span leaves the result at the top edge instead of dividing by zero.
        if (high - low > 0) nY = (int) (l / (high - low));

        // Values outside min to max are clamped to the area edges.
        if (nY < fTop) {
            nY = fTop;
        } else if (nY > fBottom) {
            nY = fBottom;
        }
        return nY;
    }

    @Override
    protected void drawContent(Paint paint, Canvas canvas, PointF startPoint) {
        Log.dLog(this, "drawContent _displayIndex=[%d], _displayCount=[%d], mKData.Count=[%d]", _displayIndex, _displayCount, mKData.Count);

        // Half body width minus one, using integer division. Width 11 gives 4, so the body spans
        // about 9 px around the centre.
        float nW = _itemWidth / 2 - 1;

        KUnit selectUnit = null;
        KUnit lastUnit = null;

        boolean bMA5 = false, bMA10 = false, bMA30 = false;
        boolean bDif = false, bDea = false;
        Path pathMA5 = new Path(), pathMA10 = new Path(), pathMA30 = new Path();
        Path pathDif = new Path(), pathDea = new Path();

        for (int i = 0; i < _displayCount; i++) {
            int idx = i + _displayIndex;
            // Iteration stops at the end of the data. Null slots are skipped but still set lastUnit.
            if (mKData.Count <= idx || idx < 0) break;

            // After the loop lastUnit is the last slot read. If that slot is null, the price line and
            // title below are not drawn.
            lastUnit = mKData.kData[idx];

            if (lastUnit == null) continue;

            // Slot index i within the window, not the data index, sets the x position.
            float nX = Pos2X(i);

            float nYopen = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.open);
            float nYhigh = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.high);
            float nYlow = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.low);
            float nYclose = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.close);
            // Stored so the latest-price line after the loop can reuse the close y of the last
            // bar.
            lastUnit.nY = nYclose;


            // In Arrow mode the selected bar is the one in the cursor's slot. Otherwise every
            // drawn bar overwrites selectUnit, leaving the last non-null bar.
            if (getTouchMode() == TouchMode.Arrow) {
                int nPos = x2Pos(startPoint.x);
                if (nPos == i) {
                    selectUnit = lastUnit;
                }
            } else {
                selectUnit = lastUnit;
            }

            //从开盘价至收盘价 之间画矩形  从收盘价至最高、开盘价至最低 画线

            if (lastUnit.close >= lastUnit.open) {
                //涨
                paint.setColor(riseColor);
                if (nYclose == nYopen) {      //此时是一字线
                    drawLine(canvas, nX - nW, nYclose, nX + nW, nYclose, paint);
                } else {
                    drawRect(canvas, nX - nW - 1, nYclose, nX + nW, nYopen, paint);
                }
                drawLine(canvas, nX, nYhigh, nX, nYclose, paint);
                drawLine(canvas, nX, nYlow, nX, nYopen, paint);
            } else {
                //跌
                paint.setColor(fallColor);
                //画实心矩形
                if (nYclose == nYopen) {      //此时是一字线
                    drawLine(canvas, nX - nW, nYclose, nX + nW, nYclose, paint);
                } else {
                    fillRect(canvas, nX - nW - 1, nYopen, nX + nW + 1, nYclose + 1, paint);
                }
                drawLine(canvas, nX, nYhigh, nX, nYopen, paint);
                drawLine(canvas, nX, nYlow, nX, nYclose, paint);
            }
            float macd_dif_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, mKData.macd_max, mKData.macd_min, lastUnit.kDif);
            float macd_dea_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, mKData.macd_max, mKData.macd_min, lastUnit.kDea);
            // y of the zero level. Each histogram bar runs from there to the bar's MACD value.
            float macd_start_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, mKData.macd_max, mKData.macd_min, 0);
            float macd_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, mKData.macd_max, mKData.macd_min, lastUnit.kMacd);
            // A MACD of exactly 0 takes the falling colour.
            if (lastUnit.kMacd > 0) {
                paint.setColor(riseColor);
                drawLine(canvas, nX, macd_start_Y, nX, macd_Y, paint);
            } else {
                paint.setColor(fallColor);
                drawLine(canvas, nX, macd_start_Y, nX, macd_Y, paint);
            }
            // The first drawn bar starts the path and later bars extend it. Skipped null slots
            // therefore join their neighbours with a straight segment.
            if (!bDif) {
                pathDif.moveTo(nX, macd_dif_Y);
                bDif = true;
            } else {
                pathDif.lineTo(nX, macd_dif_Y);
            }

            if (!bDea) {
                pathDea.moveTo(nX, macd_dea_Y);
                bDea = true;
            } else {
                pathDea.lineTo(nX, macd_dea_Y);
            }

            //画均线
            float nYMA1 = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.kMA1);
            float nYMA10 = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.kMA2);
            float nYMA30 = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, lastUnit.kMA3);
            //画线
            if (lastUnit.kMA1 > 0) {
                if (!bMA5) {
                    pathMA5.moveTo(nX, nYMA1);
                    bMA5 = true;
                } else {
                    pathMA5.lineTo(nX, nYMA1);
                }
            }

            if (lastUnit.kMA2 > 0) {
                if (!bMA10) {
                    pathMA10.moveTo(nX, nYMA10);
                    bMA10 = true;
                } else {
                    pathMA10.lineTo(nX, nYMA10);
                }
            }

            if (lastUnit.kMA3 > 0) {
                if (!bMA30) {
                    pathMA30.moveTo(nX, nYMA30);
                    bMA30 = true;
                } else {
                    pathMA30.lineTo(nX, nYMA30);
                }
            }
        }

        Paint.Style _tmpStyle = paint.getStyle();
        paint.setColor(ma1Color);
        // Paths must be stroked, not filled. The previous style is put back after the five paths.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(pathMA5, paint);
        paint.setColor(ma2Color);
        canvas.drawPath(pathMA10, paint);
        paint.setColor(ma3Color);
        canvas.drawPath(pathMA30, paint);

        paint.setColor(quota2Color);
        canvas.drawPath(pathDif, paint);
        paint.setColor(quota3Color);
        canvas.drawPath(pathDea, paint);
        paint.setStyle(_tmpStyle);

        // Skipped when the window is empty or ends on a null slot, so the price marker and title
        // are not drawn then.
        if (lastUnit != null) {
            paint.setColor(Color.WHITE);
            Paint.FontMetrics fms = paint.getFontMetrics();
            float textHeight = fms.descent - fms.ascent;
            float nY = lastUnit.nY + textHeight / 4;
            //画最新价格

            if (showReal) {
                paint.setColor(realBackgroundColor);
                // Background box in the left label column, from x 0 up to the main area's left
                // edge, sized around the text baseline.
                fillRect(canvas, 0, nY - (textHeight - textHeight / 4), mRectMain.left - 1, nY + textHeight / 4, paint);

                //最新价格右对齐
                paint.setColor(realTextColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                drawText(canvas, lastUnit.str_close, mRectMain.left - 1, nY + 1, paint);
                //最新价格水平线
                paint.setColor(realLineColor);
                drawLine(canvas, mRectMain.left, lastUnit.nY, mRectMain.right, lastUnit.nY, paint);
            }

            //标题
            if (selectUnit != null) {
                drawTitle(canvas, paint, selectUnit);
            } else {
                drawTitle(canvas, paint, lastUnit);
            }

        }

        if (selectUnit != null) {
            //光标线
            if (getTouchMode() == TouchMode.Arrow) {
                paint.setColor(arrowColor);
                float nY = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min, selectUnit.close);
                drawLine(canvas, mRectMain.left, nY, mRectMain.right, nY, paint);
            }

            if (onRangeDiagramListener != null) {
                onRangeDiagramListener.onSelected(RangeDiagram.this, selectUnit);
            }
        }
    }

    /**
     * Writes the three averages on a row just above the main area, and MACD, DIF and DEA on a row
     * just above the bottom area. That row is the gap calcSize leaves. Each next text starts after
     * the measured width of the previous one plus 3 px.
     */
    void drawTitle(Canvas canvas, Paint paint, KUnit unit) {
        paint.setTextAlign(Paint.Align.LEFT);

        String strMA5 = String.format(format_ma5, unit.str_kMA1);
        String strMA10 = String.format(format_ma10, unit.str_kMA2);
        String strMA30 = String.format(format_ma30, unit.str_kMA3);
        String strMacd = String.format(format_macd, unit.str_kMacd);
        String strDif = String.format(format_dif, unit.str_kDif);
        String strDea = String.format(format_dea, unit.str_kDea);
        float x = mRectMain.left;
        paint.setColor(ma1Color);
        drawText(canvas, strMA5, x, mRectMain.top - marginLeft - 1, paint);
        paint.setColor(ma2Color);
        x += marginLeft + 1 + paint.measureText(strMA5);
        drawText(canvas, strMA10, x, mRectMain.top - marginLeft - 1, paint);
        paint.setColor(ma3Color);
        x += marginLeft + 1 + paint.measureText(strMA10);
        drawText(canvas, strMA30, x, mRectMain.top - marginLeft - 1, paint);

        x = mRectMain.left;
        paint.setColor(quota1Color);
        drawText(canvas, strMacd, x, mRectBottom.top - marginLeft - 1, paint);
        paint.setColor(quota2Color);
        x += marginLeft + 1 + paint.measureText(strMacd);
        drawText(canvas, strDif, x, mRectBottom.top - marginLeft - 1, paint);
        paint.setColor(quota3Color);
        x += marginLeft + 1 + paint.measureText(strDif);
        drawText(canvas, strDea, x, mRectBottom.top - marginLeft - 1, paint);
    }


    @Override
    protected void drawArrow(Paint paint, Canvas canvas, PointF startPoint) {
        // Adds vertical cursor lines through both areas after the base class has drawn its part.
        // They are drawn only when the cursor's slot index is below _hasCount.
        super.drawArrow(paint, canvas, startPoint);
        paint.setColor(arrowColor);
        int nPos = x2Pos(startPoint.x);

        if (nPos < _hasCount) {
            //垂直线
            drawLine(canvas, startPoint.x, mRectMain.top, startPoint.x, mRectMain.bottom, paint);
            drawLine(canvas, startPoint.x, mRectBottom.top, startPoint.x, mRectBottom.bottom, paint);
        }
    }

    /**
     * Moves the window toward newer bars. For bars narrower than 15 px it adds 20 / ((width - 1) /
     * 2) extra bars. Width 11 adds 4 and width 3 adds 20. The width is at least 3, so the divisor
     * is never zero.
     */
    void moveLeft(int step) {
        if (_itemWidth < 15) {
            int _cnt = 20 / ((_itemWidth - 1) / 2);
            _displayIndex += _cnt + step;

            // Pulls the start back so the window does not run past mKData.Count. The result can go
            // negative when there are fewer bars than slots, and the clamp below then sets it to
            // 0.
            if (_displayCount > mKData.Count - _displayIndex) {
                _displayIndex = mKData.Count - _displayCount;
            }
        } else {
            _displayIndex += step;
            if (_displayCount > mKData.Count - _displayIndex) {
                _displayIndex = mKData.Count - _displayCount;
            }
        }
        _displayIndex = _displayIndex <= 0 ? 0 : _displayIndex;
        if (onRangeDiagramListener != null) {
            onRangeDiagramListener.onMoveRangeDiagram(RangeDiagram.this, TouchDirection.Left, _hasCount, _displayIndex, _displayCount);
        }
    }

    /**
     * Moves the window toward older bars, with the same extra count for narrow bars, and stops at
     * index 0.
     */
    void moveRight(int step) {
        if (_itemWidth < 15) {
            int _cnt = 20 / ((_itemWidth - 1) / 2);
            _displayIndex -= _cnt;
            _displayIndex -= step;
            _displayIndex = _displayIndex > 0 ? _displayIndex : 0;
        } else {
            _displayIndex -= step;
            _displayIndex = _displayIndex > 0 ? _displayIndex : 0;
        }
        if (onRangeDiagramListener != null) {
            onRangeDiagramListener.onMoveRangeDiagram(RangeDiagram.this, TouchDirection.Right, _hasCount, _displayIndex, _displayCount);
        }
    }

    @Override
    protected boolean handlerMove(MotionEvent e1, MotionEvent e2, TouchDirection direction, float distanceX) {
        boolean bResult = false;
        if (distanceX < _itemWidth) return bResult;
        switch (direction) {
            // A Right drag shows older bars and a Left drag shows newer ones. Either returns true
            // even if the window was already at its limit.
            case Right:
                int step = (int) (distanceX / _itemWidth);
                float remainder = distanceX - _itemWidth * step;
                moveRight(step);
                bResult = true;
                break;
            case Left:
                step = (int) (distanceX / _itemWidth);
                remainder = distanceX - _itemWidth * step;
                moveLeft(step);
                bResult = true;
                break;
            default:
                bResult = false;
        }
        return bResult;
    }

    @Override
    protected boolean handlerArrow(MotionEvent e, TouchDirection direction, PointF point, float distance) {
        boolean bResult = false;
        if (distance < _itemWidth) return bResult;

        int step = (int) (distance / _itemWidth);
        float nX;
        switch (direction) {
            case Right:
                nX = _itemWidth * step + point.x;
                int pos = x2Pos(nX);
                if (pos < 0) {
                    pos = 0;
                }

                boolean bCal = false;
                int iIdx = _displayIndex;
                // Scroll right by step, but no further than _hasCount - _displayCount. Example:
                // _hasCount 200, window 50, start 148, step 3 gives 151, which is capped to 150.
                if (pos >= _displayCount) {

                    _displayIndex += step;
                    int maxIndex = _hasCount - _displayCount;

                    if (maxIndex > _displayIndex) {
                        maxIndex = _displayIndex;
                    }

                    _displayIndex = maxIndex < 0 ? 0 : maxIndex;
                    bCal = true;
                }

                // The cursor stays on the last slot while the window scrolls underneath it.
                if (pos > _displayCount - 1) {
                    pos = _displayCount - 1;
                }

                Log.dLog(this, "handlerArrow Right => step=[%d]  pos=[%d]", step, pos);

                nX = Pos2X(pos);
                // True is returned only when the cursor x or the window start changed. An
                // unchanged cursor at the edge therefore reports no move.
                if (point.x != nX || iIdx != _displayIndex) {
                    point.x = nX;
                    if (bCal && onRangeDiagramListener != null) {
                        onRangeDiagramListener.onResetCalc(RangeDiagram.this,
                                direction, _hasCount, _displayIndex, _displayCount);
                    }
                    bResult = true;
                }
                break;

            case Left:
                nX = point.x - _itemWidth * step;
                pos = x2Pos(nX);

                if (pos > _displayCount - 1) {     //根据像素的x坐标 计算缓冲后对应的当前x的位置
                    pos = _displayCount - 1;
                }

                boolean bCalc = false;
                iIdx = _displayIndex;
                // At the left edge the window scrolls back by step, but only while earlier bars
                // exist.
                if (pos <= 0 && _displayIndex > 0) {
                    //到达左边界时向左移动显示区间
                    _displayIndex -= step;
                    _displayIndex = _displayIndex < 0 ? 0 : _displayIndex;
                    bCalc = true;
                }
                if (pos < 0) {
                    pos = 0;
                }

                nX = Pos2X(pos);
                if (point.x != nX || iIdx != _displayIndex) {
                    point.x = nX;
                    if (bCalc && onRangeDiagramListener != null) {
                        onRangeDiagramListener.onResetCalc(RangeDiagram.this,
                                direction, _hasCount, _displayIndex, _displayCount);
                    }
                    bResult = true;
                } else {
                    Log.dLog(this, "handlerArrow Left=> %d", pos);
                }
                break;

            default:
                bResult = false;
                break;
        }

        return bResult;
    }

    @Override
    protected void calcStartPos(MotionEvent e, PointF point) {
        int pos = x2Pos(e.getX());
        point.x = Pos2X(pos);//计算起始座标
    }

    @Override
    protected boolean hasTouchEvent(MotionEvent event) {
        // The main area accepts touches only when there is data. The bottom area accepts them
        // regardless.
        return ((mKData.Count > 0 && mRectMain.contains(event.getX(), event.getY())) || mRectBottom.contains(event.getX(), event.getY()));
    }

    @Override
    public void switchGoods(String code, String lastPrice) {
        // Counts are reset before the base class runs, so the following setBind treats the data as
        // new.
        _hasCount = -1;
        mKData.Count = 0;
        super.switchGoods(code, lastPrice);
    }

    @Override
    public void setBind() {
        if (_hasCount <= 0) {  //reset History KData
            _hasCount = mKData.Count;
            _displayIndex = _hasCount - _displayCount;
        } else if (_hasCount < mKData.Count) {
            _displayIndex += mKData.Count - _hasCount;
            _hasCount = mKData.Count;
        } else {
            _hasCount = mKData.Count;
        }
        _displayIndex = _displayIndex < 0 ? 0 : _displayIndex;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // postInvalidate can be called off the UI thread. It schedules a redraw rather than
        // drawing now.
        postInvalidate();
    }

    /**
     * Converts a pixel x to a window slot in proportion to the usable width. When the area has no
     * width yet it returns the middle slot.
     */
    int x2Pos(float _x) {
        float _right = mRectMain.right, _left = mRectMain.left + marginLeft;
        return (_right > _left) ? (int) ((_x - _left) * _displayCount / (_right - _left)) : _displayCount / 2;
    }

    /**
     * Centre x of window slot nPos. Example: width 11 and padding 1 put slot 0 at left + 7.5 and
     * slot 3 at left + 43.5.
     */
    protected float Pos2X(int nPos) {
        return (float) (mRectMain.left + marginLeft + (_itemWidth + _padding) * nPos + (double) _itemWidth / 2);
    }
}
