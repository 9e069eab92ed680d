/*
 * Binds the Google map screen's toolbar, status text view and send-location panel by id into the
 * activity's fields, and routes panel taps to the activity's handler. Only the toolbar is
 * optional; the other two ids must exist in the layout. Unbind nulls the fields and detaches the
 * listener from the stored panel view, and a second call throws.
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

public class MapGoogleActivity_ViewBinding implements Unbinder {
    private MapGoogleActivity target;
    private View sendLocationPanelView;

    public MapGoogleActivity_ViewBinding(final MapGoogleActivity mapGoogleActivity, View view) {
        this.target = mapGoogleActivity;
        mapGoogleActivity.toolbar = Utils.findOptionalViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mapGoogleActivity.sendTextView = Utils.findRequiredViewAsType(view, R.id.map_textview, "field 'sendTextView'", TextView.class);
        // One lookup serves both the field and the click binding, and the description names both,
        // so a missing id reports both uses in the error.
        View panelView = Utils.findRequiredView(view, R.id.map_framelayout, "field 'sendLocationPanel' and method 'sendLocationButtonClicked'");
        mapGoogleActivity.sendLocationPanel = Utils.castView(panelView, R.id.map_framelayout, "field 'sendLocationPanel'", FrameLayout.class);
        this.sendLocationPanelView = panelView;
        panelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mapGoogleActivity.sendLocationButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MapGoogleActivity mapGoogleActivity = this.target;
        if (mapGoogleActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mapGoogleActivity.toolbar = null;
        mapGoogleActivity.sendTextView = null;
        mapGoogleActivity.sendLocationPanel = null;
        // The stored panel view is needed here because the activity's field has already been
        // nulled on the line above.
        this.sendLocationPanelView.setOnClickListener(null);
        this.sendLocationPanelView = null;
    }
}
