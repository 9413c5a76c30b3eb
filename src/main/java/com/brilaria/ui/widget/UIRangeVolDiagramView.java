/*
 * Draws a stock chart with two panes: candlesticks plus three moving-average lines in the upper
 * pane, and MACD histogram bars plus DIF and DEA lines in the lower pane. The constructor reads
 * colours, the zoom-button size and the zoom bitmaps from styled attributes. calcSize lays out
 * both panes and the zoom buttons, then resize derives how many candles fit from the current item
 * width. The fields _itemWidth, _displayIndex, _displayCount and _hasCount define the visible
 * window into mKData.kData. Pinch, zoom-button taps, drags and cursor moves change that window and
 * report it through OnRangeVolDiagramListener. After mKData is filled, setBind must run to sync
 * the window and request a repaint.
 */
package com.brilaria.ui.widget;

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

public class UIRangeVolDiagramView extends UISuperDiagramView {

    /**
     * Bounds for the candle width. Every width change adds or removes a multiple of 2, and both
     * bounds are odd, so starting from 11 the width stays odd within 3..31.
     */
    final int  MAX_ITEM_WIDTH    = 31;
    final int  MIN_ITEM_WIDTH    = 3;
    int     _itemWidth      = 11;             // 每个 K 的宽度
    int     _padding        = 1;              // K 之间的间距
    int     _displayCount   = 60;            // 显示多少
    /**
     * switchGoods sets this to -1. setBind treats any value <= 0 as a first bind and then scrolls
     * to the newest candles.
     */
    int     _hasCount;               // 总共有多少
    /**
     * Index in mKData.kData of the leftmost visible candle; it is kept at or above 0.
     */
    int     _displayIndex;           // 显示的位置
    final int marginLeft = 2;

    /**
     * Replaced by a new instance on every switchGoods call; callers fill it and then call setBind.
     */
    public HisKData mKData = new HisKData(5);       // K线数据

    Bitmap         bitmapZoomIn;
    Bitmap         bitmapZoomOut;
    /**
     * Overwritten in the constructor by the zoomSize attribute, which defaults to 24dp; it sets
     * the side length of both square zoom buttons.
     */
    int            ZoomSize = 30;
    private boolean showZoom = true;
    private boolean showReal = false;

    /**
     * Recomputed in calcSize as the font's line height; this leaves room above each pane for its
     * title row.
     */
    float          titleHeight = 30;
    private RectF  mRectMain;       // K 线框
    private RectF  mRectBottom;

    Rect           rectZoomIn  = new Rect();
    Rect           rectZoomOut = new Rect();

    private OnRangeVolDiagramListener onRangeVolDiagramListener;

    /**
     * Filled by drawTitle through String.format with strings already formatted on KUnit, so no
     * number formatting happens here.
     */
    String         format_ma5    = "MA5: %s ";
    String         format_ma10   = "MA10: %s ";
    String         format_ma30   = "MA30: %s";
    String         format_macd   = "MACD: %s ";
    String         format_dif    = "DIF: %s ";
    String         format_dea    = "DEA: %s";

    int            gridTintColor;
    int            riseColor;
    int            fallColor;
    int            textColor;
    int            ma1Color;
    int            ma2Color;
    int            ma3Color;
    int            ma4Color;

    int            quota1Color;
    int            quota2Color;
    int            quota3Color;
    int            quota4Color;

    int            arrowColor;              // 十字光标颜色

    int            realBackgroundColor;     // 实时显示背景色
    int            realLineColor;           // 实时显示线色
    int            realTextColor;           // 实时显示文字色

    /**
     * Every colour falls back to a fixed default when the attribute is absent.
     */
    public UIRangeVolDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.UIRangeDiagramView);

        gridTintColor = t.getColor(R.styleable.UIRangeDiagramView_gridTintColor, Color.GRAY);
        riseColor = t.getColor(R.styleable.UIRangeDiagramView_riseColor, Color.RED);
        fallColor = t.getColor(R.styleable.UIRangeDiagramView_fallColor, Color.rgb(91, 192, 26));
        textColor = t.getColor(R.styleable.UIRangeDiagramView_textColor, Color.WHITE);
        ma1Color = t.getColor(R.styleable.UIRangeDiagramView_ma1Color, Color.rgb(255, 0, 255));
        ma2Color = t.getColor(R.styleable.UIRangeDiagramView_ma2Color, Color.rgb(255, 255, 0));
        ma3Color = t.getColor(R.styleable.UIRangeDiagramView_ma3Color, Color.rgb(255, 0, 0));
        ma4Color = t.getColor(R.styleable.UIRangeDiagramView_ma4Color, Color.rgb(240, 240, 0));

        quota1Color = t.getColor(R.styleable.UIRangeDiagramView_quota1Color,
                Color.rgb(255, 0, 0));
        quota2Color = t.getColor(R.styleable.UIRangeDiagramView_quota2Color,
                Color.rgb(0, 255, 255));
        quota3Color = t.getColor(R.styleable.UIRangeDiagramView_quota3Color,
                Color.rgb(255, 255, 0));
        quota4Color = t.getColor(R.styleable.UIRangeDiagramView_quota4Color,
                Color.rgb(240, 240, 240));

        arrowColor = t.getColor(R.styleable.UIRangeDiagramView_arrowColor, Color.rgb(255, 255, 255));

        realBackgroundColor = t.getColor(R.styleable.UIRangeDiagramView_realBackgroundColor,
                Color.argb(79, 255, 255, 255));
        realLineColor = t.getColor(R.styleable.UIRangeDiagramView_realLineColor, Color.rgb(255, 255, 0));
        // This must come after realLineColor is read, because that value is the default here.
        realTextColor = t.getColor(R.styleable.UIRangeDiagramView_realTextColor, realLineColor);

        ZoomSize = t.getDimensionPixelSize(R.styleable.UIRangeDiagramView_zoomSize, dp2px(24));

        // Each zoom attribute must reference a bitmap drawable, because it is cast to
        // BitmapDrawable. If the attribute is absent the bitmap stays null and drawExtended skips
        // that button.
        Drawable drawable = t.getDrawable(R.styleable.UIRangeDiagramView_drawableZoomIn);
        if (drawable != null) {
            bitmapZoomIn = ((BitmapDrawable) drawable).getBitmap();
        }

        drawable = t.getDrawable(R.styleable.UIRangeDiagramView_drawableZoomOut);
        if (drawable != null) {
            bitmapZoomOut = ((BitmapDrawable) drawable).getBitmap();
        }

        mRectMain = new RectF();
        mRectBottom = new RectF();

        // Recycled only after the last read; reading after this point is not allowed on a
        // TypedArray.
        t.recycle();
    }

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

    public OnRangeVolDiagramListener getOnRangeVolDiagramListener() {
        return onRangeVolDiagramListener;
    }

    public void setOnRangeVolDiagramListener(OnRangeVolDiagramListener onRangeVolDiagramListener) {
        this.onRangeVolDiagramListener = onRangeVolDiagramListener;
    }

    /**
     * Turns a pinch scale into a 2- or 4-pixel change of candle width. It then shifts the window
     * so the right edge stays near the same candle, and returns true only when the width actually
     * changed.
     */
    @Override
    protected boolean onScale(Zoom zoom, float fScale) {
        boolean bResult = false;
        // Scale change since the last applied step, shifted so that 1.0 means no change.
        // _lastScale is only advanced when a step is applied, so small pinches build up across
        // calls.
        final float scaleDiff = fScale - _lastScale + 1.0f;
        int result = 0;
        if (scaleDiff > 1.0f) {	                     // 放大
            // The cast truncates 1.5*scaleDiff before the integer /2*2. For example, 1.4 gives
            // 2.1, then 2, then 2, so the width grows by 2. Any scaleDiff of about 1.33 or less
            // gives 0, so no change. A scaleDiff of 4 gives 6, which is capped to 4.
            int input = (int) (1.5 * scaleDiff ) / 2  * 2;
            input = input > 4 ? 4 : ( input > 0 ? 2 : 0 ) ;
            result = _itemWidth + input;		
            result = result > MAX_ITEM_WIDTH ? MAX_ITEM_WIDTH : result;
            if (result > MAX_ITEM_WIDTH) {
                return bResult;
            }
            if (_itemWidth != result) {
                bResult = true;
            }
        } 
        else if (scaleDiff < 1.0f) {	                // 缩小
            // Below 1.0 the product is under 1.5, so input is always 0 here and the next line
            // always picks 2. Shrinking therefore always removes 2 pixels, down to MIN_ITEM_WIDTH.
            int input = (int) (1.5 * scaleDiff ) / 2  * 2;
            input = input > 4 ? 4 : 2;	
            result = _itemWidth - input;		
            result = result < MIN_ITEM_WIDTH ? MIN_ITEM_WIDTH : result;	
            if (result < MIN_ITEM_WIDTH) {
                return bResult;
            }
            if (_itemWidth != result) {
                bResult = true;
            }
        }
        if (bResult) {      // 计算出展示的数量
            // iX is the old count minus the new count. For example, 60 visible candles narrowing
            // to 50 gives iX 10, so the index moves right by 10 and the window keeps its right
            // end. Widening gives a negative iX, and the index moves left.
            int iCount = calcDisplayCount(result);
            int iX = _displayCount - iCount;
            if (iX < 0) {
                _displayIndex -= Math.abs(iX);
                if (_displayIndex < 0) {
                    _displayIndex = 0;
                }
            } 
            else {
                _displayIndex += iX;
                // Keeps the window from running past the last candle when zooming in near the end
                // of the data.
                if (_displayIndex + iCount >= _hasCount) {
                    _displayIndex = _hasCount - iCount;
                }
                if (_displayIndex < 0) {
                    _displayIndex = 0;
                }
            }
            _itemWidth = result;
            // Recomputes _displayCount from the new width; it should equal iCount.
            resize();
            Log.dLog(this,
                    "onScale ==> result=[%d] _hasCount=[%d], _displayIndex=[%d], _displayCount=[%d]",
                    result, _hasCount, _displayIndex, _displayCount);
            if (onRangeVolDiagramListener != null) {
                onRangeVolDiagramListener.onRangeDiagramZoom(this, zoom, _hasCount,
                        _displayIndex, _displayCount);
            }
            _lastScale = fScale;
            return true;
        }
        return false;
    }

    /**
     * Unlike onScale, this only widens the candles and leaves _displayIndex alone. A step that
     * would pass 31 is ignored entirely rather than clamped.
     */
    public void zoomIn(int step) {
        if (MAX_ITEM_WIDTH >= _itemWidth + step  * 2) {
            _itemWidth += step  * 2;	
            resize();
            if (onRangeVolDiagramListener != null) {
                onRangeVolDiagramListener.onRangeDiagramZoom(this, Zoom.zoomIn, _hasCount,
                        _displayIndex, _displayCount);
            }  
        }		
    }

    public void zoomIn() {
        zoomIn(1);
    }

    /**
     * Each step narrows the candles by 2 pixels. A step that would go below 3 is ignored.
     */
    private void zoomOut(int step) {
        if (MIN_ITEM_WIDTH <= _itemWidth - step * 2 ) {
           _itemWidth -= step * 2;
           resize();
           if (onRangeVolDiagramListener != null) {
               onRangeVolDiagramListener.onRangeDiagramZoom(this, Zoom.zoomOut, _hasCount,
                       _displayIndex, _displayCount);
           }
        }
    }

    public void zoomOut() {
        zoomOut(1);
    }

    @Override
    protected void calcSize(boolean changed, int l, int t, int r, int b,
            int parentWidth, int parentHeight, Paint p) {

    }

    /**
     * The lower pane gets at most 130dp and at most a third of the height. For example, at 900px
     * height and density 3, 390 is cut to 300. fLeft reserves space on the left for right-aligned
     * axis labels as wide as "1000.00".
     */
    @Override
    protected void calcSize(int parentWidth, int parentHeight, Paint paint) {
        if (parentWidth > 0 && parentHeight > 0) {
            int bottomHeight = dp2px(130);
            int _b = parentHeight / 3;
            if (_b < bottomHeight) {
                bottomHeight = _b;
            }
            titleHeight = paint.descent() - paint.ascent();
            fLeft = paint.measureText("1000.00");

            mRectMain.left = fLeft;
            mRectBottom.left = fLeft;
            mRectMain.right = parentWidth - marginLeft;
            mRectBottom.right = parentWidth - marginLeft;
            mRectMain.top = titleHeight;
            mRectMain.bottom = mRectMain.top + parentHeight - bottomHeight;
            // The 4px gap plus titleHeight holds the MACD title row. As a result, the lower pane's
            // own height is bottomHeight minus 2*titleHeight minus 6. For example, 300 and 40 give
            // 214.
            mRectBottom.top = mRectMain.bottom + 4 + titleHeight;
            mRectBottom.bottom = parentHeight - marginLeft;

            // The zoom-in button sits 10px in from the main pane's bottom-right corner; the
            // zoom-out button sits 20px to its left. Both are squares of side ZoomSize.
            rectZoomIn.left = (int) mRectMain.right - ZoomSize - 10;
            rectZoomIn.right = (int) mRectMain.right - 10;
            rectZoomIn.top = (int) mRectMain.bottom - ZoomSize - 10;
            rectZoomIn.bottom = (int) mRectMain.bottom - 10;

            rectZoomOut.left = rectZoomIn.left - ZoomSize - 20;
            rectZoomOut.right = rectZoomIn.left - 20;
            rectZoomOut.top = (int) mRectMain.bottom - ZoomSize - 10;
            rectZoomOut.bottom = (int) mRectMain.bottom - 10;

            // This runs last because the display count depends on the main pane width set above.
            resize();
        }
    }

    /**
     * Counts how many candle slots of width iWidth, plus padding, fit across the main pane. For
     * example, a width of 602 gives (602-2)/(1+11)=50. Before layout the width is 0, the count
     * comes out as 0, and 120 is used instead.
     */
    int calcDisplayCount(int iWidth) {
        int count = (int) (mRectMain.width() - marginLeft) / (_padding + iWidth);
        if (count <= 0) {
            count = 120;
        }
        return count;
    }

    @Override
    protected void resize() {
        _displayCount = calcDisplayCount(_itemWidth);
    }

    @Override
    protected void calc(Paint paint, Canvas canvas) {

    }

    /**
     * Outlines both panes in the grid colour and puts the paint colour back afterwards.
     */
    @Override
    protected void drawFrame(Paint paint, Canvas canvas) {

        int tmpColor = paint.getColor();

        paint.setColor(gridTintColor);
        drawRect(canvas, mRectMain.left, mRectMain.top, mRectMain.right, mRectMain.bottom, paint);
        drawRect(canvas, mRectBottom.left, mRectBottom.top, mRectBottom.right, mRectBottom.bottom,
                paint);

        paint.setColor(tmpColor);
    }

    /**
     * Draws the grid, the price labels and the MACD labels. All labels are right-aligned to end
     * just left of the panes. Text alignment is left as RIGHT when this returns.
     */
    @Override
    protected void drawDegree(Paint paint, Canvas canvas) {
        PathEffect pathEffect = paint.getPathEffect();
        int tmpColor = paint.getColor();

        paint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Grid spacing for degreesCount - 1 equal divisions of each pane.
        float y = mRectMain.height() / (mKData.degreesCount - 1);
        float x = mRectMain.width() / (mKData.degreesCount - 1);

        String strQuotaMin = "0.00";

       paint.setColor(gridTintColor);

		drawLine(canvas, mRectBottom.left, mRectBottom.centerY(),
				mRectBottom.right, mRectBottom.centerY(), paint);

        // Only the inner lines are drawn, because the outer edges come from drawFrame. Horizontal
        // lines go in the main pane only; vertical lines span both panes.
        for (int i = 1; i < mKData.degreesCount - 1; i++) {
            float nx = mRectMain.left + i * x;
            float ny = mRectMain.top + i * y;

            paint.setColor(gridTintColor);
            
            drawLine(canvas, mRectMain.left, ny, mRectMain.right, ny, paint);
            drawLine(canvas, nx, mRectMain.top, nx, mRectMain.bottom, paint);

            drawLine(canvas, nx, mRectBottom.top, nx, mRectBottom.bottom, paint);
            
            paint.setColor(textColor);

            // If a label entry is null, the previous label is drawn again at this line. If there
            // is no label array at all, "0.00" is shown.
            if (mKData.strDegrees != null && mKData.strDegrees[i] != null) {
                strQuotaMin = mKData.strDegrees[i];
            }
            
            // Adding a quarter of the line height to the baseline roughly centres the text on the
            // grid line.
            drawText(canvas, strQuotaMin,
                    mRectBottom.left - marginLeft, ny + (fm.descent - fm.ascent) / 4, paint);
        }

        String strMACDMin = "0.00";
        String strMACDMax = "0.00";
        // Both MACD bound strings must be non-empty; otherwise both labels show "0.00".
        if (mKData.str_macd_max != null && mKData.str_macd_max.length() > 0
                && mKData.str_macd_min != null && mKData.str_macd_min.length() > 0) {
            strMACDMax = mKData.str_macd_max;
            strMACDMin = mKData.str_macd_min;
        }

        drawText(canvas, strMACDMax, mRectBottom.left - marginLeft, mRectBottom.top
                + (fm.descent - fm.ascent) / 2 + 2, paint);
        drawText(canvas, strMACDMin, mRectBottom.left - marginLeft, mRectBottom.bottom, paint);

		// The lower pane's middle line is labelled as zero.
		drawText(canvas, "0", mRectBottom.left - marginLeft, mRectBottom.centerY()
				+ (fm.descent - fm.ascent) / 4, paint);
		
        strMACDMin = "0.00";
        strMACDMax = "0.00";
        // The same two variables are reused for the price pane. The labels are taken from the
        // first and last grid labels, but only when both price bound strings are non-empty.
        if (mKData.str_max != null && mKData.str_max.length() > 0
                && mKData.str_min != null && mKData.str_min.length() > 0) {
            strMACDMin = mKData.strDegrees[mKData.strDegrees.length - 1];
            strMACDMax = mKData.strDegrees[0];
        }

        drawText(canvas, strMACDMin, mRectBottom.left - marginLeft, mRectMain.bottom, paint);
        drawText(canvas, strMACDMax, mRectBottom.left - marginLeft, mRectMain.top
                + (fm.descent - fm.ascent) / 2 + 2, paint);

        paint.setColor(tmpColor);
        paint.setPathEffect(pathEffect);
    }

    /**
     * Draws each whole bitmap scaled into its button rectangle; the null source rectangle means
     * the full bitmap.
     */
    @Override
    protected void drawExtended(Paint paint, Canvas canvas) {
        if (showZoom) {
            if (bitmapZoomIn != null) {
                drawBitmap(canvas, bitmapZoomIn, null, rectZoomIn, paint);
            }
            if (bitmapZoomOut != null) {
                drawBitmap(canvas, bitmapZoomOut, null, rectZoomOut, paint);
            }
        }
    }

    /**
     * Hit testing uses the button rectangles whatever showZoom is. Each tap on a button changes
     * the width by 2 pixels.
     */
    @Override
    protected boolean onSingleClick(MotionEvent e) {
    	
        if (rectZoomIn.contains((int) e.getX(), (int) e.getY())) {
            Log.dLog(this, "onSingleClick ===> ZoomIn");
            zoomIn(1);
        } else if (rectZoomOut.contains((int) e.getX(), (int) e.getY())) {
            Log.dLog(this, "onSingleClick ===> ZoomOut");
            zoomOut(1);
        }
        
        return false;
    }

    /**
     * Maps a MACD value linearly into the pane, after insetting 2px top and bottom. Values at min
     * land at the bottom and values at max land at the top. The result is truncated to whole
     * pixels and clamped to the pane.
     */
    protected float macd2Y(float fTop, float fBottom, double max, double min, double nValue) {
        fTop += 2;
        fBottom -= 2;

        double low = Math.abs(min);
        double high = Math.abs(max);
        // For a negative min, values are shifted by twice its magnitude so min lands at low. For
        // example, with min -1 and max 3, low is 1 and high is 5. A value of 0 shifts to 2, and
        // with the inset pane 10..90, y = (1*10 + 3*90)/4 = 70.
        if (min < 0) {
            nValue += 2 * low;
            high = Math.abs(max) + 2 * low;
        }

        float l = (float) (nValue - low) * fTop + (float) (high - nValue) * fBottom;

        float nY = fTop;
        // If high equals low, the range is zero, and the value stays at the top to avoid dividing
        // by zero.
        if (high - low > 0) {
            nY = (int) (l / (high - low));
        }

        if (nY < fTop) {
            nY = fTop;
        } else if (nY > fBottom) {
            nY = fBottom;
        }
        return nY;
    }
    
    /**
     * One pass over the visible window draws the candles and MACD bars and collects points for the
     * five line paths. The paths are stroked afterwards so they sit on top.
     */
    @Override
    protected void drawContent(Paint paint, Canvas canvas, PointF startPoint) {
        Log.dLog(this, "drawContent _displayIndex=[%d], _displayCount=[%d], mKData.Count=[%d]",
                _displayIndex, _displayCount, mKData.Count);

        // Integer half-width. For example, width 11 gives 4, so a rising body spans nX-5 to nX+4.
        float nW = _itemWidth / 2 - 1;
        boolean bMA5 = false;
        boolean bMA10 = false;
        boolean bMA30 = false;
        boolean bDif = false;
        boolean bDea = false; 
        Path pathMA5 = new Path();
        Path pathMA10 = new Path();
        Path pathMA30 = new Path();
        Path pathDif = new Path();
        Path pathDea = new Path();

        KUnit selectUnit = null;
        KUnit lastUnit = null;
        for (int i = 0; i < _displayCount; i++) {
            int idx = i + _displayIndex;
            // Stops at the end of the data. Null entries are skipped but still take up their
            // column.
            if (mKData.Count <= idx || idx < 0) {
                break;
            }
            lastUnit = mKData.kData[idx];
            if (lastUnit == null) {
                continue;
            }
            float nX = Pos2X(i);
            float nYopen = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min,
                    lastUnit.open);			
            float nYhigh = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min,
                    lastUnit.high);			

            float nYlow = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min,
                    lastUnit.low);			

            float nYclose = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, mKData.min,
                    lastUnit.close);			

            // Stores the close y so the real-price line after the loop can reuse it for the last
            // unit.
            lastUnit.nY = nYclose;
            // In cursor mode only the candle under the cursor column is selected. Otherwise each
            // candle overwrites the selection, so the last drawn one wins.
            if (this.getTouchMode() == TouchMode.Arrow) {
                int nPos = x2Pos(startPoint.x);		
                if (nPos == i) {
                    selectUnit = lastUnit;
                }
            } else {
                selectUnit = lastUnit;
            }

            // An equal close and open counts as rising. Rising bodies are outlined and falling
            // bodies are filled; a flat body becomes a horizontal line. Wicks run from high and
            // low to whichever body edge faces them.
            if (lastUnit.close >= lastUnit.open) {		
                paint.setColor(riseColor);	
                if (nYclose == nYopen) {
                    drawLine(canvas, nX - nW, nYclose, nX + nW, nYclose, paint);
                } else {
                    drawRect(canvas, nX - nW - 1, nYclose, nX + nW, nYopen, paint);
                }

                drawLine(canvas, nX, nYhigh, nX, nYclose, paint);
                drawLine(canvas, nX, nYlow, nX, nYopen, paint);
            } else {
                paint.setColor(fallColor);
                if (nYclose == nYopen) {
                    drawLine(canvas, nX - nW, nYclose, nX + nW, nYclose, paint);
                } else {
                    fillRect(canvas, nX - nW - 1, nYopen, nX + nW + 1, nYclose + 1, paint);
                }

                drawLine(canvas, nX, nYhigh, nX, nYopen, paint);
                drawLine(canvas, nX, nYlow, nX, nYclose, paint);
            }
			
            float macd_dif_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, 
            	mKData.macd_max, mKData.macd_min, lastUnit.kDif);
            float macd_dea_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, 
            	mKData.macd_max, mKData.macd_min, lastUnit.kDea);  
            // The y of value 0 is where each MACD bar starts. A MACD of exactly 0 takes the
            // falling colour.
            float macd_start_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, 
            	mKData.macd_max, mKData.macd_min, 0);
            float macd_Y = macd2Y(mRectBottom.top, mRectBottom.bottom, 
            	mKData.macd_max, mKData.macd_min, lastUnit.kMacd);

            if (lastUnit.kMacd > 0) {
                paint.setColor(riseColor);	
				drawLine(canvas, nX, macd_start_Y, nX, macd_Y, paint);
            } else {
                paint.setColor(fallColor);
				drawLine(canvas, nX, macd_start_Y, nX, macd_Y, paint);
            }


            // The first point of each path uses moveTo, so the line does not start from the canvas
            // origin.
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

            float nYMA1  = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, 
            	mKData.min, lastUnit.kMA1); 

            float nYMA10 = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max, 
            	mKData.min, lastUnit.kMA2);

            float nYMA30 = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max,
            	mKData.min, lastUnit.kMA3);	 

            // A moving average of 0 or less is left out of its line. Points on either side of such
            // a gap are joined directly.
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

        // Paths must be stroked; with a fill style they would be drawn as filled shapes. The old
        // style is restored, but the colour is not.
        Paint.Style oldstyle = paint.getStyle();
		paint.setColor(ma1Color);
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

		paint.setStyle(oldstyle);
		
        if (lastUnit != null) {
            paint.setColor(Color.WHITE);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = (fm.descent - fm.ascent);
            float nY = lastUnit.nY + textHeight / 4;

            // Shows the last close price in a shaded box inside the left label area, plus a
            // horizontal line across the main pane at that price.
            if (showReal) {
                paint.setColor(realBackgroundColor);

                fillRect(canvas, 0, nY - (textHeight - textHeight / 4), mRectMain.left - 1,
                        nY + textHeight / 4, paint);

                paint.setColor(realTextColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                drawText(canvas, lastUnit.str_close, mRectMain.left - 1, nY + 1, paint);

                paint.setColor(realLineColor);
                drawLine(canvas, mRectMain.left, lastUnit.nY, mRectMain.right, lastUnit.nY, paint);
            }

            // The titles show the selected unit's values, or else the last drawn unit's values.
            if (selectUnit != null) {
                drawTitle(canvas, paint, selectUnit);
            } else {
                drawTitle(canvas, paint, lastUnit);
            }
        }

        if (selectUnit != null) {
            if (this.getTouchMode() == TouchMode.Arrow) {
                paint.setColor(arrowColor);
                float nYclose = (float) Price2Y(mRectMain.top, mRectMain.bottom, mKData.max,
                        mKData.min, selectUnit.close);
                drawLine(canvas, mRectMain.left, nYclose, mRectMain.right, nYclose, paint);
            }

            // Fires on every repaint that has a selection, not only when the selection changes.
            if (onRangeVolDiagramListener != null) {
                onRangeVolDiagramListener.onSelected(this, selectUnit);
            }
        }		
    }

    /**
     * Lays out three MA labels on the row above the main pane and three MACD labels above the
     * lower pane. Each label starts 3px after the measured width of the one before it.
     */
    void drawTitle(Canvas canvas, Paint paint, KUnit kUnit) {
        paint.setTextAlign(Paint.Align.LEFT);

        String text = String.format(format_ma5, kUnit.str_kMA1);
        String text2 = String.format(format_ma10, kUnit.str_kMA2);
        String text3 = String.format(format_ma30, kUnit.str_kMA3);

        float tmpLeft = mRectMain.left;

        paint.setColor(ma1Color);
        drawText(canvas, text, tmpLeft, mRectMain.top - 3, paint);

        paint.setColor(ma2Color);
        tmpLeft += 3 + paint.measureText(text);
        drawText(canvas, text2, tmpLeft, mRectMain.top - 3, paint);

        paint.setColor(ma3Color);
        tmpLeft += 3 + paint.measureText(text2);
        drawText(canvas, text3, tmpLeft, mRectMain.top - 3, paint);

        tmpLeft = mRectMain.left;

        text = String.format(format_macd, kUnit.str_kMacd);
        text2 = String.format(format_dif, kUnit.str_kDif);
        text3 = String.format(format_dea, kUnit.str_kDea);
        paint.setColor(quota1Color);
        drawText(canvas, text, tmpLeft, mRectBottom.top - 3, paint);

        paint.setColor(quota2Color);
        tmpLeft += 3 + paint.measureText(text);
        drawText(canvas, text2, tmpLeft, mRectBottom.top - 3, paint);

        paint.setColor(quota3Color);
        tmpLeft += 3 + paint.measureText(text2);
        drawText(canvas, text3, tmpLeft, mRectBottom.top - 3, paint);

    }

    /**
     * The vertical cursor line is drawn only while the cursor column is below the total candle
     * count.
     */
    @Override
    protected void drawArrow(Paint paint, Canvas canvas, PointF startPoint) {
        super.drawArrow(paint, canvas, startPoint);
        paint.setColor(arrowColor);
        int nPos = x2Pos(startPoint.x);	
        if (nPos < _hasCount) {
            drawLine(canvas, startPoint.x, mRectMain.top, startPoint.x, mRectMain.bottom, paint);
            drawLine(canvas, startPoint.x, mRectBottom.top, startPoint.x, mRectBottom.bottom, paint);
        }
    }

    /**
     * Moves the window toward later candles. For narrow candles an extra 20/((width-1)/2) is
     * added. For example, width 11 adds 4 and width 3 adds 20; the divisor is at least 1, since
     * width is at least 3.
     */
    void moveLeft(int step) { 
        if (_itemWidth < 15) {
            _displayIndex += 20 / ((_itemWidth - 1) / 2) + step; 
            // Stops the window at the last candle, using the current data count. The next lines
            // then floor the index at 0 when the data is shorter than a screen.
            if (_displayCount > (mKData.Count - _displayIndex)) {
                _displayIndex = (mKData.Count - _displayCount);
            }
        } else {
            _displayIndex += step;
            if (_displayCount > (mKData.Count - _displayIndex)) {
                _displayIndex = (mKData.Count - _displayCount);
            }
        }
        
        _displayIndex = _displayIndex > 0 ? _displayIndex : 0; 
        if(onRangeVolDiagramListener != null) {
            onRangeVolDiagramListener.onMoveRangeDiagram(this, TouchDirection.Left, _hasCount, _displayIndex, _displayCount); 
        }
    }

    /**
     * Moves the window toward earlier candles with the same extra for narrow widths, floored at
     * index 0.
     */
    void moveRight(int step) {
        if (_itemWidth < 15) {
            _displayIndex -= 20 / ((_itemWidth - 1) / 2); 
            _displayIndex -= step;
            _displayIndex = _displayIndex > 0 ? _displayIndex : 0; 
        } else {
            _displayIndex -= step;
            _displayIndex = _displayIndex > 0 ? _displayIndex : 0;
        }
        
        if (onRangeVolDiagramListener != null) { 
            onRangeVolDiagramListener.onMoveRangeDiagram(this, TouchDirection.Right, _hasCount,
                _displayIndex, _displayCount);
        }
    }
    
    /**
     * Drags shorter than one candle width are ignored. Longer ones move by the number of whole
     * candles covered. For example, 25px at width 11 moves 2. A rightward drag shows earlier data;
     * other directions return false.
     */
    @Override
    protected boolean handlerMove(MotionEvent e, MotionEvent e2, TouchDirection mTouchDirection,
            float fDistance) {
        if (fDistance < _itemWidth) {
            return false;
        }
        boolean bResult = false;
        switch (mTouchDirection) {
            case Right: {
                int step = (int) (fDistance / _itemWidth);
                fDistance -= step * _itemWidth;
                moveRight(step);
                bResult = true;
                break;
            } 
            case Left: {
                int step = (int) (fDistance / _itemWidth);
                fDistance -= step * _itemWidth;
                moveLeft(step);
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * Moves the cursor by whole candle columns and snaps it to a column centre. When the cursor
     * would leave the visible window, the window scrolls instead and onResetCalc is reported.
     */
    @Override
    protected boolean handlerArrow(MotionEvent e, TouchDirection direction, PointF point, float fDistance) {
         if (fDistance < _itemWidth) { 
            return false;
         }
        boolean bResult = false;
        int step = (int) (fDistance / _itemWidth);
        int pos = 0;
        float nX = 0;
        boolean calc = false;
        switch (direction) {
            case Right: {
                nX = point.x;
                nX += _itemWidth * step;

                pos = x2Pos(nX);
                if (pos < 0) {
                    pos = 0;
                }

                int _disp = _displayIndex;
                // Past the last visible column, the window scrolls by step. The new index is
                // limited to _hasCount - _displayCount and floored at 0.
                if (pos >= _displayCount) {
                    _displayIndex += step;
                    int _endIdx = _hasCount - _displayCount;
                    if (_endIdx > _displayIndex) {
                        _endIdx = _displayIndex;
                    }
                    _displayIndex = _endIdx < 0 ? 0 : _endIdx;
                    calc = true;
                }

                if (pos > _displayCount - 1) {
                    pos = _displayCount - 1;
                }

                Log.dLog(this, "handlerArrow Right => step=[%d]  pos=[%d]", step, pos);

                nX = Pos2X(pos);
                // Returns true only if the cursor x or the window actually changed.
                if (point.x != nX || _disp != _displayIndex) {
                    point.x = nX;
                    if (calc && onRangeVolDiagramListener != null) {
                        onRangeVolDiagramListener.onResetCalc(this, direction, _hasCount,
                                _displayIndex, _displayCount);
                    }
                    bResult = true;
                }
                break;
            } 
            case Left: {
                nX = point.x;
                nX -= _itemWidth * step;

                pos = x2Pos(nX);
                if (pos > _displayCount - 1) {
                    pos = _displayCount - 1;
                }

                int _disp = _displayIndex;
                // At or left of the first column, the window scrolls back by step, but only if it
                // is not already at the start.
                if (pos <= 0 && _displayIndex > 0) {
                    _displayIndex -= step;
                    _displayIndex = _displayIndex < 0 ? 0 : _displayIndex;
                    calc = true;
                }

                if (pos < 0) {
                    pos = 0;
                }
                nX = Pos2X(pos);

                if (point.x != nX || _disp != _displayIndex) {
                    point.x = nX;
                    if (calc && onRangeVolDiagramListener != null) {
                        onRangeVolDiagramListener.onResetCalc(this, direction, _hasCount,
                                _displayIndex, _displayCount);
                    }
                    bResult = true;
                } else {
                    Log.dLog(this, "handlerArrow Left=> %d", pos);
                }
                break;
            }
            default:
                break;

        }
        return bResult;
    }

    /**
     * Snaps the initial cursor to the centre of the column under the touch.
     */
    @Override
    protected void calcStartPos(MotionEvent e, PointF point) {
        int pos = x2Pos(e.getX());
        point.x = Pos2X(pos);
    }

    /**
     * The main pane accepts touches only when there is data; the lower pane always accepts them.
     */
    @Override
    protected boolean hasTouchEvent(MotionEvent event) {
        return (mKData.Count > 0 && mRectMain.contains(event.getX(), event.getY()))
                || (mRectBottom.contains(event.getX(), event.getY()));
    }

    /**
     * Drops the current data and marks the view unbound, so the next setBind scrolls to the newest
     * candles.
     */
    @Override
    public void switchGoods(String code, String lastPrice) {
        _hasCount = -1;
        mKData.Count = 0;
        mKData = new HisKData(5);
		
        super.switchGoods(code, lastPrice);
    }  
	  
    /**
     * On the first bind after a reset, the window is placed at the end. For example, 300 candles
     * with 50 visible gives index 250. On later binds, growth shifts the index by the number of
     * added candles; for example, 200 growing to 260 moves index 140 to 200. Data shorter than a
     * screen resets the index to 0.
     */
    @Override
    public void setBind() { 
        if(_hasCount <= 0){
			_hasCount = mKData.Count;
			_displayIndex = _hasCount - _displayCount;
        }
        else{
			if(_hasCount < mKData.Count){
				_displayIndex += (mKData.Count - _hasCount);
			}
			else if(mKData.Count < _displayCount){
				_displayIndex = 0;
			}
        	_hasCount = mKData.Count;
        }
		// Floors the index, since the first-bind formula is negative when there are fewer candles
		// than slots.
		_displayIndex = _displayIndex >= 0 ? _displayIndex : 0;
       notifyDataSetChanged();		
    }


 /**
  * postInvalidate lets this be called from a non-UI thread.
  */
 @Override
    public void notifyDataSetChanged() { 
      postInvalidate();
    }

    /**
     * Maps x to a column in proportion to the main pane width. For example, with left 100, right
     * 702 and 50 columns, x=400 gives (298*50/600) = 24. Before layout it returns the middle
     * column. Points far left of the pane give negative columns.
     */
    int x2Pos(float x) {
        float _right = mRectMain.right;
        float _left = mRectMain.left + marginLeft;
        return (_right > _left ?  (int) ((x - _left) * _displayCount / (_right - _left)) : _displayCount / 2);
    }
	
    /**
     * Returns the centre x of a column. For example, column 24 at width 11 gives 100+2+12*24+5.5 =
     * 395.5. The double division keeps the half pixel.
     */
    protected float Pos2X(int nPos) {
        return (float) (mRectMain.left + marginLeft + (_itemWidth + _padding) * nPos + _itemWidth / (double) 2);
    }

    /**
     * Callbacks receive the total count, the first visible index and the visible count, so a
     * listener can mirror the window.
     */
    public static interface OnRangeVolDiagramListener { 
        void onMoveRangeDiagram(UIRangeVolDiagramView view, TouchDirection direction, int hasCount,
                int displayIndex, int displayCount);

        void onRangeDiagramZoom(UIRangeVolDiagramView view, Zoom zoom, int hasCount,
                int displayIndex, int displayCount);

        void onResetCalc(UIRangeVolDiagramView view, TouchDirection direction, int hasCount,
                int displayIndex, int displayCount);

        void onSelected(UIRangeVolDiagramView view, KUnit unit);
    }
}
