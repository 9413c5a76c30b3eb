/*
 * Runs a chart view's layout, drawing order and touch handling, calling abstract hooks that
 * subclasses fill in. Size changes call calcSize and then resize. Each onDraw calls calc,
 * drawFrame, drawDegree, drawContent and drawExtended in that order, then drawArrow only in cursor
 * mode. All hooks share one Paint, so settings one hook leaves on it carry into the next. Touches
 * go first to a GestureDetector for taps, double taps and long press, then through a TouchMode
 * state machine for drag, two-finger scale and cursor movement. startPoint holds the cursor
 * position: calcStartPos sets it on long press and handlerArrow moves it.
 */
package com.brilaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garlefen.R;

/**
 * 图表基类：布局、绘制顺序、手势（拖动、双指缩放、长按十字光标、单击、双击）
 * 子类实现各个 hook 完成具体的计算与绘制。
 */
public abstract class UISuperDiagramView extends View {

    public enum Zoom {
        zoomIn, zoomOut
    }

    /** 手指移动方向：Right 向右（看更早的数据），Left 向左 */
    public enum TouchDirection {
        Left, Right
    }

    /**
     * Arrow is the long-press cursor; it survives lifting the finger until a single tap or
     * switchGoods ends it.
     */
    public enum TouchMode {
        None, Move, Pinch, Arrow
    }

    /**
     * Single taps arrive only when the cursor is off and the subclass's onSingleClick returned
     * false; double taps always arrive. Return values are ignored.
     */
    public interface OnDiagramTouchListener {
        boolean onSingleClick(UISuperDiagramView view, MotionEvent e);

        boolean onDoubleClick(UISuperDiagramView view, MotionEvent e);
    }

    /** 左侧刻度文字区宽度 */
    protected float fLeft;
    /** 上次生效的缩放比例（本次双指手势开始时为 1） */
    protected float _lastScale = 1;

    protected String goodsCode;
    protected String lastPrice;

    /**
     * Shared by every hook; its 10 sp text size, set in the constructor, also sizes fLeft.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cursor position in view pixels; subclasses snap x in calcStartPos and handlerArrow, and
     * drawArrow here uses only x.
     */
    private final PointF startPoint = new PointF();
    private final GestureDetector mGestureDetector;
    /**
     * The distance a finger must move before a drag starts, and also the smallest start span that
     * allows scaling.
     */
    private final int touchSlop;
    private final int arrowColor;

    private OnDiagramTouchListener onDiagramTouchListener;
    private boolean touchEnabled = true;
    private TouchMode touchMode = TouchMode.None;
    /**
     * A copy of the gesture's ACTION_DOWN, kept because the incoming event object is not ours to
     * hold; it is recycled when the next down replaces it.
     */
    private MotionEvent downEvent;
    /**
     * X where the last drag or cursor step took effect, so moves that a handler did not act on
     * keep adding up.
     */
    private float lastX;
    private float startSpan;

    public UISuperDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray _styled = context.obtainStyledAttributes(attrs, R.styleable.UIRangeDiagramView);
        // The background changes only when the attribute is given, so an XML background otherwise
        // stays.
        if (_styled.hasValue(R.styleable.UIRangeDiagramView_tintColor)) {
            setBackgroundColor(_styled.getColor(R.styleable.UIRangeDiagramView_tintColor, Color.BLACK));
        }
        arrowColor = _styled.getColor(R.styleable.UIRangeDiagramView_arrowColor, Color.WHITE);
        _styled.recycle();

        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // The label margin is the width of this sample price string at the current text size.
        fLeft = mPaint.measureText("1000.00");
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // While the cursor is up, a tap only removes it and never reaches the subclass or
                // the listener.
                if (touchMode == TouchMode.Arrow) {
                    // 单击退出十字光标
                    touchMode = TouchMode.None;
                } else if (!onSingleClick(e) && onDiagramTouchListener != null) {
                    onDiagramTouchListener.onSingleClick(UISuperDiagramView.this, e);
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDiagramTouchListener != null) {
                    onDiagramTouchListener.onDoubleClick(UISuperDiagramView.this, e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press opens the cursor only when touch is enabled and no drag, scale or
                // cursor is already active.
                if (!touchEnabled || touchMode != TouchMode.None) return;
                touchMode = TouchMode.Arrow;
                startPoint.set(e.getX(), e.getY());
                // The subclass snaps the point, for example to the nearest data column, before the
                // first draw.
                calcStartPos(e, startPoint);
                // Resets lastX so the first cursor move is measured from the press point.
                lastX = e.getX();
                invalidate();
            }
        });
    }

    //region 子类实现
    protected abstract boolean onScale(Zoom zoom, float scale);

    protected abstract void calcSize(int width, int height, Paint paint);

    protected abstract void calcSize(boolean changed, int left, int top, int right, int bottom, int width, int height, Paint paint);

    protected abstract void resize();

    protected abstract void calc(Paint paint, Canvas canvas);

    protected abstract void drawFrame(Paint paint, Canvas canvas);

    protected abstract void drawDegree(Paint paint, Canvas canvas);

    protected abstract void drawExtended(Paint paint, Canvas canvas);

    protected abstract boolean onSingleClick(MotionEvent e);

    protected abstract void drawContent(Paint paint, Canvas canvas, PointF startPoint);

    protected abstract boolean handlerMove(MotionEvent e1, MotionEvent e2, TouchDirection direction, float distance);

    protected abstract boolean handlerArrow(MotionEvent e, TouchDirection direction, PointF point, float distance);

    protected abstract void calcStartPos(MotionEvent e, PointF point);

    protected abstract boolean hasTouchEvent(MotionEvent e);

    public abstract int getDisplayCount();

    public abstract void setBind();

    public abstract void notifyDataSetChanged();
    //endregion

    public void setOnDiagramTouchListener(OnDiagramTouchListener listener) {
        this.onDiagramTouchListener = listener;
    }

    /**
     * false：不处理拖动、缩放、长按，也不拦截父容器的滑动，只保留单击和双击
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    protected TouchMode getTouchMode() {
        return touchMode;
    }

    public void switchGoods(String code, String lastPrice) {
        this.goodsCode = code;
        this.lastPrice = lastPrice;
        // The cursor, cursor point and scale are cleared, so a new code starts unzoomed and with
        // no cursor.
        touchMode = TouchMode.None;
        startPoint.set(0, 0);
        _lastScale = 1;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measured again with the shared paint before calcSize reads fLeft.
        fLeft = mPaint.measureText("1000.00");
        calcSize(w, h, mPaint);
        resize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass; changed is false when the bounds stayed the same.
        calcSize(changed, left, top, right, bottom, right - left, bottom - top, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calc(mPaint, canvas);
        drawFrame(mPaint, canvas);
        drawDegree(mPaint, canvas);
        drawContent(mPaint, canvas, startPoint);
        drawExtended(mPaint, canvas);
        // The cursor is drawn last, over the content and the extended layers.
        if (touchMode == TouchMode.Arrow) {
            drawArrow(mPaint, canvas, startPoint);
        }
    }

    /**
     * 十字光标的竖线（子类再画各自区域内的线）
     */
    protected void drawArrow(Paint paint, Canvas canvas, PointF startPoint) {
        paint.setColor(arrowColor);
        // Spans the full view height, frame and labels included; subclasses add their own lines
        // after calling this.
        drawLine(canvas, startPoint.x, 0, startPoint.x, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The subclass rejects this touch, so the view receives no more events from this
            // gesture.
            if (!hasTouchEvent(event)) return false;
            if (downEvent != null) downEvent.recycle();
            downEvent = MotionEvent.obtain(event);
            lastX = event.getX();
            // A new touch keeps cursor mode, so the finger can move the cursor without another
            // long press.
            if (touchMode != TouchMode.Arrow) touchMode = TouchMode.None;
            // Stops a scrolling parent from taking over the gesture; the request lasts until the
            // gesture ends.
            if (touchEnabled && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        // Disabled: the event is consumed but drag, scale and cursor handling are skipped, and
        // onLongPress also refuses the cursor.
        if (!touchEnabled) return true;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Scaling starts only with exactly two fingers down and the cursor off; _lastScale
                // restarts at 1 because scale is measured against this new span.
                if (event.getPointerCount() == 2 && touchMode != TouchMode.Arrow) {
                    touchMode = TouchMode.Pinch;
                    startSpan = span(event);
                    _lastScale = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.Pinch) {
                    // A start span within touchSlop is skipped so the ratio never divides by a
                    // near-zero distance. Fingers moving from 200 px apart to 300 px give scale
                    // 1.5, which is zoomIn while it is at least _lastScale.
                    if (event.getPointerCount() >= 2 && startSpan > touchSlop) {
                        float scale = span(event) / startSpan;
                        if (onScale(scale >= _lastScale ? Zoom.zoomIn : Zoom.zoomOut, scale)) invalidate();
                    }
                    break;
                }
                // dx is measured from lastX, which moves only when a handler reports it acted, so
                // small moves add up until they are large enough.
                float dx = event.getX() - lastX;
                // A dx of 0 counts as Left.
                TouchDirection direction = dx > 0 ? TouchDirection.Right : TouchDirection.Left;
                if (touchMode == TouchMode.Arrow) {
                    if (handlerArrow(event, direction, startPoint, Math.abs(dx))) {
                        lastX = event.getX();
                        invalidate();
                    }
                } else {
                    // A drag starts once the finger is more than touchSlop from the down point
                    // horizontally; vertical motion alone never starts one.
                    if (touchMode == TouchMode.None && downEvent != null && Math.abs(event.getX() - downEvent.getX()) > touchSlop) {
                        touchMode = TouchMode.Move;
                    }
                    if (touchMode == TouchMode.Move && handlerMove(downEvent, event, direction, Math.abs(dx))) {
                        lastX = event.getX();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting ends a drag or a scale but leaves the cursor showing.
                if (touchMode != TouchMode.Arrow) touchMode = TouchMode.None;
                break;
            default:
                break;
        }
        // Consumes every remaining event of an accepted gesture.
        return true;
    }

    private static float span(MotionEvent e) {
        // Distance between the first two pointers; both callers check that at least two pointers
        // are down.
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //region 绘制辅助
    protected int dp2px(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 价格转 Y 坐标：max 在 top，min 在 bottom，超出范围的取边界；
     * max 不大于 min 时正值居中、非正值（如成交量 0）在底部
     */
    protected double Price2Y(float top, float bottom, double max, double min, double value) {
        if (max <= min) return value > 0 ? (top + bottom) / 2 : bottom;
        // Linear map with max at top: top 0, bottom 100, max 12, min 10 and value 11.5 give 0.5 *
        // 100 / 2 = 25.
        double y = top + (max - value) * (bottom - top) / (max - min);
        return y < top ? top : (y > bottom ? bottom : y);
    }

    protected void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        // Null text is skipped, so labels such as times that have not been set yet draw nothing.
        if (text != null) canvas.drawText(text, x, y, paint);
    }

    /** 只画边框 */
    protected void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        // The style is restored, so the fill or stroke setting on the shared paint is unchanged
        // for the caller.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(style);
    }

    /** 实心矩形 */
    protected void fillRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        // Same save-and-restore as drawRect, but it fills the rectangle.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(style);
    }

    protected void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
    //endregion
}
