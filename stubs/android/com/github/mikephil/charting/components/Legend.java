/*
 * Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.components.Legend: where the
 * chart lists its labels, the spaces (dp) and the text colour.
 */
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER
	}

	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private int textColor = 0xFF000000;

	/** The chart always lists its labels right of the pie, the one position there is. */
	public void setPosition(LegendPosition position) {
	}

	/** Space between a colour box and its label. */
	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	/** Space between two rows. */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
