/*
 * Collects feedback text of up to 1000 characters and an optional image, then posts them with
 * device details to the feedback endpoint. A submit click checks the network and that the text is
 * not empty, disables the button and shows loading. uploadImageAndSend then either uploads the
 * chosen image and passes its URL to sendFeedback, or calls sendFeedback with an empty URL. The
 * server reply arrives in onApiResponse, which shows the status message and closes the screen, or
 * re-enables the button on error. The picked image path is the state shared between picking and
 * submitting.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.views.CustomEditText;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ApiRequestTask.ApiResponseListener {
    /**
     * Form field names, plus the endpoint path that sendFeedback appends to the API domain.
     */
    private static String FEEDBACK_PATH = "feedback/feedback";
    private static String KEY_DEVICE_OS = "device_os";
    private static String KEY_DEVICE_TYPE = "device_type";
    private static String KEY_APP_VERSION = "app_version";
    private static String KEY_USERNAME = "username";
    private static String KEY_DESCRIPTION = "description";
    private static String KEY_IMAGE = "image";
    private static String KEY_DEVICE_MODEL = "device_model";
    private ImageView feedbackImage;
    private CardView submitView;
    private TextView charCountText;
    private CustomEditText descriptionEdit;
    private ImageView addImageView;
    /**
     * Empty until an image is picked; an empty path makes submit skip the upload step.
     */
    private String imagePath = "";

    public static void start(FragmentActivity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, this.getSupportActionBar(), this.getString(R.string.action_text_feedback));
        this.feedbackImage = this.findViewById(R.id.img_feedback);
        this.addImageView = this.findViewById(R.id.img_add);
        this.descriptionEdit = this.findViewById(R.id.txt_feedback_description);
        this.descriptionEdit.addTextChangedListener(new FeedbackActivity.CharacterCountWatcher());
        this.submitView = this.findViewById(R.id.view_submit);
        this.charCountText = this.findViewById(R.id.txt_character_count);
        // Starts at the full 1000 allowed characters; the watcher updates the count on each edit.
        this.charCountText.setText(String.format("Remaining: %s", String.valueOf(1000)));
        this.feedbackImage.setOnClickListener(this);
        this.submitView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the request code given to the picker's start call in onClick, so only picker
        // results are handled here.
        if (requestCode == 55 && data != null) {
            ArrayList<Image> images = (ArrayList) ImagePicker.getImages(data);
            if (images != null && !images.isEmpty()) {
                // Only the first returned image is used.
                this.imagePath = images.get(0).getPath();
                this.feedbackImage.setBackground(null);
                this.addImageView.setVisibility(View.GONE);
                MediaUtils.loadImage(this, images.get(0).getPath(), this.feedbackImage, R.drawable.ic_button_add);
            }
        }

    }

    @Override
    public void onApiResponse(String response) {
        try {
            // A success reply must carry status_message; if it is missing, getString throws and
            // the catch re-enables submit without closing the screen.
            if (response != null && !response.isEmpty()) {
                JSONObject responseObject = new JSONObject(response);
                String statusMessage = responseObject.getString("status_message");
                this.hideLoading();
                Toaster.show(this.appContext, statusMessage);
                this.finish();
            } else {
                this.submitView.setEnabled(true);
                Toaster.show(this.appContext, "Server error, kindly try again later");
                this.hideLoading();
            }
        } catch (Exception e) {
            this.submitView.setEnabled(true);
            this.hideLoading();
            Logger2.logException(e);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_feedback) {
            // Opens the image picker with folder view, a camera option and a limit of one image;
            // the result returns to onActivityResult under request code 55.
            ImagePicker.create(this).folderMode(true).toolbarFolderTitle(this.getString(R.string.title_select_folder)).returnAfterFirst(true).toolbarImageTitle(this.getString(R.string.msg_tap_select)).single().multi().limit(1).showCamera(true).start(55);
        } else if (view.getId() == R.id.view_submit) {
            // Both failure branches reach one toast that shows the chosen message; the success
            // branch returns early.
            int errorMessageId;
            if (ChatApplication.isNetworkConnected(this)) {
                if (!this.descriptionEdit.getText().toString().isEmpty()) {
                    // Disabling submit blocks a second request while the first is in flight; the
                    // error paths in onApiResponse and in the upload callback turn it back on.
                    this.submitView.setEnabled(false);
                    this.showLoading();
                    this.uploadImageAndSend();
                    return;
                }

                errorMessageId = R.string.error_empty_feedback;
            } else {
                errorMessageId = R.string.msg_no_internet;
            }

            Toaster.show(this, this.getString(errorMessageId));
        }

    }

    private void sendFeedback(String imageUrl) {
        try {
            // The version text comes from formatting the version_name resource with a fixed name
            // and code.
            String appVersion = String.format(this.getString(R.string.version_name), "1.1.6", Integer.valueOf(116));
            String username = PreferenceStore.instance.getString("username");
            // When no image was chosen, the image field is still sent, with an empty value.
            FormBody requestBody = new FormBody.Builder().add(KEY_DEVICE_OS, Build.VERSION.RELEASE).add(KEY_DEVICE_TYPE, "android").add(KEY_APP_VERSION, appVersion).add(KEY_USERNAME, username).add(KEY_DESCRIPTION, this.descriptionEdit.getText().toString()).add(KEY_IMAGE, imageUrl).add(KEY_DEVICE_MODEL, Build.MANUFACTURER).build();
            // The reply comes back through onApiResponse because this activity is registered as
            // the listener.
            ApiRequestTask apiRequestTask = new ApiRequestTask(this.appContext, false);
            apiRequestTask.setListener(this);
            apiRequestTask.setBody(requestBody);
            apiRequestTask.execute(new String[]{UrlHelper.getApiDomain(this.appContext) + FEEDBACK_PATH});
        } catch (Exception e) {
            this.hideLoading();
            Logger2.logException(e);
        }

    }

    private void uploadImageAndSend() {
        if (!TextUtils.isEmpty(this.imagePath)) {
            File file = new File(this.imagePath);
            // Uploads to the chat image container; the continuation runs on the UI thread so it
            // can touch views and start the next request.
            new CoreUploadRequest(this, CoreApiConfig.getChatImageContainer(), file) {
            }.upload().continueWith(new Continuation<CoreUploadModel, Void>() {
                @Override
                public Void then(Task<CoreUploadModel> task) {
                    FeedbackActivity.this.hideLoading();
                    // Loading is hidden in every case; a cancelled or faulted task re-enables
                    // submit, and only a faulted one also shows the error message.
                    if (task.isCancelled() || task.isFaulted()) {
                        FeedbackActivity.this.submitView.setEnabled(true);
                    }
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            Exception e = task.getError();
                            Toaster.show(FeedbackActivity.this.appContext, e.getMessage());
                        } else {
                            // The URL returned for the uploaded file becomes the image field of
                            // the feedback form.
                            CoreUploadModel fileModel = task.getResult();
                            FeedbackActivity.this.sendFeedback(fileModel.file_url);
                        }
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            this.sendFeedback("");
        }

    }

    /**
     * Keeps the description at 1000 characters or fewer by saving the text before each edit and
     * restoring it when an edit overflows. Example: with 998 characters, pasting 5 gives 1003 and
     * the counter briefly shows -3. The text then reverts to the 998 characters, and that setText
     * runs the watcher again, leaving the counter at 2.
     */
    private class CharacterCountWatcher implements TextWatcher {
        private String previousText;

        private CharacterCountWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = FeedbackActivity.this.descriptionEdit.getText().toString().length();
            FeedbackActivity.this.charCountText.setText(String.format("Remaining: %s", String.valueOf(1000 - length)));
            // Over the limit: restore the text from before this edit
            if (length > 1000) {
                FeedbackActivity.this.descriptionEdit.setText(this.previousText);
                // Moves the cursor to the end, since setText resets the selection.
                FeedbackActivity.this.descriptionEdit.setSelection(FeedbackActivity.this.descriptionEdit.getText().toString().length());
            }

        }
    }
}
