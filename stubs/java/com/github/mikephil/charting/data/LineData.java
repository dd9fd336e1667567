/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): x labels and lines.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

	public LineData(String[] xVals, List<LineDataSet> dataSets) {
		super(xVals != null ? new ArrayList<String>(Arrays.asList(xVals)) : null, dataSets);
	}
}
