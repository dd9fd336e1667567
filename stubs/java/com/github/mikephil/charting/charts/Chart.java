/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): the view all charts share. It lays out the legend (right of or below the chart) and the
 * description (bottom right), lets the chart type draw its data in the space left, and turns a tap
 * into a highlight reported to the OnChartValueSelectedListener (a tap on nothing, or on the value
 * already highlighted, clears it and reports onNothingSelected). Animations are not played: the
 * data is drawn in its final state at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	protected T mData;
	protected final float density;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private String description = "";
	private Typeface descriptionTypeface = Typeface.DEFAULT;
	private float descriptionTextSize = 9f;
	private boolean touchEnabled = true;
	private boolean highlightEnabled = true;
	protected Highlight[] highlights;
	private OnChartValueSelectedListener selectionListener;
	private float downX, downY;
	private boolean tapCandidate;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// a size of its own, as chart views have: one added without layout params still shows
		setMinimumWidth((int) (200 * density));
		setMinimumHeight((int) (200 * density));
	}

	public void setData(T data) {
		mData = data;
		highlights = null;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setDescriptionTypeface(Typeface typeface) {
		descriptionTypeface = typeface;
		invalidate();
	}

	/** Text size in sp. */
	public void setDescriptionTextSize(float size) {
		descriptionTextSize = size;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		if (!enabled) highlights = null;
		invalidate();
	}

	/** Highlights the given values; null clears all highlights. */
	public void highlightValues(Highlight[] values) {
		highlights = values == null || values.length == 0 ? null : values;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	/** Not played; the chart is redrawn in its final state. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	/** Not played; the chart is redrawn in its final state. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	protected boolean isHighlighted(int xIndex, int dataSetIndex) {
		if (highlights == null) return false;
		for (Highlight h : highlights) {
			if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) return true;
		}
		return false;
	}

	protected float sp(float size) {
		return size * getResources().getDisplayMetrics().scaledDensity;
	}

	/** Legend labels and colours, in order. */
	protected abstract void collectLegend(List<String> labels, List<Integer> colors);

	/** Draws the data inside the given area. */
	protected abstract void drawData(Canvas canvas, RectF area);

	/** The value under the point, or null. */
	protected abstract Highlight getHighlightAt(float x, float y);

	/** Lets a chart type use a drag (rotation, panning); true when used. */
	protected boolean onDrag(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = 6 * density;
		RectF area = new RectF(getPaddingLeft() + pad, getPaddingTop() + pad,
				getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
		if (mData == null || mData.getYValCount() == 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setColor(Color.rgb(200, 130, 40));
			paint.setTextSize(sp(12));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", area.centerX(), area.centerY(), paint);
			paint.setTextAlign(Paint.Align.LEFT);
			return;
		}

		if (description != null && description.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(descriptionTypeface);
			paint.setTextSize(sp(descriptionTextSize));
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, area.right, area.bottom - paint.descent(), paint);
			paint.setTextAlign(Paint.Align.LEFT);
			area.bottom -= paint.getFontSpacing() + pad;
		}
		paint.setTypeface(Typeface.DEFAULT);

		drawLegend(canvas, area, pad);
		drawData(canvas, area);
	}

	// Draws the legend at its position and takes its room from the area.
	private void drawLegend(Canvas canvas, RectF area, float pad) {
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		collectLegend(labels, colors);
		if (labels.isEmpty()) return;

		float form = legend.getFormSize() * density;
		float formToText = 5 * density;
		float xSpace = legend.getXEntrySpace() * density;
		float ySpace = legend.getYEntrySpace() * density;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(sp(legend.getTextSize()));
		float lineHeight = Math.max(form, paint.getFontSpacing());

		if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
			float maxWidth = 0;
			for (String label : labels) maxWidth = Math.max(maxWidth, paint.measureText(label));
			float width = Math.min(form + formToText + maxWidth, area.width() / 2);
			float height = labels.size() * lineHeight + (labels.size() - 1) * ySpace;
			float x = area.right - width;
			float y = Math.max(area.top, area.centerY() - height / 2);
			for (int i = 0; i < labels.size(); i++) {
				drawLegendEntry(canvas, x, y, lineHeight, form, formToText, labels.get(i), colors.get(i));
				y += lineHeight + ySpace;
			}
			area.right = x - xSpace - pad;
		} else {
			// Entries flow from the left and wrap onto new lines; the block sits at the bottom.
			List<Integer> lineStarts = new ArrayList<Integer>();
			float lineWidth = 0;
			for (int i = 0; i < labels.size(); i++) {
				float w = form + formToText + paint.measureText(labels.get(i));
				if (i == 0 || lineWidth + xSpace + w > area.width()) {
					lineStarts.add(i);
					lineWidth = w;
				} else {
					lineWidth += xSpace + w;
				}
			}
			float height = lineStarts.size() * lineHeight + (lineStarts.size() - 1) * ySpace;
			float y = area.bottom - height;
			int line = 0;
			float x = area.left;
			for (int i = 0; i < labels.size(); i++) {
				if (line + 1 < lineStarts.size() && lineStarts.get(line + 1) == i) {
					line++;
					x = area.left;
					y += lineHeight + ySpace;
				}
				drawLegendEntry(canvas, x, y, lineHeight, form, formToText, labels.get(i), colors.get(i));
				x += form + formToText + paint.measureText(labels.get(i)) + xSpace;
			}
			area.bottom -= height + pad;
		}
	}

	private void drawLegendEntry(Canvas canvas, float x, float top, float lineHeight, float form,
			float formToText, String label, int color) {
		float formTop = top + (lineHeight - form) / 2;
		paint.setColor(color);
		canvas.drawRect(x, formTop, x + form, formTop + form, paint);
		paint.setColor(Color.BLACK);
		float baseline = top + lineHeight / 2 - (paint.ascent() + paint.descent()) / 2;
		canvas.drawText(label != null ? label : "", x + form + formToText, baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || mData == null) {
			return super.onTouchEvent(event);
		}
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapCandidate = true;
			disallowParentIntercept(true);
			onDrag(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop
					|| event.getPointerCount() > 1) {
				tapCandidate = false;
			}
			onDrag(event);
			return true;
		case MotionEvent.ACTION_UP:
			onDrag(event);
			if (tapCandidate) {
				onTap(event.getX(), event.getY());
			}
			tapCandidate = false;
			disallowParentIntercept(false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapCandidate = false;
			disallowParentIntercept(false);
			return true;
		default:
			onDrag(event);
			return true;
		}
	}

	private void disallowParentIntercept(boolean disallow) {
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallow);
	}

	private void onTap(float x, float y) {
		if (!highlightEnabled) return;
		Highlight h = getHighlightAt(x, y);
		if (h == null || isHighlighted(h.getXIndex(), h.getDataSetIndex())) {
			highlightValues(null);
			if (selectionListener != null) selectionListener.onNothingSelected();
			return;
		}
		highlightValues(new Highlight[] { h });
		if (selectionListener != null) {
			Entry e = mData.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
			selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
		}
	}
}
