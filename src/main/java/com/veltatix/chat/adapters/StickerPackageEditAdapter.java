/*
 * Lists sticker packages for reordering; each row shows a title and icon, and pressing the drag
 * handle starts an ItemTouchHelper drag of that row. Items and the inflater come from
 * BaseListAdapter through getItems and getInflater. setTouchHelper must be called before a handle
 * is pressed, because the touch listener uses the helper field directly.
 */
package com.veltatix.chat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.weldania.model.StickerPackage;
import com.weldania.utils.MediaUtils;

public class StickerPackageEditAdapter extends BaseListAdapter<StickerPackage, StickerPackageEditAdapter.ViewHolder> {

  static final class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.txtTitle)
    TextView          txtTitle;
    @BindView(R.id.btnDrag)
    ImageView         btnDrag;


    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Set from outside through setTouchHelper; null until then.
   */
  private ItemTouchHelper touchHelper;
  private Context                                                    context;

  public StickerPackageEditAdapter(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(getInflater().inflate(R.layout.item_sticker_package_edit, parent, false));
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    final StickerPackage sticker = getItems().get(position);
    holder.txtTitle.setText(sticker.getTitle());
    MediaUtils.loadImage(this.context, sticker.getImageUrl(), holder.imgIcon, R.drawable.ic_image_placeholder);


    holder.btnDrag.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops pointer-index bits, so a first-finger press compares equal to
        // ACTION_DOWN.
        final int actionType = event.getActionMasked();
        if (actionType == MotionEvent.ACTION_DOWN) {
          // Starting the drag on the press lets the row move at once from the handle, without a
          // long press.
          touchHelper.startDrag(holder);
        }
        // Returning false leaves the event unconsumed, so the handle's other touch handling still
        // sees it.
        return false;
      }
    });
  }

  public void setTouchHelper(ItemTouchHelper touchHelper) {
    this.touchHelper = touchHelper;
  }

}
