/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): bars, one per entry at its x slot (several data sets share a slot side by side), in the
 * set's colour for that entry, with an optional grey shadow over the full height and the value
 * written above (or inside the top of) each bar. A tapped bar is highlighted darker.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

	private boolean drawBarShadow;
	private boolean drawValueAboveBar = true;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
		invalidate();
	}

	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
		invalidate();
	}

	// Left and right edge of a bar of data set d at an x-index.
	private float[] barBounds(int d, int xIndex) {
		List<BarDataSet> sets = mData.getDataSets();
		float slot = slotWidth();
		float space = slot * sets.get(d).getBarSpace();
		float width = (slot - space) / sets.size();
		float left = slotLeft(xIndex) + space / 2 + d * width;
		return new float[] { left, left + width };
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		List<BarDataSet> sets = mData.getDataSets();
		float zero = valueY(Math.max(axisMin, Math.min(axisMax, 0f)));
		paint.setStyle(Paint.Style.FILL);
		boolean values = drawValues();
		paint.setTextSize(sp(Math.max(1f, mData.getValueTextSize())));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int d = 0; d < sets.size(); d++) {
			BarDataSet set = sets.get(d);
			List<BarEntry> entries = set.getYVals();
			for (int j = 0; j < entries.size(); j++) {
				BarEntry e = entries.get(j);
				float[] x = barBounds(d, e.getXIndex());
				if (drawBarShadow) {
					paint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(x[0], content.top, x[1], content.bottom, paint);
				}
				float top = valueY(e.getVal());
				paint.setColor(set.getColor(j));
				canvas.drawRect(x[0], Math.min(top, zero), x[1], Math.max(top, zero), paint);
				if (isHighlighted(e.getXIndex(), d)) {
					paint.setColor(Color.argb(120, 0, 0, 0));
					canvas.drawRect(x[0], Math.min(top, zero), x[1], Math.max(top, zero), paint);
				}
				if (values) {
					String text = mData.getValueFormatter().getFormattedValue(e.getVal());
					boolean up = e.getVal() >= 0;
					float y;
					if (drawValueAboveBar) {
						y = up ? top - 4 * density : top + 4 * density - paint.ascent();
					} else {
						y = up ? top + 4 * density - paint.ascent() : top - 4 * density;
					}
					paint.setColor(mData.getValueTextColor());
					canvas.drawText(text, (x[0] + x[1]) / 2, y, paint);
				}
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected Highlight getHighlightAt(float x, float y) {
		if (!content.contains(x, y)) return null;
		List<BarDataSet> sets = mData.getDataSets();
		int xIndex = (int) Math.floor((x - slotLeft(0)) / slotWidth());
		for (int d = 0; d < sets.size(); d++) {
			float[] b = barBounds(d, xIndex);
			if (x >= b[0] && x <= b[1] && sets.get(d).getEntryForXIndex(xIndex) != null) {
				return new Highlight(xIndex, d);
			}
		}
		return null;
	}
}
