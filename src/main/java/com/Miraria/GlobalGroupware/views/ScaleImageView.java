/*
 * Image view that keeps its drawable's aspect ratio when one measured side is zero, deriving that
 * side from the other. Without a drawable it measures as 0 by 0, and when both sides are nonzero
 * it takes them as given.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView{

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable d = this.getDrawable();
			
			if(d == null) {
				this.setMeasuredDimension(0, 0);
				return;
			}
				
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			
			if(height == 0 && width == 0) {
				this.setMeasuredDimension(width, height);
			}
			else if(height == 0) {
				// Example: a width of 300 with a 200 by 100 drawable gives a height of 300 * 100 /
				// 200 = 150.
				height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
				this.setMeasuredDimension(width, height);
			}
			else if(width == 0) {
				width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
				this.setMeasuredDimension(width, height);
			}
			else {
				this.setMeasuredDimension(width, height);
			}
		}
		catch (Exception e) {
			// Any exception, such as division by zero when an intrinsic size is 0, falls back to
			// ImageView's own measurement.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	

}
