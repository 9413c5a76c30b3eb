/*
 * Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.charts.PieChart (the library
 * is not on Maven Central): a View that draws the slices of one PieDataSet, an optional hole,
 * centre text, description and slice values, and lists the x labels with their colours right of
 * the pie. Dragging turns the pie when rotation is enabled; animateXY grows the slices.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final float density;
	private PieData data;
	private boolean holeTransparent, drawHole = true, drawCenterText = true, rotationEnabled = true, usePercentValues;
	private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
	private String description = "", centerText = "";
	private float phase = 1f, touchStartAngle;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setHoleColorTransparent(boolean enable) {
		holeTransparent = enable;
	}

	/** Percent of the pie radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	/** Percent of the pie radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** Degrees clockwise from 3 o'clock where the first slice starts. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** Slice values are written as percentages of the total. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** This chart selects no slice, so there is never a highlight to show or clear. */
	public void highlightValues(Highlight[] highs) {
		invalidate();
	}

	/**
	 * This stub runs a single animator over the longer of the two durations, driving one phase for
	 * the slices. MPAndroidChart animates its X and Y phases separately, each over its own
	 * duration.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		phase = 0f;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float legendWidth() {
		if (data == null) {
			return 0;
		}
		paint.setTextSize(11 * density);
		float width = 0;
		for (String label : data.getXVals()) {
			width = Math.max(width, paint.measureText(label));
		}
		return width + (8 + legend.getXEntrySpace() + 8) * density;
	}

	private float centerX() {
		return (getWidth() - legendWidth()) / 2f;
	}

	private float radius() {
		return Math.max(0, Math.min(getWidth() - legendWidth(), getHeight()) / 2f - 4 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = 0;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		float cx = centerX(), cy = getHeight() / 2f, r = radius();
		float inner = drawHole ? r * holeRadius / 100f : 0;
		// A stroke as wide as the ring, drawn on the ring's middle circle, paints each slice.
		RectF oval = new RectF(cx - (r + inner) / 2, cy - (r + inner) / 2, cx + (r + inner) / 2, cy + (r + inner) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r - inner);
		float angle = rotationAngle, space = set.getSliceSpace();
		for (int i = 0; i < entries.size() && total > 0; i++) {
			float sweep = 360f * Math.abs(entries.get(i).getVal()) / total * phase;
			if (sweep > space) {
				paint.setColor(set.getColor(i));
				canvas.drawArc(oval, angle + space / 2, sweep - space, false, paint);
			}
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		if (drawHole) {
			if (transparentCircleRadius > holeRadius) {
				paint.setColor(0x64FFFFFF);
				canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
			}
			if (!holeTransparent && inner > 0) {
				paint.setColor(0xFFFFFFFF);
				canvas.drawCircle(cx, cy, inner, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		if (data.isDrawValuesEnabled() && total > 0) {
			paint.setColor(data.getValueTextColor());
			paint.setTextSize(data.getValueTextSize() * density);
			angle = rotationAngle;
			for (Entry e : entries) {
				float sweep = 360f * Math.abs(e.getVal()) / total * phase;
				double mid = Math.toRadians(angle + sweep / 2);
				float value = usePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
				String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
				float d = (r + inner) / 2;
				canvas.drawText(text, cx + d * (float) Math.cos(mid), cy + d * (float) Math.sin(mid), paint);
				angle += sweep;
			}
		}
		paint.setTextSize(12 * density);
		if (drawCenterText && centerText != null && centerText.length() > 0) {
			paint.setColor(0xFF000000);
			canvas.drawText(centerText, cx, cy, paint);
		}
		if (description != null && description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(0xFF000000);
			canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
		}
		drawLegend(canvas, set);
	}

	private void drawLegend(Canvas canvas, PieDataSet set) {
		List<String> labels = data.getXVals();
		float form = 8 * density, row = 11 * density + legend.getYEntrySpace() * density;
		float x = getWidth() - legendWidth() + 4 * density;
		float y = getHeight() / 2f - row * labels.size() / 2f;
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < labels.size(); i++, y += row) {
			paint.setColor(set.getColor(i));
			canvas.drawRect(x, y + (row - form) / 2, x + form, y + (row + form) / 2, paint);
			paint.setColor(legend.getTextColor());
			canvas.drawText(labels.get(i), x + form + legend.getXEntrySpace() * density, y + row / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private float touchAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - centerX()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!rotationEnabled || data == null) {
			return super.onTouchEvent(event);
		}
		// Only a drag that starts on the pie turns it; elsewhere the parent may scroll.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& Math.hypot(event.getX() - centerX(), event.getY() - getHeight() / 2f) > radius()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartAngle = touchAngle(event) - rotationAngle;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			rotationAngle = touchAngle(event) - touchStartAngle;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
