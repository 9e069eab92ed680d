/*
 * Shows custom stickers as fixed-width rows with a check mark and frame overlay for selection.
 * Each bind clears both overlays, loads the thumbnail, and on click hands the row's check image
 * and frame to the StickerCustomListCallback, which draws any selection state. A long click
 * reports only the position. The list from the constructor is stored as given.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.weldania.model.CustomSticker;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;

public class StickerCustomListAdapter extends RecyclerView.Adapter<StickerCustomListAdapter.ViewHolder> {

  /**
   * Holds one row's views; width from the adapter replaces the layout's width.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sticker_view)
    ImageView iImage;
    @BindView(R.id.text_view_title)
    TextView          tvTitle;
    @BindView(R.id.checkImg)
    ImageView checkImg;
    @BindView(R.id.imgFrame)
    FrameLayout imgFrame;

    public ViewHolder(View view, int width) {
      super(view);
      ButterKnife.bind(this, view);
      view.getLayoutParams().width = width;
    }
  }

  public interface StickerCustomListCallback {
    /**
     * Receives the row's own overlay views so the caller can mark them selected directly.
     */
    void onCustomStickerClick(int position, ImageView checkImg, FrameLayout imgFrame);

    void onCustomStickerLongClick(int position);
  }

  private ArrayList<CustomSticker>     stickers;
  private StickerCustomListCallback    listener;
  private Context       context;
  private LayoutInflater inflater;
  private final        int width;

  public StickerCustomListAdapter(Context context, ArrayList<CustomSticker> items, StickerCustomListCallback listener,
      int width) {
    this.context = context;
    this.stickers = items;
    this.listener = listener;
    this.inflater = LayoutInflater.from(context);
    this.width = width;
  }

  @Override
  public int getItemCount() {
    // Needs the non-null list passed to the constructor.
    return stickers.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(inflater.inflate(R.layout.list_custom_sticker_item, parent, false), width);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    // Get the data model based on position
    final CustomSticker sticker = stickers.get(position);

    // Holders are recycled, so selection marks a callback drew on another row are cleared before
    // this row is shown.
    holder.checkImg.setSelected(false);
    holder.checkImg.setImageResource(android.R.color.transparent);

    // The frame's foreground is reset to a transparent color as well, removing any tint added on
    // selection.
    holder.imgFrame.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

    // With a URL, the thumbnail loads at the row width. Without one, only position 0 gets the add
    // image; other positions leave the image view unchanged.
    if (sticker.getCustomStickerUrl() != null) {
      MediaUtils.loadThumbnail(context, sticker.getCustomStickerUrl(), holder.iImage, R.drawable.ic_image_placeholder,
          width);
    } else {
      if (position == 0) {
        holder.iImage.setImageResource(R.drawable.button_add_image);
      }
    }

    holder.iImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // holder is captured, so the callback gets the overlay views of the row that was tapped.
        listener.onCustomStickerClick(position, holder.checkImg, holder.imgFrame);
      }
    });

    holder.iImage.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        listener.onCustomStickerLongClick(position);
        // Returning true consumes the long press, so no click follows.
        return true;
      }
    });

  }

}
