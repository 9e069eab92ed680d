/*
 * Assigns StickerPackageListActivity's toolbar field from its layout and clears it on unbind. The
 * lookup is required, so a layout without a Toolbar under that id fails at bind time.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerPackageListActivity_ViewBinding implements Unbinder {
    private StickerPackageListActivity target;

    public StickerPackageListActivity_ViewBinding(StickerPackageListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        StickerPackageListActivity target = this.target;
        // Rejects a second unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
