/*
 * Edits an existing channel's title, description, comment and search switches, category, profile
 * photo and cover photo, then uploads any new images and sends the update. The channel arrives as
 * the serializable "channel" extra, and onCreate copies it into the form and into updateRequest
 * while categories load in the background. Picking an image goes through a source dialog that
 * records pickTarget (1 for profile, 2 for cover). Activity results are routed through cropping
 * for the profile photo, and the chosen files are staged in pendingUploads under "url_profile" or
 * "url_cover". On done, validateForm fills updateRequest and checks required values, then
 * updateChannel uploads staged files one after another, stores the returned URLs, sends the
 * request, and finishes with RESULT_OK on success.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.api.requestmodels.PutChannelReqModel;
import com.veltatix.chat.api.responsemodels.GetChannelCategoriesGson;
import com.veltatix.chat.api.responsemodels.GetChannelDetailGson;
import com.veltatix.chat.dialogs.MessageDialog;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.MediaFileHelper;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaPicker;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.VideoCapture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EditChannelActivity extends BaseActivity {

    @BindView(R.id.channelEditProfileImage)
    ImageView channelEditProfileImage;
    @BindView(R.id.channelEditCoverImage)
    ImageView channelEditCoverImage;
    @BindView(R.id.channelEditTitle)
    TextInputEditText channelEditTitle;
    @BindView(R.id.channelEditDescription)
    TextInputEditText channelEditDescription;
    @BindView(R.id.channelEditComment)
    SwitchCompat channelEditComment;
    @BindView(R.id.channelEditSearch)
    SwitchCompat channelEditSearch;
    @BindView(R.id.channelEditCategory)
    Spinner channelEditCategory;
    @BindView(R.id.titleInputLayout)
    TextInputLayout titleInputLayout;
    @BindView(R.id.descriptionInputLayout)
    TextInputLayout descriptionInputLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.channelEditCoverText)
    TextView channelEditCoverText;
    @BindView(R.id.channelEditProfileText)
    TextView channelEditProfileText;

    /**
     * Cache file that gallery picks are copied into; onDestroy deletes it.
     */
    private File uploadTempFile;
    private MediaPicker fileResolver;
    /**
     * 1 means the profile photo and any other value is handled as the cover; set when the source
     * dialog opens and read when results come back.
     */
    private int pickTarget;

    private MediaFileHelper imageChooser;
    private VideoCapture storageHelper;
    /**
     * The profile image is cropped in this file and later uploaded from it, so the gallery copy,
     * the crop and applyCapturedImage must all use the same file.
     */
    private File profileTempFile;
    private PermissionHelper permissionRequester;
    private String screenTitle;
    private GetChannelDetailGson channelDetail;
    private PutChannelReqModel updateRequest;
    private ArrayList<String> categoryLabels;
    private ArrayList<GetChannelCategoriesGson> categories;
    /**
     * Maps an upload key to the local file to send; a new pick replaces the earlier file for the
     * same key, and validateForm accepts a staged key in place of an existing URL.
     */
    private Map<String, File> pendingUploads;
    /**
     * Path returned by getCameraImagePath; applyCapturedImage reads it for the cover branch.
     */
    private String coverImagePath;


    public static void launchEditor(Activity activity, GetChannelDetailGson data) {
        Intent intent = new Intent(activity, EditChannelActivity.class);
        intent.putExtra("channel", data);
        // Callers match request code 10 to receive the RESULT_OK that updateChannel sets after a
        // successful save.
        activity.startActivityForResult(intent, 10);
    }


    /**
     * Must run before loadCategories and before any result arrives, since the category callback
     * and the image handlers write into these collections.
     */
    private void initState() {
        categories = new ArrayList<>();
        categoryLabels = new ArrayList<>();
        pendingUploads = new HashMap<>();
        fileResolver = new MediaPicker();
        imageChooser = new MediaFileHelper();
        storageHelper = new VideoCapture();
        initTempFiles();
    }


    /**
     * Handle the activity result
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Data passed into the activity
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, and an exception in any handler is logged and swallowed, so
        // a failed pick leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 2:
                        // Request code 2 carries a picked content Uri in data.
                        handlePickedImage(data);
                        break;

                    case 1:
                        if (pickTarget == 1) {
                            // For the profile photo the captured image goes to cropping in
                            // profileTempFile instead of being applied right away.
                            JidHelper.cropImage(EditChannelActivity.this,profileTempFile);
                            break;
                        }
                        // the cover photo is applied without cropping

                    case 100:
                       // Request code 100, and request code 1 for a cover via fall-through, stage
                       // the image for upload.
                       applyCapturedImage();
                        break;
                }
            } catch (Exception ex) {
                Logger2.log(ex);
            }
        }
    }


    @OnClick ({R.id.channelEditProfileImage,R.id.channelEditProfileText})
    void editChannelPhoto(View v) {
        showImageSourceDialog(1);
    }


    @OnClick ({R.id.channelEditCoverImage,R.id.channelEditCoverText})
    void editChannelCoverPhoto(View v) {
        showImageSourceDialog(2);
    }


    public void handlePickedImage(Intent data) {
        try {

            // The picked content is first copied into uploadTempFile so the rest of the method
            // works on a plain file path.
            String resultFilePath = fileResolver.copyUriToFile(this, data.getData(), uploadTempFile);
            if (pickTarget == 1) {

                // The profile copy goes into profileTempFile so the crop and the later upload
                // share one file; staging for the profile is left to applyCapturedImage, hence the
                // early return.
                boolean isSuccess = CommonUtils.copyFile(new File(resultFilePath), profileTempFile);
                if(isSuccess) {
                    JidHelper.cropImage(EditChannelActivity.this, profileTempFile);
                }
                return;
            }
            // An empty path means nothing was copied, so the cover is neither previewed nor
            // staged.
            if (!TextUtils.isEmpty(resultFilePath)) {
                File file = new File(resultFilePath);
                MediaUtils.loadImageWithDrawable(this, file.getPath(), channelEditCoverImage,null);
                pendingUploads.put("url_cover", file);
            }


        } catch (Exception e) {
            Logger2.log(e);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_channel;
    }


    public void initTempFiles() {
        uploadTempFile = MediaUtils.getCacheFile(this, "temp_upload_channel_photo");
        // Uses the app's external files directory when external storage is mounted, otherwise
        // internal storage.
        profileTempFile = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                ? new File(this.getExternalFilesDir("temp_photo"), "temp_photo")
                : new File(this.getFilesDir(), "temp_photo");
    }


    public void loadCategories(){
        CoreApiRequest<ArrayList<GetChannelCategoriesGson>> getCategoryRequest = new CoreApiRequest<ArrayList<GetChannelCategoriesGson>>(EditChannelActivity.this, "905a9ed4-37fe-e811-8207-1831bfb60712") {
        };
        getCategoryRequest.execute().continueWith(new Continuation<ArrayList<GetChannelCategoriesGson>, Void>() {

            @Override
            public Void then(Task<ArrayList<GetChannelCategoriesGson>> task) throws Exception {

                // A cancelled request is ignored and a failed one shows its error message; the
                // spinner is then left without entries.
                if (task.isCancelled()) {

                } else if (task.isFaulted()) {
                    Toaster.show(EditChannelActivity.this,task.getError().getMessage());

                } else if (task.isCompleted()) {
                    ArrayList<GetChannelCategoriesGson> responseModel = task.getResult();
                    if (responseModel != null) {
                        // Labels are appended in the same order as categories, so a spinner
                        // position i refers to categories.get(i), which the listener in
                        // setupCategorySpinner relies on.
                        categories.addAll(responseModel);
                        for(int i = 0;i < categories.size();i++){
                            categoryLabels.add(categories.get(i).category_label);
                        }

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EditChannelActivity.this,
                                android.R.layout.simple_spinner_dropdown_item,categoryLabels);
                        channelEditCategory.setAdapter(arrayAdapter);

                        // Selects the entry whose code matches the channel's current category,
                        // which fires the listener and sets updateRequest.category_cd. The
                        // continuation runs on the UI thread executor, after onCreate has assigned
                        // channelDetail.
                        for (int i = 0 ; i < categories.size(); i++){
                            if(channelDetail.category.code.equals(categories.get(i).category_cd)){
                                channelEditCategory.setSelection(i);
                            }
                        }

                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenTitle = getString(R.string.channel_edit_title);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), screenTitle);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel_white);
        permissionRequester = new PermissionHelper(this);
        updateRequest = new PutChannelReqModel();
        initState();
        loadCategories();
        // The "channel" extra is required; launchEditor always supplies it, and channel_id tells
        // the server which channel to update.
        channelDetail = (GetChannelDetailGson) getIntent().getSerializableExtra("channel");
        updateRequest.channel_id = channelDetail.channel_id;
        // Also copies the existing image URLs into updateRequest, so images the user leaves alone
        // pass validation and are sent unchanged.
        populateFields();
        setupCategorySpinner();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.update_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // Clear the cache
        MediaUtils.deleteRecursively(this, uploadTempFile);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees every item first; only done submits, and true is returned for every
        // item.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_done:
                submitChannel();
                break;
        }

        return true;
    }


    private void setupCategorySpinner() {
        channelEditCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes categories directly because the adapter's labels were built
                // in the same order.
                updateRequest.category_cd = categories.get(i).category_cd;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Uploads each staged file in sequence and resolves the returned task once all have finished.
     * Keys are snapshotted into typeNames, and the loop condition increments index before each
     * body, so the body reads typeNames[index - 1]. With two entries, the condition sees 0 < 2 and
     * sets index to 1, and the body uploads typeNames[0]. It then sees 1 < 2 and sets index to 2,
     * uploads typeNames[1], and stops at 2 < 2. An empty map ends the loop immediately with
     * success.
     */
    private Task<Void> uploadPendingImages() {
        final TaskCompletionSource tcs = new TaskCompletionSource<Void>();
        // Shared between the upload step and the result step so the returned URL goes to the field
        // that matches the file just uploaded.
        final Capture<String> uploadType = new Capture<String>("");
        final Capture<Integer> index = new Capture<Integer>(0);
        final Capture<Integer> count = new Capture<Integer>(pendingUploads.size());
        final Capture<String[]> typeNames = new Capture<String[]>(pendingUploads.keySet().toArray(new String[0]));

        Task.forResult((Void) null).continueWhile(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (index.get() < count.get()) {
                    index.set(index.get() + 1);
                    return true;
                }

                return false;
            }
        }, new Continuation<Void, Task<Void>>() {

            @Override
            public Task<Void> then(Task<Void> task) {
                return Task.forResult((Void) null).onSuccessTask(new Continuation<Void, Task<CoreUploadModel>>() {
                    @Override
                    public Task<CoreUploadModel> then(Task<Void> task) {
                        uploadType.set(typeNames.get()[index.get() - 1]);
                        File uploadFile = pendingUploads.get(uploadType.get());
                        // Each file is sent to the channel image container; a failed upload faults
                        // the loop and later files are not sent.
                        CoreUploadRequest uploadRequest = new CoreUploadRequest(EditChannelActivity.this, CoreApiConfig.getChannelImageContainer(), uploadFile) {
                        };

                        return uploadRequest.upload();
                    }
                }).onSuccess(new Continuation<CoreUploadModel, Void>() {
                    @Override
                    public Void then(Task<CoreUploadModel> task) {
                        CoreUploadModel model = task.getResult();

                        // Any key other than "url_cover" is taken as the profile photo and fills
                        // url_photo.
                        if (uploadType.get().equals("url_cover")) {
                            updateRequest.url_cover = model.file_url;
                        } else {
                            updateRequest.url_photo = model.file_url;
                        }

                        return null;
                    }
                });
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {

                if (task.isCancelled()) {
                    hideLoading();
                } else if (task.isFaulted()) {
                    // On failure the loading indicator is hidden here and the error is passed to
                    // the returned task, so updateChannel skips the update request and shows the
                    // message.
                    hideLoading();

                    Exception ex = task.getError();
                    tcs.setError(ex);
                } else {
                    // On success the loading indicator stays visible, because updateChannel
                    // continues with the update request and hides it there.
                    tcs.setResult(null);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        return tcs.getTask();
    }


    /**
     * The update request is only sent after every staged upload succeeds, since onSuccessTask
     * passes an earlier error straight through to continueWith.
     */
    private void updateChannel() {
        showLoading();
        uploadPendingImages().onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {


                CoreApiRequest<Void> coreApiRequest = new CoreApiRequest<Void>(EditChannelActivity.this, "9c5a9ed4-37fe-e811-8207-1831bfb60712", updateRequest) {
                };

                return coreApiRequest.execute();
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {

                {
                    // The loading indicator is hidden on every outcome; only success sets
                    // RESULT_OK and closes the screen.
                    hideLoading();
                    if (task.isCancelled()) {

                    } else if (task.isFaulted()) {
                        Toaster.show(EditChannelActivity.this,task.getError().getMessage());

                    } else {
                        EditChannelActivity.this.setResult(Activity.RESULT_OK);
                        Toaster.show(EditChannelActivity.this,getString(R.string.channel_update_success));
                        finish();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private void submitChannel() {
        if (validateForm())
            updateChannel();
    }


    /**
     * Copies the form into updateRequest before checking, so the request reflects the latest input
     * even when validation fails. Each image counts as present if it already has a URL or has a
     * staged file. For example, with the cover and title missing, the dialog shows the missing
     * message followed by "\n-" and the cover and title labels joined by "\n-".
     */
    private boolean validateForm() {
        boolean invalid = false;
        List errorFields = new ArrayList<String>();
        updateRequest.name = channelEditTitle.getText().toString().trim();
        updateRequest.description = channelEditDescription.getText().toString().trim();
        updateRequest.is_allow_comment_on_post = channelEditComment.isChecked();
        updateRequest.is_show_on_search = channelEditSearch.isChecked();

        if (TextUtils.isEmpty(updateRequest.url_cover) && !pendingUploads.containsKey("url_cover")) {
            invalid = true;
            errorFields.add(getString(R.string.channel_cover_photo));
        }
        if (TextUtils.isEmpty(updateRequest.url_photo) && !pendingUploads.containsKey("url_profile")) {
            invalid = true;
            errorFields.add(getString(R.string.profile_photo));
        }
        if (TextUtils.isEmpty(updateRequest.name)) {
            invalid = true;
            errorFields.add(getString(R.string.channel_title));
        }
        if (TextUtils.isEmpty(updateRequest.description)) {
            invalid = true;
            errorFields.add(getString(R.string.description));
        }

        if (invalid) {
            String fields = TextUtils.join("\n-",errorFields);
            String message = getString(R.string.channel_missing_message) + "\n-" + fields;
            MessageDialog.show(getSupportFragmentManager(), message, true,null);
        }

        return !invalid;
    }


    private void showImageSourceDialog(int pickTarget) {
        // Stored before the dialog opens so the result handlers know which image the returned file
        // belongs to.
        this.pickTarget = pickTarget;
        List sources = new ArrayList<>();
        sources.add(getString(R.string.action_choose_gallery));
        sources.add(getString(R.string.action_take_photo));

        new MaterialDialog.Builder(this)
                .title(getString(R.string.dlg_choose_image_from))
                .items((CharSequence[]) sources.toArray(new String[0]))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        switch (position) {
                            case 0:
                                // Without storage permission this only asks for it, and the user
                                // must choose the option again after granting.
                                if (!permissionRequester.hasStoragePermission()) {
                                    permissionRequester.requestStoragePermission();
                                } else {
                                    fileResolver.pickImage(EditChannelActivity.this);
                                }

                                break;

                            case 1:
                                // The camera path needs to know whether it is capturing the
                                // profile photo.
                                openImageChooser(EditChannelActivity.this.pickTarget == 1);
                                break;

                        }
                    }
                })
                .show();
    }


    private void openImageChooser(boolean isProfilePhoto) {
        // Without camera permission this only asks for it, and nothing is captured on this
        // attempt.
        if (!permissionRequester.hasCameraPermission()) {
            permissionRequester.requestCameraPermission();
        } else {
            // Start the image capture intent
            String chatPhotoPath = storageHelper.getChatDirectory(this, getString(R.string.title_profile_photos));
            // The returned path is kept for applyCapturedImage, which reads it for the cover.
            this.coverImagePath = imageChooser.getCameraImagePath(EditChannelActivity.this, chatPhotoPath, isProfilePhoto);
        }
    }


    private void populateFields(){
        channelEditTitle.setText(channelDetail.title);
        channelEditDescription.setText(channelDetail.description);
        channelEditComment.setChecked(channelDetail.is_allow_comment_on_post);
        channelEditSearch.setChecked(channelDetail.is_show_on_search);
        // Both images fall back to the app icon drawable while loading or when the stored URL is
        // empty.
        MediaUtils.loadImage(this,channelDetail.url_photo,channelEditProfileImage,R.drawable.watsup_icon);
        MediaUtils.loadImage(this,channelDetail.url_cover,channelEditCoverImage,R.drawable.watsup_icon);
        updateRequest.url_cover= channelDetail.url_cover;
        updateRequest.url_photo = channelDetail.url_photo;
    }

    public void applyCapturedImage() {
        try {
            if (pickTarget == 1) {
                // The profile is decoded from profileTempFile, where cropping left it, and that
                // same file is staged for upload.
                Bitmap bitmap = BitmapFactory.decodeFile(profileTempFile.getPath());
                channelEditProfileImage.setImageBitmap(bitmap);
                pendingUploads.put("url_profile", profileTempFile);
            }
            else {
                // The cover uses the camera path saved by openImageChooser; an error here, such as
                // a missing path, is logged and nothing is staged.
                MediaUtils.loadImageWithDrawable(this, coverImagePath, channelEditCoverImage,null);
                File image = new File(coverImagePath);
                pendingUploads.put("url_cover", image);
            }
        }
        catch (Exception ex) {
            Logger2.log(ex);
        }
    }
}
