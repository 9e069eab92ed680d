/*
 * Attaches an ImageRightViewHolder to its row view and detaches it again. The constructor resolves
 * each of the holder's ids under source and stores the views directly in the holder's
 * package-private fields; the order differs from the declaration order but covers the same fields.
 * unbind nulls each of them. Construction must precede unbind, and unbind may run only once, since
 * it clears target and treats a null target as an error.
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

public class ImageRightViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind.
   */
  private ImageRightViewHolder target;

  public ImageRightViewHolder_ViewBinding(ImageRightViewHolder target, View source) {
    this.target = target;

    // Lookups run in sequence, and the first absent or wrongly typed id throws with the quoted
    // field name. Fields after it are then never assigned, leaving the holder partly bound.
    target.viewSender = Utils.findRequiredViewAsType(source, R.id.view_chat_send_img, "field 'viewSender'", RelativeLayout.class);
    target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.text_send_image_time, "field 'txtSendTime'", TextView.class);
    target.imgSendPlay = Utils.findRequiredViewAsType(source, R.id.image_send_play, "field 'imgSendPlay'", ImageView.class);
    target.imgSentStarred = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'imgSentStarred'", ImageView.class);
    target.imgSendChatType = Utils.findRequiredViewAsType(source, R.id.image_sent_chat_type, "field 'imgSendChatType'", ImageView.class);
    target.progressSender = Utils.findRequiredViewAsType(source, R.id.progress_send_image, "field 'progressSender'", ProgressBar.class);
    target.imageSenderImg = Utils.findRequiredViewAsType(source, R.id.image_send_item, "field 'imageSenderImg'", RoundedImageView.class);
    target.imgSenderStatus = Utils.findRequiredViewAsType(source, R.id.image_send_status, "field 'imgSenderStatus'", ImageView.class);
    // ImageLeftViewHolder binds the same text_file_size id, which resolves within whichever row
    // view is passed as source.
    target.txtCarbonImgSize = Utils.findRequiredViewAsType(source, R.id.text_file_size, "field 'txtCarbonImgSize'", TextView.class);
    target.txtRetry = Utils.findRequiredViewAsType(source, R.id.text_retry, "field 'txtRetry'", TextView.class);
    // Plain findRequiredView is used where the field type is View, so only presence is checked,
    // not class.
    target.viewRowItem = Utils.findRequiredView(source, R.id.row_chat_image, "field 'viewRowItem'");
    target.cancelUpload = Utils.findRequiredViewAsType(source, R.id.img_upload_cancel, "field 'cancelUpload'", ImageView.class);
    target.txtSendDuration = Utils.findRequiredViewAsType(source, R.id.text_video_send_duration, "field 'txtSendDuration'", TextView.class);
    target.viewSendImageCaption = Utils.findRequiredView(source, R.id.view_sent_image_caption, "field 'viewSendImageCaption'");
    target.txtChatSentCaption = Utils.findRequiredViewAsType(source, R.id.txt_caption_sent_chat, "field 'txtChatSentCaption'", TextView.class);
    target.imgSentImageCaptionStatus = Utils.findRequiredViewAsType(source, R.id.caption_image_send_status, "field 'imgSentImageCaptionStatus'", ImageView.class);
    target.txtSentCaptionTime = Utils.findRequiredViewAsType(source, R.id.caption_text_send_image_time, "field 'txtSentCaptionTime'", TextView.class);
    target.viewSentCarbonDownload = Utils.findRequiredView(source, R.id.view_sent_carbon_download, "field 'viewSentCarbonDownload'");
    target.progressSenderRotation = Utils.findRequiredViewAsType(source, R.id.progress_send_image_rotate, "field 'progressSenderRotation'", ProgressBar.class);
    target.dateTimeBgRight = Utils.findRequiredView(source, R.id.date_time_bg_right, "field 'dateTimeBgRight'");
  }

  @Override
  public void unbind() {
    // Reading target into a local and clearing this.target before touching the fields makes a
    // repeated unbind throw IllegalStateException at the null check.
    ImageRightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, including txtRetry even if setTxtRetry
    // replaced it, so afterwards every getter on the holder returns null.
    target.viewSender = null;
    target.txtSendTime = null;
    target.imgSendPlay = null;
    target.imgSentStarred = null;
    target.imgSendChatType = null;
    target.progressSender = null;
    target.imageSenderImg = null;
    target.imgSenderStatus = null;
    target.txtCarbonImgSize = null;
    target.txtRetry = null;
    target.viewRowItem = null;
    target.cancelUpload = null;
    target.txtSendDuration = null;
    target.viewSendImageCaption = null;
    target.txtChatSentCaption = null;
    target.imgSentImageCaptionStatus = null;
    target.txtSentCaptionTime = null;
    target.viewSentCarbonDownload = null;
    target.progressSenderRotation = null;
    target.dateTimeBgRight = null;
  }
}
