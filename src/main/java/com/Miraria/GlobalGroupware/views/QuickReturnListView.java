/*
 * List view that works out its scroll offset in pixels. computeScrollY measures every adapter item
 * once, storing each item's top offset and the total height. getComputedScrollY then combines
 * those offsets with the first visible child's top. computeScrollY must run after an adapter is
 * set and again whenever the items change.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;

public class QuickReturnListView extends ListView{

	private int mHeight;
	private int mItemCount;
	private int[] mItemOffsetY;
	private boolean scrollIsComputed = false;

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickReturnListView(Context context) {
		super(context);
	}

	public int getListHeight() {
		return mHeight;
	}
	
	public void computeScrollY() {
		if(this.getAdapter() == null)
			return;
		mHeight = 0;
		mItemCount = getAdapter().getCount();
		// The array is reallocated only when it is too small, so it may be longer than the current
		// item count.
		if (mItemOffsetY == null || mItemOffsetY.length < mItemCount) {
			mItemOffsetY = new int[mItemCount];
		}
		for (int i = 0; i < mItemCount; ++i) {
			Log.v("debug ", "i = " + i);
			View view = getAdapter().getView(i, null, this);
			if(view == null) {
				Log.v("debug ", "View null");
			}
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemOffsetY[i] = mHeight;
			mHeight += view.getMeasuredHeight();
			System.out.println(mHeight);
		}
		
		scrollIsComputed = true;
	}
	public boolean scrollYIsComputed() {
		return scrollIsComputed;
	}
	public int getComputedScrollY() {
		int pos, nScrollY, nItemY;
		View view = null;
		pos = getFirstVisiblePosition();
		view = getChildAt(0);
		nItemY = view.getTop();
		// Example: if the first visible item starts at 600 and its view's top is -40, the scroll
		// offset is 600 - (-40) = 640.
		nScrollY = mItemOffsetY[pos] - nItemY;
		return nScrollY;
	}
}
