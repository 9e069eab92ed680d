/*
 * Shows one mixed list of search results, each RecentSearch tagged with a search type of "Chats",
 * "Contact" or "Message" and grouped under a header naming that type. setResults supplies the rows
 * and the query text. onBindViewHolder adds a header where the type changes, then fills the row
 * from the roster, vcard, recent chat and latest message read through DaoManager. The query is
 * highlighted in names when a row's search flag is set, and in text messages. Rows whose
 * RecentSearch also appears in the list given to setRecentItems get a tinted background, and bind
 * failures are logged per row.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.chat.adapters.holder.SearchViewHolder;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.models.MessageDetail;
import com.weldania.models.RecentSearch;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DateLabelFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Used only to tint the delivery status icon of sent messages.
     */
    private MessageHelper highlighter;
    private List<RecentSearch> searchResults;
    /**
     * Matched against lowercased names and message text; the query itself is used as given.
     */
    private String query;
    /**
     * Rows equal to an item in this list get the tinted background in highlightRow.
     */
    private List<RecentSearch> recentItems;

    public RecentSearchAdapter(Context context) {
        this.context = context;
        this.highlighter = new MessageHelper();
        searchResults = new ArrayList<>();
        recentItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.searchResults.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_search_contact_message, parent, false);
        return new SearchViewHolder(view);
    }

    /**
     * Maps roster type to a default avatar: "broadcast" gets the broadcast icon, "groupchat" gets
     * the group placeholder, and anything else gets the single-user one. A null type throws.
     */
    private int getAvatarPlaceholder(Roster roster){
        return roster.getRosterType().equals("broadcast") ? R.drawable.icon_bcast :
            roster.getRosterType().equals("groupchat") ? R.drawable.placeholder_group :
                    R.drawable.profile_user;
    }

    /**
     * Fills the name and avatar for a chat row. Without a roster entry, the jid minus its domain
     * is shown with the default avatar. With a roster entry but no vcard, only the avatar is reset
     * and the name is left as inflated.
     */
    public void bindRecentSearch(RecentSearch recentSearch, SearchViewHolder holder, int position){
            try {
                String jid = recentSearch.getJid();
                Roster roster = DaoManager.roster.findByJid(jid);
                if(roster != null){
                    String name;
                    String image = "";
                    Vcard vcard = roster.getVcard();
                    if(vcard == null){
                        holder.getContactImage().setImageResource(R.drawable.profile_user);
                        return;
                    }
                    // The highlighted name is used only when the row's getSearch flag is set; an
                    // empty result list also takes the plain path.
                    if(Collections.emptyList().equals(searchResults) || !searchResults.get(position).getSearch()) {
                        name = vcard.getNickName();
                        new EmojiTextUtils().setEmojiText(holder.getSearchChatPerson(), name);
                        image = vcard.getImage();
                        MediaUtils.loadImage(context, image, holder.getContactImage(), getAvatarPlaceholder(roster));
                    } else {
                        name = vcard.getNickName();
                        String lowerCaseName = name.toLowerCase();
                        // Example: name "Maria" with query "ri" gives startIndex 2 and endIndex 4,
                        // the span passed to setHighlightedText.
                        int startIndex = lowerCaseName.indexOf(query);
                        int endIndex = startIndex + query.length();
                        new EmojiTextUtils().setHighlightedText(holder.getSearchChatPerson(), name, startIndex, endIndex);

                        image = vcard.getImage();
                        MediaUtils.loadImage(context, image, holder.getContactImage(), getAvatarPlaceholder(roster));
                    }                } else {
                    holder.getContactImage().setImageResource(R.drawable.profile_user);
                    String username = ChatUtils.stripDomain(recentSearch.getJid());
                    holder.getSearchChatPerson().setText(username);
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
    }
    /**
     * Looks up the message by id and fills its time, text and status. A missing message leaves
     * those views untouched. Failures thrown from bindMessageText, including a non-numeric message
     * time, are logged here.
     */
    public void bindLatestMessage(String messageId, SearchViewHolder holder){
        try {
            Message latestMessage = DaoManager.message.getMessage(messageId);
            if(latestMessage != null){
                bindMessageText(holder, latestMessage);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * List.contains uses equals, so which rows count as recent depends on RecentSearch.equals. The
     * tint is set on the inner search_recent_item view, while the reset is applied to the row's
     * root view.
     */
    private void highlightRow(View itemView, RecentSearch recentSearch) {
        if (recentItems.contains(recentSearch)) {
            int selectedColor = ContextCompat.getColor(context, R.color.color_transparent_bg);
            itemView.findViewById(R.id.search_recent_item)
                    .setBackgroundColor(selectedColor);
        } else {
            int normalColor = ContextCompat.getColor(context, android.R.color.transparent);
            itemView.setBackgroundColor(normalColor);
        }
    }

    private void bindSearchItem(SearchViewHolder holder, int position) {
        // A section header is shown on the first row and wherever the search type changes
        boolean needsHeader = (position == 0) || isNewSection(position);
        if (needsHeader) {
            holder.getSearchHeader().setVisibility(View.VISIBLE);
            setSearchType(holder.getHeaderRecent(), position);
        } else {
            holder.getSearchHeader().setVisibility(View.GONE);
        }
    }

     private void bindMessageText(SearchViewHolder holder, Message message){
        String status;
        DateLabelFormatter dateFormatter = new DateLabelFormatter();
        // The time is parsed before the try below, so a non-numeric msgTime throws out to
        // bindLatestMessage's handler, leaving the row's time, text and status unset.
        String time = dateFormatter.formatDateLabel(context, Long.parseLong(message.getMsgTime()));
        holder.getRecentChatTime().setText(time);

        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String messageType = messageDetail.getMessageType();

        try {
            // Text messages are URL-decoded before the search, so the span offsets refer to the
            // shown text. For example, "Hello World" with query "wor" colors "Wor" at offsets 6 to
            // 9 blue.
            if("text".equals(messageType) || "auto_text".equals(messageType)) {
                String msg = messageDetail.getMessage();
                msg = AppUtils.urlDecode(msg);
                Spannable spannableText = new SpannableString(msg);

                int startIndex = msg.toLowerCase().indexOf(query);
                // indexOf returns -1 when the query is absent, and then no span is added; only the
                // first match is ever colored.
                if(startIndex != -1) {
                    int endIndex = startIndex + query.length();
                    int foreColor = Color.BLUE;
                    spannableText.setSpan(new ForegroundColorSpan(foreColor), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.getRecentChatMsg().setText(spannableText);
            } else if ("notification".equals(messageType)) {
                status = messageDetail.getMessage();
                String statusMessage = AppUtils.urlDecode(status);
                holder.getRecentChatMsg().setText(statusMessage);
            } else {
                // Any other type shows the type icon with a media label, and bindMediaIcon hides
                // the icon again for types it does not know.
                holder.getRecentChatType().setVisibility(View.VISIBLE);
                bindMediaIcon(holder, messageType);
            }
            showMessageStatus(message, holder.getRecentChatStatus());
        }
        catch (Exception e){
            Logger2.logException(e);
        }
     }

    /**
     * Matches the type to an icon and a label string regardless of letter case; for an unmatched
     * type, the message text is left as it was.
     */
    private void bindMediaIcon(SearchViewHolder holder, String messageType){
        CustomTextView recentChatMsg = holder.getRecentChatMsg();
        if ("audio".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ls_ic_record);
            recentChatMsg.setText(context.getString(R.string.title_audio));
        } else if ("image".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ls_ic_camera);
            recentChatMsg.setText(context.getString(R.string.title_image));
        } else if ("video".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ls_ic_video);
            recentChatMsg.setText(context.getString(R.string.title_video));
        } else if ("location".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ic_location);
            recentChatMsg.setText(context.getString(R.string.action_location));
        } else if ("contact".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ic_contact_2);
            recentChatMsg.setText(context.getString(R.string.action_contact));
        } else if ("file".equalsIgnoreCase(messageType)) {
            holder.getRecentChatType().setImageResource(R.drawable.ic_file);
            recentChatMsg.setText(context.getString(R.string.title_file));
        } else {
            holder.getRecentChatType().setVisibility(View.GONE);
        }
    }

    private boolean isNewSection(int position){
        // Compares a row's type with the row before it, so position must be at least 1; the
        // position == 0 check in bindSearchItem ensures this. Rows must arrive grouped by type, or
        // a type would get more than one header.
        return !(searchResults.get(position).getSearchType().equals(searchResults.get(position - 1).getSearchType()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try
        {
            // Holders are not recycled, so view state set for one row, such as a visible unread
            // badge or status icon, never carries over to another row.
            holder.setIsRecyclable(false);
            bindSearchItem(((SearchViewHolder) holder), position);
            // A type other than these three cases gets only its header and keeps the layout's
            // default views.
            switch (searchResults.get(position).getSearchType()) {
                case "Chats":
                    bindRecent(((SearchViewHolder) holder), position);
                    break;
                case "Contact":
                    bindContact(((SearchViewHolder) holder), position);
                    break;
                case "Message":
                    bindPerson(((SearchViewHolder) holder), position);
                    break;
            }
        } catch (Exception e){
            Logger2.logException(e);
        }
    }

    private void bindRecent(SearchViewHolder holder, int position){
        RecentSearch recentSearch = searchResults.get(position);
        Recent recent = DaoManager.recent.findByJid(recentSearch.getJid());
        bindRecentSearch(recentSearch, holder, position);
        bindLatestMessage(recentSearch.getMid(), holder);
        // If no Recent exists for the jid, this line throws and onBindViewHolder logs it. The row
        // then gets no unread badge or highlight, though its name and message are already bound.
        int unReadCount = recent.getUnReadCount();
        // A count of 0 leaves the badge as inflated.
        if(!(unReadCount == 0)){
            holder.getUnseenCount().setVisibility(View.VISIBLE);
            holder.getUnseenCount().setText(formatUnreadCount(unReadCount));
        }
        highlightRow(holder.itemView, recentSearch);
    }

    private void bindContact(SearchViewHolder holder, int position){
        try {
            RecentSearch recentSearch = searchResults.get(position);
            Roster roster = DaoManager.roster.findByJid(recentSearch.getJid());
            Vcard vcard = roster.getVcard();
            if(!Collections.emptyList().equals(searchResults) && (searchResults.get(position).getSearch())){
                String name = vcard.getNickName();
                String lowerCaseName = name.toLowerCase();
                int startIndex = lowerCaseName.indexOf(query);
                int endIndex = startIndex + query.length();
                new EmojiTextUtils().setHighlightedText(holder.getSearchChatPerson(), name, startIndex, endIndex);
            } else {
                new EmojiTextUtils().setEmojiText(holder.getSearchChatPerson(), String.valueOf(vcard.getNickName()));
            }
            // The message line is hidden first and shown again only when the vcard has a non-empty
            // status, which takes the place of a message preview.
            holder.getRecentChatMsg().setVisibility(View.GONE);
            MediaUtils.loadImage(context, vcard.getImage(), holder.getContactImage(), R.drawable.profile_user);
            // A null user info throws here and is logged after the name and avatar are already
            // set.
            String status = AppUtils.nullToEmpty(vcard.getUserInfo().getStatus());
            if(!(status.isEmpty())){
                holder.getRecentChatMsg().setVisibility(View.VISIBLE);
                new EmojiTextUtils().setEmojiText(holder.getRecentChatMsg(), status);
            }
        }  catch (Exception e) {
            Logger2.logException(e);
        }
    }
    /**
     * Caps the badge text: 150 gives "99+", 99 gives "99" and 7 gives "7".
     */
    private String formatUnreadCount(int unReadCount){
        if(unReadCount > 99){
            return "99+";
        } else {
            return String.valueOf(unReadCount);
        }
    }

    /**
     * Binds a "Message" result: the contact's plain name and avatar, plus the matched message
     * found by the row's mid through bindLatestMessage.
     */
    private void bindPerson(SearchViewHolder holder, int position){
        try {
            RecentSearch recentSearch = searchResults.get(position);
            Roster roster = DaoManager.roster.findByJid(recentSearch.getJid());
            Vcard vcard = roster.getVcard();
            holder.getSearchChatPerson().setText(vcard.getNickName());
            holder.getRecentChatMsg().setVisibility(View.VISIBLE);
            MediaUtils.loadImage(context, vcard.getImage(), holder.getContactImage(), R.drawable.profile_user);
            bindLatestMessage(recentSearch.getMid(), holder);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void setSearchType(CustomTextView searchType, int position) {
        String searchType1 = searchResults.get(position).getSearchType();
        searchType.setText(searchType1);
    }

    /**
     * Only outgoing messages show a status icon; for received ones, the icon keeps its layout
     * visibility.
     */
    private void showMessageStatus(Message message, ImageView chatStatus) {
        if (message.getIsSender()) {
            chatStatus.setVisibility(View.VISIBLE);
            highlighter.setStatusIconGray(chatStatus, message.getStatus());
        }
    }

    public void setRecentItems(List<RecentSearch> recentItems) {
        this.recentItems = recentItems;
    }

    /**
     * Replaces the result list by reference and stores the query used for highlighting; nothing
     * here notifies the RecyclerView.
     */
    public void setResults(List<RecentSearch> recentSearchList, String query){
        searchResults = recentSearchList;
        this.query = query;
    }

    /**
     * Returns the live list, so changes made by the caller affect the rows shown.
     */
    public List<RecentSearch> getSearchResults(){
        return searchResults;
    }
}
