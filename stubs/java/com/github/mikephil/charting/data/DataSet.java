/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): a labelled list of entries with its colours (entry i takes colour i, repeating).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals != null ? yVals : new ArrayList<T>();
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = new ArrayList<Integer>(colors);
		}
	}

	public void setColors(int[] colors) {
		List<Integer> list = new ArrayList<Integer>();
		for (int c : colors) list.add(c);
		setColors(list);
	}

	public int getColor(int index) {
		return colors.get(Math.abs(index) % colors.size());
	}

	public int getColor() {
		return colors.get(0);
	}

	public T getEntryForXIndex(int xIndex) {
		for (T e : yVals) {
			if (e.getXIndex() == xIndex) return e;
		}
		return null;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : yVals) min = Math.min(min, e.getVal());
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : yVals) max = Math.max(max, e.getVal());
		return max;
	}
}
