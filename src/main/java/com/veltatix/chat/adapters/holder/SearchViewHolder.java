/*
 * Holds the views of one search result row: a header section with its title text, and a
 * recent-chat entry with a name, message, time, unseen count, contact image and two icons. It
 * extends RecyclerView.ViewHolder directly, so it has none of the date, reply or favourite views
 * that the chat holders inherit. Every view is found once in the constructor, and the getters
 * return those references for whoever binds the row.
 */
package com.veltatix.chat.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout searchHeader;
    private CustomTextView headerRecent;

    private CustomTextView searchChatPerson;
    private TextView unseenCount;
    private TextView groupPerson;
    private TextView recentChatTime;
    private CustomTextView recentChatMsg;
    private CircularImageView contactImage;
    private ImageView recentChatStatus;
    private ImageView recentChatType;
    private RelativeLayout recentItem;

    public SearchViewHolder(View itemView) {
        super(itemView);
        // A row layout lacking any of these ids leaves that field null, and its getter then
        // returns null.
        searchHeader = (LinearLayout) itemView.findViewById(R.id.view_search_header);
        headerRecent = (CustomTextView) itemView.findViewById(R.id.header_search_recent);
        searchChatPerson = (CustomTextView) itemView.findViewById(R.id.search_text_chat_person);
        unseenCount = (TextView) itemView.findViewById(R.id.search_text_unseen_count);
        groupPerson = (TextView) itemView.findViewById(R.id.search_text_group_person);
        recentChatTime = (TextView) itemView.findViewById(R.id.search_text_recentchat_time);
        recentChatMsg = (CustomTextView) itemView.findViewById(R.id.search_text_recent_chatmsg);
        contactImage = (CircularImageView) itemView.findViewById(R.id.search_image_contact);
        recentChatStatus = (ImageView) itemView.findViewById(R.id.search_image_recent_chat_status);
        recentChatType = (ImageView) itemView.findViewById(R.id.search_image_recent_chat_type);
        recentItem = (RelativeLayout) itemView.findViewById(R.id.search_recent_item);
    }

    /**
     * Each getter hands out the live view, so text or images set through it appear directly in
     * this row.
     */
    public CustomTextView getHeaderRecent() {
        return headerRecent;
    }

    public TextView getRecentChatTime() {
        return recentChatTime;
    }

    public TextView getUnseenCount() {
        return unseenCount;
    }

    public CustomTextView getRecentChatMsg() {
        return recentChatMsg;
    }

    public CustomTextView getSearchChatPerson() {
        return searchChatPerson;
    }

    public CircularImageView getContactImage() {
        return contactImage;
    }

    public ImageView getRecentChatStatus() {
        return recentChatStatus;
    }

    public ImageView getRecentChatType() {
        return recentChatType;
    }

    public LinearLayout getSearchHeader() {
        return searchHeader;
    }
}
