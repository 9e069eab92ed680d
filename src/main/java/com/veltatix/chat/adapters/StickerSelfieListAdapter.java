/*
 * Feeds a RecyclerView the selfie stickers from a list the caller owns, with every cell forced to
 * the width given at construction. Binding first clears the cell's selection look. It then loads
 * the thumbnail, or the add image for a URL-less first entry. Taps and long taps go to the
 * listener with the bound position. A tap also passes the cell's check image and frame, so the
 * listener marks the cell itself; that mark lasts only until the cell is bound again, since
 * binding clears it.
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

import com.veltatix.chat.watsup.R;
import com.weldania.model.SelfieSticker;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;

/**
 * Lists SelfieSticker items on the manage screen. Each cell's selection mark lives in its checkImg
 * and imgFrame, which are handed to the listener on click. The selfie counterpart of
 * StickerCustomListAdapter.
 */
public class StickerSelfieListAdapter extends RecyclerView.Adapter<StickerSelfieListAdapter.ViewHolder> {

  /**
   * Looks up the three views once per cell, so binding only sets their content.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    ImageView checkImg;
    FrameLayout imgFrame;

    public ViewHolder(View view, int width) {
      super(view);
      image = (ImageView) view.findViewById(R.id.sticker_view);
      checkImg = (ImageView) view.findViewById(R.id.checkImg);
      imgFrame = (FrameLayout) view.findViewById(R.id.imgFrame);
      // Overrides the inflated layout's width, so every cell is exactly width pixels wide whatever
      // the layout file says.
      view.getLayoutParams().width = width;
    }
  }

  public interface StickerListActionListener {
    /**
     * position is the adapter index captured when the cell was bound.
     */
    void onStickerClick(int position, ImageView checkImg, FrameLayout imgFrame);

    void onStickerLongClick(int position);
  }

  private ArrayList<SelfieSticker> stickers;
  private StickerListActionListener listener;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Cell width in pixels, also handed to loadThumbnail for each sticker.
   */
  private final int width;

  public StickerSelfieListAdapter(Context context, ArrayList<SelfieSticker> items, StickerListActionListener listener,
      int width) {
    this.context = context;
    // Kept as given, so the caller's list changes show after a notify.
    this.stickers = items;
    this.listener = listener;
    this.inflater = LayoutInflater.from(context);
    this.width = width;
  }

  @Override
  public int getItemCount() {
    return stickers.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the cell to itself.
    return new ViewHolder(inflater.inflate(R.layout.list_custom_sticker_item, parent, false), width);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    final SelfieSticker sticker = stickers.get(position);

    // A recycled holder may still carry another item's mark, so both are reset on every bind.
    holder.checkImg.setSelected(false);
    holder.checkImg.setImageResource(android.R.color.transparent);
    holder.imgFrame.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

    // A sticker with a URL always shows its thumbnail, even at index 0; only a URL-less entry at 0
    // gets the add image.
    if (sticker.getSelfieStickerUrl() != null) {
      MediaUtils.loadThumbnail(context, sticker.getSelfieStickerUrl(), holder.image, R.drawable.ic_image_placeholder,
          width);
    } else if (position == 0) {
      // The entry without a URL at index 0 is the add tile.
      holder.image.setImageResource(R.drawable.button_add_image);
    }

    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onStickerClick(position, holder.checkImg, holder.imgFrame);
      }
    });

    holder.image.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        listener.onStickerLongClick(position);
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
      }
    });
  }
}
