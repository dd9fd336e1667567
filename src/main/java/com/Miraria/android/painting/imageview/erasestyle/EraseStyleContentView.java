/*
 * Builds the eraser panel in code: a size label, a bar from 0 to 60 dip that starts at 20, and
 * Clear all and OK buttons that forward to the listener. One white, round-stroke Paint is kept and
 * resized as the bar moves. getDefaultPaint returns that live instance, while each change hands
 * the listener a copy, which later moves leave unchanged. Listener calls are skipped while no
 * listener is set.
 */
package com.Miraria.android.painting.imageview.erasestyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Miraria.android.painting.utils.OSUtil;

/**
 * Settings panel of the eraser: a size bar, "clear all" and "done". Each size
 * change hands a new eraser Paint (round stroke of that width) to the
 * listener.
 */
public class EraseStyleContentView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	public interface EraseStyleContentViewListener {
		void onClearAll();

		void onSelectStyle(Paint paint);

		void onExitErase();
	}

	/**
	 * Bar units are dips: progress 20 means a 20-dip stroke, and 60 is the largest.
	 */
	private static final int DEFAULT_SIZE_DIP = 20;
	private static final int MAX_SIZE_DIP = 60;

	/**
	 * Shared by getDefaultPaint and onProgressChanged, so a resize also changes the instance that
	 * getDefaultPaint handed out.
	 */
	private final Paint mPaintErase;
	private final SeekBar mSeekBar;
	private final TextView tvSize;
	private EraseStyleContentViewListener listener;

	public EraseStyleContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = OSUtil.convertDipToPixels(12, context);
		setPadding(pad, pad, pad, pad);

		mPaintErase = new Paint();
		mPaintErase.setAntiAlias(true);
		mPaintErase.setDither(true);
		mPaintErase.setColor(Color.WHITE);
		mPaintErase.setStyle(Paint.Style.STROKE);
		mPaintErase.setStrokeJoin(Paint.Join.ROUND);
		mPaintErase.setStrokeCap(Paint.Cap.ROUND);
		// Starts at the bar's initial progress, so the label, bar and Paint agree before any move.
		mPaintErase.setStrokeWidth(OSUtil.convertDipToPixels(DEFAULT_SIZE_DIP, context));

		tvSize = new TextView(context);
		tvSize.setTextColor(Color.BLACK);
		tvSize.setText("Eraser Size " + DEFAULT_SIZE_DIP);
		addView(tvSize);

		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(MAX_SIZE_DIP);
		mSeekBar.setProgress(DEFAULT_SIZE_DIP);
		// Registered after setProgress, so the starting value fires no onProgressChanged.
		mSeekBar.setOnSeekBarChangeListener(this);
		addView(mSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		Button btClearAll = new Button(context);
		btClearAll.setText("Clear all");
		btClearAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClearAll();
				}
			}
		});
		Button btDone = new Button(context);
		btDone.setText(android.R.string.ok);
		btDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onExitErase();
				}
			}
		});
		// Zero width with equal weights splits the row into two halves.
		buttons.addView(btClearAll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(btDone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setListener(EraseStyleContentViewListener listener) {
		this.listener = listener;
	}

	/** The eraser Paint of the current size. */
	public Paint getDefaultPaint() {
		return mPaintErase;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// At least 1 dip, so a bar at 0 still erases.
		int size = Math.max(progress, 1);
		tvSize.setText("Eraser Size " + size);
		// For example, progress 30 at density 2 gives a 60 px stroke.
		mPaintErase.setStrokeWidth(OSUtil.convertDipToPixels(size, getContext()));
		if (listener != null) {
			// A copy with the new width.
			listener.onSelectStyle(new Paint(mPaintErase));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
