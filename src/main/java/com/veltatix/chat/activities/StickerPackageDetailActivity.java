/*
 * Shows one sticker package and lets the user add or remove it. onCreate reads "title",
 * "package_id" and "position" from the launch extras, hides the save button and requests the
 * package details. The reply fills the name, description and banner, then builds Sticker objects
 * and shows them in a StickerFragment. The save button sends an add or remove request depending on
 * isAdded, and each success updates isAdded and the button through updateSaveButton. finish
 * returns the launch position and the final isAdded, so the caller learns the final state for that
 * position.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.api.requestmodels.GetStickerDetailsReqModel;
import com.veltatix.chat.api.responsemodels.GetStickerDetailsGson;
import com.veltatix.chat.api.responsemodels.StickerGson;
import com.veltatix.chat.datamodels.Sticker;
import com.veltatix.chat.fragments.StickerFragment;
import com.veltatix.chat.utils.chatui.StickerSyncHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;
import com.weldania.ui.Toaster;

import java.util.ArrayList;

public class StickerPackageDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.img_banner) ImageView imgBanner;
    @BindView(R.id.txt_name) TextView txtName;
    @BindView(R.id.txt_desc) TextView txtDescription;
    @BindView(R.id.btn_save) TextView btnSave;


    private String packageId;
    /**
     * Set only through updateSaveButton; decides which request the save button sends and is
     * returned by finish.
     */
    private boolean isAdded = false;
    /**
     * Launch "position" extra, passed back unchanged in the result.
     */
    private int position;

    /**
     * Keeps the field and the button in step: an added package shows the remove label and its
     * background, any other shows the add label.
     */
    private void updateSaveButton(boolean isAdded) {
        this.isAdded = isAdded;

        if (this.isAdded) {
            btnSave.setText(R.string.btn_sticker_remove);
            btnSave.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_red));
        } else {
            btnSave.setText(R.string.btn_sticker_add);
            btnSave.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_gradient_blue));
        }

    }

    private void loadPackageDetails(String sticker_group_guid) {
        // Each request shows the loading indicator and hides it first in the continuation,
        // whatever the outcome.
        showLoading();
        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = sticker_group_guid;
        new CoreApiRequest<GetStickerDetailsGson>(
                appContext, "c9aaa308-d596-41ae-bea4-6311e7bf75ad", reqModel) {
        }.execute().continueWith(new Continuation<GetStickerDetailsGson, Void>() {
            @Override
            public Void then(final Task<GetStickerDetailsGson> task) {
                hideLoading();
                // A cancelled task only hides the loading indicator; a faulted one shows the error
                // message.
                if (task.isCancelled()) {
                } else {
                    if (task.isFaulted()) {
                        Toaster.show(appContext, task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        GetStickerDetailsGson gson = task.getResult();
                        // The server's is_added sets the initial button state.
                        updateSaveButton(gson.is_added);
                        // The button becomes visible only after a successful load, so it cannot be
                        // tapped before isAdded reflects the server.
                        btnSave.setVisibility(View.VISIBLE);
                        txtName.setText(gson.title);
                        txtDescription.setText(gson.description);
                        MediaUtils.loadImage(StickerPackageDetailActivity.this, gson.banner_url, imgBanner, R.drawable.ic_image_placeholder);

                        ArrayList<Sticker> stickerList = new ArrayList<>();
                        // stickers must be non-null here; each entry is copied into a Sticker with
                        // its url, guid and name.
                        for (StickerGson g: gson.stickers) {
                            Sticker sticker = new Sticker();

                            sticker.setImageUrl(g.url);
                            sticker.setStickerGuid(g.sticker_guid);
                            sticker.setName(g.name);

                            stickerList.add(sticker);
                        }

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        // replace swaps out any fragment already in container_fragment.
                        transaction.replace(R.id.container_fragment, StickerFragment.newInstance(stickerList,"sticker_detail"), null);
                        transaction.commit();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void addPackage(String guid) {
        showLoading();
        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = guid;
        new CoreApiRequest<GetStickerDetailsGson>(
                appContext, "846bbb3d-981d-4bfc-bc86-c61fd064f8bf", reqModel) {
        }.execute().continueWith(new Continuation<GetStickerDetailsGson, Void>() {
            @Override
            public Void then(final Task<GetStickerDetailsGson> task) {
                hideLoading();
                if (task.isCancelled()) {
                } else {
                    if (task.isFaulted()) {
                        Toaster.show(appContext, task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        GetStickerDetailsGson gson = task.getResult();
                        // The package is synced locally from the returned details before the
                        // button switches to the added state.
                        StickerSyncHelper.sync(gson, guid);
                        updateSaveButton(true);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void removePackage(String guid) {
        showLoading();
        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = guid;
        new CoreApiRequest<Void>(
                appContext, "ce2387e5-f698-41f9-af23-8287cb9dc467", reqModel) {
        }.execute().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> task) {
                hideLoading();
                if (task.isCancelled()) {
                } else {
                    if (task.isFaulted()) {
                        Toaster.show(appContext, task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        // The local copy is deleted only after the server confirms the removal.
                        StickerSyncHelper.delete(guid);
                        updateSaveButton(false);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.btn_save)
    public void btnSaveClicked(View view) {
        // isAdded changes only when a request succeeds, so after a failed tap the same request is
        // sent again.
        if (isAdded) {
            removePackage(packageId);
        }
        else {
            addPackage(packageId);
        }
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position",position);
        returnIntent.putExtra("is_added",isAdded);
        setResult(RESULT_OK,returnIntent);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticker_package_detail;
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        // The launch extras must be present, since getExtras() is dereferenced directly.
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getIntent().getExtras().getString("title"));

        packageId = getIntent().getExtras().getString("package_id");
        position = getIntent().getExtras().getInt("position");

        // Hidden until loadPackageDetails succeeds.
        btnSave.setVisibility(View.GONE);

        loadPackageDetails(packageId);
    }
}
