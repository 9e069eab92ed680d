/*
 * Binder for QrResultActivity: the constructor fills the activity's fields from the inflated view,
 * and unbind clears them. findRequiredViewAsType throws if an id is absent or the view has a
 * different type, so the layout must contain all four views.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

/**
 * Copies the list, the logout button, the URL text and the toolbar by id into the activity's
 * fields. unbind() clears them again.
 */
public class QrResultActivity_ViewBinding implements Unbinder {
  private QrResultActivity target;

  public QrResultActivity_ViewBinding(QrResultActivity target, View source) {
    this.target = target;

    target.mrecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView_web_chat_login, "field 'mrecyclerView'", RecyclerView.class);
    target.btnLogOutAll = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_logout_all_webchat, "field 'btnLogOutAll'", Button.class);
    target.txtWebUrl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_web_url, "field 'txtWebUrl'", TextView.class);
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    QrResultActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecyclerView = null;
    target.btnLogOutAll = null;
    target.txtWebUrl = null;
    target.toolbar = null;
  }
}
