/*
 * Shows a grid of media thumbnails in a RecyclerView, loading each MediaGson url through the
 * supplied Glide RequestManager at one fixed, center-cropped size. setItems copies the list. The
 * framework create and bind callbacks delegate to the public inflateViewHolder and bindViewHolder
 * methods. Recycling a holder clears its pending Glide load. A tap on a thumbnail reports the item
 * at the holder's current adapter position to the optional listener.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.utils.glide.CustomGlideUrl;
import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewAdapter extends RecyclerView.Adapter {

  private final LayoutInflater inflater;

  /**
   * Null until setItems is called; getItemCount treats null as an empty list.
   */
  private List<MediaGson> items;

  private OnItemClickListener itemClickListener;

  private final com.bumptech.glide.request.RequestOptions requestOptions;

  private final com.bumptech.glide.RequestManager requestManager;

  public interface OnItemClickListener {
    void onItemClick(View view, MediaGson mediaGson, int position);
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  public GalleryViewAdapter(final Context context, final com.bumptech.glide.RequestManager requestManager) {
    this.inflater = LayoutInflater.from(context);
    this.requestManager = requestManager;

    // Both dimensions come from resources, so every request built with requestOptions is sized to
    // the same pixel box and center-cropped. DiskCacheStrategy.ALL keeps both the source and the
    // transformed result on disk.
    int width = context.getResources()
        .getDimensionPixelOffset(R.dimen.attachment_3_3_thumbnail_width);
    int height = context.getResources()
        .getDimensionPixelOffset(R.dimen.attachment_3_3_thumbnail_height);
    this.requestOptions =
        new com.bumptech.glide.request.RequestOptions().override(width, height).centerCrop()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public Vh inflateViewHolder(final ViewGroup parent, final int viewType) {
    return new Vh(
        inflater.inflate(R.layout.gallery_image_item, parent, false));
  }

  @Override
  public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position) {
    bindViewHolder((Vh) holder, position);
  }

  @Override
  public void onViewRecycled(final RecyclerView.ViewHolder holder) {
    clearThumb((Vh) holder);
  }

  public void clearThumb (final Vh holder) {
    // Clearing the thumb view cancels any load still in flight, so a late result can't land in a
    // holder already reused for another item.
    super.onViewRecycled(holder);
    requestManager.clear(holder.attachmentImageView.getThumbView());
  }

  public void bindViewHolder (final Vh holder, final int position) {
    final MediaGson item = items.get(position);

    com.bumptech.glide.RequestBuilder<Drawable> bitmapHelper;
    // Videos switch the thumb to its non-image state and empty it before loading, and their url is
    // wrapped in CustomGlideUrl. Images switch to the image state and load the plain url string.
    if (MediaGson.TYPE_VIDEO == item.type) {
      holder.attachmentImageView.setImage(false);
      holder.attachmentImageView.getThumbView().setImageDrawable(null);
      CustomGlideUrl glideUrl = new CustomGlideUrl(item.url);
      bitmapHelper = requestManager.load(glideUrl);
    } else {
      holder.attachmentImageView.setImage(true);
      bitmapHelper = requestManager.load(item.url);
    }

    bitmapHelper.apply(requestOptions)
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .into(holder.attachmentImageView.getThumbView());
    // The handler reads getAdapterPosition at click time instead of the bound position, so it
    // stays correct after inserts or moves. It ignores NO_POSITION, which a holder reports while
    // it is being removed.
    holder.attachmentImageView.getThumbView().setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        final int adapterPosition = holder.getAdapterPosition();
        if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
          itemClickListener.onItemClick(v, items.get(adapterPosition), adapterPosition);
        }
      }
    });


  }

  public void setOnItemClickListener (final OnItemClickListener clickListener) {
    this.itemClickListener = clickListener;
  }

  public void setItems (List<MediaGson> items) {
    // Copies the given list, so later edits to the caller's list don't reach the adapter; null
    // gives an empty list. No notify call follows, so the caller must refresh the RecyclerView
    // itself.
    this.items = new ArrayList<>();
    if (items != null) {
      this.items.addAll(items);
    }
  }

  /**
   * ButterKnife.bind fills attachmentImageView from the item view, so the layout must contain
   * id_index_gallery_item_image.
   */
  public static final class Vh extends RecyclerView.ViewHolder {
    @BindView(R.id.id_index_gallery_item_image)
    AttachmentThumb attachmentImageView;

    public Vh(final View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

}
