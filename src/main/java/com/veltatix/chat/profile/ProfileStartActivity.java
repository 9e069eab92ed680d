/*
 * Lets the user view and edit their own profile name, status and photo, keeping the values in
 * PreferenceStore and syncing them with the server. onPostCreate runs initState, which fills the
 * screen from cached preferences and starts a server fetch; the fetch result rewrites those
 * preferences and refills the screen. A new photo travels from camera or gallery to cropping to
 * upload through onActivityResult request codes. The uploaded URL waits in profileImageUrl until
 * the sync button calls saveProfile. The detailsLoaded and shouldReloadImage flags decide when
 * preferences are reread and when the photo is reloaded, and updatePending lets onLoginCallback
 * retry a save.
 */
package com.veltatix.chat.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.CommonEditorActivity;
import com.veltatix.chat.activities.ProfileStatusActivity;
import com.veltatix.chat.api.requestmodels.GetProfileDetailReqModel;
import com.veltatix.chat.api.requestmodels.PutProfileDetailReqModel;
import com.veltatix.chat.api.responsemodels.GetProfileDetailGson;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomFloatingButton;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.ui.Toaster;
import com.weldania.utils.JidHelper;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaFileHelper;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaPicker;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.VideoCapture;
import com.weldania.v2.models.Profile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ProfileStartActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, CommonAlertDialog.DialogListener {

    {
        // This instance initializer runs before any lifecycle callback, so shouldReloadImage
        // starts true and the first populateFromPrefs that runs loads the photo.
        imageRemoved = false;
        shouldReloadImage = true;
    }

    /**
     * class variables
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_profile)
    CircularImageView userCircularImageView;
    @BindView(R.id.edit_name_layout)
    RelativeLayout userNameLayout;
    @BindView(R.id.edit_name)
    CustomTextView userNameTextView;
    @BindView(R.id.text_edit)
    CustomTextView userStatusTextView;
    @BindView(R.id.change_profile_image)
    CustomFloatingButton changeUserImage;
    /**
     * Created in initState and given this activity as listener in initDialog; here it is used only
     * for the remove-photo confirmation, which is answered in onDialogResult.
     */
    protected CommonAlertDialog alertDialog;
    /**
     * Set when the user confirms removal and not cleared anywhere in this class.
     */
    protected boolean imageRemoved;

    /**
     * photoPicker and photoOptions are replaced on every onClick, and openPhotoPicker relies on
     * that having happened first.
     */
    protected MediaFileHelper photoPicker;
    protected VideoCapture photoOptions;
    protected String profileName;
    /**
     * Holds the stored avatar URL, a freshly uploaded URL not yet saved, or an empty string after
     * removal; editUserImage and previewImage treat empty as no photo.
     */
    protected String profileImageUrl;
    protected String userStatus;
    /**
     * One fixed file is reused for every capture and gallery pick, so each new image overwrites
     * the previous one before cropping.
     */
    protected File tempPhotoFile;
    /**
     * When true, the next populateFromPrefs that actually runs reloads the photo; it is then
     * cleared so later refreshes keep the current bitmap.
     */
    protected boolean shouldReloadImage;
    protected PermissionHelper permissionChecker;
    /**
     * Raised by updateUserProfile and cleared only after a successful save, so onLoginCallback can
     * retry a save that has not completed.
     */
    protected boolean updatePending;
    private BottomSheetDialog imagePickerSheet;
    /**
     * Guards populateFromPrefs so preferences are reread only once until something sets this back
     * to false.
     */
    private boolean detailsLoaded = false;

    @Override
    protected int getLayoutId() {
        // This layout must contain every id ProfileStartActivity_ViewBinding looks up, because
        // each of those lookups is required.
        return R.layout.activity_profile_start;
    }

    /**
     * Asks the server for the profile of the username stored in preferences, sending an empty
     * string when none is stored, under the fixed request identifier given to CoreApiRequest.
     */
    private void fetchProfileDetail() {
        GetProfileDetailReqModel reqModel = new GetProfileDetailReqModel();
        reqModel.username = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));
        CoreApiRequest coreApiRequest = new CoreApiRequest<GetProfileDetailGson>(this, "cb5a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
        };
        // The continuation runs on the UI thread executor, so it may show toasts and update views
        // directly.
        coreApiRequest.execute().continueWith(new Continuation<GetProfileDetailGson, Void>(){

            @Override
            public Void then(Task<GetProfileDetailGson> task) throws Exception {
                // A cancelled request leaves preferences and screen unchanged.
                if (task.isCancelled()) {
                    return null;
                }
                if (task.isFaulted()) {
                    Exception e = task.getError();
                    Toaster.show(ProfileStartActivity.this, e.getMessage());
                } else if (task.isCompleted()) {
                    GetProfileDetailGson getProfileDetailResModel = task.getResult();
                    PreferenceStore.instance.saveString("profile_name", getProfileDetailResModel.nickname);
                    PreferenceStore.instance.saveString("profile_image", getProfileDetailResModel.avatar_url);
                    PreferenceStore.instance.saveString("user_status", getProfileDetailResModel.status);
                    // Resetting the guard is what lets populateFromPrefs reread the values just
                    // saved; without it the server result would stay in preferences and not reach
                    // the screen.
                    ProfileStartActivity.this.detailsLoaded = false;
                    ProfileStartActivity.this.populateFromPrefs();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Routes the results of the two editors started from this screen: 3 comes from openNameEditor
     * and 134 from editStatus, and any other code is ignored.
     */
    private void handleResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 3: // name editor
                applyNameFromEditor(data);
                break;
            case 134: // status editor
                // The status editor's result Intent is not read; the new status is taken from
                // preferences instead.
                refreshStatusIfChanged();
                break;
        }
    }

    /**
     * Sends name, photo URL and status to the server when a network is available; otherwise it
     * only shows the no-internet toast. Any exception thrown while building or sending the request
     * is logged and not rethrown.
     */
    public void saveProfile() {
        try {
            if (MobileApplication.isNetworkConnected(this)) {
                showLoading();
                // The loading indicator is already shown here, so an empty name or status hides it
                // again and returns without a message or request.
                if (profileName.isEmpty() || userStatus.isEmpty()) {
                    hideLoading();
                    return;
                }
                PutProfileDetailReqModel reqModel = new PutProfileDetailReqModel();
                reqModel.nickname = profileName;
                reqModel.avatar_url = profileImageUrl;
                reqModel.status = userStatus;

                new CoreApiRequest<Void>(ProfileStartActivity.this, "c95a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
                }.execute()
                        .continueWith(new Continuation<Void, Void>() {
                            @Override
                            public Void then(Task<Void> task) {
                                // Hidden first so every outcome, including cancellation, ends the
                                // loading state.
                                hideLoading();
                                if (task.isCancelled()) {
                                } else if (task.isFaulted()) {
                                    Exception e = task.getError();
                                    Toaster.show(ProfileStartActivity.this, e.getMessage());
                                } else if (task.isCompleted()) {
                                    // The flag is cleared only on success, which is what lets
                                    // onLoginCallback retry after a failed or interrupted save.
                                    ProfileStartActivity.this.setUpdatePending(false);
                                    PreferenceStore.instance.saveString("profile_name", ProfileStartActivity.this.profileName);
                                    PreferenceStore.instance.saveString("profile_image", ProfileStartActivity.this.profileImageUrl);
                                    PreferenceStore.instance.saveBoolean("is_profile_logged", true);
                                    // The email preference is written as the literal "-" on every
                                    // successful save.
                                    PreferenceStore.instance.saveString("email", "-");
                                    PreferenceStore.instance.saveString("user_status", ProfileStartActivity.this.userStatus);
                                    // populateFromPrefs rereads only while detailsLoaded is false,
                                    // so this call refreshes the screen only if that flag was
                                    // reset beforehand.
                                    ProfileStartActivity.this.populateFromPrefs();

                                    // A successful save closes the activity, while a failure keeps
                                    // it open with a toast.
                                    finish();
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);


            } else {
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        } catch (Exception e) {
            Logger2.log(e);
        }

    }
    /**
     * methods
     */

    protected void initDialog() {
        // Requires alertDialog to exist, which is why onPostCreate calls setupDialogs after
        // initState.
        alertDialog.setDialogListener(this);
    }

    /**
     * Copies name, photo URL and status from preferences into fields and views, turning missing
     * values into empty strings. The photo is reloaded only when shouldReloadImage is set.
     */
    public void populateFromPrefs() {
        if(!detailsLoaded){
            detailsLoaded = true;
            profileName = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_name"));
            userNameTextView.setText(profileName);

            profileImageUrl = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_image"));
            if (shouldReloadImage) {
                MediaUtils.loadImage(this, profileImageUrl, userCircularImageView, R.drawable.profile_user);
            }

            userStatus = AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_status"));
            // Example: with no stored status, the default status string is saved and then read
            // back, so both the preference and the field hold it from then on.
            if(userStatus.isEmpty()){
                PreferenceStore.instance.saveString("user_status", getString(R.string.default_status));
                userStatus = AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_status"));
            }
            // setStatus URL-decodes the value, so the stored status may be in encoded form.
            setStatus(userStatus);

            shouldReloadImage = false;
        }
    }


    /**
     * Shows the cropped temp file at once and uploads it to the chat image container. The returned
     * URL replaces profileImageUrl but reaches the profile only through a later saveProfile.
     */
    public void uploadProfileImage() {

        try {
            // If the file cannot be decoded, decodeFile returns null and the compress call throws;
            // the catch logs it before any upload starts.
            final Bitmap myBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
            userCircularImageView.setImageBitmap(myBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);

            showLoading();
            new CoreUploadRequest(ProfileStartActivity.this, CoreApiConfig.getChatImageContainer(), tempPhotoFile) {
            }.upload().continueWith(new Continuation<CoreUploadModel, Void>() {
                @Override
                public Void then(Task<CoreUploadModel> task) {
                    hideLoading();
                    if (task.isCancelled()) {
                    } else if (task.isFaulted()) {
                        Exception e = task.getError();
                        Toaster.show(ProfileStartActivity.this.appContext, e.getMessage());
                    } else {
                        CoreUploadModel res = task.getResult();
                        // From here profileImageUrl differs from the stored profile_image, which
                        // is what lets updateUserProfile see a change.
                        profileImageUrl = res.file_url;
                        if (!profileImageUrl.isEmpty()) {
                            // The current drawable, already the local preview, serves as the
                            // placeholder while the remote image loads.
                            MediaUtils.loadImageWithDrawable(ProfileStartActivity.this.appContext, profileImageUrl, userCircularImageView, userCircularImageView.getDrawable());
                        }
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        } catch (Exception e) {
            Logger2.log(e);
        }

    }

    /**
     * Compares the stored status with the field. Only when they differ does it show the decoded
     * stored value and a toast; an unchanged status produces no message.
     */
    public void refreshStatusIfChanged() {
        if(!PreferenceStore.instance.getString("user_status").equals(userStatus)){
            setStatus(AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_status")));
            Toast.makeText(this, R.string.msg_status_updated, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Central dispatcher for activity results. The photo flow is chained: a camera shot (1) or a
     * gallery pick (2) goes to cropping, and the cropped result (100) goes to upload.
     */
    public void onRequestResult(int requestCode, int resultCode, Intent data) {
        // Set before the result check, so even a cancelled picker makes the next populateFromPrefs
        // run reload the photo.
        shouldReloadImage = true;
        if (resultCode != RESULT_OK) {
            return;
        }

        try {
            switch (requestCode) {
                case 100: // cropped image ready
                    uploadProfileImage();
                    break;
                case 1: // photo taken with the camera
                    JidHelper.cropImage(this, this.tempPhotoFile);
                    break;
                case 2: // image picked from the gallery
                    // The gallery result is first copied into tempPhotoFile, so cropping and
                    // upload always work on that one file.
                    saveGalleryImage(data);
                    break;
                default:
                    // Covers the editor results 3 and 134 through handleResult.
                    handleResult(requestCode, data);
            }

        } catch (Exception e) {
            Logger2.log(e);
        }

    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean result) {
        // The dialog type is ignored, so any confirmed dialog clears the photo. Loading the empty
        // URL leaves the default profile drawable shown, and the removal reaches the server only
        // through saveProfile.
        if (result) {
            imageRemoved = true;
            profileImageUrl = "";
            MediaUtils.loadImage(this, profileImageUrl, userCircularImageView, R.drawable.profile_user);
        }
    }

    @Override
    protected void onProfileLoaded(Profile profile) {
        // Forces a photo reload, but populateFromPrefs acts only if detailsLoaded is false at that
        // moment.
        this.shouldReloadImage = true;
        this.populateFromPrefs();
    }

    @Override
    public void onItemSelected(int unreadMessages) {

    }



    public void setUpdatePending(boolean bvalue) {
        updatePending = bvalue;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch hides the soft keyboard when some view has focus, and the event then
        // continues through normal dispatch.
        View view = getCurrentFocus();
        if (view != null) {
            AppUtils.hideKeyboard(appContext, view);
        }

        return super.dispatchTouchEvent(event);
    }

    protected void showImagePicker(boolean hasImage) {
        // Builds a new bottom sheet on each call, and this activity handles its three actions in
        // onClick. The remove action is shown only when hasImage is true, so it is hidden when
        // profileImageUrl is empty.
        imagePickerSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        sheetView.findViewById(R.id.action_take).setOnClickListener(this);
        sheetView.findViewById(R.id.action_gallery).setOnClickListener(this);
        sheetView.findViewById(R.id.action_remove).setOnClickListener(this);
        sheetView.findViewById(R.id.action_remove).setVisibility(hasImage ? View.VISIBLE : View.GONE);
        imagePickerSheet.setContentView(sheetView);
        imagePickerSheet.show();
    }



    /**
     * View click handlers
     */

    @OnClick
    protected void editName() {
        openNameEditor();
    }

    @OnClick
    protected void editStatus() {
        // Request code 134 is the one handleResult routes to refreshStatusIfChanged.
        startActivityForResult(new Intent(this, ProfileStatusActivity.class), 134);
    }

    @OnClick
    protected void editUserImage() {
        // The remove option appears only when a photo URL exists.
        showImagePicker(!profileImageUrl.isEmpty());
    }

    @OnClick
    protected void previewImage() {
        // With a photo URL this opens the single-image preview; with none, it opens the picker
        // without the remove option.
        if (!profileImageUrl.isEmpty()) {
            new ProfilePhotoPreviewLauncher().openPhotoPreview(activity, profileImageUrl, getString(R.string.profile_photo));
        } else {
            showImagePicker(false);
        }
    }

    @OnClick
    protected void updateUserProfile() {
        // Marked pending before validation, so onLoginCallback may later call saveProfile even
        // when this attempt stopped at a check.
        setUpdatePending(true);

        if (!getNameText().isEmpty()) {
            // Status is not part of this comparison, so only a change of name or photo URL
            // triggers saveProfile. Example: the same name with a newly uploaded URL saves, while
            // the same name and the same URL only show the no-update message.
            if (PreferenceStore.instance.getString("profile_name").equals(getNameText()) && PreferenceStore.instance.getString("profile_image").equals(profileImageUrl)) {
                Toaster.show(this, getString(R.string.msg_no_update));
            } else {
                saveProfile();
            }

        } else {
            Toaster.show(this, getString(R.string.txt_enter_valid_name));
        }
    }
    /**
     * Copies the picked content URI into tempPhotoFile, overwriting it, and then starts cropping.
     * Any exception, including one from a null Intent, is logged and cropping does not start.
     */
    public void saveGalleryImage(Intent data) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(data.getData());
            FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
            CommonUtils.copyStream(inputStream, fileOutputStream);
            fileOutputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }

            JidHelper.cropImage(this, tempPhotoFile);
        } catch (Exception e) {
            Logger2.log(e);

        }
    }

    public void applyNameFromEditor(Intent data) {
        // The editor returns the new name under the "title" extra, not under "text", which
        // openNameEditor used to send the old name.
        profileName = data.getStringExtra("title");
        userNameTextView.setText(profileName);

        String titleTooled = userNameTextView.getText().toString();
        // If the view reads back empty or different from profileName, the text is set a second
        // time.
        if (TextUtils.isEmpty(titleTooled) || !profileName.equals(titleTooled)) {
            userNameTextView.setText(profileName);
        }
    }

    protected void setStatus(String strStatus) {
        try {
            // If decoding throws, both userStatus and the view keep their previous values.
            userStatus = AppUtils.urlDecode(strStatus);
            userStatusTextView.setText(userStatus);
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    public void initTempPhotoFile() {
        // "mounted" is the external storage state meaning readable and writable. In that case the
        // file goes in the app's external temp_photo directory, otherwise in internal files
        // storage, with the same file name either way.
        tempPhotoFile = "mounted".equals(Environment.getExternalStorageState()) ? new File
                (getExternalFilesDir("temp_photo"), "temp_photo") : new File
                (getFilesDir(), "temp_photo");
    }

    protected void initState() {
        // The guard is reset so cached preferences fill the screen right away while the server
        // fetch is still running; alertDialog must exist before setupDialogs runs.
        detailsLoaded = false;
        fetchProfileDetail();
        populateFromPrefs();
        initTempPhotoFile();
        alertDialog = new CommonAlertDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes through onRequestResult.
        onRequestResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Fresh helpers are created on every click, and photoPicker and photoOptions are kept in
        // fields for openPhotoPicker.
        MediaPicker mediaPicker = new MediaPicker();
        photoPicker = new MediaFileHelper();
        photoOptions = new VideoCapture();

        switch (v.getId()) {
            case R.id.action_remove:
                // The user's answer arrives in onDialogResult.
                alertDialog.showDialog(getString(R.string.msg_are_you_sure_you_want_to_remove_photo),
                        getString(R.string.action_remove), getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
            case R.id.action_gallery:
                boolean isGallery = permissionChecker.hasStoragePermission();
                // Without storage permission it requests it and returns before the dismiss below,
                // leaving the sheet open.
                if (!isGallery) {
                    permissionChecker.requestStoragePermission();
                    return;
                }

                mediaPicker.pickImage(this);
                break;
            case R.id.action_take:
                openPhotoPicker();
                break;
            default:
        }

        // Reached for remove, take-photo and unmatched ids.
        imagePickerSheet.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.edit_profile));
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves editor actions to their default handling.
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initState();
        setupDialogs();

        // Created after initState; it is first needed by the gallery and camera actions in the
        // click handlers.
        permissionChecker = new PermissionHelper(this);

    }

    @Override
    protected void onLoginCallback() {

        // Retries a save that updateUserProfile started and that has not yet succeeded.
        if (updatePending) {
            saveProfile();
        }

    }

    protected void setupDialogs() {
        initDialog();

    }

    protected void openNameEditor() {
        // Opens the shared text editor prefilled with the current name, with type 3 and text_count
        // 30. Request code 3 brings the result back to applyNameFromEditor.
        Intent intent = new Intent(this, CommonEditorActivity.class);
        intent.putExtra("title", getString(R.string.title_user_name)).putExtra("type", 3).
                putExtra("hint", getString(R.string.msg_enter_your_name))
                .putExtra("text_count", 30).putExtra("text", profileName);
        startActivityForResult(intent, 3);
    }

    protected void openPhotoPicker() {
        boolean isPic = permissionChecker.hasCameraPermission();
        // Without camera permission it only requests it and returns without starting the camera.
        if (!isPic) {
            permissionChecker.requestCameraPermission();
            return;
        }

        // Depends on onClick having just created photoPicker and photoOptions; onRequestResult
        // handles the capture result as code 1.
        photoPicker.getCameraImagePath(this, photoOptions.getChatDirectory(this, getString(R.string.title_profile_photos)), true);
    }

    public String getNameText() {
        // Returns the displayed name, which updateUserProfile validates and compares with the
        // stored name.
        return userNameTextView.getText().toString();
    }
}
