/*
 * Shows CustomSticker thumbnails in a RecyclerView, where position 0 can act as an add button
 * unless setHideAddButton(true) is called. Every other position loads a thumbnail and sends click,
 * long click and end-of-touch events to the StickerCustomListener. The list starts null, so
 * setStickers must run before the RecyclerView asks for the item count. Neither setter notifies
 * the RecyclerView.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.weldania.model.CustomSticker;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;

public class StickerCustomAdapter extends RecyclerView.Adapter<StickerCustomAdapter.ViewHolder> {

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.text_view_title)
    TextView          tvTitle;

    public ViewHolder(View itemView, int width) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.getLayoutParams().width = width;
    }
  }

  public interface StickerCustomListener {
    void onStickerClick(CustomSticker sticker, int index);

    void onStickerLongClick(CustomSticker sticker, int index, View v);

    void onTouchUp();

    void onAddClick(View view);
  }

  private ArrayList<CustomSticker> stickers;
  /**
   * When false, position 0 still counts in getItemCount but shows the add button; the list's first
   * sticker is fetched and not drawn. With 3 stickers, rows are add, sticker 1 and sticker 2.
   */
  private boolean                  hideAddButton = false;
  private StickerCustomListener    listener;
  private Context       context;
  private LayoutInflater inflater;
  private final        int width;

  public StickerCustomAdapter(Context context, StickerCustomListener listener, int width) {
    this.listener = listener;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.width = width;
  }

  @Override
  public int getItemCount() {
    // Throws until setStickers has been called, because the list has no initial value.
    return stickers.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(inflater.inflate(R.layout.list_item_sticker, parent, false), width);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Get the data model based on position
    final CustomSticker sticker = stickers.get(position);

    // Set item views based on your views and data model

    if (position == 0 && !this.hideAddButton) {
      // An add-button row may reuse a holder that showed a sticker, so visibility, image and
      // listeners are all reset below.
      holder.imageView.setVisibility(View.VISIBLE);
      holder.imageView.setImageResource(R.drawable.button_add_image);
      // Clears the sticker row's long-click and touch handlers so pressing the add button does not
      // trigger onStickerLongClick or onTouchUp.
      holder.imageView.setOnLongClickListener(null);
      holder.imageView.setOnTouchListener(null);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAddClick(v);
        }
      });

    } else if (sticker != null) {

      holder.imageView.setVisibility(View.VISIBLE);
      // Passes width so the thumbnail is loaded at the row's width.
      MediaUtils.loadThumbnail(context, sticker.getCustomStickerUrl(), holder.imageView,
          R.drawable.ic_image_placeholder, width);

      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the position the row had when bound; with the add button shown, sticker
          // indexes in the list match adapter positions.
          listener.onStickerClick(sticker, position);
        }
      });

      holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          listener.onStickerLongClick(sticker, position, v);
          // Returning true consumes the long press so no click follows it.
          return true;
        }
      });

      holder.imageView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Forwards the event to the view's own handling so click and long click still fire while
          // this listener returns true.
          v.onTouchEvent(event);
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
              break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
              // Both release and cancel report the end of the touch.
              listener.onTouchUp();
              break;
            }
          }
          return true;
        }
      });

    } else {
      // Reached for a null entry that is not the add-button slot.
      holder.imageView.setVisibility(View.GONE);
    }
  }

  public void setStickers(ArrayList<CustomSticker> stickers) {
    // Builds a fresh list, so later changes to the caller's list do not reach the adapter. Null
    // input gives an empty list and a count of 0.
    this.stickers = new ArrayList<>();
    if (stickers != null) {
      this.stickers.addAll(stickers);
    }
  }

  public void setHideAddButton(boolean hideAddButton) {
    // Takes effect on the next bind; the RecyclerView is not refreshed here.
    this.hideAddButton = hideAddButton;
  }
}
