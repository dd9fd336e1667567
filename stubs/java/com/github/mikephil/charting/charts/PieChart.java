/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): a pie (or ring, with the hole on) of the data's one slice set. Each slice's value is
 * written on it (as a share of the total, in percent, when percent values are on) with its label
 * (the data's x value at the same position) unless slice text is off; the centre text sits in the
 * hole. A tapped slice is highlighted by moving it outwards; a drag turns the pie when rotation is
 * on. Hole and transparent-circle radii are percent of the pie's radius; angles in degrees,
 * 0 = three o'clock, clockwise.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

	private boolean usePercentValues;
	private boolean holeColorTransparent;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private boolean drawCenterText = true;
	private boolean drawHoleEnabled = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private String centerText;
	private int centerTextColor = Color.BLACK;
	private boolean drawSliceText = true;

	// Last layout, for touch.
	private float centerX, centerY, radius;
	private float lastTouchAngle;
	private boolean rotating;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeColorTransparent = enabled;
		invalidate();
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHoleEnabled = enabled;
		invalidate();
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
		invalidate();
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
		invalidate();
	}

	private float total(PieDataSet set) {
		float sum = 0;
		for (Entry e : set.getYVals()) sum += Math.abs(e.getVal());
		return sum;
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		PieDataSet set = mData.getDataSet();
		List<String> xVals = mData.getXVals();
		for (int j = 0; j < set.getEntryCount() && j < xVals.size(); j++) {
			labels.add(xVals.get(j));
			colors.add(set.getColor(j));
		}
	}

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		PieDataSet set = mData.getDataSet();
		float sum = total(set);
		float shift = Math.min(area.width(), area.height()) * 0.04f;
		radius = Math.max(0, Math.min(area.width(), area.height()) / 2 - shift);
		centerX = area.centerX();
		centerY = area.centerY();
		float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0;
		float gap = set.getSliceSpace() * density;
		List<Entry> entries = set.getYVals();

		paint.setStyle(Paint.Style.FILL);
		float angle = rotationAngle;
		for (int j = 0; j < entries.size(); j++) {
			Entry e = entries.get(j);
			float sweep = sum > 0 ? Math.abs(e.getVal()) / sum * 360f : 0;
			if (sweep > 0) {
				float gapAngle = entries.size() > 1 ? (float) Math.toDegrees(gap / Math.max(1f, radius)) : 0;
				float start = angle + gapAngle / 2;
				float drawn = Math.max(0.5f, sweep - gapAngle);
				float cx = centerX, cy = centerY;
				if (isHighlighted(e.getXIndex(), 0)) {
					double mid = Math.toRadians(angle + sweep / 2);
					cx += (float) Math.cos(mid) * shift;
					cy += (float) Math.sin(mid) * shift;
				}
				paint.setColor(set.getColor(j));
				canvas.drawPath(slicePath(cx, cy, radius, inner, start, drawn), paint);
			}
			angle += sweep;
		}

		if (drawHoleEnabled) {
			if (!holeColorTransparent) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(centerX, centerY, inner, paint);
			}
			float transparent = radius * transparentCircleRadius / 100f;
			if (transparent > inner) {
				paint.setColor(Color.argb(105, 255, 255, 255));
				canvas.drawPath(slicePath(centerX, centerY, transparent, inner, 0, 359.99f), paint);
			}
		}

		// Values and labels on the slices.
		float textSize = mData.getValueTextSize();
		if (textSize > 0 && sum > 0) {
			paint.setTextSize(sp(textSize));
			paint.setColor(mData.getValueTextColor());
			paint.setTextAlign(Paint.Align.CENTER);
			float textRadius = drawHoleEnabled ? (inner + radius) / 2 : radius * 0.65f;
			List<String> xVals = mData.getXVals();
			angle = rotationAngle;
			for (int j = 0; j < entries.size(); j++) {
				Entry e = entries.get(j);
				float sweep = Math.abs(e.getVal()) / sum * 360f;
				if (sweep > 0) {
					double mid = Math.toRadians(angle + sweep / 2);
					float x = centerX + (float) Math.cos(mid) * textRadius;
					float y = centerY + (float) Math.sin(mid) * textRadius;
					float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
					String text = mData.getValueFormatter().getFormattedValue(value);
					boolean label = drawSliceText && j < xVals.size() && xVals.get(j) != null;
					float line = paint.getFontSpacing();
					canvas.drawText(text, x, label ? y : y - (paint.ascent() + paint.descent()) / 2, paint);
					if (label) {
						canvas.drawText(xVals.get(j), x, y + line, paint);
					}
				}
				angle += sweep;
			}
			paint.setTextAlign(Paint.Align.LEFT);
		}

		if (drawCenterText && drawHoleEnabled && centerText != null && centerText.length() > 0) {
			paint.setColor(centerTextColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(sp(12));
			float width = paint.measureText(centerText);
			float room = inner * 1.8f;
			if (width > room && width > 0) {
				paint.setTextSize(Math.max(sp(6), paint.getTextSize() * room / width));
			}
			canvas.drawText(centerText, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}

	// A slice (a ring part when inner > 0) from start, sweeping clockwise.
	private static Path slicePath(float cx, float cy, float outer, float inner, float start, float sweep) {
		Path path = new Path();
		RectF out = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
		if (inner > 0) {
			RectF in = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
			path.arcTo(out, start, sweep, true);
			path.arcTo(in, start + sweep, -sweep, false);
		} else {
			path.moveTo(cx, cy);
			path.arcTo(out, start, sweep, false);
		}
		path.close();
		return path;
	}

	private float angleOf(float x, float y) {
		float a = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
		return (a + 360f) % 360f;
	}

	@Override
	protected Highlight getHighlightAt(float x, float y) {
		if (mData == null || mData.getDataSet() == null) return null;
		float dist = (float) Math.hypot(x - centerX, y - centerY);
		float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0;
		if (dist > radius || dist < inner) return null;
		PieDataSet set = mData.getDataSet();
		float sum = total(set);
		if (sum <= 0) return null;
		float touch = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
		float angle = 0;
		for (Entry e : set.getYVals()) {
			float sweep = Math.abs(e.getVal()) / sum * 360f;
			if (touch >= angle && touch < angle + sweep) {
				return new Highlight(e.getXIndex(), 0);
			}
			angle += sweep;
		}
		return null;
	}

	@Override
	protected boolean onDrag(MotionEvent event) {
		if (!rotationEnabled) return false;
		float a = angleOf(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchAngle = a;
			rotating = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float delta = a - lastTouchAngle;
			if (!rotating && Math.abs(delta) < 3f) return true;
			rotating = true;
			rotationAngle = ((rotationAngle + delta) % 360f + 360f) % 360f;
			lastTouchAngle = a;
			invalidate();
			return true;
		default:
			return false;
		}
	}
}
