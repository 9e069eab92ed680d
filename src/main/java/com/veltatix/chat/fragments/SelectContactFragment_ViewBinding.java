/*
 * Binds a SelectContactFragment's list and empty-text fields to views found in an inflated layout.
 * The lookup fails if either view is missing or has the wrong type. unbind nulls both fields, and
 * calling it a second time throws.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

public class SelectContactFragment_ViewBinding implements Unbinder {
    private SelectContactFragment target;

    public SelectContactFragment_ViewBinding(SelectContactFragment target, View source) {
        this.target = target;

        target.listContacts = Utils.findRequiredViewAsType(source, R.id.view_list_contacts, "field 'listContacts'", CustomRecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.text_empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectContactFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listContacts = null;
        target.emptyView = null;
    }
}
