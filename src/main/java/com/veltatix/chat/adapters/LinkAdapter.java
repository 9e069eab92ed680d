/*
 * Lists partner links held in the BaseListAdapter's item list, showing each link's display name
 * and loading its image url with Glide. Items are cast to GetPartnerLinkListGson.PartnerLinkGson,
 * so the list must hold only that type. A tap on a row forwards that item and its position to the
 * OnLinkClickListener.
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

import com.veltatix.chat.api.responsemodels.GetPartnerLinkListGson;
import com.veltatix.chat.watsup.R;

public class LinkAdapter extends BaseListAdapter {

    private com.bumptech.glide.RequestManager requestManager;

    public LinkAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
        super(context);
        this.requestManager=requestManager;
    }

    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.recyclerview_item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        final GetPartnerLinkListGson.PartnerLinkGson gson = (GetPartnerLinkListGson.PartnerLinkGson) getItems().get(position);
        holder.tvTitle.setText(gson.display_name);
        // Loading into the ImageView with Glide replaces any request left over from the holder's
        // previous row.
        requestManager.load(gson.image_url).into(holder.imageView);
        // The handler captures the bind-time position and re-reads getItems at click time, so the
        // list must not change without a rebind. clickListener must be set before any row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clickListener.onLinkClick(((GetPartnerLinkListGson.PartnerLinkGson) getItems().get(position)), position);
            }
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. ButterKnife binds
     * the icon and title ids from the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgIcon)
        ImageView imageView;
        @BindView(R.id.txtTitle)
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(GetPartnerLinkListGson.PartnerLinkGson gson, int position);
    }

    OnLinkClickListener clickListener;

    public void setOnLinkClickListener(OnLinkClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
