/*
 * Shows a sectioned channel list of ChannelItem rows: header rows show a title, and child rows
 * show an own channel, a subscribed channel or an add-channel entry. getItemViewType returns each
 * item's viewType, and onCreateViewHolder picks the header or child layout from it.
 * onBindViewHolder switches on the same value, so the type chosen at creation must match the
 * holder it casts at bind. A tap on any child row reports its ChannelItem to the
 * OnChannelClickListener.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.datamodels.ChannelItem;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MyChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Starts empty. getItemCount and both bind paths read this list directly, so setItems must not
     * be given null.
     */
    private List<ChannelItem> items;
    private LayoutInflater inflater;
    private OnChannelClickListener listener;
    private Context context;

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public long getItemId(int position) {
        // Ids are simply positions, so they stay stable only while rows keep their places.
        return position;
    }

    public MyChannelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any viewType other than HEADER gets the child layout.
        if (viewType == ChannelItem.HEADER) {
            View view = inflater.inflate(R.layout.recyclerview_my_channel_header, parent, false);
            viewHolder = new ViewHolderChannelHeader(view);
        } else {
            View view = inflater.inflate(R.layout.recyclerview_my_channel_child, parent, false);
            viewHolder = new ViewHolderChannelChild(view);
        }
        return viewHolder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelItem item = items.get(position);
        // An item whose viewType is neither HEADER nor CHILD binds nothing.
        switch (item.viewType) {
            case ChannelItem.HEADER:
                ViewHolderChannelHeader headerHolder = (ViewHolderChannelHeader) holder;
                headerHolder.myChannelMainTitle.setText(item.mTitle);
                break;

            case ChannelItem.CHILD:
                ViewHolderChannelChild childHolder = (ViewHolderChannelChild) holder;
                // Each of the three branches sets the title's visibility itself, because holders
                // are reused across channel types. The add entry hides the title, shows a fixed
                // image and text, and sets the description to 18sp.
                if(item.channelType == ChannelItem.MY_CHANNEL) {
                    childHolder.myChannelTitle.setVisibility(View.VISIBLE);
                    MediaUtils.loadImageWithDrawable(context, item.getOwnChannelsGson.url_photo, childHolder.myChannelImage, null);
                    childHolder.myChannelTitle.setText(item.getOwnChannelsGson.title);
                    childHolder.myChannelDesc.setText(item.getOwnChannelsGson.description);
                } else if(item.channelType == ChannelItem.ADD_CHANNEL) {
                    childHolder.myChannelTitle.setVisibility(View.GONE);
                    childHolder.myChannelImage.setImageResource(R.drawable.button_add_image);
                    childHolder.myChannelDesc.setText(R.string.channel_create_title);
                    childHolder.myChannelDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                } else if(item.channelType == ChannelItem.SUBSCRIBED_CHANNEL){
                    childHolder.myChannelTitle.setVisibility(View.VISIBLE);
                    MediaUtils.loadImageWithDrawable(context, item.getSubscribedChannnelsGson.url_photo, childHolder.myChannelImage, null);
                    childHolder.myChannelTitle.setText(item.getSubscribedChannnelsGson.title);
                    childHolder.myChannelDesc.setText(item.getSubscribedChannnelsGson.description);
                }
                // The listener is set for every child type, including the add entry, and passes
                // the item captured at bind. The listener must be set before a tap.
                childHolder.myChannelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChannelClick(item);
                    }
                });

                break;
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(ChannelItem item);
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ChannelItem> items) {
        // Stores the caller's list itself rather than a copy, and no notify call follows, so the
        // caller must refresh the view.
        this.items = items;
    }

    @Override public int getItemViewType(int position) {
        final ChannelItem item = items.get(position);
        // A null entry falls back to type 0 instead of throwing here.
        if (item != null) {
            return item.viewType;
        }
        return 0;
    }

    /**
     * A non-private inner class that binds only the section title view.
     */
    class ViewHolderChannelHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.header_textview)
        TextView myChannelMainTitle;

        public ViewHolderChannelHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared by all three channel types; the bind code resets the title visibility for each type.
     */
    class ViewHolderChannelChild extends RecyclerView.ViewHolder {

        @BindView(R.id.my_channel_image)
        ImageView myChannelImage;
        @BindView(R.id.my_channel_desc)
        TextView myChannelDesc;
        @BindView(R.id.my_channel_linearLayout)
        LinearLayout myChannelLayout;
        @BindView(R.id.my_channel_title)
        TextView myChannelTitle;

        public ViewHolderChannelChild(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
