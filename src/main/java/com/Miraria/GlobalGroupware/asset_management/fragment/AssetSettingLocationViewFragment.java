/*
 * Shows one asset location as a form plus a Google map with a draggable marker, and saves it to
 * the server. An empty location id in the arguments means create mode: the marker starts at the
 * device's last known fix or its first location update. A non-empty id means edit mode: the form
 * and marker come from a detail request. `markerLocation` is shared state: the lifecycle
 * callbacks, the location listener and the response handler all write it, and whichever of them
 * sees both a position and a ready map places the marker. Saving sends the form fields, the active
 * toggle and either the dragged or the initial marker position.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationDetailModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.views.mapview.TouchMapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class AssetSettingLocationViewFragment extends BaseFragment implements IHttpManagerDelegate, OnMapReadyCallback, LocationListener, View.OnClickListener {
    /**
     * Implemented by the host activity, which receives the current location id when the area
     * button is tapped.
     */
    public interface AssetSettingLocationViewFragmentDelegate {
        void AssetSettingLocationViewFragment_didTouchAreaLocation(String locationId);
    }

    public static final String TAG = "AssetSettingLocationViewFragment";

    private static final String BUNDLE_LOCATION_ID_KEY = "BUNDLE_LOCATION_ID_KEY";

    /**
     * Request codes go out with each request and come back in `onHttpCompleted`, where they choose
     * the Gson model. Code 1 is used for every save, in both create and edit mode.
     */
    private static final int REQUEST_SETTING_LOCATION_ADD = 1;
    private static final int REQUEST_SETTING_LOCATION_GET = 2;

    private AssetSettingLocationViewFragmentDelegate delegate;

    private EditText edName, edDesc, edAddress, edAddress2, edZipCode;
    private ImageView switchActive;
    private TouchMapView mapView;
    private GoogleMap googleMap;
    /**
     * `markerLocation` is the initial position, from a fix or the detail response.
     * `newMarkerLocation` is set only when the user finishes dragging the marker.
     */
    private LatLng markerLocation, newMarkerLocation;
    private LocationManager locationManager;

    /**
     * Stays null until a detail response arrives, so a later `onActivityCreated` on this instance
     * does not request the detail again.
     */
    private AssetSettingLocationDetailModel.LocationDetailItem locationDetailItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws `ClassCastException` if the host activity does not implement the delegate
        // interface.
        delegate = (AssetSettingLocationViewFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    /**
     * A null or empty id gives create mode, because `isCreateMode` tests it with
     * `TextUtils.isEmpty`.
     */
    public static AssetSettingLocationViewFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_LOCATION_ID_KEY, id);
        AssetSettingLocationViewFragment fragment = new AssetSettingLocationViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_asset_setting_location_view, container, false);
        edName = (EditText) rootView.findViewById(R.id.ed_name);
        edDesc = (EditText) rootView.findViewById(R.id.ed_desc);
        edAddress = (EditText) rootView.findViewById(R.id.ed_address);
        edAddress2 = (EditText) rootView.findViewById(R.id.ed_address2);
        edZipCode = (EditText) rootView.findViewById(R.id.ed_zip_code);

        switchActive = (ImageView) rootView.findViewById(R.id.switch_active);
        switchActive.setOnClickListener(this);

        mapView = (TouchMapView) rootView.findViewById(R.id.map_view);
        // `MapView` needs its lifecycle forwarded by hand (see `onResume`, `onPause`, `onDestroy`
        // and `onLowMemory`). `getMapAsync` calls `onMapReady` later, not during this call.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isCreateMode()) {
            locationManager = (LocationManager) getAct().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Passing true restricts the choice to enabled providers.
            String bestProvider = locationManager.getBestProvider(criteria, true);

            // no enabled provider when location services are switched off
            if (bestProvider != null) {
                Location location = locationManager.getLastKnownLocation(bestProvider);
                if (location != null) {
                    markerLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }

                // 1000 * 20 = 20000 ms between updates. With a minimum distance of 0, an update is
                // not held back for lack of movement.
                long minTime = 1000 * 20;
                float minDistance = 0;
                locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, this);
            }
        }
        // marker add
        if (googleMap != null && markerLocation != null) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    addMarkerAndMoveMap(markerLocation);
                }
            });
        }
        if (locationDetailItem == null && !isCreateMode()) {
            requestSettingLocationGetDetail(getLocationId());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(false);
        MapsInitializer.initialize(getActivity());

        // In edit mode markerLocation is filled only by the detail response. This covers a
        // response, or in create mode a last known fix, that arrived before the map was ready.
        // Create mode may also get its marker from onLocationChanged.
        if (markerLocation != null) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    addMarkerAndMoveMap(markerLocation);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The selected state of the image serves as the active flag. It is read by
        // `requestSettingLocationUpdate` and set by `fetchDataToUI`.
        v.setSelected(!v.isSelected());
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // `locationManager` is non-null only while updates are still registered, because
        // `onLocationChanged` nulls it after placing the first marker.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public int getMyOptionMenuId() {
        // Create and edit mode use different option bar layouts.
        if (isCreateMode()) {
            return R.layout.back_save_options;
        } else {
            return R.layout.back_save_area_options;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix overwrites `markerLocation`. While the map is not ready, updates keep coming,
        // and `onMapReady` later places the latest fix.
        markerLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // move map camera 
        if (googleMap != null) {
            addMarkerAndMoveMap(markerLocation);
            // stop listening at first time 
            if (locationManager != null) {
                locationManager.removeUpdates(this);
                locationManager = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
        case R.id.imageButtonSave:
            requestSettingLocationUpdate();
            break;
        case R.id.imageButtonBack:
            getAct().onBackPressed();
            break;
        case R.id.imageButtonArea:
            // The delegate is null between `onDetach` and the next `onAttach`.
            if (delegate != null) {
                delegate.AssetSettingLocationViewFragment_didTouchAreaLocation(getLocationId());
            }
            break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
        // The response can arrive after the fragment left its activity. In that case `getAct`
        // would return null, so the response is dropped.
        if (!isAdded()) {
            // Fragment detached !!!!
            return;
        }
        // Decodes the bytes with the platform default charset.
        final String responseString = new String(data);
        Gson gson = new Gson();
        // The `Message` only carries the request code and the parsed model into
        // `onHandleResponse`; it is not sent to a `Handler`. An unknown request code leaves `obj`
        // null.
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
        case REQUEST_SETTING_LOCATION_ADD:
            msg.obj = gson.fromJson(responseString, SubmitResultModel.class);
            break;
        case REQUEST_SETTING_LOCATION_GET:
            msg.obj = gson.fromJson(responseString, AssetSettingLocationDetailModel.class);
            break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        if (!isAdded()) {
            // Fragment detached !!!!
            return;
        }
        Message msg = Message.obtain();
        // Errors use `C.NETWORK_ERROR` in place of the request code, so every request shares one
        // error path.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // Views and the map are touched here. `runOnUiThread` runs the block at once if already on
        // the UI thread, and otherwise posts it.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                case REQUEST_SETTING_LOCATION_ADD:
                    SubmitResultModel srm = (SubmitResultModel) msg.obj;
                    if (srm != null) {
                        // On success, `onRequestFinish` runs, the screen is popped and the
                        // activity resets its location setting. The return skips the
                        // `onRequestFinish` at the end, so it runs once.
                        if (srm.isSuccess()) {
                            onRequestFinish();
                            AssetManagementActivity act = getAct();
                            act.onBackPressed();
                            act.resetLocationSetting();
                            return;
                        } else {
                            // On failure the server message is shown, and control falls through to
                            // `onRequestFinish`.
                            showAlertToast(getActivity(), srm.getMsg());
                        }
                    }
                    break;
                case REQUEST_SETTING_LOCATION_GET:
                    AssetSettingLocationDetailModel assetSettingLocationDetailModel = (AssetSettingLocationDetailModel) msg.obj;
                    if (assetSettingLocationDetailModel != null) {
                        locationDetailItem = assetSettingLocationDetailModel.getRows();
                        fetchDataToUI();
                        // If the map is not ready yet, `onMapReady` places this position when it
                        // runs.
                        markerLocation = new LatLng(locationDetailItem.getLat(), locationDetailItem.getLng());
                        if (googleMap != null) {
                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    addMarkerAndMoveMap(markerLocation);
                                }
                            });
                        }
                    }
                    break;
                }
                onRequestFinish();
            }
        });
    }

    private void requestSettingLocationGetDetail(String id) {
        HttpItem httpItem = RequestManager.requestSettingLocationGetDetail(getActivity(), REQUEST_SETTING_LOCATION_GET, id);
        httpItem.setDelegate(this);
        getAct().sendRequest(httpItem, true);
    }

    private void requestSettingLocationUpdate() {
        // prepare variables 
        String locationId = getLocationId();
        String name = edName.getText().toString();
        String desc = edDesc.getText().toString();
        String address = edAddress.getText().toString();
        String address2 = edAddress2.getText().toString();
        String zipCode = edZipCode.getText().toString();
        // Lat and lng stay empty strings when no position is known, for example in create mode
        // with no fix and no drag. A dragged position wins over the initial one: a drag to (10.5,
        // 20.25) sends "10.5" and "20.25" even if `markerLocation` differs.
        String lat = "";
        String lng = "";
        if (newMarkerLocation != null) {
            lat = String.valueOf(newMarkerLocation.latitude);
            lng = String.valueOf(newMarkerLocation.longitude);
        } else if (markerLocation != null) {
            lat = String.valueOf(markerLocation.latitude);
            lng = String.valueOf(markerLocation.longitude);
        }
        boolean active = switchActive.isSelected();

        // Longitude is passed before latitude.
        HttpItem httpItem = RequestManager.requestSettingLocationSave(getActivity(), REQUEST_SETTING_LOCATION_ADD,
                locationId, name, desc, address, address2, zipCode, lng, lat, active);
        httpItem.setDelegate(this);
        getAct().sendRequest(httpItem, true);
    }

    private void addMarkerAndMoveMap(LatLng newLatLng) {
        // `clear` removes earlier markers, so repeated calls leave exactly one marker.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions()
                .position(newLatLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker()));
        // The drag listener is installed on each call. A finished drag updates only
        // `newMarkerLocation`, and `markerLocation` keeps the initial position.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                newMarkerLocation = marker.getPosition();
                Log.v("MARKER", newMarkerLocation.toString());
            }
        });
        // Centres on the marker at zoom level 15.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(newLatLng, 15);
        googleMap.animateCamera(update);
    }

    private void fetchDataToUI() {
        if (locationDetailItem != null) {
            edName.setText(locationDetailItem.getName());
            edDesc.setText(locationDetailItem.getDescription());
            edAddress.setText(locationDetailItem.getAddress());
            edAddress2.setText(locationDetailItem.getAddress2());
            edZipCode.setText(locationDetailItem.getZipcode());
            switchActive.setSelected(locationDetailItem.isActive());
        }
    }

    private String getLocationId() {
        // Missing arguments give "", which counts as create mode.
        return getArguments() != null ? getArguments().getString(BUNDLE_LOCATION_ID_KEY) : "";
    }

    private boolean isCreateMode() {
        return TextUtils.isEmpty(getLocationId());
    }

    private AssetManagementActivity getAct() {
        // Assumes the host activity is an `AssetManagementActivity`. The cast returns null while
        // the fragment is detached.
        return ((AssetManagementActivity) getActivity());
    }
}
