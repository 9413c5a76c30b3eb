/*
 * Draws an intraday price trace above a volume bar panel for one instrument. The layout methods
 * split the view into mRectMain and mRectVol. drawFrame outlines both panels, and drawDegree
 * writes price labels, grid lines and axis captions from mTrendData. drawContent walks the first
 * Count entries of kData to draw the price line, a shaded drop to the main baseline and one volume
 * bar per entry. switchGoods must run before any data is shown, since it creates mTrendData and
 * sets _displayCount, the divisor Pos2X and x2Pos use to turn entry indices into x positions and
 * back; touches count only inside mRectMain while data is present, and are snapped to an entry's
 * x.
 */
package com.brilaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlefen.R;
import com.brilaria.core.HisKData;
import com.brilaria.core.KUnit;

import org.apache.commons.lang.StringUtils;

/**
 * 实时走势+成交量
 * 
 */
public class UITraceVolDiagramView extends UISuperDiagramView {

	private OnTrendVolDiagramListener onTrendVolDiagramListener = null;
	public interface OnTrendVolDiagramListener {
	};
	
	/**
	 * Number of horizontal price levels; 5 gives 4 equal bands in drawDegree, and the same value
	 * is passed as the first size to HisKData in switchGoods.
	 */
	int lineCount = 5;
	public HisKData mTrendData = null;
	/**
	 * Pixel height reserved above the volume panel for its caption and below it for the time
	 * labels; it is used as raw pixels, not converted from dp.
	 */
	float titleHeight = 30;
	/**
	 * Threshold set by switchGoods: volume bars whose close is at or above it use riseColor, lower
	 * ones fallColor.
	 */
	double openPrice;

	/**
	 * Set to -1 by switchGoods and only read back through getHasCount.
	 */
	private int _hasCount;
	private int _displayCount;

	int gridTintColor;
	int riseColor;
	int fallColor;
	int shadowColor;
	int textColor;
	RectF mRectMain;
	RectF mRectVol;

	/**
	 * Reads the five colours from the UIRangeDiagramView styleable with built-in fallbacks,
	 * recycles the TypedArray, and creates empty rects that calcSize fills in later.
	 */
	public UITraceVolDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.UIRangeDiagramView);

		gridTintColor = typedArray.getColor(R.styleable.UIRangeDiagramView_gridTintColor,
						Color.rgb(25, 25, 37));
		riseColor = typedArray.getColor(R.styleable.UIRangeDiagramView_riseColor,
				Color.rgb(15, 227, 195));
		fallColor = typedArray.getColor(R.styleable.UIRangeDiagramView_fallColor,
				Color.rgb(10, 170, 90));
		shadowColor = typedArray.getColor(R.styleable.UIRangeDiagramView_shadowColor,
				Color.argb(0x46, 25, 25, 33));
		textColor = typedArray.getColor(R.styleable.UIRangeDiagramView_textColor,
				Color.rgb(255, 255, 255));
		typedArray.recycle();

		mRectMain = new RectF();
		mRectVol = new RectF();
	}

	/**
	 * @return the onTrendVolDiagramListener
	 */
	public OnTrendVolDiagramListener getOnTrendVolDiagramListener() {
		return onTrendVolDiagramListener;
	}

	/**
	 * @param onTrendVolDiagramListener
	 *            the onTrendVolDiagramListener to set
	 */
	public void setOnTrendVolDiagramListener(
			OnTrendVolDiagramListener onTrendVolDiagramListener) {
		this.onTrendVolDiagramListener = onTrendVolDiagramListener;
	}

	public int getHasCount() {
		return _hasCount;
	}

	@Override
	public int getDisplayCount() {
		return _displayCount;
	}

	@Override
	protected void calcSize(boolean changed, int left, int top, int right,
			int bottom, int width, int height, Paint paint) {
	}
    
	//r 界面矩形
	@Override
	protected void calcSize(int width,int height ,Paint paint) {
		// The bottom band is dp2px(80) plus the title height. The volume panel then spans from
		// mRectMain.bottom + 4 + titleHeight to height - 2 - titleHeight, so its height is
		// dp2px(80) - 36 px whatever the view height, and the main panel takes the rest.
		float bottomHeight = dp2px(80) + titleHeight;

		mRectMain.left = fLeft;
		mRectVol.left = fLeft;
		mRectMain.right = width - 2;
		mRectVol.right = width - 2;
		mRectMain.top = 0;
		mRectMain.bottom = mRectMain.top + height - bottomHeight;
		mRectVol.top = mRectMain.bottom + 4 + titleHeight;
		mRectVol.bottom = height - 2-titleHeight;
	}

	@Override
	protected boolean onScale(Zoom zoom, float fScale) {
		return false;
	}

	/**
	 * The cast applies to the width before dividing, so this is integer division: a width of 400.7
	 * and iWidth 3 give 400 / 3 = 133 slots.
	 */
	int calcDisplayCount(int iWidth) {
		return (int) mRectMain.width() / iWidth;
	}
	
	@Override
	protected void resize() {
		// Only the main panel's left edge follows fLeft here; mRectVol keeps its old left until
		// calcSize runs again.
		mRectMain.left = fLeft;
	}

	@Override
	protected void calc(Paint paint, Canvas canvas) {
	}
	
	@Override
	protected void drawFrame(Paint paint, Canvas canvas) {
		int currentColor = paint.getColor();
		//背景框和网格
			paint.setColor(gridTintColor);
			drawRect(canvas, mRectMain.left, mRectMain.top,
						mRectMain.right, mRectMain.bottom, paint);
		drawRect(canvas, mRectVol.left, mRectVol.top, mRectVol.right, mRectVol.bottom, paint);
			paint.setColor(currentColor);
	}

	/**
	 * 画刻度和网格
	 */
	@Override
	protected void drawDegree(Paint paint, Canvas canvas) {
        if (mTrendData != null) {
			// Path effect and colour are saved so they can be restored at the end; the text
			// alignment set below is not put back.
			PathEffect pathEffect = paint.getPathEffect();
			int currentColor = paint.getColor();
			// With right alignment and x at mRectMain.left, every price label ends at the panel's
			// left edge, inside the margin given by fLeft.
			paint.setTextAlign(Paint.Align.RIGHT);
			// Grid spacing: with lineCount 5 the panel is cut into 4 equal bands in both
			// directions.
			float dMainHeight = mRectMain.height() / (lineCount - 1);
			float dMainWidth = mRectMain.width() / (lineCount - 1);

			paint.setColor(gridTintColor);
			float textHeight = paint.descent() - paint.ascent();
			for (int i = 0; i < lineCount; i++) {

				String strDegree = mTrendData.strDegrees != null ? mTrendData.strDegrees[i]
						: "";
				// Missing or blank labels fall back to "0.00" so every level still shows a number.
				strDegree = StringUtils.isBlank(strDegree) ? "0.00"
						: strDegree;

				float dHeight = 0;
				float dWidth = 0;
					// The top and bottom levels get no grid line here, since drawFrame already
					// outlines those edges. The top label is pushed down one text height so it
					// stays inside the view, and the bottom one sits on the baseline.
					if (i <= 0 || i >= lineCount - 1) {
						dWidth = mRectMain.left + i * dMainWidth;
						dHeight = mRectMain.top +i*dMainHeight;
						if (i == 0) {
							dHeight += textHeight;
						}
					} else {
						// Interior levels draw one horizontal and one vertical grid line at the
						// same index, then place the label a quarter of a text height below the
						// horizontal line.
						dWidth = mRectMain.left + i * dMainWidth;
						dHeight = mRectMain.top + i * dMainHeight;
						paint.setColor(gridTintColor);
						drawLine(canvas, mRectMain.left, dHeight, mRectMain.right, dHeight,paint);
					drawLine(canvas, dWidth, mRectMain.top, dWidth,mRectMain.bottom, paint);
						dHeight +=textHeight / 4;

					}
				paint.setColor(textColor);
				drawText(canvas, strDegree, mRectMain.left, dHeight,paint);
			}

			String strVol = mTrendData.str_vol;
			strVol = strVol != null ? strVol : "";

				// The volume caption is still right-aligned, so it ends at the volume panel's left
				// edge, just below the panel top.
				drawText(canvas, strVol, mRectVol.left , mRectVol.top + textHeight / 2, paint);

				// Time captions are drawn only when the array and both its first and last entries
				// exist. The last is right-aligned to the panel's right edge, then alignment
				// switches to left for the first at the left edge, both one title height below the
				// panel.
				if (mTrendData.strXDegrees != null
						&& mTrendData.strXDegrees[0] != null
						&& mTrendData.strXDegrees[mTrendData.strXDegrees.length - 1] != null) {
					drawText(canvas,
							mTrendData.strXDegrees[mTrendData.strXDegrees.length - 1],
							mRectVol.right, mRectVol.bottom +titleHeight, paint);
					paint.setTextAlign(Paint.Align.LEFT);
					drawText(canvas, mTrendData.strXDegrees[0], mRectVol.left,
							mRectVol.bottom + titleHeight, paint);
				}
			paint.setColor(currentColor);
			paint.setPathEffect(pathEffect);
		}
	}

	@Override
	protected void drawExtended(Paint paint, Canvas canvas) {

	}

	@Override
	protected boolean onSingleClick(MotionEvent e) {
		return false;
	}

	/**
	 * Maps nValue linearly so that max lands at fTop + 2 and min at fBottom - 2, truncated to
	 * whole pixels and clamped to that range. A negative min shifts both nValue and the upper
	 * bound by twice its magnitude, which still keeps min at the bottom and max at the top.
	 * Example with min 0, max 10, fTop 0, fBottom 100: after padding, top is 2 and bottom 98, and
	 * nValue 5 gives (5*98 + 5*2) / 10 = 50. If the range is not positive it returns the padded
	 * top.
	 */
	protected float macd2Y(float fTop, float fBottom, double max, double min,
			double nValue) {
		fTop += 2;
		fBottom -= 2;
		double low = Math.abs(min);
		double high = Math.abs(max);
		if (min < 0)// >min 的是负数
		{
			nValue += 2 * low;
			high = Math.abs(max) + 2 * low;
		}

		float dvalue = ((float) (high - nValue)) * fBottom
				+ ((float) (nValue - low)) * fTop;
		float nY = fTop;
		if (high - low > 0) {
			nY = (int) (dvalue / (high - low));
		}
		if (nY < fTop) {
			nY = fTop;
		} else if (nY > fBottom) {
			nY = fBottom;
		}
		return nY;
	}

	@Override
	protected void drawContent(Paint paint, Canvas canvas, PointF startPoint) {
        if (mTrendData != null) {
			// The trace starts from the left edge at the vertical middle, so the first segment
			// runs from there to the first close; dLeft and dCenter then carry each drawn point
			// forward to the next entry.
			float dLeft = mRectMain.left;
			float dRight = mRectMain.left;
			float dCenter = mRectMain.centerY();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);

			float strokeWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(2);

			for (int i = 0; i < mTrendData.Count && mTrendData.Count > i
					&& i >= 0; i++) {
				KUnit unit = mTrendData.kData[i];
				// Null entries are skipped without moving dLeft and dCenter, so the next segment
				// joins straight from the last drawn point.
				if (unit == null) {
					continue;
				}
				float dHeight = (float) Price2Y(mRectMain.top, mRectMain.bottom,
						mTrendData.max, mTrendData.min, unit.close);

				// x comes from the entry index over _displayCount slots, not over Count, so a
				// partly filled session covers only the left part of the panel.
				dRight = Pos2X(i);

				if (getTouchMode() == TouchMode.Arrow)
					x2Pos((startPoint.x));

				// The vertical shadow line fills the area under the price point down to the main
				// baseline.
				paint.setColor(shadowColor);
				drawLine(canvas, dRight, mRectMain.bottom, dRight , dHeight, paint);

				paint.setColor(Color.WHITE);
				drawLine(canvas, dLeft, dCenter, dRight, dHeight, paint);

				// riseColor is used when the close is at or above openPrice.
				if (unit.close >= openPrice) {
				paint.setColor(riseColor);
			} else {
				paint.setColor(fallColor);
			}
			// Volume is scaled from 0 to maxVol into the volume panel and drawn as a bar up from
			// its bottom, in the colour chosen above.
			float dVol = (float) Price2Y(mRectVol.top, mRectVol.bottom,
					mTrendData.maxVol, 0, unit.vol);
			drawLine(canvas, dRight, mRectVol.bottom, dRight, dVol, paint);

				dLeft = dRight;
				dCenter = dHeight;
			}
			// Only the stroke width is restored; the paint keeps the last bar's colour and the
			// FILL style.
			paint.setStrokeWidth(strokeWidth);
		}
	}

	void drawTitle(Canvas canvas, Paint paint, KUnit unit) {
	}

	@Override
	protected void drawArrow(Paint paint, Canvas canvas, PointF startPoint) {
		super.drawArrow(paint, canvas, startPoint);
	}

	@Override
	protected boolean handlerMove(MotionEvent e1, MotionEvent e2,
			TouchDirection mTouchDirection, float distance) {
		return false;
	}

	@Override
	protected boolean handlerArrow(MotionEvent e, TouchDirection direction,
			PointF startPoint, float distance) {
		return true;
	}

	@Override
	protected void calcStartPos(MotionEvent e, PointF startPoint) {

		// Snaps the touch to the x of the slot it falls in, so the crosshair sits exactly on an
		// entry.
		int nPos = x2Pos(e.getX());
		startPoint.x = Pos2X(nPos);
	}

	@Override
	protected boolean hasTouchEvent(MotionEvent event) {
		// Touches are taken only with data loaded and inside the price panel; the volume panel
		// ignores them.
		return mTrendData != null && mTrendData.Count > 0 && mRectMain.contains(event.getX(), event.getY());
	}

	/**
	 * Resets the view for a new instrument. A fresh HisKData with Count 0 means drawContent draws
	 * nothing until data arrives, and iCount becomes the fixed number of slots across the width.
	 */
	public void switchGoods(String code, int iCount, double openPrice) {
		this.openPrice = openPrice;
		mTrendData = new HisKData(lineCount, iCount);
		_hasCount = -1;
		mTrendData.Count = 0;
		_displayCount = iCount;
		super.switchGoods(code, "0.0000");
	}
	
    @Override
    public void setBind()
    {
    	notifyDataSetChanged();
    }
    
	@Override
	public void notifyDataSetChanged() {		
		// postInvalidate queues a redraw and may be called off the UI thread, so data updates from
		// any thread can go through setBind or this method.
		postInvalidate();
	}

	/**
	 * Converts an x to a slot index by scaling its offset across the panel width and truncating:
	 * with left 40, right 440 and 240 slots, x 240 gives 200 * 240 / 400 = 120. A collapsed panel
	 * returns the middle slot.
	 */
	int x2Pos(float fX) {
		float fRight = mRectMain.right;
		float fLeft = mRectMain.left;
		return (int) (fRight > fLeft ? ((fX - fLeft)
				* (_displayCount * 1.0) / (fRight - fLeft)) : _displayCount / 2);
	}

	/**
	 * Inverse of x2Pos, interpolating between the panel edges: slot 120 of 240 with edges 40 and
	 * 440 gives (40*120 + 440*120) / 240 = 240. _displayCount must be non-zero, which switchGoods
	 * provides when given a positive count.
	 */
	protected float Pos2X(int nHomePos) {
		return (float) (mRectMain.left * (_displayCount - nHomePos) + mRectMain.right
				* nHomePos) / _displayCount;
	}
}
