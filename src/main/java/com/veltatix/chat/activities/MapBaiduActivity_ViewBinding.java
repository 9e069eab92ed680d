/*
 * Binds the Baidu map screen's views by id into the activity's fields, and routes taps on the
 * send-location panel to the activity's handler. The constructor does every lookup once and keeps
 * the panel view so that unbind can later remove its listener. The toolbar lookup is optional, so
 * a layout without it leaves that field null, while a missing text view, panel or map view fails
 * at bind time. Unbind may run only once, because a second call finds target already null and
 * throws.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;
import com.baidu.mapapi.map.MapView;

public class MapBaiduActivity_ViewBinding implements Unbinder {
    private MapBaiduActivity target;
    private View sendLocationPanelView;

    public MapBaiduActivity_ViewBinding(final MapBaiduActivity mapBaiduActivity, View view) {
        this.target = mapBaiduActivity;
        mapBaiduActivity.sendTextView = Utils.findRequiredViewAsType(view, R.id.map_textview, "field 'sendTextView'", TextView.class);
        View panelView = Utils.findRequiredView(view, R.id.map_framelayout, "field 'sendLocationPanel' and method 'sendLocationButtonClicked'");
        mapBaiduActivity.sendLocationPanel = Utils.castView(panelView, R.id.map_framelayout, "field 'sendLocationPanel'", FrameLayout.class);
        this.sendLocationPanelView = panelView;
        // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable runs
        // on the main thread, so a quick double tap sends the location once.
        panelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mapBaiduActivity.sendLocationButtonClicked();
            }
        });
        mapBaiduActivity.mMapView = Utils.findRequiredViewAsType(view, R.id.bmapView, "field 'mMapView'", MapView.class);
        mapBaiduActivity.toolbar = Utils.findOptionalViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MapBaiduActivity mapBaiduActivity = this.target;
        if (mapBaiduActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mapBaiduActivity.sendTextView = null;
        mapBaiduActivity.sendLocationPanel = null;
        mapBaiduActivity.mMapView = null;
        mapBaiduActivity.toolbar = null;
        // The listener is cleared before the reference is dropped, so the panel no longer holds
        // the activity through the anonymous class.
        this.sendLocationPanelView.setOnClickListener(null);
        this.sendLocationPanelView = null;
    }
}
