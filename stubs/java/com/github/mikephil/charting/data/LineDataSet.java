/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): one line: width and dash of the line (in dp), size and colours of the point circles.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float lineWidth = 1f;
	private float circleSize = 3f;
	private List<Integer> circleColors = new ArrayList<Integer>();
	private float[] dash;
	private float dashPhase;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
		circleColors.add(getColor());
	}

	public void setLineWidth(float width) {
		lineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = Math.max(1f, Math.min(10f, size));
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setCircleColor(int color) {
		circleColors = new ArrayList<Integer>();
		circleColors.add(color);
	}

	public void setCircleColors(int[] colors) {
		if (colors == null || colors.length == 0) return;
		circleColors = new ArrayList<Integer>();
		for (int c : colors) circleColors.add(c);
	}

	public int getCircleColor(int index) {
		return circleColors.get(Math.abs(index) % circleColors.size());
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dash = new float[] { lineLength, spaceLength };
		dashPhase = phase;
	}

	public float[] getDash() {
		return dash;
	}

	public float getDashPhase() {
		return dashPhase;
	}
}
