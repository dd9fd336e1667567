/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): slice labels (in slice order) and the one slice set.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, single(dataSet));
	}

	private static List<PieDataSet> single(PieDataSet dataSet) {
		List<PieDataSet> list = new ArrayList<PieDataSet>();
		if (dataSet != null) list.add(dataSet);
		return list;
	}

	public PieDataSet getDataSet() {
		return getDataSets().isEmpty() ? null : getDataSets().get(0);
	}
}
