/*
 * Stand-in for Google Maps (Play services maps, com.google.android.gms.maps), which needs Google's
 * device services and map tiles (not here). Written from its callers (views.mapview.TouchMapView,
 * asset_management AssetSettingLocationViewFragment / AssetModifyFragment): makes camera moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
