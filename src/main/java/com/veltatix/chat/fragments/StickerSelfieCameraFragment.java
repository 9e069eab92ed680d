/*
 * Runs the selfie sticker screen in two states, switched by showCamera and takePhoto: a live
 * preview on the texture view, and an editor holding a still frame with stickers on top. The
 * camera opens from whichever event finds the texture ready while the preview shows: surface
 * creation, resume, permission answer, retake or camera swap. Every openCamera releases the
 * previous camera first, so at most one is held. Taking the photo, pausing or losing the surface
 * releases it. The editor's child 0 is always the photo view, and everything after it is a pasted
 * sticker, which the removeViews(1, ...) calls rely on.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.api.responsemodels.CustomStickerGson;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.AutoFitTextureView;
import com.veltatix.chat.views.PhotoEditorView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Selfie sticker camera. The camera preview is shown until the record button takes the current
 * frame as the photo; stickers picked below are then pasted on it and can be dragged. Save renders
 * the photo with its stickers, uploads it to the selfie sticker container and returns the new
 * sticker to the caller as "added_sticker_result".
 */
public class StickerSelfieCameraFragment extends BaseBindingFragment implements TextureView.SurfaceTextureListener {

    public static final String TAG = StickerSelfieCameraFragment.class.getSimpleName();

    FrameLayout mRecordVideoFrame;
    FrameLayout mStickerPickerFrame;
    RelativeLayout mControlRecord;
    ProgressBar mBtnRecordBar;
    FrameLayout mPreviewVideoFrame;
    VideoView mPreviewVideoView;
    AutoFitTextureView mTextureView;
    PhotoEditorView mEditorView;
    TextView mPasteStickerTxt;
    LinearLayout mControlPasteSticker;
    LinearLayout mControlSaveSticker;
    Button mSave;

    private Camera camera;
    /**
     * The lens openCamera looks for; starts on the front camera and is flipped by swapCameraImage.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private PermissionHelper permissionHelper;
    /**
     * First child of the editor; the stickers are added above it.
     */
    private ImageView photoView;

    public static StickerSelfieCameraFragment newInstance() {
        return new StickerSelfieCameraFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_selfie_camera;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionHelper = new PermissionHelper(this);

        photoView = new ImageView(getActivity());
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Inserted at index 0 so it stays below every sticker added later and is never removed by
        // removeViews(1, ...).
        mEditorView.addView(photoView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTextureView.setSurfaceTextureListener(this);
        // Tapping the record bar takes a still of the current preview frame.
        mBtnRecordBar.setOnClickListener(v -> takePhoto());

        // Sticker mode hides the store and settings buttons; a picked sticker reaches the activity
        // as an event, which passes its URL to addSticker.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.stickers_picker_fragment, StickerPickerFragment.newInstance(true))
                .commit();

        // Sets the preview state now; the camera opens here only if the texture is already
        // available, otherwise onSurfaceTextureAvailable opens it.
        showCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens only while the preview shows; once a photo is taken the editor is up and needs
        // no camera.
        if (mRecordVideoFrame.getVisibility() == View.VISIBLE && mTextureView.isAvailable()) {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    @Override
    public void onPause() {
        // Released on every pause; onResume opens it again if the preview is still showing.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Tests the permission itself, not the request code or grantResults, so any permission
        // answer opens the camera once camera permission is held.
        if (permissionHelper.hasCameraPermission() && mTextureView.isAvailable()) {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveSticker();
                break;
            case R.id.init_sticker_icon:
            case R.id.init_sticker_text:
                // Toggles the picker; addSticker hides it again after a paste.
                mStickerPickerFrame.setVisibility(mStickerPickerFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_close:
                getActivity().finish();
                break;
            case R.id.btn_retake:
                showCamera();
                break;
            default:
                break;
        }
    }

    void swapCameraImage() {
        // Flips between front and back; the new lens opens at once if the texture is ready,
        // otherwise the next openCamera picks it up.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    /**
     * Pastes the sticker at url in the middle of the photo, a third of the editor wide. With
     * replace, the stickers already pasted are removed first. Ignored until a photo is taken.
     */
    public void addSticker(String url, boolean replace) {
        if (mEditorView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (replace) {
            // Keeps child 0, the photo, and drops every sticker after it; with only the photo the
            // count is 0 and nothing is removed.
            mEditorView.removeViews(1, mEditorView.getChildCount() - 1);
        }
        // Example: an editor 1080 px wide gives 360 px square stickers; the floor of 1 keeps a
        // width of 0, before layout, from giving a zero size.
        int size = Math.max(mEditorView.getWidth() / 3, 1);
        ImageView stickerView = new ImageView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mEditorView.addView(stickerView, params);
        MediaUtils.loadImage(getActivity(), url, stickerView, R.drawable.ic_image_placeholder);
        // Each sticker gets its own listener, since the listener keeps that sticker's last touch
        // point.
        stickerView.setOnTouchListener(new StickerDragListener());

        mPasteStickerTxt.setVisibility(View.GONE);
        mStickerPickerFrame.setVisibility(View.GONE);
    }

    private void showCamera() {
        // Drops the stickers and the photo bitmap, so a retake starts from an empty editor.
        mEditorView.removeViews(1, mEditorView.getChildCount() - 1);
        photoView.setImageDrawable(null);

        mRecordVideoFrame.setVisibility(View.VISIBLE);
        mControlRecord.setVisibility(View.VISIBLE);
        mPreviewVideoFrame.setVisibility(View.GONE);
        mEditorView.setVisibility(View.GONE);
        mControlPasteSticker.setVisibility(View.GONE);
        mControlSaveSticker.setVisibility(View.GONE);
        mStickerPickerFrame.setVisibility(View.GONE);
        mPasteStickerTxt.setVisibility(View.VISIBLE);
        // saveSticker disables Save while uploading; a new photo must be savable again.
        mSave.setEnabled(true);

        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    private void takePhoto() {
        // getBitmap copies the frame the texture shows at the view's size, so the photo matches
        // what the user saw; it is null when the texture is not ready, and then nothing changes.
        Bitmap photo = mTextureView.getBitmap();
        if (photo == null) {
            return;
        }
        // The editor needs no camera, so it is released right after the capture.
        releaseCamera();
        photoView.setImageBitmap(photo);

        mRecordVideoFrame.setVisibility(View.GONE);
        mEditorView.setVisibility(View.VISIBLE);
        mControlPasteSticker.setVisibility(View.VISIBLE);
        mControlSaveSticker.setVisibility(View.VISIBLE);
    }

    private void openCamera(SurfaceTexture surfaceTexture) {
        // Without permission it only asks; the answer arrives in onRequestPermissionsResult, which
        // calls this again.
        if (!permissionHelper.hasCameraPermission()) {
            permissionHelper.requestCameraPermission();
            return;
        }
        releaseCamera();
        try {
            camera = Camera.open(findCameraId());
            // Turns the preview a fixed 90 degrees, whichever lens is in use.
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            Logger2.logException(e);
            // On any failure, such as a camera held by another app, the half-opened camera is
            // released and the preview stays empty.
            releaseCamera();
        }
    }

    /**
     * The first camera facing the chosen way, or camera 0 when there is none.
     */
    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: with camera 0 facing back and 1 facing front, FRONT gives 1 and BACK gives 0; a
        // device with one back camera gives 0 for FRONT too.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return 0;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The editor is drawn as it shows, photo and stickers, into a JPEG in the selfie sticker
     * directory, which is then uploaded.
     */
    private void saveSticker() {
        File file;
        try {
            // Sized to the editor in pixels, so the sticker keeps screen resolution; an editor not
            // yet laid out has width or height 0, createBitmap throws, and the catch stops the
            // save.
            Bitmap bitmap = Bitmap.createBitmap(mEditorView.getWidth(), mEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            // Renders child 0 and each sticker with its drag translation, as the user placed it.
            mEditorView.draw(new Canvas(bitmap));
            file = MediaUtils.createTimestampedFile(MediaUtils.getSelfieStickerDir(getActivity()).getPath(), ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG keeps no transparency; quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Logger2.logException(e);
            // When the render or write fails, nothing is uploaded and the screen stays as it is.
            return;
        }

        // Save stays disabled until the upload ends, so a second tap cannot start another upload.
        mSave.setEnabled(false);
        getBaseActivity().showLoading();
        new CoreUploadRequest(getActivity(), CoreApiConfig.getSelfieStickerContainer(), file) {
        }.upload().continueWith(new Continuation<CoreUploadModel, Void>() {
            @Override
            public Void then(Task<CoreUploadModel> task) {
                getBaseActivity().hideLoading();
                // A cancelled upload re-enables Save without a message.
                if (task.isCancelled()) {
                    mSave.setEnabled(true);
                } else if (task.isFaulted()) {
                    mSave.setEnabled(true);
                    Toaster.show(getActivity(), task.getError().getMessage());
                } else {
                    // The upload answer carries only the file URL; its last segment names the
                    // sticker until the list is fetched from the server again.
                    CustomStickerGson sticker = new CustomStickerGson();
                    sticker.url = task.getResult().file_url;
                    sticker.sticker_custom_guid = Uri.parse(sticker.url).getLastPathSegment();
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("added_sticker_result", sticker));
                    getActivity().finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Ignores a new texture while the editor is up, so coming back after a photo does not
        // reopen the camera.
        if (mRecordVideoFrame.getVisibility() == View.VISIBLE) {
            openCamera(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        // Returning true lets the texture view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Moves a pasted sticker with the finger.
     */
    private static class StickerDragListener implements View.OnTouchListener {
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Uses raw screen coordinates, which do not shift as the view is translated, so each
            // step adds only the finger's movement. Example: down at x 100, move to 130, and the
            // sticker moves 30 px right.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                default:
                    break;
            }
            // Always consumes the touch; claiming ACTION_DOWN is what lets the view receive the
            // later move events.
            return true;
        }
    }
}
