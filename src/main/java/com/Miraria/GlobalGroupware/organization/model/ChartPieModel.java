/*
 * Converts the mobile items into MPAndroidChart pie slices. Each slice is the item's share of the
 * total of all values, its label is the item's title, and values show through PercentFormatter in
 * white. Slice colors come from several library templates plus holo blue.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartPieModel {
	private List<ChartPieItemModel> mobile;
	public PieData getChartData(String label) {
		// Values are summed as ints before the division below.
		int sum = 0;
		for (ChartPieItemModel model : mobile) {
			sum+=model.getValue();
		}
		ArrayList<Entry> xVals = new ArrayList<Entry>();
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < mobile.size(); i++) {
			ChartPieItemModel model = mobile.get(i);
			// Float division turns each value into a fraction of the sum: values 1 and 3 give a
			// sum of 4 and slices of 0.25 and 0.75. If the sum is zero, 0/0 gives NaN.
			Entry entry = new Entry((float)model.getValue()/(float)sum, i);
			xVals.add(entry);
			labels.add(model.getTitle());
		}
		PieDataSet dataSet = new PieDataSet(xVals, label);
		dataSet.setSliceSpace(3f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(labels, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		return data;
	}
}
