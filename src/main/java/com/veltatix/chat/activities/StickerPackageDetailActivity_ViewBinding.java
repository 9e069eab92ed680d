/*
 * Connects StickerPackageDetailActivity's view fields to the views in its layout, routes
 * save-button taps to btnSaveClicked, and undoes all of this on unbind. Every lookup is required,
 * so a missing or wrongly typed view fails as soon as the binding is built.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerPackageDetailActivity_ViewBinding implements Unbinder {
    private StickerPackageDetailActivity target;

    /**
     * Kept so unbind can remove the click listener it installed on this view.
     */
    private View btnSaveView;

    public StickerPackageDetailActivity_ViewBinding(final StickerPackageDetailActivity target, View source) {
        this.target = target;

        View view;
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'btnSaveClicked'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
        btnSaveView = view;
        // DebouncingOnClickListener drops taps that follow a handled tap too closely, so a double
        // tap does not call btnSaveClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSaveClicked(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        StickerPackageDetailActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBanner = null;
        target.txtName = null;
        target.txtDescription = null;
        target.btnSave = null;
        target.toolbar = null;

        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
