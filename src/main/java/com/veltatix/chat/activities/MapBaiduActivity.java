/*
 * A map screen that either shows a given location or tracks the device's location so it can be
 * sent back to the caller. initLocationFlow chooses the mode from the location_data extra. View
 * mode parses and marks that point, and tapping the marker offers outside navigation. Pick mode
 * checks permission and GPS, starts LocationService, and each accepted fix moves a single marker
 * and records lastLatitude and lastLongitude, which the send button returns as doubles. MapView
 * lifecycle calls are forwarded from onResume, onPause and onDestroy, and onDestroy also detaches
 * and stops the location client.
 */
package com.veltatix.chat.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.utils.LocationUtils;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.location.service.LocationService;

/**
 * maps ui for selecting location
 */
public class MapBaiduActivity extends BaseActivity

{

    private static final String TAG = MapBaiduActivity.class.getSimpleName();
    private BaiduMap baiduMap = null;
    Marker locationMarker = null;
    /**
     * Static, so the values outlive one instance for the life of the process; empty strings mean
     * no fix yet and make returnLocation show a toast instead.
     */
    public static String lastLatitude = "";
    public static String lastLongitude = "";
    @BindView(R.id.map_view) MapView mMapView;
    @BindView(R.id.send_location_panel) FrameLayout sendLocationPanel;
    @BindView(R.id.text_view_send) TextView sendTextView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * True in view mode; it picks the toast text and is passed, negated, to PermissionHelper.
     */
    private boolean fromIntent;
    private LocationService mLocationClient;

    @OnClick(R.id.image_button_send)
    void sendLocationButtonClicked() {
        returnLocation(lastLatitude, lastLongitude);
    }

    private void returnLocation(String latitude, String longitude) {
        // The strings come from String.valueOf(double) in the listener, so Double.valueOf reads
        // them back exactly, e.g. "39.9" becomes 39.9 under location_latitude.
        if(!latitude.equals("") && !longitude.equals("")) {
            Bundle argBundle = new Bundle();
            argBundle.putDouble("location_latitude", Double.valueOf(latitude));
            argBundle.putDouble("location_longitude", Double.valueOf(longitude));

            Intent answerIntent = new Intent();
            answerIntent.putExtras(argBundle);

            setResult(RESULT_OK, answerIntent);
            finish();
        } else{
            Toast.makeText(getApplicationContext(),getString(R.string.location_not_found),Toast.LENGTH_SHORT).show();
        }
    }

    private void showGeoToast(boolean fromIntent) {
        Toast.makeText(this, fromIntent ? R.string.geo_data_send_by_tapping : R.string.geo_data_required_toast,
                Toast.LENGTH_LONG).show();
    }

    private void showLocationData(final String latLng) {
        // parseLatLng returns a raw Pair, so both parts are cast to Double here and reused untyped
        // in the marker's geo URI.
        final Pair position = LocationUtils.parseLatLng(latLng);
        LatLng ll = new LatLng((Double)position.first, (Double)position.second);
        MapStatus.Builder builder2 = new MapStatus.Builder();
        builder2.target(ll).zoom(18.0f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()));
        MarkerOptions option=new MarkerOptions();
        option.position(ll);
        option.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        option.draggable(false);
        // Anchor (0.5, 1.0) puts the icon's bottom centre on the point, so the pin's tip marks the
        // location.
        option.anchor(0.5f,1.0f);
        option.alpha(0.8f);
        option.animateType(MarkerOptions.MarkerAnimateType.jump);
        option.perspective(false);
        option.zIndex(1);
        baiduMap.addOverlay(option);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A geo URI with q=lat,lng asks a map app to search that coordinate, e.g.
                // "geo:0,0?q=31.2,121.5"; the chooser starts only if some activity can handle the
                // intent.
                String uri = "geo:0,0?q=" + position.first + "," + position.second;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                Intent chooser = Intent.createChooser(intent, getString(R.string.navigate));
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(chooser);
                }
                return false;
            }

        });
    }

    private void initLocationFlow() {
        setupToolbar();
        // A location_data extra puts the screen in view mode: it shows the given location and hides the
        // send panel. Without it, it tracks the device location so one can be picked and sent.
        if(getIntent().hasExtra("location_data")) {
            fromIntent = true;
            final String latLng = getIntent()
                    .getExtras()
                    .getString("location_data");
            sendLocationPanel.setVisibility(View.GONE);
            showLocationData(latLng);
        } else{
            checkLocationPermission();
            startLocationClient();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.location_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Returns false only when permission is granted and GPS is on. If neither fine nor coarse
     * permission is held, it requests fine location with request code 1 and returns true; if GPS
     * is off it shows the settings dialog and returns true. initLocationFlow ignores the result.
     */
    private boolean checkLocationPermission() {
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermission(this,
                    1,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    !fromIntent);
            return true;
        } else if(checkGpsEnabled()) {
            return true;
        }
        return false;
    }

    private boolean checkGpsEnabled() {
        Log.d(TAG, "checkProvideGeoData");
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            // Any exception from the provider check leaves gpsEnabled false, so the settings
            // dialog is shown.
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
        }
        if(!gpsEnabled) {
            new MaterialDialog.Builder(this)
                    .title(R.string.gps_not_enabled)
                    .titleGravity(GravityEnum.CENTER)
                    .positiveText(R.string.open_location_settings)
                    .negativeText(android.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            showGeoToast(false);
                        }
                    })
                    .show();
        }
        // Inverted: true means GPS is off and the dialog was shown.
        return !gpsEnabled;
    }

    private void showPermissionDenied() {
        Toast.makeText(this,
                R.string.permission_required_toast,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so the caller gets no location extras.
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the one used in checkLocationPermission, is handled.
        if(requestCode != 1) {
            return;
        }

        if(PermissionHelper.isPermissionGranted(permissions,
                grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // After a grant the check runs again so a disabled GPS is still prompted for; the
            // location client was already started in initLocationFlow.
            if(checkLocationPermission()) {
                return;
            }
        } else{
            // A denial shows a toast and closes the screen.
            showPermissionDenied();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_baidu;
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The type code is compared as a string against two accepted values; any other fix is
            // ignored, leaving the last coordinates in place.
            String locType = String.valueOf(bdLocation.getLocType());
            if(locType.equals("161") || locType.equals("61")) {
                lastLatitude = String.valueOf(bdLocation.getLatitude());
                lastLongitude = String.valueOf(bdLocation.getLongitude());
                // The first accepted fix creates the marker and keeps its reference; later fixes
                // move that same marker and recentre, so only one marker is ever added in this
                // mode.
                if(locationMarker == null) {
                    LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    MarkerOptions option=new MarkerOptions();
                    option.position(ll);
                    option.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
                    option.draggable(false);
                    option.anchor(0.5f,1.0f);
                    option.alpha(0.8f);
                    option.animateType(MarkerOptions.MarkerAnimateType.jump);
                    option.perspective(false);
                    option.zIndex(1);
                    locationMarker = (Marker)baiduMap.addOverlay(option);
                } else{
                    LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    locationMarker.setPosition(ll);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    };

    protected void startLocationClient() {
        mLocationClient = new LocationService(getApplicationContext());
        mLocationClient.registerListener(locationListener);
        // The "from" extra picks the option set: 0, also the default when absent, uses the default
        // option and 1 uses getOption. Any other value sets no option before start.
        int type = getIntent().getIntExtra("from", 0);

        LocationClientOption option;
        if(type == 0) {
            option = mLocationClient.getDefaultLocationClientOption();
            mLocationClient.setLocationOption(option);
        } else if(type == 1) {
            option = mLocationClient.getOption();
            mLocationClient.setLocationOption(option);
        }

        mLocationClient.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mMapView bound by the time super.onCreate returns; both modes draw on baiduMap.
        baiduMap = mMapView.getMap();
        initLocationFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // mLocationClient is only created in pick mode, so it is null in view mode.
        if(mLocationClient != null) {
            mLocationClient.unregisterListener(locationListener);
            mLocationClient.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
}
