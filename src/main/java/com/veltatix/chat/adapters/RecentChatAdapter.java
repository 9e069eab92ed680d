/*
 * Binds the recent-chat list from what the owner supplies: the recents and a composing map
 * (setRecents), the selection (setSelectedRecents) and a click listener. onBindViewHolder hands
 * each row to bindRoster for name and avatar, and to bindLastMessage. bindLastMessage looks up the
 * last message by mid in the message DAO, then either shows a typing label or formats the message,
 * using bindMediaType for non-text types. filter narrows the shown list from allRecents, and
 * removeByJid deletes one row from both lists and tells the listener. Only removeByJid notifies
 * the adapter itself; all other changes rely on the caller to notify.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.chat.adapters.holder.SearchViewHolder;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DateLabelFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the recent-chat list: avatar, name, last message with its type icon and send status,
 * time and unread badge. A chat found in the composing map shows "typing" instead of its last
 * message, and rows in the selected recents are tinted. A tap on the avatar is reported through
 * OnRecentClickListener; row taps are left to the list's item click binder.
 */
public class RecentChatAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private Context context;
    private MessageHelper statusHelper;
    /**
     * The full list given to setRecents. recents is a filtered copy of it, so positions in the two
     * lists differ once a filter is active.
     */
    private List<Recent> allRecents;
    private List<Recent> recents;
    /**
     * Only read here, never changed. A jid missing from it shows its last message instead of a
     * typing label.
     */
    private Map<String, String> composingMap;
    /**
     * Checked with contains, so rows are tinted by Recent equality. A null list turns tinting off.
     */
    private List<Recent> selectedRecents;
    private OnRecentClickListener listener;

    public RecentChatAdapter(Context context) {
        this.context = context;
        this.statusHelper = new MessageHelper();
        allRecents = new ArrayList<>();
        recents = new ArrayList<>();
        selectedRecents = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new SearchViewHolder(inflater.inflate(R.layout.row_search_contact_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, int position) {
        // Any exception while binding is logged, and the row keeps whatever was set before it, so
        // one bad record does not stop the list.
        try {
            Recent recent = recents.get(position);
            // The shared row layout has a search header that recent rows never use.
            holder.getSearchHeader().setVisibility(View.GONE);
            bindRoster(holder, recent);
            bindLastMessage(holder, recent);

            int unReadCount = recent.getUnReadCount();
            if (unReadCount > 0) {
                holder.getUnseenCount().setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 shows "99+", and 7 shows "7".
                holder.getUnseenCount().setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
            } else {
                holder.getUnseenCount().setVisibility(View.GONE);
            }

            // Both branches set a colour, so a recycled row never keeps an old tint.
            int background = selectedRecents != null && selectedRecents.contains(recent)
                    ? ContextCompat.getColor(context, R.color.color_transparent_bg)
                    : ContextCompat.getColor(context, android.R.color.transparent);
            holder.itemView.setBackgroundColor(background);

            // The position is read at click time, so it reflects removals made since the row was
            // bound.
            holder.getContactImage().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Without a roster or vcard the row shows the jid without its domain. A chat contact who
     * blocked the user gets the plain avatar.
     */
    private void bindRoster(SearchViewHolder holder, Recent recent) {
        Roster roster = recent.getRoster();
        Vcard vcard = roster != null ? roster.getVcard() : null;
        // A missing roster and a roster without a vcard share this fallback, where the default
        // avatar is set directly instead of loaded.
        if (vcard == null) {
            holder.getSearchChatPerson().setText(ChatUtils.stripDomain(recent.getJid()));
            holder.getContactImage().setImageResource(R.drawable.profile_user);
            return;
        }
        new EmojiTextUtils().setEmojiText(holder.getSearchChatPerson(), AppUtils.nullToEmpty(vcard.getNickName()));
        String type = AppUtils.nullToEmpty(roster.getRosterType());
        // Only chat-type rosters check the block flag. Broadcast and group rows use their own
        // placeholders whatever the flag says.
        if ("chat".equals(type) && roster.getBlockedMe()) {
            MediaUtils.loadImage(context, "", holder.getContactImage(), R.drawable.profile_user);
        } else if ("broadcast".equals(type)) {
            MediaUtils.loadImage(context, vcard.getImage(), holder.getContactImage(), R.drawable.icon_bcast);
        } else if ("groupchat".equals(type)) {
            MediaUtils.loadImage(context, vcard.getImage(), holder.getContactImage(), R.drawable.placeholder_group);
        } else {
            MediaUtils.loadImage(context, vcard.getImage(), holder.getContactImage(), R.drawable.profile_user);
        }
    }

    private void bindLastMessage(SearchViewHolder holder, Recent recent) {
        // Every field is reset first because the holder may come from another row, and the early
        // returns below leave fields untouched.
        holder.getRecentChatStatus().setVisibility(View.GONE);
        holder.getRecentChatType().setVisibility(View.GONE);
        holder.getRecentChatTime().setText("");
        holder.getRecentChatMsg().setText("");

        Message message = DaoManager.message.getMessage(recent.getMid());
        if (message != null && !TextUtils.isEmpty(message.getMsgTime())) {
            // msgTime is parsed as a long. Non-numeric text throws, and the exception reaches the
            // catch in onBindViewHolder.
            holder.getRecentChatTime().setText(new DateLabelFormatter().formatDateLabel(context, Long.parseLong(message.getMsgTime())));
        }

        // A typing state replaces the last message. A non-empty value names who is typing.
        if (composingMap != null && composingMap.containsKey(recent.getJid())) {
            // containsKey decides, not get, so a key with an empty or null value still shows the
            // typing label.
            String typingUser = composingMap.get(recent.getJid());
            String typing = context.getString(R.string.msg_typing);
            holder.getRecentChatMsg().setText(TextUtils.isEmpty(typingUser) ? typing
                    : DaoManager.roster.getNickname(typingUser) + " " + typing);
            return;
        }
        // Without a message, the row keeps the fields cleared above.
        if (message == null) {
            return;
        }
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // A body that does not parse gives an empty type, which bindMediaType ignores, so the
        // message line stays empty.
        String messageType = detail != null ? AppUtils.nullToEmpty(detail.getMessageType()) : "";
        // These three types show decoded text. Notification rows also never get a send status
        // below.
        if ("text".equals(messageType) || "auto_text".equals(messageType) || "notification".equals(messageType)) {
            new EmojiTextUtils().setEmojiText(holder.getRecentChatMsg(), AppUtils.urlDecode(detail.getMessage()));
        } else {
            bindMediaType(holder, messageType);
        }
        // getIsSender may be null, and Boolean.TRUE.equals treats null as not sent by the user.
        if (Boolean.TRUE.equals(message.getIsSender()) && !"notification".equals(messageType)) {
            holder.getRecentChatStatus().setVisibility(View.VISIBLE);
            statusHelper.setStatusIconGray(holder.getRecentChatStatus(), message.getStatus());
        }
    }

    private void bindMediaType(SearchViewHolder holder, String messageType) {
        int icon;
        int label;
        // This match ignores case, so "Image" maps to the camera icon. The text types above are
        // compared exactly.
        switch (messageType.toLowerCase()) {
            case "audio":
                icon = R.drawable.ls_ic_record;
                label = R.string.title_audio;
                break;
            case "image":
                icon = R.drawable.ls_ic_camera;
                label = R.string.title_image;
                break;
            case "video":
                icon = R.drawable.ls_ic_video;
                label = R.string.title_video;
                break;
            case "location":
                icon = R.drawable.ic_location;
                label = R.string.action_location;
                break;
            case "contact":
                icon = R.drawable.ic_contact_2;
                label = R.string.action_contact;
                break;
            case "file":
                icon = R.drawable.ic_file;
                label = R.string.title_file;
                break;
            default:
                // Unknown types return before the icon is shown, leaving the message line empty as
                // reset earlier.
                return;
        }
        holder.getRecentChatType().setVisibility(View.VISIBLE);
        holder.getRecentChatType().setImageResource(icon);
        holder.getRecentChatMsg().setText(context.getString(label));
    }

    /**
     * Replaces the rows, keeping the given list for filter and removeByJid. A null composing map
     * shows no typing states. The adapter is not notified.
     */
    public void setRecents(List<Recent> recents, Map<String, String> composingMap) {
        this.allRecents = recents != null ? recents : new ArrayList<>();
        // recents is a copy so filter can rebuild it without touching allRecents.
        this.recents = new ArrayList<>(this.allRecents);
        this.composingMap = composingMap;
    }

    public void setSelectedRecents(List<Recent> selectedRecents) {
        // Stored by reference, so later changes to the caller's list show up at the next bind.
        this.selectedRecents = selectedRecents;
    }

    public void setOnItemClickListener(OnRecentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the recents whose nickname contains the query, ignoring case. An empty query shows
     * them all. The caller notifies the adapter.
     */
    public void filter(String query) {
        // A new list replaces recents instead of clearing it, and allRecents is never modified. A
        // row without a vcard is matched on its jid without the domain. For example, the query
        // "an" keeps the nicknames "Diana" and "ANDY".
        recents = new ArrayList<>();
        for (Recent recent : allRecents) {
            Roster roster = recent.getRoster();
            String name = roster != null && roster.getVcard() != null
                    ? AppUtils.nullToEmpty(roster.getVcard().getNickName()) : ChatUtils.stripDomain(recent.getJid());
            if (TextUtils.isEmpty(query) || name.toLowerCase().contains(query.toLowerCase())) {
                recents.add(recent);
            }
        }
    }

    /**
     * Removes the row of this jid, if shown, also from the list given to setRecents so that the
     * caller's positions stay in step, and reports its former position.
     */
    public void removeByJid(String jid) {
        for (int i = 0; i < recents.size(); i++) {
            // Only the first match is removed. i is its position in the filtered list, which is
            // the list the adapter shows.
            if (recents.get(i).getJid().equals(jid)) {
                // recents.remove(i) returns the removed Recent, which is then removed from
                // allRecents by equality.
                allRecents.remove(recents.remove(i));
                notifyItemRemoved(i);
                if (listener != null) {
                    listener.onItemRemoved(i);
                }
                return;
            }
        }
    }

    /**
     * Host callbacks: onItemClick for avatar taps, and onItemRemoved with the position removeByJid
     * removed.
     */
    public interface OnRecentClickListener {
        void onItemClick(View view, int position);

        void onItemRemoved(int position);
    }
}
