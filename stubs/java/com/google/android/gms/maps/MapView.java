/*
 * Stand-in for Google Maps (Play services maps, com.google.android.gms.maps), which needs Google's
 * device services and map tiles (not here). Written from its callers (views.mapview.TouchMapView,
 * asset_management AssetSettingLocationViewFragment / AssetModifyFragment): a view that draws the map
 * plainly (a tiled background in Web Mercator at the camera's zoom, the markers as pins, the
 * centre's coordinates), pans when dragged, and lets a draggable marker be moved with the finger,
 * reporting onMarkerDragStart / onMarkerDrag / onMarkerDragEnd with the marker's new position.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {

	private static final double TILE = 256;

	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private GoogleMap.OnMapLoadedCallback loadedCallback;
	private boolean drawn;
	private Marker dragged;
	private float lastX, lastY;
	private boolean dragStarted;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		map = new GoogleMap(this);
		setWillNotDraw(false);
	}

	/** Callers never save the map's state (no onSaveInstanceState), so there is nothing to restore. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		invalidate();
	}

	/** The stand-in runs nothing in the background, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		loadedCallback = null;
		map.markerDragListener = null;
	}

	/** The stand-in holds no tiles, so there is nothing to free. */
	public void onLowMemory() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	void setLoadedCallback(final GoogleMap.OnMapLoadedCallback callback) {
		if (drawn) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		} else {
			loadedCallback = callback;
			invalidate();
		}
	}

	// World size in pixels at the camera's zoom.
	private double worldSize() {
		return TILE * density * Math.pow(2, map.zoom);
	}

	private double worldX(LatLng p) {
		return (p.longitude + 180) / 360 * worldSize();
	}

	private double worldY(LatLng p) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	private float screenX(LatLng p) {
		return (float) (worldX(p) - worldX(map.target) + getWidth() / 2f);
	}

	private float screenY(LatLng p) {
		return (float) (worldY(p) - worldY(map.target) + getHeight() / 2f);
	}

	private LatLng fromScreen(float x, float y) {
		double wx = worldX(map.target) + x - getWidth() / 2f;
		double wy = worldY(map.target) + y - getHeight() / 2f;
		double lng = wx / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new LatLng(lat, lng);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(229, 238, 220));

		// Tile borders, so panning and zooming show.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(200, 212, 190));
		float step = (float) (TILE * density);
		float offX = (float) ((w / 2f - worldX(map.target)) % step);
		float offY = (float) ((h / 2f - worldY(map.target)) % step);
		for (float x = offX; x < w; x += step) if (x >= 0) canvas.drawLine(x, 0, x, h, paint);
		for (float y = offY; y < h; y += step) if (y >= 0) canvas.drawLine(0, y, w, y, paint);

		for (Marker marker : map.markers) {
			if (marker.getPosition() != null) {
				drawPin(canvas, screenX(marker.getPosition()), screenY(marker.getPosition()), marker.getIcon().getColor());
			}
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * density);
		canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", map.target.latitude, map.target.longitude, map.zoom),
				6 * density, h - 6 * density, paint);

		drawn = true;
		if (loadedCallback != null) {
			final GoogleMap.OnMapLoadedCallback callback = loadedCallback;
			loadedCallback = null;
			post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	private void drawPin(Canvas canvas, float x, float y, int color) {
		float r = 9 * density;
		Path pin = new Path();
		pin.moveTo(x, y);
		pin.lineTo(x - r * 0.8f, y - r * 1.6f);
		pin.lineTo(x + r * 0.8f, y - r * 1.6f);
		pin.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawPath(pin, paint);
		canvas.drawCircle(x, y - r * 2.2f, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, y - r * 2.2f, r * 0.35f, paint);
	}

	private Marker markerAt(float x, float y) {
		float r = 14 * density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			if (marker.getPosition() == null) continue;
			float mx = screenX(marker.getPosition());
			float my = screenY(marker.getPosition()) - 18 * density;
			if (Math.abs(x - mx) <= r && Math.abs(y - my) <= r * 1.6f) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		// Unlike Google Maps, where a draggable marker only starts to move after a long press,
		// this stub starts the drag on the first move after a touch lands on the pin. The hit box
		// reaches 14 dp to either side and about 22 dp up and down from a point 18 dp above the
		// marker's position.
		case MotionEvent.ACTION_DOWN:
			Marker hit = markerAt(x, y);
			dragged = hit != null && hit.isDraggable() ? hit : null;
			dragStarted = false;
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != null) {
				if (!dragStarted) {
					dragStarted = true;
					if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(dragged);
				}
				dragged.setPosition(fromScreen(x, y));
				if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(dragged);
			} else {
				map.target = fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged != null && dragStarted && map.markerDragListener != null) {
				map.markerDragListener.onMarkerDragEnd(dragged);
			}
			dragged = null;
			dragStarted = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
