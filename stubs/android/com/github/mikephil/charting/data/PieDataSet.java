/*
 * Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.data.PieDataSet: the slice
 * values, their colours and the space (degrees) left between slices.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(45f, degrees));
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** Colours repeat when there are fewer colours than entries. */
	public int getColor(int index) {
		return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
	}
}
