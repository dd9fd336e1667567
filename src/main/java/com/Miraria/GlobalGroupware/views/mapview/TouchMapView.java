/*
 * A Google Maps MapView that, while a finger is down on it, asks its parent not to intercept
 * touches, so an enclosing scrolling container does not take drag gestures away from the map; the
 * request is released on lift and the event is then handled as MapView normally does.
 */
package com.Miraria.GlobalGroupware.views.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class TouchMapView extends MapView {

	public TouchMapView(Context context) {
		this(context, null);
	}

	public TouchMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Disallow parent to intercept touch events.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_UP:
			// Allow parent to intercept touch events.
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		// Handle MapView's touch events.
		return super.onInterceptTouchEvent(event);
	}

}
