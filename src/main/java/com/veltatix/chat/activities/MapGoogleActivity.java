/*
 * The mode is fixed once in onCreate. With a point given, that point is parsed and drawn, and no
 * permission is asked and no location helper is created. Otherwise fine location permission is
 * checked or requested, and once it is granted a LocationHelper delivers fixes to
 * onLocationReceived. Each fix, like a given point, is stored in shownLatLng and followed by a
 * getMapAsync call, and onMapReady draws whatever shownLatLng holds at that moment. onStop stops
 * the helper only if one was created.
 */
package com.veltatix.chat.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veltatix.chat.utils.LocationUtils;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.LocationHelper;
import com.weldania.utils.LocationHelperFactory;

/**
 * Google-map counterpart of MapBaiduActivity. With a "location_data" extra it only shows that
 * point and hides the send panel. Otherwise it follows the device location, and the panel returns
 * the last fix as "location_latitude" and "location_longitude" with RESULT_OK.
 */
public class MapGoogleActivity extends BaseActivity implements LocationHelper.LocationListener, OnMapReadyCallback {

    Toolbar toolbar;
    TextView sendTextView;
    FrameLayout sendLocationPanel;

    private LocationHelper locationHelper;
    private SupportMapFragment mapFragment;
    /**
     * This is the point the next onMapReady draws, so it has to be set before getMapAsync is
     * called.
     */
    private LatLng shownLatLng;
    /**
     * Null until the first fix arrives.
     */
    private Location lastLocation;

    void sendLocationButtonClicked() {
        // Tapping send before the first fix leaves the screen open with a toast and returns
        // nothing.
        if (lastLocation == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent answerIntent = new Intent();
        // Both values are stored as double extras under separate keys.
        answerIntent.putExtra("location_latitude", lastLocation.getLatitude());
        answerIntent.putExtra("location_longitude", lastLocation.getLongitude());
        setResult(RESULT_OK, answerIntent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_google;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.location_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map);
        String latLng = getIntent().getStringExtra("location_data");
        // In show-only mode the location helper is never created, so lastLocation stays null and
        // onStop has nothing to stop.
        if (latLng != null) {
            sendLocationPanel.setVisibility(View.GONE);
            // The pair is read as latitude first and longitude second.
            Pair<Double, Double> position = LocationUtils.parseLatLng(latLng);
            shownLatLng = new LatLng(position.first, position.second);
            mapFragment.getMapAsync(this);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            // Request code 1 is the only one onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    private void startLocationUpdates() {
        locationHelper = LocationHelperFactory.create(this);
        locationHelper.setListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        // An empty result array counts as a denial, and a denial closes the screen, since there is
        // nothing to pick without location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            Toast.makeText(this, R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // lastLocation is stored before the map is redrawn, so send always returns the newest fix.
        lastLocation = location;
        shownLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Every fix asks for the map again, and each callback moves the marker and the camera to
        // the new point.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onLocationError(String error) {
        // An error does not close the screen or clear lastLocation, so an earlier fix can still be
        // sent.
        Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps a single marker, on the point last shown.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing first stops markers from piling up when fixes keep arriving.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(shownLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        // moveCamera jumps straight to zoom 18 without an animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(shownLatLng).zoom(18.0F).build()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper exists only in pick mode and only after permission was granted.
        if (locationHelper != null) {
            locationHelper.stopUpdates();
        }
    }
}
