/*
 * Binds LinkActivity's toolbar field to the R.id.toolbar view inside source and clears it on
 * unbind. Because target is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class LinkActivity_ViewBinding implements Unbinder {
	private LinkActivity target;

	public LinkActivity_ViewBinding(LinkActivity target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		LinkActivity target = this.target;
		if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
		this.target = null;

		target.toolbar = null;
	}
}
