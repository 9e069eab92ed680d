/*
 * Wires a RostersFragment's indexed contact list and empty-text field to views in an inflated
 * layout, and sends touches on the list to onViewListContactsTouched. The constructor fails if a
 * required view is missing or has the wrong type. unbind undoes this once: it nulls the fragment's
 * fields and removes the touch listener, and a second call throws.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class RostersFragment_ViewBinding implements Unbinder {
    private RostersFragment target;

    private View viewListContacts;

    @SuppressLint("ClickableViewAccessibility")
    public RostersFragment_ViewBinding(final RostersFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.view_list_contacts, "field 'contactsRecyclerView' and method 'onViewListContactsTouched'");
        target.contactsRecyclerView = Utils.castView(view, R.id.view_list_contacts, "field 'contactsRecyclerView'", IndexFastScrollRecyclerView.class);
        // Kept so that unbind can remove the touch listener after the fragment's field has been
        // nulled.
        viewListContacts = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewListContactsTouched(v, event);
            }
        });
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.text_empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        RostersFragment target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactsRecyclerView = null;
        target.emptyView = null;

        // Removing the listener drops the anonymous class's reference to the fragment held by the
        // view.
        viewListContacts.setOnTouchListener(null);
        viewListContacts = null;
    }
}
