/*
 * Shows chat media messages as thumbnails. For each row, the message body is parsed into a
 * MessageDetail through DaoManager. The local file is then loaded with a placeholder chosen by
 * message type, and a play icon is shown for video and audio. getMessage lets callers map a row
 * position back to its Message without an out-of-range access.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<Message> messages;

    public MediaAdapter(Context context){
        this.context = context;
    }

    /**
     * The image placeholder is the default; "audio" or "video" in any letter case switches to its
     * own drawable before the local path is loaded.
     */
    private void loadMedia(ImageView thumbnail, MessageDetail detail){
        String path = detail.getMedia().getLocalPath();
        int placeholder = R.drawable.ic_image_placeholder;
        if(detail.getMessageType().equalsIgnoreCase("audio")) {
            placeholder = R.drawable.ic_audio_place;
        } else if(detail.getMessageType().equalsIgnoreCase("video")){
            placeholder = R.drawable.ic_video_placeholder;
        }

        MediaUtils.loadLocalFile(context, path, thumbnail, placeholder);
    }

    private void updateOverlay(MediaHolder holder, String messageType){
        // The comparison is exact, so the play icon appears only for the lowercase type strings.
        if ("video".equals(messageType) || "audio".equals(messageType)) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){
        // A null list counts as empty, so the RecyclerView can lay out before setMessages is
        // called.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_media_item, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaHolder mediaHolder = (MediaHolder) holder;
        bindMedia(mediaHolder, position);
    }

    public void bindMedia(MediaHolder holder, int position){
        // Any failure while parsing the body or reading its media, such as getMedia returning
        // null, is logged under the "Watsup" tag and leaves the row's views as they were.
        try {
            Message message = messages.get(position);
            MessageDetail details = DaoManager.message.parseMessageDetail(message.getMsgBody());
            String messageType = details.getMessageType();
            String downloaded = AppUtils.nullToEmpty(String.valueOf(details.getMedia().getIsDownloaded()));

            if(!downloaded.isEmpty()){
               loadMedia(holder.thumbnail, details);
               updateOverlay(holder, messageType);
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    public class MediaHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        ImageView thumbnail;
        ImageView playIcon;

        public MediaHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.media_view_item);
            this.thumbnail = itemView.findViewById(R.id.row_img_item);
            this.playIcon = itemView.findViewById(R.id.img_play);
        }
    }

    public void setMessages(List<Message> messages){
        if(messages == null){
            this.messages = new ArrayList<>();
        }

        this.messages = messages;
    }

    /**
     * Returns null for a null list or for a position below 0 or at or past the size, for example
     * -1 (NO_POSITION) or 5 in a five-item list.
     */
    public Message getMessage(int position){
        if (messages == null || position < 0 || position >= messages.size()) {
            return null;
        }

        return messages.get(position);
    }
}
