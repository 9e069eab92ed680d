/*
 * Shows Sticker items in a RecyclerView, one fixed-width row each, with a cropped image and the
 * sticker name. Click, long click and end-of-touch events on a row's image go to the
 * StickerListener given at construction. The list passed in is kept as given, not copied. A null
 * entry in it hides that row's image.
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

import com.veltatix.chat.datamodels.Sticker;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {


  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.text_view_title)
    TextView          tvTitle;

    public ViewHolder(View itemView, int width) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Overrides the width from the inflated layout, so every row takes the width passed to the
      // adapter rather than the width in the layout file.
      itemView.getLayoutParams().width = width;
    }
  }

  /**
   * Receives row events; index is the adapter position captured when the row was last bound.
   */
  public interface StickerListener {

    void onStickerClick(Sticker sticker, int index);

    void onStickerLongClick(Sticker sticker, int index, View v);

    void onTouchUp();
  }

  private ArrayList<Sticker> stickers;
  private StickerListener    listener;
  private Context       context;
  private LayoutInflater inflater;
  /**
   * Row width applied to each new holder in onCreateViewHolder.
   */
  private final int      width;

  public StickerAdapter(Context context, ArrayList<Sticker> stickers, StickerListener listener, int width) {
    this.stickers = stickers;
    this.listener = listener;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.width = width;
  }

  @Override
  public int getItemCount() {
    // Needs a non-null list, since the constructor stores it without a check.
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
    final Sticker sticker = stickers.get(position);

    // Set item views based on your views and data model
    if (sticker != null) {
      // The placeholder drawable shows until the image for sticker.getImageUrl() is loaded.
      MediaUtils.loadCroppedImage(context, sticker.getImageUrl(), holder.imageView, R.drawable.ic_image_placeholder);
      holder.imageView.setVisibility(View.VISIBLE);
      holder.tvTitle.setText(sticker.getName());

      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // position is the value captured at bind time, so the index reported is the row's
          // position when it was last bound.
          listener.onStickerClick(sticker, position);
        }
      });

      holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          listener.onStickerLongClick(sticker, position, v);
          // Returning true consumes the long press, so no plain click is delivered after it.
          return true;
        }
      });

      holder.imageView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Passes the event to the view's own handling first; without this, the touch listener
          // returning true would stop the click and long-click listeners from firing.
          v.onTouchEvent(event);
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
              break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
              // CANCEL and UP both end the gesture. onTouchUp therefore fires whether the finger
              // lifts or the parent takes over the touch, for example by scrolling.
              listener.onTouchUp();
              break;
            }
          }
          return true;
        }
      });

    } else {
      // Only the image is hidden here; the title keeps whatever text it had from an earlier bind.
      holder.imageView.setVisibility(View.GONE);
    }
  }

}
