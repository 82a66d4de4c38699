/*
 * Shows a map with four bike stations at fixed coordinates, each with a localized title and
 * snippet. onCreate sets up the action bar, then drives the MapView by hand and asks for the map
 * asynchronously. Once the map is ready, the camera is placed, the my-location layer is turned on
 * only if fine location permission is already granted, and the markers are added. onDestroy
 * forwards the end of the lifecycle to the MapView.
 */
package com.norlador.busbl.home;

import android.Manifest;
import android.os.Bundle;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.permissions.PermissionUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Bl Bike information
 */
public class ActivityBlBike extends ActivityBase {

    private MapView mapView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bl_bike;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.home__bl_bike);
        getSupportActionBar().setSubtitle(R.string.home__bl_bike_summary);
        // map
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs its lifecycle forwarded by hand: onCreate and onResume here, onDestroy
        // when the screen goes. The empty Bundle means no earlier map state is restored.
        mapView.onCreate(new Bundle());
        mapView.onResume();

        // The maps library must be initialized before BitmapDescriptorFactory is used inside the
        // ready callback, or creating the marker icon fails.
        MapsInitializer.initialize(this);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // The camera is set to a fixed point at zoom 14 rather than fitted to the markers,
                // so a marker moved far from this point may fall outside the first view.
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(44.774645, 17.195491)).zoom(14f).build()));

                // Permission is only checked here, never requested; setMyLocationEnabled throws a
                // SecurityException without it, so the location layer stays off unless permission
                // was granted earlier.
                if (PermissionUtil.isPermissionsGranted(ActivityBlBike.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    googleMap.setMyLocationEnabled(true);
                }

                // One descriptor is shared by all four markers, and anchor 0.5, 0.5 centres each
                // icon on its position instead of placing the icon's bottom edge there.
                BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.marker_bl_bike);

                googleMap.addMarker(new MarkerOptions().icon(marker).anchor(0.5f, 0.5f)
                        .title(getString(R.string.bl_bike__station_one))
                        .snippet(getString(R.string.bl_bike__station_one_snippet))
                        .position(new LatLng(44.780732, 17.200289)));

                googleMap.addMarker(new MarkerOptions().icon(marker).anchor(0.5f, 0.5f)
                        .title(getString(R.string.bl_bike__station_two))
                        .snippet(getString(R.string.bl_bike__station_two_snippet))
                        .position(new LatLng(44.774477, 17.206129)));

                googleMap.addMarker(new MarkerOptions().icon(marker).anchor(0.5f, 0.5f)
                        .title(getString(R.string.bl_bike__station_three))
                        .snippet(getString(R.string.bl_bike__station_three_snippet))
                        .position(new LatLng(44.772441, 17.190924)));

                googleMap.addMarker(new MarkerOptions().icon(marker).anchor(0.5f, 0.5f)
                        .title(getString(R.string.bl_bike__station_four))
                        .snippet(getString(R.string.bl_bike__station_four_snippet))
                        .position(new LatLng(44.764691, 17.200253)));

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the MapView lifecycle that onCreate started, before the activity itself is
        // destroyed.
        mapView.onDestroy();
        super.onDestroy();
    }
}
