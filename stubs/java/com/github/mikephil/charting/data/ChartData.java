/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): the x labels and the data sets of one chart, with how their values are written.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> xVals;
	private final List<T> dataSets;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;
	private ValueFormatter valueFormatter;

	protected ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals != null ? xVals : new ArrayList<String>();
		this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public int getYValCount() {
		int count = 0;
		for (T set : dataSets) count += set.getEntryCount();
		return count;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : dataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : dataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
		return max == -Float.MAX_VALUE ? 0 : max;
	}

	/** Text size in sp; 0 hides the values. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The formatter set, or one that writes one decimal with grouping. */
	public ValueFormatter getValueFormatter() {
		if (valueFormatter == null) {
			valueFormatter = new ValueFormatter() {
				private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

				@Override
				public String getFormattedValue(float value) {
					return format.format(value);
				}
			};
		}
		return valueFormatter;
	}
}
