/*
 * Binds the views of the StickerSelfieCameraFragment layout into the fragment's fields and wires
 * six clickable views to its handlers, following the Butter Knife pattern. The constructor looks
 * up each id in the given source view and assigns the typed views to the fragment. It also keeps
 * its own reference to every view that gets a listener, so unbind can detach them later. Five of
 * these views route to the single onViewClicked(View), which must tell them apart by the view
 * passed in; the camera swap view calls swapCameraImage instead. unbind may run only once, and
 * afterwards the fragment's bound fields are null.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.AutoFitTextureView;
import com.veltatix.chat.views.PhotoEditorView;
import com.veltatix.chat.watsup.R;

public class StickerSelfieCameraFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets it to null and uses that to detect a second call.
   */
  private StickerSelfieCameraFragment target;

  /**
   * Views below are kept only so unbind can clear their click listeners; the fragment has a field
   * for just one of them.
   */
  private View saveButtonView;

  private View initStickerIconView;

  private View initStickerTextView;

  private View closeButtonView;

  private View retakeButtonView;

  private View swapCameraView;

  public StickerSelfieCameraFragment_ViewBinding(final StickerSelfieCameraFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so the layout must contain every one of these ids.
    target.mRecordVideoFrame = Utils.findRequiredViewAsType(source, R.id.record_video_frame, "field 'mRecordVideoFrame'", FrameLayout.class);
    target.mStickerPickerFrame = Utils.findRequiredViewAsType(source, R.id.stickers_picker_fragment, "field 'mStickerPickerFrame'", FrameLayout.class);
    target.mControlRecord = Utils.findRequiredViewAsType(source, R.id.control_record, "field 'mControlRecord'", RelativeLayout.class);
    target.mBtnRecordBar = Utils.findRequiredViewAsType(source, R.id.btn_record_bar, "field 'mBtnRecordBar'", ProgressBar.class);
    target.mPreviewVideoFrame = Utils.findRequiredViewAsType(source, R.id.preview_video_frame, "field 'mPreviewVideoFrame'", FrameLayout.class);
    target.mPreviewVideoView = Utils.findRequiredViewAsType(source, R.id.preview_video_view, "field 'mPreviewVideoView'", VideoView.class);
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTextureView'", AutoFitTextureView.class);
    target.mEditorView = Utils.findRequiredViewAsType(source, R.id.editor_view, "field 'mEditorView'", PhotoEditorView.class);
    target.mPasteStickerTxt = Utils.findRequiredViewAsType(source, R.id.paste_sticker_tv, "field 'mPasteStickerTxt'", TextView.class);
    target.mControlPasteSticker = Utils.findRequiredViewAsType(source, R.id.control_paste_sticker, "field 'mControlPasteSticker'", LinearLayout.class);
    target.mControlSaveSticker = Utils.findRequiredViewAsType(source, R.id.control_save_sticker, "field 'mControlSaveSticker'", LinearLayout.class);
    // btn_save is both stored in mSave and given a listener, so it is found once as a plain View
    // and then cast.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSave' and method 'onViewClicked'");
    target.mSave = Utils.castView(view, R.id.btn_save, "field 'mSave'", Button.class);
    saveButtonView = view;
    // Butter Knife's debouncing listener drops a click while another click from a bound view is
    // still pending, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view and the next three have no fragment field; onViewClicked receives the clicked view
    // and must branch on its id.
    view = Utils.findRequiredView(source, R.id.init_sticker_icon, "method 'onViewClicked'");
    initStickerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.init_sticker_text, "method 'onViewClicked'");
    initStickerTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retake, "method 'onViewClicked'");
    retakeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike the others, this handler ignores the clicked view and calls swapCameraImage with no
    // argument.
    view = Utils.findRequiredView(source, R.id.img_swap_camera, "method 'swapCameraImage'");
    swapCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.swapCameraImage();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be nulled before the fragment's references are
    // cleared.
    StickerSelfieCameraFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordVideoFrame = null;
    target.mStickerPickerFrame = null;
    target.mControlRecord = null;
    target.mBtnRecordBar = null;
    target.mPreviewVideoFrame = null;
    target.mPreviewVideoView = null;
    target.mTextureView = null;
    target.mEditorView = null;
    target.mPasteStickerTxt = null;
    target.mControlPasteSticker = null;
    target.mControlSaveSticker = null;
    target.mSave = null;

    // The anonymous listeners hold the fragment, so removing them drops the views' references to
    // it.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    initStickerIconView.setOnClickListener(null);
    initStickerIconView = null;
    initStickerTextView.setOnClickListener(null);
    initStickerTextView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    retakeButtonView.setOnClickListener(null);
    retakeButtonView = null;
    swapCameraView.setOnClickListener(null);
    swapCameraView = null;
  }
}
