/*
 * Draws a two-state switch itself. onDraw paints a rounded track, filled with tintColor when
 * checked and white otherwise, then an outline and an optional on or off label. Last comes a white
 * round thumb, at the right end when checked and at the left end when not. Taps toggle the state
 * through CompoundButton, and setChecked forces a redraw because the drawing depends only on
 * isChecked.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.garlefen.mobile.trader.R;

/**
 * 开关控件: a rounded track, tinted while on, with a round thumb; a tap toggles it.
 * Reads the UISwitchView styleable.
 */
public class UISwitch extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private int tintColor;
	private String textOn, textOff;
	private float outerStrokeWidth, shadowSpace;

	public UISwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISwitchView);
		// Defaults when attributes are absent: the tint given here, a 1 dp outline and a 2 dp gap
		// between the thumb and the track edge.
		tintColor = typedArray.getColor(R.styleable.UISwitchView_tintColor, 0xFF4CD964);
		textOn = typedArray.getString(R.styleable.UISwitchView_textOn);
		textOff = typedArray.getString(R.styleable.UISwitchView_textOff);
		outerStrokeWidth = typedArray.getDimension(R.styleable.UISwitchView_outerStrokeWidth, density);
		shadowSpace = typedArray.getDimension(R.styleable.UISwitchView_shadowSpace, 2 * density);
		typedArray.recycle();
		// Makes the view clickable whatever the XML says; CompoundButton toggles the checked state
		// on each click.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size is 52 x 32 dp; resolveSize lets an exact spec, or a smaller at-most spec,
		// take precedence.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track ends are semicircles and the thumb centre sits r in
		// from either end; half insets the rect so the outline stroke stays inside the view.
		float w = getWidth(), h = getHeight(), r = h / 2, half = outerStrokeWidth / 2;
		boolean on = isChecked();
		rect.set(half, half, w - half, h - half);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(on ? tintColor : Color.WHITE);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outerStrokeWidth);
		paint.setColor(on ? tintColor : Color.LTGRAY);
		canvas.drawRoundRect(rect, r, r, paint);
		// The label sits on the side the thumb has left.
		String text = on ? textOn : textOff;
		paint.setStyle(Paint.Style.FILL);
		if (text != null) {
			paint.setColor(on ? Color.WHITE : Color.GRAY);
			paint.setTextSize(h / 3);
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred in the part of the track the thumb leaves free: at 52 x 32, r is 16, so x is
			// 18 when on and 34 when off; the y offset centres the text on h/2.
			canvas.drawText(text, on ? (w - r) / 2 : (w + r) / 2, r - (paint.ascent() + paint.descent()) / 2, paint);
		}
		float cx = on ? w - r : r;
		paint.setColor(Color.WHITE);
		// The thumb radius shrinks by shadowSpace to leave a gap to the track edge, and the thumb
		// then gets a one-dp grey outline.
		canvas.drawCircle(cx, r, r - shadowSpace, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, r, r - shadowSpace, paint);
	}
}
