/*
 * Shows a horizontal, two-row, paged grid of selfie stickers that are fetched from the server,
 * saved into the local DAO and read back sorted by sequence. onViewCreated clears the DAO, seeds
 * the list with one blank SelfieSticker when not in sticker mode, and starts fetchCustomStickers.
 * The fetch callback stores the server items and calls setupRecyclerView, which builds the preview
 * popup, the grid, the snap helper and the adapter. A long press opens an enlarged preview above
 * the sticker and freezes scrolling; lifting the finger undoes both. An OK result from the custom
 * sticker list screen reloads the grid and fetches again.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.veltatix.chat.activities.CustomStickerListActivity;
import com.veltatix.chat.adapters.StickerSelfieAdapter;
import com.veltatix.chat.api.responsemodels.GetCustomStickerListGson;
import com.veltatix.chat.listeners.RecyclerTouchHandler;
import com.veltatix.chat.stickers.SelfieStickerHolder;
import com.veltatix.chat.utils.chatui.PageIndicatorDecoration;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.SelfieSticker;
import com.weldania.ui.Toaster;
import com.weldania.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.gridpagersnaphelper.GridPagerUtils;
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;

/**
 * Sticker Fragment
 */
public class StickerSelfieFragment extends BaseBindingFragment implements StickerSelfieAdapter.StickerActionListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    StickerSelfieAdapter adapter;

    /**
     * The adapter shows this list; after setupRecyclerView it holds the reordered, padded list
     * from GridPagerUtils, so positions index that list and entries may be null.
     */
    private ArrayList<SelfieSticker> stickers;
    /**
     * True when the sticker_mode argument is set; then no blank add slot sits at position 0, the
     * adapter hides its add button, and every position may preview.
     */
    private boolean stickerMode;
    /**
     * Both values come from the last successful fetch and are passed on in onAddClick; they stay 0
     * if no fetch has succeeded.
     */
    private int maxLimit, current_count;

    // preview
    ImageView previewImageView;
    PopupWindow previewPopup;
    /**
     * Position of the last previewed item; moving to a different position dismisses the popup
     * before it is shown again.
     */
    private int lastPreviewPosition;
    /**
     * The grid layout manager's canScrollHorizontally reads this flag, so clearing it stops paging
     * while a preview is open.
     */
    private boolean scrollEnabled = true;
    RecyclerView.OnItemTouchListener itemTouchListener;
    MediaMetadataRetriever metadataRetriever;

    /**
     * Touch listener on the RecyclerView itself: on ACTION_UP it closes the preview, removes the
     * item touch listener added by onStickerLongClick and re-enables scrolling. It returns false
     * so the event still reaches the RecyclerView's normal handling.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                previewPopup.dismiss();
                recyclerView.removeOnItemTouchListener(itemTouchListener);
                scrollEnabled = true;
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {
        // Appends to the list the caller prepared, so a blank add slot added before the fetch
        // stays at index 0.
        stickers.addAll(DaoManager.selfieSticker.getAllSortedBySeq());
        previewImageView = new ImageView(getActivity());
        // The 350-pixel size matches the popup size and the 350 used in the vertical offset when
        // the popup is shown.
        previewImageView.setLayoutParams(new ViewGroup.LayoutParams(350, 350));
        previewImageView.setPadding(16, 16, 16, 16);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_rounded_gray_stroke));

        previewPopup = new PopupWindow(previewImageView, 350, 350, true);
        recyclerView.setHasFixedSize(true);

        // Two rows laid out horizontally; the override lets scrollEnabled stop paging.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);

        // Snaps whole pages of 2 rows by 4 columns, which is 8 items per page.
        GridPagerSnapHelper recyclerViewPagerIndicator = new GridPagerSnapHelper();
        recyclerViewPagerIndicator.setRow(2).setColumn(4);
        // Attaches only when the RecyclerView has no fling listener yet, so a repeated setup on
        // the same view keeps the first helper.
        if (recyclerView.getOnFlingListener() == null)
            recyclerViewPagerIndicator.attachToRecyclerView(recyclerView);

        // Reorders the list for the 4-column, two-row horizontal layout and pads it with empty
        // entries; an empty list is left as it is.
        if (stickers.size() > 0)
            stickers = (ArrayList<SelfieSticker>) GridPagerUtils
                    .transformAndFillEmptyData(new TwoRowDataTransform<>(4), stickers);

        // The page count uses integer division by 8, so 16 entries give 2 pages and 15 would give
        // 1; the count therefore relies on the padding above.
        PageIndicatorDecoration mIndicatorDecoration = new PageIndicatorDecoration(getContext(), (stickers.size() / 8), 8);
        recyclerView.addItemDecoration(mIndicatorDecoration);

        // Each cell is a quarter of the screen width, matching the 4 columns per page.
        int width = getScreenWidth() / 4;
        adapter = new StickerSelfieAdapter(getActivity(), this, width);
        recyclerView.setAdapter(adapter);
        adapter.setAddButtonHidden(stickerMode);
        adapter.setStickers(stickers);

        // This item touch listener is added only while a preview is open (see onStickerLongClick),
        // and its callback receives the item under the touch.
        itemTouchListener = new RecyclerTouchHandler(getActivity(), recyclerView, new RecyclerTouchHandler.ItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Outside sticker mode, position 0 is the blank add slot and never previews; a
                // negative position means no item and dismisses the preview in either mode.
                if ((stickerMode && position > -1) || (!stickerMode && position > 0)) {
                    if (lastPreviewPosition != position && lastPreviewPosition != -99) {
                        previewPopup.dismiss();
                    }

                    // The negative y offset lifts the popup from below the child by the child's
                    // height plus the 350-pixel popup height; for example, a 200-pixel cell gives
                    // -550, which places the popup directly above the cell.
                    int offset = -childView.getHeight() - 350;

                    previewPopup.showAsDropDown(childView, 0, offset);

                    // Padding entries are null; touching one closes the preview instead of loading
                    // an image.
                    if (null != stickers.get(position)) {
                        MediaUtils.loadImage(getActivity(), stickers.get(position).getSelfieStickerUrl(), previewImageView, R.drawable.ic_image_placeholder);
                    } else {
                        previewPopup.dismiss();
                    }

                    lastPreviewPosition = position;
                } else {
                    previewPopup.dismiss();
                }
            }
        });
        // Unlike the item touch listener, this listener sees the finger lift and ends the preview.
        recyclerView.setOnTouchListener((view, event) -> onPreviewTouch(view, event));
    }

    private void fetchCustomStickers() {
        final String groupGuid = "49b8a43a-cafa-e911-aa10-9ee1e11f3927";

        getBaseActivity().showLoading();
        CoreApiRequest<GetCustomStickerListGson> get_custom_sticker_list_request = new CoreApiRequest<GetCustomStickerListGson>(
                getActivity(), groupGuid, null) {
        };
        // Task.UI_THREAD_EXECUTOR runs the callback on the UI thread, so it can touch views and
        // call setupRecyclerView directly.
        get_custom_sticker_list_request.execute().continueWith(new Continuation<GetCustomStickerListGson, Void>() {
            @Override
            public Void then(Task<GetCustomStickerListGson> task) throws Exception {

                getBaseActivity().hideLoading();
                // A cancelled task hides the loading indicator but never sets up the grid.
                if (!task.isCancelled()) {
                    // On failure the grid is still built from whatever the DAO already holds, and
                    // the error message is then shown as a toast.
                    if (task.isFaulted()) {
                        // Failed to get list
                        setupRecyclerView();
                        Toaster.show(getActivity(), task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        // List retrieved from server
                        GetCustomStickerListGson response = task.getResult();
                        // Server limit and the number of returned items, both handed to the custom
                        // list screen later.
                        maxLimit = response.max_limit;
                        current_count = response.list.size();

                        for (int i = 0; i < response.list.size(); i++) {
                            SelfieSticker selfie_sticker = new SelfieSticker();
                            selfie_sticker.setStickerCustomGuid(response.list.get(i).sticker_custom_guid);
                            selfie_sticker.setSelfieStickerUrl(response.list.get(i).url);
                            // Sequence numbers follow the server order, which getAllSortedBySeq
                            // reproduces when setupRecyclerView reads them back.
                            selfie_sticker.setSeq(i);
                            DaoManager.selfieSticker.saveIfAbsent(selfie_sticker);
                        }
                        setupRecyclerView();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onTouchUp() {
        // previewPopup stays null until setupRecyclerView has run, that is, until the first fetch
        // callback.
        if (previewPopup != null) {
            if (previewPopup.isShowing()) {
                previewPopup.dismiss();
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
        }
        scrollEnabled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code that onAddClick uses for the custom sticker list screen.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                // Update adapter & refresh data
                stickers = new ArrayList<>();
                stickers.add(new SelfieSticker());
                stickers.addAll(DaoManager.selfieSticker.getAllSortedBySeq());
                stickers = (ArrayList<SelfieSticker>) GridPagerUtils
                        .transformAndFillEmptyData(new TwoRowDataTransform<>(4), stickers);
                adapter.setStickers(stickers);
                adapter.notifyDataSetChanged();

                // The list is then reset to just the blank slot and fetched again;
                // setupRecyclerView in the callback appends the DAO stickers and attaches a new
                // adapter.
                stickers = new ArrayList<>();
                stickers.add(new SelfieSticker());
                fetchCustomStickers();
            }
        }
    }

    @Override
    public void onAddClick(View v) {
        // Passes the limit and current count from the last successful fetch; the result returns in
        // onActivityResult with code 2001.
        Intent intent = new Intent(getActivity(), CustomStickerListActivity.class);
        intent.putExtra("sticker_type", "selfie_sticker");
        intent.putExtra("MAX_LIMIT", maxLimit);
        intent.putExtra("CURRENT_COUNT", current_count);
        startActivityForResult(intent, 2001);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null here; a missing sticker_mode key reads as false.
        stickerMode = getArguments().getBoolean("sticker_mode");
        metadataRetriever = new MediaMetadataRetriever();
        // The local store is emptied first, so a successful fetch shows only what it saves.
        DaoManager.selfieSticker.clearAll();
        stickers = new ArrayList<>();
        // Outside sticker mode, index 0 is a blank SelfieSticker used as the add slot, which is
        // why the touch checks skip position 0.
        if (!stickerMode) {
            stickers.add(new SelfieSticker());
        }
        fetchCustomStickers();
    }

    @Override
    public void onStickerClick(SelfieSticker selfieSticker, int position) {
        // Posts the tapped sticker on the default EventBus, wrapped in a SelfieStickerHolder, so
        // subscribers of that type receive it.
        SelfieStickerHolder holder = new SelfieStickerHolder(selfieSticker);
        EventBus.getDefault().post(holder);
    }

    @Override
    public void onStickerLongClick(SelfieSticker selfieSticker, int position, View v) {
        // In sticker mode any item previews; otherwise the add slot at 0 and items without a URL
        // are skipped.
        if (stickerMode || (position > 0 && selfieSticker.getSelfieStickerUrl() != null)) {
            // Follow the finger while the preview is shown
            recyclerView.addOnItemTouchListener(itemTouchListener);

            int offset = -v.getHeight() - 350;

            previewPopup.showAsDropDown(v, 0, offset);
            MediaUtils.loadImage(getActivity(), selfieSticker.getSelfieStickerUrl(), previewImageView, R.drawable.ic_image_placeholder);
            // Scrolling stays frozen until onPreviewTouch or onTouchUp sees the finger lift.
            scrollEnabled = false;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    /**
     * Returns the default display's width in pixels, which sizes each grid cell.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

}
