/*
 * Draws an intraday line chart. switchGoods sets the session length in minutes, the reference
 * price and the axis time labels, and replaces mTrendData. On each draw the base view calls
 * drawFrame, drawDegree and drawContent in turn inside mRectMain, which calcSize sets. drawContent
 * maps each minute index to an x with Pos2X and each close to a y with Price2Y. It also records
 * the selected point's y in selectY, which drawArrow reads later in the same draw, so drawContent
 * must run first. Cursor gestures snap to whole minutes through x2Pos and Pos2X and are clamped to
 * the points that are drawn.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlefen.R;
import com.brilaria.core.HisKData;
import com.brilaria.core.KUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 分时走势图：整个交易时段按分钟铺满横轴，每分钟收盘价连线；
 * 高于或等于昨收（switchGoods 的 lastPrice）的线段用涨色，低于的用跌色。
 */
public class TrendDiagram extends SuperDiagram {

    /**
     * Called from drawContent on every draw that finds a selected point, so it may fire many times
     * for the same unit.
     */
    public interface OnTrendDiagramListener {
        /**
         * 选中（十字光标下的点，否则最新的点）
         */
        void onTrendSelected(TrendDiagram sender, KUnit selectUnit);
    }

    /**
     * Passed to each HisKData constructor and used by drawDegree as its label count: 5 labels give
     * 4 equal bands.
     */
    final int lineCount = 5;                            // 价格刻度数
    /**
     * Public so data can be filled from outside; switchGoods replaces it with a new instance
     * rather than reusing this one.
     */
    public HisKData mTrendData = new HisKData(lineCount);

    private OnTrendDiagramListener onTrendDiagramListener;

    /**
     * Never below 1, because it starts at 1 and switchGoods clamps it, so Pos2X and handlerArrow
     * can divide by it.
     */
    int _displayCount = 1;      // 交易时段分钟数
    double refPrice;            // 昨收
    String startTime, endTime;  // 横轴起止时间
    /**
     * Y of the point selected by the last drawContent, or -1 when none was selected; drawArrow
     * draws its horizontal line only when this is 0 or more.
     */
    float selectY = -1;

    int gridTintColor, riseColor, fallColor, textColor, arrowColor;
    /**
     * Plot area set by calcSize: its left edge leaves fLeft for the price labels and its bottom
     * leaves one text row for the times.
     */
    RectF mRectMain = new RectF();
    float textHeight;

    public TrendDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the same styleable as the base constructor; this arrowColor colours only the
        // horizontal cursor line.
        TypedArray _styled = getContext().obtainStyledAttributes(attrs, R.styleable.UIRangeDiagramView);
        gridTintColor = _styled.getColor(R.styleable.UIRangeDiagramView_gridTintColor, Color.GRAY);
        riseColor = _styled.getColor(R.styleable.UIRangeDiagramView_riseColor, Color.RED);
        fallColor = _styled.getColor(R.styleable.UIRangeDiagramView_fallColor, Color.rgb(91, 192, 26));
        textColor = _styled.getColor(R.styleable.UIRangeDiagramView_textColor, Color.WHITE);
        arrowColor = _styled.getColor(R.styleable.UIRangeDiagramView_arrowColor, Color.WHITE);
        _styled.recycle();
    }

    public void setOnTrendDiagramListener(OnTrendDiagramListener onTrendDiagramListener) {
        this.onTrendDiagramListener = onTrendDiagramListener;
    }

    /**
     * @param sessionSeconds 交易时段长度（秒），每分钟一个点
     */
    public void switchGoods(String code, String lastPrice, String startTime, String endTime, int sessionSeconds) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Whole minutes, at least 1: 14400 seconds gives 240 points, and any value under 60 gives
        // 1.
        _displayCount = sessionSeconds / 60 > 0 ? sessionSeconds / 60 : 1;
        refPrice = NumberUtils.toDouble(lastPrice);
        // A fresh data object, so points from the previous code are not drawn against the new
        // session.
        mTrendData = new HisKData(lineCount);
        // The base call clears the cursor mode, the cursor point and the scale, then posts a
        // redraw.
        super.switchGoods(code, lastPrice);
    }

    @Override
    public int getDisplayCount() {
        return _displayCount;
    }

    @Override
    public void setBind() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only posts a redraw; drawing reads mTrendData directly each time.
        postInvalidate();
    }

    /** 可画的点数：不超过数据个数和时段分钟数 */
    int count(HisKData data) {
        // Capped by Count, by the array length so kData indexing stays in bounds, and by the
        // session length: Count 300, array 500 and 240 minutes give 240.
        return Math.min(Math.min(data.Count, data.kData.length), _displayCount);
    }

    int x2Pos(float x) {
        // Inverse of Pos2X, rounded to the nearest minute: with width 480 and 240 minutes, x 101
        // past the left edge gives round(50.5) = 51. Returns 0 before calcSize has given the rect
        // any width, and callers clamp the result.
        return mRectMain.width() > 0 ? Math.round((x - mRectMain.left) * _displayCount / mRectMain.width()) : 0;
    }

    float Pos2X(int nPos) {
        // Index 0 is the left edge and _displayCount would be the right edge, so the last minute,
        // _displayCount - 1, ends one step short of the right edge.
        return mRectMain.left + mRectMain.width() * nPos / _displayCount;
    }

    @Override
    protected void calcSize(int width, int height, Paint paint) {
        // Line height of the shared paint's text, used for the bottom time row and for the label
        // offsets in drawDegree.
        textHeight = paint.descent() - paint.ascent();
        // 底部留一行写时间
        mRectMain.set(fLeft, 2, width - 2, height - textHeight - 4);
    }

    @Override
    protected void calcSize(boolean changed, int left, int top, int right, int bottom, int width, int height, Paint paint) {
    }

    @Override
    protected boolean onScale(Zoom zoom, float scale) {
        // Zoom is ignored because the whole session is always shown, so no redraw is requested.
        return false;
    }

    @Override
    protected void resize() {
    }

    @Override
    protected void calc(Paint paint, Canvas canvas) {
    }

    @Override
    protected void drawFrame(Paint paint, Canvas canvas) {
        paint.setColor(gridTintColor);
        drawRect(canvas, mRectMain.left, mRectMain.top, mRectMain.right, mRectMain.bottom, paint);
    }

    @Override
    protected void drawDegree(Paint paint, Canvas canvas) {
        HisKData data = mTrendData;
        // Four bands for five labels; only the three inner positions also get horizontal and
        // vertical grid lines.
        float dHeight = mRectMain.height() / (lineCount - 1);
        float dWidth = mRectMain.width() / (lineCount - 1);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < lineCount; i++) {
            float y = mRectMain.top + i * dHeight;
            if (i > 0 && i < lineCount - 1) {
                paint.setColor(gridTintColor);
                drawLine(canvas, mRectMain.left, y, mRectMain.right, y, paint);
                drawLine(canvas, mRectMain.left + i * dWidth, mRectMain.top, mRectMain.left + i * dWidth, mRectMain.bottom, paint);
                // Inner labels move down a quarter line so they sit roughly centred on their grid
                // line; the top label moves down a full line to stay inside the rect, and the
                // bottom one sits on the bottom edge.
                y += textHeight / 4;
            } else if (i == 0) {
                y += textHeight;
            }
            // A null or short strDegrees array, or a blank entry, shows 0.00 instead; the text is
            // right aligned into the fLeft margin.
            String strDegree = data.strDegrees != null && i < data.strDegrees.length ? data.strDegrees[i] : null;
            paint.setColor(textColor);
            drawText(canvas, StringUtils.isBlank(strDegree) ? "0.00" : strDegree, mRectMain.left - 2, y, paint);
        }
        // 时间刻度：结束时间右对齐，开始时间左对齐
        drawText(canvas, endTime, mRectMain.right, mRectMain.bottom + textHeight, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        drawText(canvas, startTime, mRectMain.left, mRectMain.bottom + textHeight, paint);
    }

    @Override
    protected void drawContent(Paint paint, Canvas canvas, PointF startPoint) {
        HisKData data = mTrendData;
        int n = count(data);
        // Falls back to data.price when switchGoods gave no positive reference price.
        double ref = refPrice > 0 ? refPrice : data.price;
        // In cursor mode the selection follows the minute under the cursor; otherwise it is the
        // latest drawn point.
        int nPos = getTouchMode() == TouchMode.Arrow ? x2Pos(startPoint.x) : n - 1;
        float width = paint.getStrokeWidth();
        // The stroke width is saved and restored, so drawing after this keeps the shared paint's
        // width.
        paint.setStrokeWidth(2);

        KUnit selectUnit = null;
        float lastX = -1, lastY = 0;
        selectY = -1;
        for (int i = 0; i < n; i++) {
            KUnit unit = data.kData[i];
            // Null slots are skipped, and the line then joins the previous non-null point across
            // the gap.
            if (unit == null) continue;
            float x = Pos2X(i);
            float y = (float) Price2Y(mRectMain.top, mRectMain.bottom, data.max, data.min, unit.close);
            if (lastX >= 0) {
                // The colour comes from the segment's end point: a segment that ends at or above
                // ref uses the rise colour.
                paint.setColor(unit.close >= ref ? riseColor : fallColor);
                drawLine(canvas, lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            // 光标所在（或之前最近）的点
            if (i <= nPos) {
                selectUnit = unit;
                selectY = y;
            }
        }
        paint.setStrokeWidth(width);

        if (selectUnit != null && onTrendDiagramListener != null) {
            onTrendDiagramListener.onTrendSelected(TrendDiagram.this, selectUnit);
        }
    }

    @Override
    protected void drawExtended(Paint paint, Canvas canvas) {
    }

    @Override
    protected void drawArrow(Paint paint, Canvas canvas, PointF startPoint) {
        super.drawArrow(paint, canvas, startPoint);
        // Relies on selectY from the drawContent call earlier in the same onDraw.
        if (selectY >= 0) {
            paint.setColor(arrowColor);
            drawLine(canvas, mRectMain.left, selectY, mRectMain.right, selectY, paint);
        }
    }

    @Override
    protected boolean onSingleClick(MotionEvent e) {
        return false;
    }

    @Override
    protected boolean handlerMove(MotionEvent e1, MotionEvent e2, TouchDirection direction, float distance) {
        // 整个时段都已显示，不能拖动
        return false;
    }

    /**
     * 光标按整分钟移动，停在数据的首尾
     */
    @Override
    protected boolean handlerArrow(MotionEvent e, TouchDirection direction, PointF point, float distance) {
        float itemWidth = mRectMain.width() / _displayCount;
        // Returning false leaves the base lastX unchanged, so short moves add up: at 2 px per
        // minute, a 7 px total move steps 3 minutes.
        if (distance < itemWidth) return false;
        int step = (int) (distance / itemWidth);
        int pos = x2Pos(point.x) + (direction == TouchDirection.Right ? step : -step);
        int max = count(mTrendData) - 1;
        pos = pos > max ? max : (pos < 0 ? 0 : pos);
        float nX = Pos2X(pos);
        // No redraw when the clamped position equals the current one, as happens when the cursor
        // is pushed past either end.
        if (nX == point.x) return false;
        point.x = nX;
        return true;
    }

    @Override
    protected void calcStartPos(MotionEvent e, PointF point) {
        // Snaps the long-press point to the nearest drawn minute before the cursor is first drawn.
        int pos = x2Pos(e.getX());
        int max = count(mTrendData) - 1;
        point.x = Pos2X(pos > max ? max : (pos < 0 ? 0 : pos));
    }

    @Override
    protected boolean hasTouchEvent(MotionEvent event) {
        // Otherwise the base view returns false on ACTION_DOWN and receives no more events from
        // that gesture.
        return mTrendData.Count > 0 && mRectMain.contains(event.getX(), event.getY());
    }
}
