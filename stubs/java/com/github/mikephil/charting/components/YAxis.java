/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): a value axis of bar and line charts (left or right): how many labels, how they are
 * written, and that they sit outside the chart area.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private int labelCount = 6;
	private ValueFormatter valueFormatter;
	private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

	public void setLabelCount(int count) {
		labelCount = Math.max(2, Math.min(25, count));
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		if (valueFormatter == null) {
			valueFormatter = new ValueFormatter() {
				private final DecimalFormat format = new DecimalFormat("###,###,##0.#");

				@Override
				public String getFormattedValue(float value) {
					return format.format(value);
				}
			};
		}
		return valueFormatter;
	}

	public void setPosition(YAxisLabelPosition position) {
		this.position = position;
	}

	public YAxisLabelPosition getPosition() {
		return position;
	}
}
