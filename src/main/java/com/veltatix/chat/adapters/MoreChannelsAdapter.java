/*
 * Shows a list of ChannelGson suggestions with each channel's title, formatted subscriber count
 * and photo, and reports a tapped row's channel to a ChannelCallback. The list starts empty in the
 * constructor and setChannels replaces it with a copy. The framework callbacks delegate to the
 * public inflate and bind methods. Rows whose channel_id is null are shown blank and can't be
 * tapped.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.api.responsemodels.ChannelGson;
import com.veltatix.chat.listeners.ChannelCallback;
import com.veltatix.chat.utils.CountFormatter;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreChannelsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Never null: the constructor sets an empty list and setChannels always assigns a fresh one,
     * so getItemCount needs no null check.
     */
    private List<ChannelGson> channels;
    private ChannelCallback listener;
    private CountFormatter formatter;
    private Context context;

    @Override public int getItemCount() {
        return channels.size();
    }

    public MoreChannelsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        channels = new ArrayList<>();
        formatter = new CountFormatter();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolderMoreChannels inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderMoreChannels(
                inflater.inflate(R.layout.recyclerview_more_channel, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolderMoreChannels) holder, position);
    }

    public void bindViewHolder(ViewHolderMoreChannels holder, int position) {
        final ChannelGson channel=channels.get(position);
        // Rows with a null channel_id are cleared, so the holder keeps no text, image or click
        // listener from an earlier bind.
        if(channels.get(position).channel_id != null) {
            holder.moreChannelTitle.setText(channel.title);
            holder.moreChannelSubscribed.setText(formatter.formatCount(channel.no_of_subscribers));
            MediaUtils.loadImageWithDrawable(context, channel.url_photo, holder.moreChannelImage, null);
            // Each bind sets a new listener, so the layout reports the channel of the row it
            // currently shows. The listener must be set through setOnChannelSelectListener before
            // a tap.
            holder.moreChannelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelReceived(channel);
                }
            });
        } else {
            holder.moreChannelTitle.setText("");
            holder.moreChannelSubscribed.setText("");
            holder.moreChannelImage.setImageDrawable(null);
            holder.moreChannelLayout.setOnClickListener(null);
        }
    }

    public void setOnChannelSelectListener(ChannelCallback listener) {
        this.listener = listener;
    }

    public void setChannels(List<ChannelGson> channels) {
        // Copies the given list, so later changes by the caller don't leak in; null yields no
        // rows. Nothing is notified here, so the view refreshes only when the caller notifies it.
        this.channels = new ArrayList<>();
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    /**
     * An inner class that holds a reference to the adapter; it binds the four row views by id.
     */
    public class ViewHolderMoreChannels extends RecyclerView.ViewHolder {
        @BindView(R.id.more_channel_title)
        TextView moreChannelTitle;
        @BindView(R.id.more_channel_image)
        ImageView moreChannelImage;
        @BindView(R.id.more_channel_linearLayout)
        LinearLayout moreChannelLayout;
        @BindView(R.id.more_subscribed_number)
        TextView moreChannelSubscribed;

        public ViewHolderMoreChannels(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
