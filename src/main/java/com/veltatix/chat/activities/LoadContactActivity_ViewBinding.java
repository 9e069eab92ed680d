/*
 * Binds the load button and toolbar fields of LoadContactActivity and routes button clicks to
 * loadPhoneContacts. The button view is kept in loadButtonView so unbind can detach the click
 * listener after clearing the fields. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class LoadContactActivity_ViewBinding implements Unbinder {
	private LoadContactActivity target;

	private View loadButtonView;

	public LoadContactActivity_ViewBinding(LoadContactActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.load_contact_button, "field 'loadContact' and method 'loadPhoneContacts'");
		target.loadContact = Utils.castView(view, R.id.load_contact_button, "field 'loadContact'", Button.class);
		loadButtonView = view;
		// The debouncing listener filters out rapid repeat clicks before calling
		// loadPhoneContacts.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.loadPhoneContacts();
			}
		});
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		LoadContactActivity target = this.target;
		if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
		this.target = null;

		target.loadContact = null;
		target.toolbar = null;

		// Detaching the listener keeps the view from holding the activity after unbinding.
		loadButtonView.setOnClickListener(null);
		loadButtonView = null;
	}
}
