/*
 * Turns the mobile list into one MPAndroidChart bar data set labelled with the hr_age string. Each
 * item's title becomes an x label, and its value becomes a bar at the same index.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class ChartBarModel {
	private List<ChartBarItemModel> mobile;
	public BarData getChartData(Context context){
		ArrayList<String> xVals = new ArrayList<String>(); 
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		// Index i ties each bar to its label, so xVals and yVals1 stay the same length and in the
		// same order.
		for(int i = 0; i < mobile.size(); i++) {  
			ChartBarItemModel model = mobile.get(i);
			xVals.add(model.getTitle());
			BarEntry entry = new BarEntry(model.getValue(), i);
			yVals1.add(entry);  
		} 
		
		BarDataSet set1 = new BarDataSet(yVals1, context.getString(R.string.hr_age));  
		set1.setBarSpacePercent(35f); 
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();  
		dataSets.add(set1); 
		BarData data = new BarData(xVals, dataSets);  
		data.setValueTextSize(10f);  
		return data;
	}
}
