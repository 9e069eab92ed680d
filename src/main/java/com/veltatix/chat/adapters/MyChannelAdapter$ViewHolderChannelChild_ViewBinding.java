/*
 * Fills the image, description, clickable layout and title views of a channel child row holder by
 * id from the row view, and nulls all four on unbind. The row layout must contain every one of
 * these ids with a matching view type, or findRequiredViewAsType fails while the holder is being
 * built.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class MyChannelAdapter$ViewHolderChannelChild_ViewBinding implements Unbinder {
  private MyChannelAdapter.ViewHolderChannelChild target;

  public MyChannelAdapter$ViewHolderChannelChild_ViewBinding(
      MyChannelAdapter.ViewHolderChannelChild target, View source) {
    this.target = target;

    target.myChannelImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_channel_image, "field 'myChannelImage'", ImageView.class);
    target.myChannelDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_channel_desc, "field 'myChannelDesc'", TextView.class);
    target.myChannelLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_channel_linearLayout, "field 'myChannelLayout'", LinearLayout.class);
    target.myChannelTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_channel_title, "field 'myChannelTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MyChannelAdapter.ViewHolderChannelChild target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myChannelImage = null;
    target.myChannelDesc = null;
    target.myChannelLayout = null;
    target.myChannelTitle = null;
  }
}
