/*
 * Lists sticker groups from StickerGroupGson items with title, icon and an add or remove button.
 * Tapping the button or the row reports the group and its position to StickerPackageListener,
 * which must be set with setListener before any tap. updateStickerGroup swaps in a changed group
 * that has the same sticker_group_guid and redraws only that row.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.api.responsemodels.StickerGroupGson;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

public class StickerPackageListAdapter extends BaseListAdapter<StickerGroupGson, StickerPackageListAdapter.ViewHolder> {

  public interface StickerPackageListener {

    void onStickerClick(StickerGroupGson sticker, int position);

    void onStickerSaveClick(StickerGroupGson sticker, int position);
  }

  static final class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.txtTitle)
    TextView          txtTitle;
    @BindView(R.id.btnSave)
    TextView          btnSave;
    @BindView(R.id.stickerLinearLayout)
    View stickerLinearLayout;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  private Context              context;
  private StickerPackageListener listener;

  public StickerPackageListAdapter(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(getInflater().inflate(R.layout.item_sticker_package_list, parent, false));
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    final StickerGroupGson stickerGroup = getItems().get(position);
    holder.txtTitle.setText(stickerGroup.title);
    MediaUtils.loadImage(this.context, stickerGroup.image_url, holder.imgIcon, R.drawable.ic_image_placeholder);

    // if we already added the sticker to our list.
    if (stickerGroup.is_added) {
      // is_added chooses both the label and the red or blue background, so a rebind after the flag
      // changes flips the button.
      holder.btnSave.setText(R.string.btn_sticker_remove);
      holder.btnSave.setBackground(context.getResources().getDrawable(R.drawable.button_rounded_corner_red));

    } else {
      holder.btnSave.setText(R.string.btn_sticker_add);
      holder.btnSave.setBackground(context.getResources().getDrawable(R.drawable.button_rounded_corner_gradient_blue));
    }

    holder.btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callback gets the group as bound and its bind-time position, which
        // updateStickerGroup can later use to refresh the row.
        listener.onStickerSaveClick(stickerGroup, position);
      }
    });

    holder.stickerLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping anywhere on the row container, apart from the button, reports a plain group
        // selection.
        listener.onStickerClick(stickerGroup, position);
      }
    });
  }

  public void setListener(StickerPackageListener listener) {
    this.listener = listener;
  }

  public void updateStickerGroup(StickerGroupGson stickerGroup) {
    // A null group or a null item list makes this a no-op.
    if (stickerGroup != null && getItems() != null) {
      for (int i = 0; i < getItems().size(); i++) {
        StickerGroupGson stickerGroup2 = getItems().get(i);
        // Calls equals on the incoming group's guid, which therefore must be non-null. Stored
        // items are compared by value.
        if (stickerGroup.sticker_group_guid.equals(stickerGroup2.sticker_group_guid)) {
          // Only the first match is replaced. With guids A, B, C and an update for B, index 1 is
          // set and notifyItemChanged(1) rebinds just that row, refreshing its button.
          getItems().set(i, stickerGroup);
          notifyItemChanged(i);
          break;
        }
      }
    }
  }
}
