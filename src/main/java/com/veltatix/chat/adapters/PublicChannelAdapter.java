/*
 * Outer adapter of the public channels screen: it lists categories and nests one channel list in
 * each row. Each CategoryViewHolder builds its own MoreChannelsAdapter once, when the holder is
 * created. onBindViewHolder then refills that inner adapter with the category's channels and the
 * shared channel callback, so a recycled row shows the new category's channels. A tap on "more"
 * reports the holder's current position to the OnCategoryMoreListener.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.api.responsemodels.GetPublicChannelsGson;
import com.veltatix.chat.listeners.ChannelCallback;
import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per public channel category: its title, a "more" action and the category's channels,
 * listed by a nested MoreChannelsAdapter. setListeners must run before any row is clicked.
 */
public class PublicChannelAdapter extends RecyclerView.Adapter<PublicChannelAdapter.CategoryViewHolder> {

    /**
     * Receives the index into getCategories of the row whose more action was tapped.
     */
    public interface OnCategoryMoreListener {
        void onMoreClick(int position);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<GetPublicChannelsGson> categories;
    private OnCategoryMoreListener moreListener;
    /**
     * Handed to each nested channel adapter at bind time, so a change reaches a row only when that
     * row is bound again.
     */
    private ChannelCallback channelListener;

    public PublicChannelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        categories = new ArrayList<>();
    }

    public void setListeners(OnCategoryMoreListener moreListener, ChannelCallback channelListener) {
        this.moreListener = moreListener;
        this.channelListener = channelListener;
    }

    /**
     * Copies the caller's list and redraws. A null list leaves no categories.
     */
    public void setCategories(List<GetPublicChannelsGson> categories) {
        this.categories = new ArrayList<>();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    public List<GetPublicChannelsGson> getCategories() {
        // Returns the adapter's own copy, which lines up with the position passed to onMoreClick.
        return categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.recyclerview_public_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        GetPublicChannelsGson category = categories.get(position);
        holder.categoryTitle.setText(category.category_title);
        holder.channelsAdapter.setChannels(category.channels);
        holder.channelsAdapter.setOnChannelSelectListener(channelListener);
        // Notifying after both setters makes the nested list redraw with the new channels and
        // callback together.
        holder.channelsAdapter.notifyDataSetChanged();
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after rows above are
                // inserted or removed. It is NO_POSITION (-1) while the row is being removed.
                moreListener.onMoreClick(holder.getAdapterPosition());
            }
        });
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle;
        TextView moreText;
        RecyclerView channelList;
        MoreChannelsAdapter channelsAdapter;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.public_channel_category_title);
            moreText = (TextView) itemView.findViewById(R.id.public_channel_more);
            channelList = (RecyclerView) itemView.findViewById(R.id.public_channel_list);
            channelList.setLayoutManager(new LinearLayoutManager(context));
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer list.
            channelList.setNestedScrollingEnabled(false);
            // One inner adapter per holder, reused across binds, so no adapter is created during
            // scrolling.
            channelsAdapter = new MoreChannelsAdapter(context);
            channelList.setAdapter(channelsAdapter);
        }
    }
}
