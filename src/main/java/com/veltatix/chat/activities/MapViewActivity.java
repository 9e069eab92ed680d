/*
 * Shows one location as a pinned point on a Google map. onCreate reads the latitude and longitude
 * extras into location, then asks the map fragment for its map asynchronously. onMapReady then
 * adds the pin and sets the camera, and it relies on location having been set first, which holds
 * because getMapAsync is only called after that assignment.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veltatix.chat.watsup.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewActivity extends FragmentActivity implements OnMapReadyCallback {
    private LatLng location;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(this.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small)));
        // Bearing 360 is the same heading as 0, so north stays up, and the 15 degree tilt gives a
        // slight perspective at zoom 14.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.location).zoom(14.0f).bearing(360.0f).tilt(15.0f).build()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        Intent intent = getIntent();
        // Missing extras default to 0.0, so an intent without coordinates pins latitude 0,
        // longitude 0.
        this.location = new LatLng(intent.getDoubleExtra("latitude", 0.0d), intent.getDoubleExtra("longitude", 0.0d));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map)).getMapAsync((OnMapReadyCallback) this);
    }
}
