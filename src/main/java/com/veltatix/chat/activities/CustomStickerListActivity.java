/*
 * Shows the user's stickers in a four-column grid, in one of two modes chosen by the
 * "sticker_type" extra: custom stickers kept as local image files, or selfie stickers counted
 * against a limit passed in by the caller. Index 0 of each list is an empty placeholder that acts
 * as the add tile. For custom stickers it starts the picker, then the preview; for selfie stickers
 * it opens the selfie screen, and results return through onActivityResult. The manage menu item
 * turns on selection mode, where taps collect entries that the move and delete buttons act on,
 * rewriting each remaining sticker's seq to its list index minus one. Every change sets RESULT_OK
 * for the caller.
 */
package com.veltatix.chat.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.adapters.StickerCustomListAdapter;
import com.veltatix.chat.adapters.StickerSelfieListAdapter;
import com.veltatix.chat.api.requestmodels.DeleteCustomStickerReqModel;
import com.veltatix.chat.api.responsemodels.CustomStickerGson;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.utils.ImageFiles;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.CustomSticker;
import com.weldania.model.SelfieSticker;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaPicker;
import com.weldania.utils.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomStickerListActivity extends BaseActivity implements StickerCustomListAdapter.StickerCustomListCallback, StickerSelfieListAdapter.StickerListActionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.manageLayout)
    View manageLayout;
    @BindView(R.id.moveBtn)
    Button moveBtn;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.totalStickerLayout)
    RelativeLayout totalStickerLayout;
    @BindView(R.id.totalStickerText)
    TextView totalStickerText;

    protected PermissionHelper permissionHelper;
    protected Menu optionsMenu;

    private StickerCustomListAdapter customStickerAdapter;
    private StickerSelfieListAdapter selfieStickerAdapter;
    /**
     * Index 0 is a blank CustomSticker used as the add tile, so real stickers start at index 1 and
     * their seq is the index minus one.
     */
    private ArrayList<CustomSticker> customStickers;
    private ArrayList<SelfieSticker> selfieStickers;
    /**
     * Either "custom_sticker" or "selfie_sticker", compared ignoring case. Only the matching list
     * and adapter are created; the other pair stays null.
     */
    private String stickerType;
    /**
     * The directory that custom sticker files are copied into and deleted from.
     */
    private String stickerDir;
    /**
     * True between the manage and done menu items; it changes what a tile tap does.
     */
    private boolean selectionMode = false;
    /**
     * In custom mode this holds sticker URLs, in selfie mode sticker GUIDs. It is replaced with a
     * fresh list on entering or leaving selection mode and after each move or delete.
     */
    private ArrayList<String> selectedStickerUrls = new ArrayList<>();
    /**
     * currentCount and maxLimit come from the caller's extras, defaulting to 0, and gate the add
     * tile in selfie mode. With neither extra given, both start at 0 and the add tile shows the
     * limit message.
     */
    private int currentCount;
    private int maxLimit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_sticker_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: every branch below calls methods on it.
        stickerType = getIntent().getStringExtra("sticker_type");
        setSupportActionBar(toolbar);

        stickerDir = MediaUtils.getStorageFilePath(this, "Sticker");
        permissionHelper = new PermissionHelper(this);

        recyclerView.setHasFixedSize(true);
        // Four columns. Each adapter is also given a quarter of the screen width, e.g. 1080 px
        // wide gives 270.
        recyclerView.setLayoutManager(new GridLayoutManager(appContext, 4, GridLayoutManager.VERTICAL, false));
        if (stickerType.equalsIgnoreCase("custom_sticker")) {
            AppUtils.setupToolbar(CustomStickerListActivity.this, toolbar, getSupportActionBar(), getString(R.string.title_custom_sticker));
            customStickers = new ArrayList<>();
            // The placeholder add tile goes in first, before the stored stickers.
            customStickers.add(new CustomSticker());
            customStickers.addAll(DaoManager.customSticker.getAll());
            customStickerAdapter = new StickerCustomListAdapter(appContext, customStickers, this, getScreenWidth()/4);
            recyclerView.setAdapter(customStickerAdapter);
        } else if (stickerType.equalsIgnoreCase("selfie_sticker")){
            totalStickerLayout.setVisibility(View.VISIBLE);
            AppUtils.setupToolbar(CustomStickerListActivity.this, toolbar, getSupportActionBar(), getString(R.string.title_selfie_sticker));
            selfieStickers = new ArrayList<>();
            selfieStickers.add(new SelfieSticker());
            // Selfie stickers load in seq order, so the grid follows their saved sequence.
            selfieStickers.addAll(DaoManager.selfieSticker.getAllSortedBySeq());
            selfieStickerAdapter = new StickerSelfieListAdapter(appContext, selfieStickers, this, getScreenWidth()/4);
            recyclerView.setAdapter(selfieStickerAdapter);
            maxLimit = getIntent().getIntExtra("MAX_LIMIT", 0);
            currentCount = getIntent().getIntExtra("CURRENT_COUNT", 0);
            totalStickerText.setText(getString(R.string.total_sticker_count, String.valueOf(currentCount), String.valueOf(maxLimit)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onOptionsItemSelected can switch the done and manage items; that method relies
        // on this having run first.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.custom_sticker_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItem menuItemDone = optionsMenu.findItem(R.id.menu_done);
        MenuItem menuItemManage = optionsMenu.findItem(R.id.menu_manage);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_manage:
                // Selfie mode hides the move button, so only delete acts on selfie selections.
                moveBtn.setVisibility(stickerType.equalsIgnoreCase("selfie_sticker")?View.GONE:View.VISIBLE);
                menuItemManage.setVisible(false);
                menuItemDone.setVisible(true);
                manageLayout.setVisibility(View.VISIBLE);

                selectedStickerUrls = new ArrayList<>();
                selectionMode = true;
                break;
            case R.id.menu_done:
                menuItemDone.setVisible(false);
                menuItemManage.setVisible(true);
                manageLayout.setVisibility(View.GONE);

                selectionMode = false;
                selectedStickerUrls = new ArrayList<>();
                if (stickerType.equalsIgnoreCase("custom_sticker")) {
                    // Redraws every tile. The selection marks were drawn straight onto tile views,
                    // so a full refresh is needed to bring them in line with the emptied
                    // selection.
                    customStickerAdapter.notifyDataSetChanged();
                } else if (stickerType.equalsIgnoreCase("selfie_sticker")){
                    selfieStickerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Unknown items go to the superclass, but the method still reports them as
                // handled.
                super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCustomStickerLongClick(int position) {

    }

    @Override
    public void onCustomStickerClick(int position, ImageView ivStickerSelected, FrameLayout stickerFrame) {
        // In selection mode, a tap on a real sticker (position above 0) toggles its check mark,
        // its dim overlay and its URL in selectedStickerUrls, then refreshes the buttons; the add
        // tile is ignored. Outside selection mode only the add tile reacts.
        if (selectionMode) {
            if (position > 0) {
                if (ivStickerSelected.isSelected()) {
                    ivStickerSelected.setSelected(false);
                    ivStickerSelected.setImageResource(android.R.color.transparent);
                    stickerFrame.setForeground(new ColorDrawable(ContextCompat.getColor(CustomStickerListActivity.this, android.R.color.transparent)));
                    // Removal is by URL value, so it drops the first equal entry.
                    selectedStickerUrls.remove(customStickers.get(position).getCustomStickerUrl());
                } else {
                    ivStickerSelected.setSelected(true);
                    ivStickerSelected.setImageResource(R.drawable.icon_check_blue);
                    stickerFrame.setForeground(new ColorDrawable(ContextCompat.getColor(CustomStickerListActivity.this, R.color.black_20)));
                    selectedStickerUrls.add(customStickers.get(position).getCustomStickerUrl());
                }

                updateSelectionButtons();
            }
        } else if (position == 0) {
            pickImageOrRequestPermission();
        }
    }

    /**
     * Hands the chosen image to CustomStickerPreviewActivity as a one-item gallery and passes the
     * picked Uri through under "custom_sticker_path". Request code 1234 brings it back to
     * onActivityResult, which reads that same extra to store the sticker.
     */
    public void openStickerPreview(Activity activity, String uri, String title, Uri customStickerFile) {
        ArrayList<GalleryPagerMedia> itemList = new ArrayList<>();
        itemList.add(new GalleryPagerMedia(uri, 0));
        Intent intent = new Intent(activity, CustomStickerPreviewActivity.class);
        intent.putExtra("EXTRA_GALLERY_PAGER_MEDIAS", (itemList));
        intent.putExtra("EXTRA_START_POSITION", 0);
        intent.putExtra("EXTRA_TOOLBAR_TITLE", title);
        intent.putExtra("EXTRA_ERROR_RES_ID", R.drawable.image_placeholder);
        intent.putExtra("custom_sticker_path", customStickerFile);

        this.startActivityForResult(intent, 1234);
    }

    public void previewStickerFile(File imgFile, Uri customStickerFile) {
        try {
            // Any failure while building or starting the preview is only printed.
            openStickerPreview(this, imgFile.toURI().toString(), getString(R.string.preview_image_title), customStickerFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pickImageOrRequestPermission() {
        // Without storage permission this only asks for it and does not open the picker.
        if (!permissionHelper.hasStoragePermission()) {
            permissionHelper.requestStoragePermission();
        } else {
            openImagePicker();
        }
    }

    @SuppressLint("IntentReset")
    private void openImagePicker() {
        try {
            Intent intent;
            // setType clears the MediaStore Uri given to the constructor, hence the lint
            // suppression. The picker is limited to images by type and by the MIME list, and its
            // result returns as request code 222.
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, UrlHelper.imageMimeTypes);
            startActivityForResult(intent, 222);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void addStickerFromUri(Uri uri) {
        String customStickerDir = MediaUtils.getStorageFilePath(appContext, "Sticker");
        File tempFile = new File(MediaUtils.getPathFromUri(appContext, uri));
        // The stored copy is named after the source file, so two different images with the same
        // file name count as one sticker.
        File permStickerFile = MediaUtils.getFileInDir(customStickerDir, tempFile.getName());
        // New file: copy it into the sticker directory and record it with the next seq. Only if
        // the record was really new is it shown and re-encoded; otherwise the sticker_added
        // message is shown.
        if(!permStickerFile.exists()){
            new MediaPicker().copyUriToFile(this, uri, new File(customStickerDir));
            CustomSticker customSticker = createCustomSticker(permStickerFile.getPath());
            boolean result = DaoManager.customSticker.insertIfAbsent(customSticker);
            if(result){
                addCustomSticker(customSticker);
                convertLastStickerToJpeg();
            } else {
                Toaster.show(appContext, getString(R.string.sticker_added));
            }
        } else {
            // File already on disk: a record is added only if none matches its path, and this path
            // does not re-encode the file.
            CustomSticker added = DaoManager.customSticker.findByUrl(permStickerFile.getPath());
            if(added==null){
                CustomSticker customSticker = createCustomSticker(permStickerFile.getPath());
                DaoManager.customSticker.insertIfAbsent(customSticker);
                addCustomSticker(customSticker);
            } else {
                Toaster.show(appContext, getString(R.string.sticker_added));
            }
        }
    }

    /**
     * Stores the sticker returned by the selfie screen, appends it after the existing tiles and
     * raises the shown count. Its seq is the number already stored, e.g. with three saved it gets
     * 3 and sorts last.
     */
    private void addSelfieSticker(CustomStickerGson stickerCustomGson) {
        SelfieSticker selfieSticker = new SelfieSticker();
        selfieSticker.setStickerCustomGuid(stickerCustomGson.sticker_custom_guid);
        selfieSticker.setSelfieStickerUrl(stickerCustomGson.url);
        selfieSticker.setSeq(DaoManager.selfieSticker.getAllSortedBySeq().size());
        DaoManager.selfieSticker.saveIfAbsent(selfieSticker);
        selfieStickers.add(selfieStickers.size(), selfieSticker);
        selfieStickerAdapter.notifyDataSetChanged();
        currentCount = currentCount + 1;
        totalStickerText.setText(getString(R.string.total_sticker_count, String.valueOf(currentCount), String.valueOf(maxLimit)));
    }

    private void addCustomSticker(CustomSticker customSticker) {
        // Appends at the end; convertLastStickerToJpeg depends on the newest sticker being last.
        customStickers.add(customStickers.size(), customSticker);
        customStickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1234) {
            // Tells the caller that the sticker set changed.
            setResult(Activity.RESULT_OK, new Intent());

            Uri uriTemp = (Uri)data.getExtras().get("custom_sticker_path");
            addStickerFromUri(uriTemp);
            customStickerAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 222) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = MediaUtils.getPathFromUri(appContext, uri);
                // A Uri that resolves to no path ends here silently.
                if (!TextUtils.isEmpty(path)) {
                    File imgFile = new File(path);
                    // The extension comes from the file URI and is compared case-sensitively
                    // against jpeg, png, tiff, jpg and gif. Anything else gets the
                    // unsupported-file message.
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(imgFile.toURI().toString());

                    if (fileExtension.equals("jpeg") || fileExtension.equals("png") || fileExtension.equals("tiff") || fileExtension.equals("jpg") || fileExtension.equals("gif")) {
                        previewStickerFile(imgFile, data.getData());
                    } else {
                        Toaster.show(appContext, getString(R.string.dlg_unsupported_file));
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 2001) {
            setResult(Activity.RESULT_OK, new Intent());
            CustomStickerGson customStickerGson = (CustomStickerGson)data.getExtras().get("added_sticker_result");
            addSelfieSticker(customStickerGson);
        }
    }

    /**
     * Rebuilds the path as stickerDir plus the URL's file name, so the database delete and the
     * file delete both target the copy in the sticker directory. Callers must notify the adapter
     * and renumber seq themselves.
     */
    private void removeCustomStickerAt(int position) {
        String customStickerUrl = customStickers.get(position).getCustomStickerUrl();
        File file = new File(stickerDir, new File(customStickerUrl).getName());
        DaoManager.customSticker.deleteByUrl(file.getPath());
        customStickers.remove(position);
        file.delete();
    }

    /**
     * Puts the sticker at index 1, just after the add tile, as a new CustomSticker carrying only
     * its URL and seq. For example, [add, A, B, C] with position 3 becomes [add, C, A, B]; the
     * caller rewrites the seq values.
     */
    private void moveStickerToFront(int position) {
        CustomSticker stickerMove = new CustomSticker();
        stickerMove.setCustomStickerUrl(customStickers.get(position).getCustomStickerUrl());
        stickerMove.setSeq(customStickers.get(position).getSeq());
        customStickers.remove(position);
        customStickers.add(1, stickerMove);
        customStickerAdapter.notifyItemMoved(position, 1);
    }

    /**
     * seq is the number of stored custom stickers, e.g. 5 stored gives 5, so a new sticker sorts
     * last.
     */
    private CustomSticker createCustomSticker(String path) {
        CustomSticker customSticker = new CustomSticker();
        customSticker.setCustomStickerUrl(path);
        customSticker.setSeq(DaoManager.customSticker.getAll().size());
        return customSticker;
    }

    /**
     * Re-encodes the newest sticker file in place as JPEG at quality 50 unless its extension is
     * gif. The file name and extension stay the same, and write errors are only printed.
     */
    private void convertLastStickerToJpeg(){
        String customStickerUrl = String.valueOf(customStickers.get(customStickers.size() - 1).getCustomStickerUrl());
        File file = new File(stickerDir, new File(customStickerUrl).getName());
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
        //if not gif convert to jpeg
        if (!fileExtension.equals("gif")) {
            Bitmap pic = ImageFiles.decodeBitmap(file.getAbsolutePath());
            ImageFiles.scaleBitmap(pic, 100);

            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to delete the selfie sticker with the GUID passed in. The continuation runs
     * on the UI thread: a cancellation does nothing, a failure shows the error message, and only
     * success removes the local record by GUID. The caller has already removed the grid entry
     * either way.
     */
    private void deleteSelfieStickerRemote(String customStickerUrl) {
        DeleteCustomStickerReqModel reqModel = new DeleteCustomStickerReqModel();
        reqModel.sticker_custom_guid = customStickerUrl;
        CoreApiRequest<Void> deleteCustomSticker = new CoreApiRequest<Void>(CustomStickerListActivity.this, "76f1601a-153f-4371-8e19-03a6e271ae23", reqModel){};
        deleteCustomSticker.execute().continueWith(new Continuation<Void, Object>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isCancelled())
                    return null;

                if (task.isFaulted()) {
                    Toaster.show(CustomStickerListActivity.this, task.getError().getMessage());
                } else if (task.isCompleted()) {
                    DaoManager.selfieSticker.deleteByGuid(customStickerUrl);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Width in pixels of the default display, which onCreate splits into four tile widths.
     */
    private int getScreenWidth() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();
    }

    private void updateSelectionButtons() {
        // Move and delete are enabled only while something is selected.
        boolean enabled = !selectedStickerUrls.isEmpty();
        moveBtn.setEnabled(enabled);
        deleteBtn.setEnabled(enabled);
    }

    @OnClick
    protected void moveBtnClicked() {
        // Moves each selected sticker to index 1 in selection order, so the last one selected ends
        // up first. greatestEl tracks the furthest position touched, at least 1, and stickers 1
        // through it are given seq index minus one and saved. Example: in [add, A, B, C, D],
        // selecting C then A moves C from 3 to give [add, C, A, B, D], then A from 2 to give [add,
        // A, C, B, D]. greatestEl is 3, so A, C and B get seq 0, 1 and 2.
        int greatestEl = 1;

        for (int i = 0; i < selectedStickerUrls.size(); i++) {
            for (int j = 1; j < customStickers.size(); j++) {
                if (selectedStickerUrls.get(i).equals(customStickers.get(j).getCustomStickerUrl())) {
                    int position = j;
                    if (position > greatestEl) {
                        greatestEl = position;
                    }
                    moveStickerToFront(position);
                }
            }
        }
        customStickerAdapter.notifyItemRangeChanged(1, greatestEl + 1);
        for (int i = 1; i <= greatestEl; i++){
            customStickers.get(i).setSeq(i-1);
            DaoManager.customSticker.updateSeq(customStickers.get(i));
        }
        // Empties the selection while staying in selection mode.
        selectedStickerUrls = new ArrayList<>();
        updateSelectionButtons();
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    public void onStickerLongClick(int position) {

    }

    @Override
    public void onStickerClick(int position, ImageView ivStickerSelected, FrameLayout stickerFrame) {
        // Same selection toggling as onCustomStickerClick, but keyed by the selfie sticker's GUID.
        if (selectionMode) {
            if (position > 0) {
                //selected
                if (ivStickerSelected.isSelected()) {
                    ivStickerSelected.setSelected(false);
                    ivStickerSelected.setImageResource(android.R.color.transparent);
                    stickerFrame.setForeground(new ColorDrawable(ContextCompat.getColor(CustomStickerListActivity.this, android.R.color.transparent)));
                    selectedStickerUrls.remove(selfieStickers.get(position).getStickerCustomGuid());
                } else {
                    ivStickerSelected.setSelected(true);
                    ivStickerSelected.setImageResource(R.drawable.icon_check_blue);
                    stickerFrame.setForeground(new ColorDrawable(ContextCompat.getColor(CustomStickerListActivity.this, R.color.black_20)));
                    selectedStickerUrls.add(selfieStickers.get(position).getStickerCustomGuid());
                }

                updateSelectionButtons();
            }
        } else if (position == 0) {
            // The add tile opens the selfie screen only while below the limit: 9 of 10 allows it,
            // 10 of 10 shows the limit message. The new sticker returns as request code 2001.
            if(currentCount < maxLimit){
                Intent intent = new Intent(CustomStickerListActivity.this, StickerSelfieActivity.class);
                startActivityForResult(intent, 2001);
            } else {
                Toaster.show(appContext, getString(R.string.sticker_maximum_limit));
            }
        }
    }
    @OnClick
    protected void deleteBtnClicked() {
        // Deletion happens only after the user confirms in this dialog.
        ConfirmDialog.showConfirm(getSupportFragmentManager(), null, getString(R.string.delete_sticker), true, getString(R.string.dlg_yes), getString(R.string.dlg_cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // start at 0 means no position is recorded yet, and end begins at 1. Together they
                // bound the range passed to notifyItemRangeChanged after the removals.
                int start = 0;
                int end = 1;
                if (stickerType.equalsIgnoreCase("custom_sticker")) {
                    for (int i = 0; i < selectedStickerUrls.size(); i++) {
                        for (int j = 1; j < customStickers.size(); j++) {
                            if (selectedStickerUrls.get(i).equals(customStickers.get(j).getCustomStickerUrl())) {
                                int position = j;
                                if (position > end)
                                    end = position;

                                if (start == 0 || position < start)
                                    start = position;

                                // Each match is removed from the database, the list and the disk,
                                // and the inner loop stops at the first match for that URL. Later
                                // positions refer to the list as already shrunk by earlier
                                // removals.
                                removeCustomStickerAt(position);
                                customStickerAdapter.notifyItemRemoved(position);
                                break;
                            }
                        }
                    }
                    customStickerAdapter.notifyItemRangeChanged(start, end + 1);
                    // All remaining stickers are renumbered so seq equals index minus one, closing
                    // gaps left by removed ones. For example, removing B from [add, A, B, C]
                    // leaves A with seq 0 and C with seq 1.
                    for (int i = 1; i < customStickers.size(); i++){
                        customStickers.get(i).setSeq(i-1);
                        DaoManager.customSticker.updateSeq(customStickers.get(i));
                    }
                } else if (stickerType.equalsIgnoreCase("selfie_sticker")) {
                    for (int i = 0; i < selectedStickerUrls.size(); i++) {
                        //check of it exists in adapter
                        for (int j = 1; j < selfieStickers.size(); j++) {
                            if (selectedStickerUrls.get(i).equals(selfieStickers.get(j).getStickerCustomGuid())) {
                                int position = j;
                                if (position > end)
                                    end = position;
                                if (start == 0 || position < start)
                                    start = position;

                                // Selfie tiles are removed locally at once. The remote delete
                                // below is sent for every selected GUID, whether or not it matched
                                // a tile.
                                selfieStickers.remove(position);
                                selfieStickerAdapter.notifyItemRemoved(position);
                                break;
                            }
                        }
                        deleteSelfieStickerRemote(selectedStickerUrls.get(i));
                    }
                    selfieStickerAdapter.notifyItemRangeChanged(start, end + 1);
                    for (int i = 1; i < selfieStickers.size(); i++){
                            selfieStickers.get(i).setSeq(i-1);
                            DaoManager.selfieSticker.updateSeq(selfieStickers.get(i));
                        }
                        // The count drops by the number selected, regardless of the server's
                        // answer.
                        currentCount = currentCount - selectedStickerUrls.size();
                        totalStickerText.setText(getString(R.string.total_sticker_count, String.valueOf(currentCount), String.valueOf(maxLimit)));
                    }
                    // Reached in both modes: clears the selection, disables the buttons and
                    // reports the change to the caller.
                    selectedStickerUrls = new ArrayList<>();
                    updateSelectionButtons();
                    setResult(Activity.RESULT_OK, new Intent());
            }
        });
    }
}
