/*
 * Stand-in for Google Maps (Play services maps, com.google.android.gms.maps), which needs Google's
 * device services and map tiles (not here). Written from its callers (views.mapview.TouchMapView,
 * asset_management AssetSettingLocationViewFragment / AssetModifyFragment): a camera move: the point to centre on and the zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
