/*
 * Wires an ImageLeftViewHolder to its row view and later releases it. The constructor looks up
 * each id under source and writes the result straight into the holder's package-private fields,
 * and unbind then nulls those same fields and forgets the holder. The two calls must come in that
 * order, once each: the constructor sets target, and unbind both requires it and clears it.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ImageLeftViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as the sign that
   * the bindings are already gone.
   */
  private ImageLeftViewHolder target;

  public ImageLeftViewHolder_ViewBinding(ImageLeftViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. findRequiredViewAsType fails with an exception carrying the quoted
    // field description when the id is absent from source or the view is not of the given class,
    // so a layout that drops or retypes one of these views breaks construction instead of leaving
    // a null field.
    target.imgStarred = Utils.findRequiredViewAsType(source, R.id.ic_star_rv, "field 'imgStarred'", ImageView.class);
    target.viewReceiver = Utils.findRequiredViewAsType(source, R.id.view_chat_rev_img, "field 'viewReceiver'", RelativeLayout.class);
    target.viewRevImg = Utils.findRequiredViewAsType(source, R.id.view_receive_image, "field 'viewRevImg'", RelativeLayout.class);
    target.txtRevTime = Utils.findRequiredViewAsType(source, R.id.text_recive_time, "field 'txtRevTime'", TextView.class);
    target.txtImgSize = Utils.findRequiredViewAsType(source, R.id.text_file_size, "field 'txtImgSize'", TextView.class);
    target.txtRetryinFavourite = Utils.findRequiredViewAsType(source, R.id.text_retry_favourite, "field 'txtRetryinFavourite'", TextView.class);
    target.imgRevImage = Utils.findRequiredViewAsType(source, R.id.image_recive_item, "field 'imgRevImage'", RoundedImageView.class);
    target.imgRevPlay = Utils.findRequiredViewAsType(source, R.id.image_recive_play, "field 'imgRevPlay'", ImageView.class);
    target.imgRevChatType = Utils.findRequiredViewAsType(source, R.id.image_receive_chat_type, "field 'imgRevChatType'", ImageView.class);
    target.progressRev = Utils.findRequiredViewAsType(source, R.id.progress_image_receive, "field 'progressRev'", ProgressBar.class);
    // findRequiredView skips the type check and returns a plain View, matching the fields declared
    // as View; it still fails when the id is absent.
    target.viewDownload = Utils.findRequiredView(source, R.id.view_recive_download, "field 'viewDownload'");
    target.viewRowItem = Utils.findRequiredView(source, R.id.row_chat_image, "field 'viewRowItem'");
    target.cancelDownload = Utils.findRequiredViewAsType(source, R.id.img_download_cancel, "field 'cancelDownload'", ImageView.class);
    target.txtRevDuration = Utils.findRequiredViewAsType(source, R.id.text_video_receive_duration, "field 'txtRevDuration'", TextView.class);
    target.viewRevImageCaption = Utils.findRequiredView(source, R.id.view_rev_image_caption, "field 'viewRevImageCaption'");
    target.txtRevChatCaption = Utils.findRequiredViewAsType(source, R.id.txt_caption_rev_chat, "field 'txtRevChatCaption'", TextView.class);
    target.txtRevCaptionTime = Utils.findRequiredViewAsType(source, R.id.caption_text_recive_time, "field 'txtRevCaptionTime'", TextView.class);
    target.viewRecName = Utils.findRequiredView(source, R.id.sender_view, "field 'viewRecName'");
    target.dateTimeBgLeft = Utils.findRequiredView(source, R.id.date_time_bg_left, "field 'dateTimeBgLeft'");
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target before clearing the fields means a second unbind
    // sees null and throws IllegalStateException instead of clearing an already-cleared holder
    // again.
    ImageLeftViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every bound field of the holder is null, so its getters return null. A
    // field added to the constructor's list needs a matching line here, or the holder keeps that
    // view after unbind.
    target.imgStarred = null;
    target.viewReceiver = null;
    target.viewRevImg = null;
    target.txtRevTime = null;
    target.txtImgSize = null;
    target.txtRetryinFavourite = null;
    target.imgRevImage = null;
    target.imgRevPlay = null;
    target.imgRevChatType = null;
    target.progressRev = null;
    target.viewDownload = null;
    target.viewRowItem = null;
    target.cancelDownload = null;
    target.txtRevDuration = null;
    target.viewRevImageCaption = null;
    target.txtRevChatCaption = null;
    target.txtRevCaptionTime = null;
    target.viewRecName = null;
    target.dateTimeBgLeft = null;
  }
}
