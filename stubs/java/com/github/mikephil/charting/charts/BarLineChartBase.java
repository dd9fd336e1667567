/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): what bar and line charts share: a value range from zero (or the lowest value) to the
 * highest, rounded to even steps; a left and a right value axis with their labels and grid
 * lines; the x labels below; one slot per x value. When dragging is on, a drag pans a zoomed
 * chart; when scaling is on, two fingers zoom (both axes alike with pinch zoom, otherwise each
 * axis by its own finger spread).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	private boolean drawGridBackground = true;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom;
	private int maxVisibleValueCount = 100;
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();

	// Zoom and pan of the content, and the last layout.
	private float scaleX = 1f, scaleY = 1f, transX, transY;
	protected final RectF content = new RectF();
	protected float axisMin, axisMax;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public BarLineChartBase(Context context) {
		this(context, null);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float fx, fy;
				if (pinchZoom) {
					fx = fy = detector.getScaleFactor();
				} else {
					fx = detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
					fy = detector.getPreviousSpanY() > 0 ? detector.getCurrentSpanY() / detector.getPreviousSpanY() : 1f;
				}
				zoom(fx, fy, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
		invalidate();
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/** Values are written only while the data has at most this many entries. */
	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	protected boolean drawValues() {
		return mData.getValueTextSize() > 0 && mData.getYValCount() <= maxVisibleValueCount;
	}

	protected int xCount() {
		int count = mData.getXVals().size();
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) count = Math.max(count, e.getXIndex() + 1);
		}
		return Math.max(1, count);
	}

	/** Width of one x slot on screen. */
	protected float slotWidth() {
		return content.width() / xCount() * scaleX;
	}

	/** Left edge of the slot of an x-index on screen. */
	protected float slotLeft(int xIndex) {
		return content.left + transX + xIndex * slotWidth();
	}

	/** Screen y of a value. */
	protected float valueY(float value) {
		float range = axisMax - axisMin;
		return content.bottom + transY - (value - axisMin) / range * content.height() * scaleY;
	}

	/** The value at a screen y. */
	private float yValue(float y) {
		float range = axisMax - axisMin;
		return axisMin + (content.bottom + transY - y) / (content.height() * scaleY) * range;
	}

	private void computeRange() {
		float min = Math.min(0f, mData.getYMin());
		float max = Math.max(0f, mData.getYMax());
		if (max - min <= 0) max = min + 1;
		int count = Math.max(axisLeft.getLabelCount(), axisRight.getLabelCount());
		double rough = (max - min) / (count - 1);
		double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
		double step = magnitude;
		for (double m : new double[] { 1, 2, 2.5, 5, 10 }) {
			if (m * magnitude >= rough) {
				step = m * magnitude;
				break;
			}
		}
		axisMin = (float) (Math.floor(min / step) * step);
		axisMax = (float) (Math.ceil(max / step) * step);
		if (axisMax <= axisMin) axisMax = axisMin + (float) step;
	}

	private String[] axisLabels(YAxis axis) {
		int count = axis.getLabelCount();
		String[] labels = new String[count];
		float low = yValue(content.bottom), high = yValue(content.top);
		for (int i = 0; i < count; i++) {
			labels[i] = axis.getValueFormatter().getFormattedValue(low + (high - low) * i / (count - 1));
		}
		return labels;
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			labels.add(set.getLabel());
			colors.add(set.getColor());
		}
	}

	/** Draws the data sets inside the content rectangle (already clipped). */
	protected abstract void drawSeries(Canvas canvas);

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		computeRange();
		paint.setTextSize(sp(10));
		float labelHeight = paint.getFontSpacing();
		content.set(area);
		content.bottom -= labelHeight + 4 * density;
		content.top += labelHeight / 2;
		// Axis label widths are measured for the unzoomed range, which has the widest labels.
		float leftWidth = 0, rightWidth = 0;
		for (String s : axisLabels(axisLeft)) leftWidth = Math.max(leftWidth, paint.measureText(s));
		for (String s : axisLabels(axisRight)) rightWidth = Math.max(rightWidth, paint.measureText(s));
		content.left += leftWidth + 6 * density;
		content.right -= rightWidth + 6 * density;
		if (content.width() <= 0 || content.height() <= 0) return;
		clampPan();

		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, paint);
		}

		// Horizontal grid lines and the value labels of both axes.
		paint.setStrokeWidth(1f);
		int count = axisLeft.getLabelCount();
		String[] left = axisLabels(axisLeft);
		String[] right = axisLabels(axisRight);
		for (int i = 0; i < Math.max(count, axisRight.getLabelCount()); i++) {
			if (i < left.length) {
				float y = content.bottom - content.height() * i / (left.length - 1);
				if (axisLeft.isDrawGridLinesEnabled()) {
					paint.setColor(Color.rgb(210, 210, 210));
					canvas.drawLine(content.left, y, content.right, y, paint);
				}
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(left[i], content.left - 4 * density, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
			if (i < right.length) {
				float y = content.bottom - content.height() * i / (right.length - 1);
				if (axisRight.isDrawGridLinesEnabled()) {
					paint.setColor(Color.rgb(210, 210, 210));
					canvas.drawLine(content.left, y, content.right, y, paint);
				}
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(right[i], content.right + 4 * density, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);

		// Vertical grid lines and x labels, every step-th one where they would touch.
		List<String> xVals = mData.getXVals();
		int xs = xCount();
		float slot = slotWidth();
		float widest = 0;
		for (String s : xVals) if (s != null) widest = Math.max(widest, paint.measureText(s));
		float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("0");
		int step = Math.max(1, (int) Math.ceil(needed / Math.max(1f, slot)));
		canvas.save();
		canvas.clipRect(content.left - slot, content.top, content.right + slot, area.bottom);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < xs; i++) {
			float center = slotLeft(i) + slot / 2;
			if (center < content.left - 1 || center > content.right + 1) continue;
			if (xAxis.isDrawGridLinesEnabled()) {
				paint.setColor(Color.rgb(210, 210, 210));
				canvas.drawLine(center, content.top, center, content.bottom, paint);
			}
			if (i % step == 0 && i < xVals.size() && xVals.get(i) != null) {
				paint.setColor(Color.DKGRAY);
				canvas.drawText(xVals.get(i), center, content.bottom + 2 * density - paint.ascent(), paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.restore();

		paint.setColor(Color.GRAY);
		canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
		canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
		canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);

		canvas.save();
		canvas.clipRect(content.left, content.top - labelHeight / 2, content.right, content.bottom);
		drawSeries(canvas);
		canvas.restore();
	}

	private void clampPan() {
		transX = Math.min(0, Math.max(content.width() - content.width() * scaleX, transX));
		transY = Math.max(0, Math.min(content.height() * scaleY - content.height(), transY));
	}

	private void zoom(float fx, float fy, float focusX, float focusY) {
		float newX = Math.max(1f, Math.min(xCount(), scaleX * fx));
		float newY = Math.max(1f, Math.min(10f, scaleY * fy));
		// Keeps the point under the fingers in place.
		transX = focusX - content.left - (focusX - content.left - transX) * newX / scaleX;
		transY = focusY - content.bottom + (content.bottom + transY - focusY) * newY / scaleY;
		scaleX = newX;
		scaleY = newY;
		clampPan();
		invalidate();
	}

	@Override
	protected boolean onDrag(MotionEvent event) {
		if (scaleEnabled) {
			scaleDetector.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragEnabled && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				transX += event.getX() - lastX;
				transY += event.getY() - lastY;
				clampPan();
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			return true;
		default:
			return false;
		}
	}
}
