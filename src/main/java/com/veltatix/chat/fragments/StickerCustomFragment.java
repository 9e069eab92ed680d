/*
 * Shows the user's saved custom stickers in a horizontally paged grid of two rows by four columns,
 * and handles taps, long-press previews and adding stickers. onViewCreated reads "sticker_mode"
 * from the arguments; outside that mode a blank CustomSticker is placed first as the add slot. A
 * tap posts a CustomStickerHolder on the default EventBus. A long press opens a preview popup,
 * hands touches to RecyclerTouchHandler so the preview follows the finger, and blocks paging until
 * the finger lifts. Coming back from CustomStickerListActivity with RESULT_OK reloads the list
 * from DaoManager.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.veltatix.chat.activities.CustomStickerListActivity;
import com.veltatix.chat.adapters.StickerCustomAdapter;
import com.veltatix.chat.listeners.RecyclerTouchHandler;
import com.veltatix.chat.stickers.CustomStickerHolder;
import com.veltatix.chat.utils.chatui.PageIndicatorDecoration;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.CustomSticker;
import com.weldania.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.gridpagersnaphelper.GridPagerUtils;
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;

public class StickerCustomFragment extends BaseBindingFragment implements StickerCustomAdapter.StickerCustomListener{


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the list in its post-transform order. The preview code indexes it with adapter
     * positions, so it must stay the same list the adapter was given.
     */
    ArrayList<CustomSticker> stickers;
    PopupWindow previewPopup;
    ImageView previewImage;
    StickerCustomAdapter adapter;
    /**
     * Installed only while a preview is open: added on a long press and removed when the finger
     * lifts.
     */
    RecyclerView.OnItemTouchListener scrollListener;
    private boolean stickerMode;

    /**
     * Last position previewed; the popup is dismissed before it is re-anchored on a different
     * position.
     */
    private int lastPreviewPosition;
    /**
     * Read by the layout manager's canScrollHorizontally. It is false while a preview is open, so
     * dragging moves the preview instead of turning the page.
     */
    private boolean scrollEnabled = true;


    /**
     * Called by the adapter when the touch ends. It does the same cleanup as the ACTION_UP branch
     * in onViewCreated, so either path restores paging.
     */
    @Override
    public void onTouchUp() {
        if(previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
            recyclerView.removeOnItemTouchListener(scrollListener);
        }
        scrollEnabled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2000 is the request code that onAddClick starts the sticker list with.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            stickers = new ArrayList<>();

            // The blank first entry keeps the add slot at position 0, which the preview code
            // skips.
            stickers.add(new CustomSticker());

            stickers.addAll(DaoManager.customSticker.getAll());

            stickers = (ArrayList<CustomSticker>) GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform<>(4), stickers);

            adapter.setStickers(stickers);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddClick(View v) {
        Intent intent = new Intent(getActivity(), CustomStickerListActivity.class);
        intent.putExtra("sticker_type", "custom_sticker");
        // Started for a result so that onActivityResult can reload the grid after stickers are
        // added.
        startActivityForResult(intent, 2000);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // True means picker only: no add slot, and every position, 0 included, can be previewed.
        stickerMode = getArguments().getBoolean("sticker_mode");

        stickers = new ArrayList<>();

        if (!stickerMode)
            stickers.add(new CustomSticker());

        stickers.addAll(DaoManager.customSticker.getAll());

        previewImage = new ImageView(getActivity());

        previewImage.setLayoutParams(new ViewGroup.LayoutParams(350, 350));
        previewImage.setPadding(16, 16, 16, 16);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rectangle_rounded_gray_stroke));

        // The popup is 350 × 350 px to match the image, and that 350 reappears in the
        // showAsDropDown offsets below.
        previewPopup = new PopupWindow(previewImage, 350, 350, true);

        recyclerView.setHasFixedSize(true);
        // Two spans in a horizontal grid make two rows. Overriding canScrollHorizontally lets
        // scrollEnabled lock paging.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled;
            }
        });
        GridPagerSnapHelper snapHelper = new GridPagerSnapHelper();
        // The snap helper pages by whole screens of 2 × 4, the same shape as the data transform
        // and the page count.
        snapHelper.setRow(2).setColumn(4);
        snapHelper.attachToRecyclerView(recyclerView);

        // divide 8 because 2 rows hold 8 items in a page
        if (stickers.size() > 0) {
            // The transform reorders the items for the two-row paged layout. It is skipped only
            // for an empty list, which happens in sticker mode when no stickers are saved.
            stickers = (ArrayList<CustomSticker>) GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform<>(4), stickers);
        }
        // Integer division, so 16 items give 2 pages and an empty list gives 0.
        int pages = stickers.size() / 8;
        recyclerView.addItemDecoration(new PageIndicatorDecoration(getContext(), pages, 8));

        // Four columns fill the display width; for example, a 1080 px display gives 270 px per
        // column.
        int columnWidth = getScreenWidth() / 4;

        adapter = new StickerCustomAdapter(getActivity(), this, columnWidth);
        recyclerView.setAdapter(adapter);
        // In sticker mode the add button is hidden, which matches the missing blank entry at
        // position 0.
        adapter.setHideAddButton(stickerMode);
        adapter.setStickers(stickers);

        scrollListener = new RecyclerTouchHandler(getActivity(), recyclerView, new RecyclerTouchHandler.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In sticker mode every position from 0 up is previewed. Otherwise position 0 is
                // the add slot and is never previewed. Any other position, including -1, closes
                // the popup.
                if((stickerMode && position > -1) || (! stickerMode && position > 0)) {
                    if(lastPreviewPosition != position && lastPreviewPosition != -99) {
                        previewPopup.dismiss();
                    }

                    // showAsDropDown places the popup below its anchor. Moving it up by the
                    // anchor's height and then by the popup's 350 px sets it just above the
                    // sticker; a 270 px tall cell gives a y offset of -620.
                    previewPopup.showAsDropDown(view, 0, -view.getHeight() - 350);

                    // A null entry has nothing to show, so the popup is closed instead of loading
                    // an image.
                    if(stickers.get(position) != null){
                        MediaUtils.loadImage(getActivity(), stickers.get(position).getCustomStickerUrl(), previewImage, R.drawable.ic_image_placeholder);
                    } else{
                        previewPopup.dismiss();
                    }

                    lastPreviewPosition = position;
                } else {
                    previewPopup.dismiss();
                }
            }
        });

        // Returns false, so the RecyclerView still receives every event. Only ACTION_UP is acted
        // on: it ends any preview and restores paging.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        previewPopup.dismiss();
                        recyclerView.removeOnItemTouchListener(scrollListener);
                        scrollEnabled = true;
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker;
    }


    @Override
    public void onStickerClick(CustomSticker sticker, int position) {

        CustomStickerHolder holder = new CustomStickerHolder(sticker);

        // Subscribers to CustomStickerHolder on the default EventBus receive the chosen sticker;
        // this fragment does nothing else with it.
        EventBus.getDefault().post(holder);
    }

    @Override
    public void onStickerLongClick(CustomSticker sticker, int position, View v) {
        // Outside sticker mode, the add slot at position 0 and entries without an image URL get no
        // preview.
        if(stickerMode || (position > 0 && sticker.getCustomStickerUrl() != null)){
            recyclerView.addOnItemTouchListener(scrollListener);
            previewPopup.showAsDropDown(v, 0, -v.getHeight() - 350);
            MediaUtils.loadImage(getActivity(), sticker.getCustomStickerUrl(), previewImage, R.drawable.ic_image_placeholder);
            // Paging stays locked until ACTION_UP or onTouchUp sets this back to true.
            scrollEnabled = false;
        }
    }

    public int getScreenWidth() {
        // Raw pixel width of the default display, not the width of the fragment's own view.
        return ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
