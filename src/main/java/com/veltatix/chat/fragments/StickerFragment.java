/*
 * Displays a list of stickers passed in the fragment arguments and lets the user send or preview
 * them. With from_location "sticker_detail", the stickers fill a plain four-column vertical grid.
 * Any other value gives a horizontal grid paged in screens of two rows by four columns, with a
 * page indicator. A tap posts a StickerHolder on the default EventBus. A long press shows a
 * preview above the sticker, routes touches through RecyclerTouchHandler so the preview follows
 * the finger, and locks paging until ACTION_UP or onTouchUp releases it.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.veltatix.chat.adapters.StickerAdapter;
import com.veltatix.chat.datamodels.Sticker;
import com.veltatix.chat.listeners.RecyclerTouchHandler;
import com.veltatix.chat.stickers.StickerHolder;
import com.veltatix.chat.utils.chatui.PageIndicatorDecoration;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.gridpagersnaphelper.GridPagerUtils;
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;

public class StickerFragment extends BaseBindingFragment implements StickerAdapter.StickerListener{



    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    ArrayList<Sticker> stickers;
    PopupWindow previewPopup;
    ImageView previewImage;
    StickerAdapter adapter;
    RecyclerView.OnItemTouchListener scrollListener;
    String fromLocation;

    /**
     * -99 means no preview has been shown yet, so the first preview does not try to dismiss an
     * earlier one.
     */
    private int lastPreviewPosition = -99;
    private boolean scrollEnabled = true;


    /**
     * Both values are stored in the arguments Bundle, so the framework restores them if it
     * recreates the fragment.
     */
    public static StickerFragment newInstance(ArrayList<Sticker> stickers, String fromLocation) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("stickers",stickers);
        args.putString("from_location",fromLocation);

        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onTouchUp() {
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
            recyclerView.removeOnItemTouchListener(scrollListener);
        }
        scrollEnabled = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // "from_location" must be present, because fromLocation.equals below would throw on null.
        fromLocation = getArguments().getString("from_location");

        previewImage = new ImageView(getActivity());

        previewImage.setLayoutParams(new ViewGroup.LayoutParams(350, 350));
        previewImage.setPadding(16, 16, 16, 16);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rectangle_rounded_gray_stroke));

        previewPopup = new PopupWindow(previewImage, 350, 350, true);

        recyclerView.setHasFixedSize(true);
        stickers = getArguments().getParcelableArrayList("stickers");

        // Detail mode skips the paging transform, so stickers keeps its original order there.
        if (fromLocation.equals("sticker_detail")) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        } else {
            // Two spans in a horizontal grid make two rows. canScrollHorizontally reads
            // scrollEnabled, so a preview can freeze paging.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return scrollEnabled;
                }
            });
            GridPagerSnapHelper snapHelper = new GridPagerSnapHelper();
            snapHelper.setRow(2).setColumn(4);
            snapHelper.attachToRecyclerView(recyclerView);

            // divide 8 because 2 rows hold 8 items in a page
            stickers = (ArrayList<Sticker>) GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform<>(4), stickers);
            // Integer division for the indicator; for example, 24 items give 3 pages.
            int pages = stickers.size() / 8;
            recyclerView.addItemDecoration(new PageIndicatorDecoration(getContext(), pages, 8));
        }


        // A quarter of the display width per column in both layouts; for example, 1080 px gives
        // 270 px.
        int columnWidth = getScreenWidth() / 4;

        // The adapter gets the list after any transform, which is the same list the preview code
        // indexes into.
        adapter = new StickerAdapter(getActivity(), stickers, this, columnWidth);
        recyclerView.setAdapter(adapter);

        scrollListener = new RecyclerTouchHandler(getActivity(), recyclerView, new RecyclerTouchHandler.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position -1 closes the popup; any other position moves the preview to that
                // sticker.
                if (position != -1) {
                    if (lastPreviewPosition != position && lastPreviewPosition != -99) {
                        previewPopup.dismiss();
                    }

                    // The y offset lifts the popup by the anchor's height plus its own 350 px; an
                    // anchor 200 px tall gives -550, so the popup sits just above the cell.
                    previewPopup.showAsDropDown(view, 0, -view.getHeight() - 350);

                    // A null entry has nothing to show, so the popup is closed.
                    if (stickers.get(position) != null) {
                        MediaUtils.loadImage(getActivity(), stickers.get(position).getImageUrl(), previewImage, R.drawable.ic_image_placeholder);
                    } else {
                        previewPopup.dismiss();
                    }

                    lastPreviewPosition = position;
                } else {
                    previewPopup.dismiss();
                }
            }
        });

        // Returns false, so the RecyclerView still handles every event; only ACTION_UP ends the
        // preview and restores paging.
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

    public int getScreenWidth() {
        return ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public void onStickerClick(Sticker sticker, int position) {

        StickerHolder holder = new StickerHolder(sticker);

        // Subscribers to StickerHolder on the default EventBus receive the tapped sticker.
        EventBus.getDefault().post(holder);
    }

    @Override
    public void onStickerLongClick(Sticker sticker, int position, View v) {
        // There is no add slot in this list, so every long-pressed position is previewed.
        recyclerView.addOnItemTouchListener(scrollListener);
        previewPopup.showAsDropDown(v, 0, -v.getHeight() - 350);
        MediaUtils.loadImage(getActivity(), sticker.getImageUrl(), previewImage, R.drawable.ic_image_placeholder);
        // Only the horizontal layout manager reads this flag, so it has no effect in the vertical
        // detail grid. It stays false until ACTION_UP or onTouchUp sets it back.
        scrollEnabled = false;
    }
}
