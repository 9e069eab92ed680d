/*
 * Lets the user choose a map location and return it to the caller. Until the first tap, each
 * device location from LocationHelper updates latitude and longitude and asks the map fragment for
 * the map, whose onMapReady places a pin there. A tap clears the map and pins the tapped point
 * instead. The send button returns latitude and longitude as extras with RESULT_OK.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.LocationHelper;
import com.weldania.utils.LocationHelperFactory;
import com.weldania.utils.Logger2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SelectMapViewActivity extends BaseActivity implements View.OnClickListener, LocationHelper.LocationListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

  /**
   * Only device locations set this, and onMapReady pins it; taps do not update it.
   */
  private LatLng selectedLatLng;
  /**
   * Set by the first tap; device locations arriving after it no longer move the chosen point.
   */
  private boolean picked;
  private GoogleMap googleMap;
  /**
   * These are the values sent back. Both stay 0.0 if neither a location nor a tap has arrived
   * before Send.
   */
  private double latitude, longitude;
  private LocationHelper locationHelper;
  private SupportMapFragment mapFragment;

  private void placeMarker(GoogleMap googleMap, LatLng latLng) {
    MarkerOptions options = new MarkerOptions().position(latLng).draggable(true)
      .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small));
    googleMap.addMarker(options);
    // moveCamera jumps without animation to zoom 18, facing north (a bearing of 360 equals 0) and
    // tilted 15 degrees.
    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
      .target(latLng).zoom(18.0F).bearing(360.0F).tilt(15.0F).build()));
  }

  @Override
  public void onLocationReceived(Location location) {
    if (picked) {
      return;
    }
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    selectedLatLng = new LatLng(latitude, longitude);
    // Each location asks for the map again; onMapReady then pins selectedLatLng.
    mapFragment.getMapAsync((OnMapReadyCallback) this);
  }

  @Override
  public void onLocationError(String error) {

  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    try {
      this.googleMap = googleMap;
      this.googleMap.setOnMapClickListener(this);
      // selectedLatLng is set before this runs, since onLocationReceived assigns it before
      // requesting the map.
      placeMarker(googleMap, selectedLatLng);
    } catch (Exception ex) {
      Logger2.logError(ex);
    }
  }

  @Override
  public void onMapClick(LatLng latLng) {
    try {
      picked = true;
      // Clearing removes the earlier pins, so only the tapped point is marked.
      googleMap.clear();
      latitude = latLng.latitude;
      longitude = latLng.longitude;
      placeMarker(googleMap, latLng);
    } catch (Exception ex) {
      Logger2.logError(ex);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_map_view;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.txt_create) {
      Intent intent = new Intent();
      // Latitude and longitude go back as double extras.
      intent.putExtra("latitude", latitude);
      intent.putExtra("longitude", longitude);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.text_user_location));
    TextView textSend = findViewById(R.id.txt_create);
    textSend.setText(getString(R.string.action_send));
    textSend.setOnClickListener(this);
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map);
    // The helper is created here, after the views, and its updates are stopped in onStop.
    locationHelper = LocationHelperFactory.create(this);
    locationHelper.setListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    locationHelper.stopUpdates();
  }
}
