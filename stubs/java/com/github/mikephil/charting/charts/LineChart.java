/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): one line per data set through its entries (x slot centres), in the set's width, dash and
 * colours (segment j takes colour j), with a circle on each point in the circle colours and the
 * values written above the points. A tap highlights the nearest point of the tapped x slot with
 * cross lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float pointX(Entry e) {
		return slotLeft(e.getXIndex()) + slotWidth() / 2;
	}

	private static List<Entry> sorted(LineDataSet set) {
		List<Entry> entries = new ArrayList<Entry>(set.getYVals());
		Collections.sort(entries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return a.getXIndex() - b.getXIndex();
			}
		});
		return entries;
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		List<LineDataSet> sets = mData.getDataSets();
		boolean values = drawValues();
		for (int d = 0; d < sets.size(); d++) {
			LineDataSet set = sets.get(d);
			List<Entry> entries = sorted(set);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			if (set.getDash() != null) {
				paint.setPathEffect(new DashPathEffect(new float[] { set.getDash()[0] * density, set.getDash()[1] * density },
						set.getDashPhase() * density));
			}
			for (int j = 0; j + 1 < entries.size(); j++) {
				paint.setColor(set.getColor(j));
				canvas.drawLine(pointX(entries.get(j)), valueY(entries.get(j).getVal()),
						pointX(entries.get(j + 1)), valueY(entries.get(j + 1).getVal()), paint);
			}
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			for (int j = 0; j < entries.size(); j++) {
				paint.setColor(set.getCircleColor(j));
				canvas.drawCircle(pointX(entries.get(j)), valueY(entries.get(j).getVal()), set.getCircleSize() * density, paint);
			}
			if (values) {
				paint.setTextSize(sp(mData.getValueTextSize()));
				paint.setColor(mData.getValueTextColor());
				paint.setTextAlign(Paint.Align.CENTER);
				for (Entry e : entries) {
					canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getVal()), pointX(e),
							valueY(e.getVal()) - set.getCircleSize() * density - 3 * density, paint);
				}
				paint.setTextAlign(Paint.Align.LEFT);
			}
			for (Entry e : entries) {
				if (isHighlighted(e.getXIndex(), d)) {
					paint.setColor(Color.rgb(255, 187, 115));
					paint.setStrokeWidth(1.5f * density);
					canvas.drawLine(pointX(e), content.top, pointX(e), content.bottom, paint);
					canvas.drawLine(content.left, valueY(e.getVal()), content.right, valueY(e.getVal()), paint);
				}
			}
		}
	}

	@Override
	protected Highlight getHighlightAt(float x, float y) {
		if (!content.contains(x, y)) return null;
		int xIndex = (int) Math.floor((x - slotLeft(0)) / slotWidth());
		List<LineDataSet> sets = mData.getDataSets();
		int best = -1;
		float bestDistance = Float.MAX_VALUE;
		for (int d = 0; d < sets.size(); d++) {
			Entry e = sets.get(d).getEntryForXIndex(xIndex);
			if (e != null && Math.abs(valueY(e.getVal()) - y) < bestDistance) {
				bestDistance = Math.abs(valueY(e.getVal()) - y);
				best = d;
			}
		}
		return best < 0 ? null : new Highlight(xIndex, best);
	}
}
