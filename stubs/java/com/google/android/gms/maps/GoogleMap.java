/*
 * Stand-in for Google Maps (Play services maps, com.google.android.gms.maps), which needs Google's
 * device services and map tiles (not here). Written from its callers (views.mapview.TouchMapView,
 * asset_management AssetSettingLocationViewFragment / AssetModifyFragment): the map of one MapView: its markers, its camera (centre and zoom), the marker-drag
 * listener, and the loaded callback, run once the view has drawn the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	boolean myLocationEnabled;
	OnMarkerDragListener markerDragListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	/** The stand-in has no device location layer; the setting is kept only. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Runs the callback once, after the view's next drawing of the map (at once if it has drawn). */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		view.setLoadedCallback(callback);
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** Moves the camera straight to the update's centre and zoom. */
	public void animateCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = update.zoom;
		view.invalidate();
	}
}
