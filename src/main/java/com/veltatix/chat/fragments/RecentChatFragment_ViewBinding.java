/*
 * Wires a RecentChatFragment's list and empty-text fields to views in an inflated layout, and
 * sends touches on the list to the fragment's onListRecentTouched handler. The constructor does
 * all the lookups and fails if a required view is missing or has the wrong type. unbind undoes
 * this once: it nulls the fragment's fields and removes the touch listener, and a second call
 * throws.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

public class RecentChatFragment_ViewBinding implements Unbinder {
    private RecentChatFragment target;

    private View viewListContacts;

    @SuppressLint("ClickableViewAccessibility")
    public RecentChatFragment_ViewBinding(final RecentChatFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.view_list_contacts, "field 'listRecent' and method 'onListRecentTouched'");
        target.listRecent = Utils.castView(view, R.id.view_list_contacts, "field 'listRecent'", CustomRecyclerView.class);
        // Keeps its own reference to the list view so that unbind can remove the touch listener
        // after the fragment's field has been cleared.
        viewListContacts = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onListRecentTouched(v, event);
            }
        });
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.text_empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecentChatFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listRecent = null;
        target.emptyView = null;

        viewListContacts.setOnTouchListener(null);
        viewListContacts = null;
    }
}
