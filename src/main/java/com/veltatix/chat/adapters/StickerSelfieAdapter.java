/*
 * Grid adapter for selfie stickers that draws every cell at a width fixed at construction.
 * setStickers fills the list, and setAddButtonHidden decides whether index 0 is drawn as the add
 * button. onBindViewHolder gives each cell one of three looks: the add button; a sticker thumbnail
 * with click, long-click and touch handlers; or a hidden cell for a null entry. All user actions
 * go out through the StickerActionListener given to the constructor.
 */
package com.veltatix.chat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;
import com.weldania.model.SelfieSticker;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;

/**
 * Binds SelfieSticker items into fixed-width cells of the sticker picker; index 0 can serve as an
 * add button. The selfie counterpart of StickerCustomAdapter.
 */
public class StickerSelfieAdapter extends RecyclerView.Adapter<StickerSelfieAdapter.ViewHolder> {

  /**
   * Holds the cell's image view and forces the cell width on the inflated layout params.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public ViewHolder(View itemView, int width) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.image_view);
      // Inflating with a parent and attachToRoot false gives the view layout params, so every cell
      // is exactly width pixels wide whatever the layout file says.
      itemView.getLayoutParams().width = width;
    }
  }

  /**
   * onTouchUp fires on release or cancel of any sticker touch, not only after a long click.
   */
  public interface StickerActionListener {
    void onStickerClick(SelfieSticker selfieSticker, int position);

    void onStickerLongClick(SelfieSticker selfieSticker, int position, View v);

    void onTouchUp();

    void onAddClick(View v);
  }

  /**
   * Assigned only by setStickers, which must run before the adapter is asked for its size.
   */
  private ArrayList<SelfieSticker> stickers;
  /**
   * False by default, so index 0 is the add button until the host hides it.
   */
  private boolean addButtonHidden = false;
  private StickerActionListener listener;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Pixel width applied to every cell and also passed to loadThumbnail.
   */
  private final int width;

  public StickerSelfieAdapter(Context context, StickerActionListener listener, int width) {
    this.context = context;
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
    return new ViewHolder(inflater.inflate(R.layout.list_item_sticker, parent, false), width);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    // Read before the branch, so even the add-button case needs index 0 to exist in the list.
    final SelfieSticker sticker = stickers.get(position);

    if (position == 0 && !addButtonHidden) {
      // While the add button shows, index 0 is drawn as the add button whatever it holds.
      holder.imageView.setVisibility(View.VISIBLE);
      holder.imageView.setImageResource(R.drawable.button_add_image);
      // Handlers from an earlier sticker binding are cleared because holders are recycled, and the
      // add cell must not report sticker actions.
      holder.imageView.setOnLongClickListener(null);
      holder.imageView.setOnTouchListener(null);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAddClick(v);
        }
      });
    } else if (sticker != null) {
      // Visibility is set again because a recycled holder may come from a hidden null cell.
      holder.imageView.setVisibility(View.VISIBLE);
      MediaUtils.loadThumbnail(context, sticker.getSelfieStickerUrl(), holder.imageView,
          R.drawable.ic_image_placeholder, width);

      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the position captured at bind time together with that position's sticker.
          listener.onStickerClick(sticker, position);
        }
      });

      holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          listener.onStickerLongClick(sticker, position, v);
          // Returning true consumes the long press.
          return true;
        }
      });

      // The view handles the event itself so click and long click keep working; the release is
      // then reported so a preview can close.
      holder.imageView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Passing the event to the view's own handler is what still fires the click and
          // long-click listeners set above. ACTION_CANCEL is checked too, so a touch taken over by
          // the scrolling parent also ends the preview.
          v.onTouchEvent(event);
          if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onTouchUp();
          }
          return true;
        }
      });
    } else {
      // Null entries are the padding the grid pager adds to fill a page.
      holder.imageView.setVisibility(View.GONE);
    }
  }

  /**
   * Copies into a fresh list; null gives an empty list. Nothing is signalled to the RecyclerView.
   */
  public void setStickers(ArrayList<SelfieSticker> stickers) {
    // Because nothing is notified, the shown cells change only when the host notifies the adapter
    // or the cells are bound again.
    this.stickers = new ArrayList<>();
    if (stickers != null) {
      this.stickers.addAll(stickers);
    }
  }

  /**
   * Takes effect the next time index 0 is bound.
   */
  public void setAddButtonHidden(boolean addButtonHidden) {
    // Once hidden, index 0 is bound like any other entry: a sticker cell, or a hidden cell when it
    // is null.
    this.addButtonHidden = addButtonHidden;
  }
}
