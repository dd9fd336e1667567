/*
 * Builds MPAndroidChart line data with one line per mobile item. Each point is the item's int
 * value at index j, and category supplies the x labels. Line colors come from a palette of several
 * library templates plus holo blue, assigned to each line in turn by its index.
 */
package com.Miraria.GlobalGroupware.organization.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class ChartLineModel {
	private List<ChartLineItemModel> mobile;
	private String[] category;
	public LineData getChartData(String label) {

		List<Integer> colors = new ArrayList<Integer>();
		for (int i : ColorTemplate.VORDIPLOM_COLORS) {
			colors.add(i);
		}

		for (int i : ColorTemplate.JOYFUL_COLORS) {
			colors.add(i);
		}

		for (int i : ColorTemplate.COLORFUL_COLORS) {
			colors.add(i);
		}

		for (int i : ColorTemplate.LIBERTY_COLORS) {
			colors.add(i);
		}

		for (int i : ColorTemplate.PASTEL_COLORS) {
			colors.add(i);
		}

		colors.add(ColorTemplate.getHoloBlue());

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		for (int i = 0; i < mobile.size(); i++) {
			ChartLineItemModel model = mobile.get(i);
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			for (int j = 0; j < model.getValue().length; j++) {
				int percent = model.getValue()[j];
				Entry entry = new Entry(percent, j);
				yVals.add(entry);
			}

			LineDataSet set = new LineDataSet(yVals, model.getTitle());

			set.setLineWidth(2.5f);
			set.setCircleSize(4f);
			// Taking the index modulo the palette size wraps back to the first color once there
			// are more lines than colors.
			int color = colors.get(i % colors.size());
			set.setColor(color);
			set.setCircleColor(color);

			dataSets.add(set);

		}
		// The first line is styled differently from the rest: it is dashed and uses per-point
		// VORDIPLOM colors in place of its single color. This needs at least one item, since
		// get(0) throws on an empty list.
		dataSets.get(0).enableDashedLine(10f, 10f, 0f);
		dataSets.get(0).setColors(ColorTemplate.VORDIPLOM_COLORS);
		dataSets.get(0).setCircleColors(ColorTemplate.VORDIPLOM_COLORS);
		LineData data = new LineData(category, dataSets);
		return data;
	}
}
