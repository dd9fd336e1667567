/*
 * Flows children left to right in rows, starting a new row when the next child plus its margins
 * would pass the content width. onMeasure and onLayout use the same wrap rule. Measuring adds up
 * row widths and row heights to size the view, then layout repeats the walk over the measured
 * sizes to place each child. Gone children take no space. Its own LayoutParams carries margins,
 * and the overrides below give every child one, which the casts in both passes rely on.
 */
package com.Miraria.GlobalGroupware.views.tokenedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child
 * does not fit in the remaining width (tokens followed by the edit field).
 */
public class TokenEditFlowLayout extends ViewGroup {

	public TokenEditFlowLayout(Context context) {
		super(context);
	}

	public TokenEditFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TokenEditFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means no limit, so every child stays on one row. The padding is
		// subtracted so rows are compared with the content width alone.
		final int maxWidth = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
				- getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full parent spec with nothing used, so its size
			// does not depend on where it falls in the row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// lineWidth > 0 lets a child wider than the limit sit alone on its row instead of
			// first opening an empty row. For example, with a limit of 100, widths 40, 50 and 30
			// give rows of 90 and 30, so usedWidth is 90.
			if (lineWidth > 0 && lineWidth + cw > maxWidth) {
				// Closes the full row: its width counts toward the widest row and its height is
				// added.
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last row is closed here, since no further child triggers the wrap.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		// resolveSize takes the size an EXACTLY spec asks for and caps the width or height at an
		// AT_MOST spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the content in the view's own coordinates.
		final int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The same rule as onMeasure, with x standing for the left padding plus the row's
			// width so far.
			if (x > getPaddingLeft() && x + lp.leftMargin + cw + lp.rightMargin > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + cw, top + ch);
			x += lp.leftMargin + cw + lp.rightMargin;
			// Row height includes the vertical margins, as in onMeasure, so rows stack as tall as
			// measured.
			lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of another type are rejected, so the framework converts them through
		// generateLayoutParams and the casts to LayoutParams hold.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins already set are kept; other params bring only width and height, with zero
		// margins.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * Layout parameters of a child: size and margins.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
	}
}
