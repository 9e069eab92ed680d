/*
 * Lists roster contacts in a RecyclerView with a search filter and two row modes. In selection
 * mode each row shows a checkbox tied to the shared selectedJids list; checking a contact the user
 * blocked is refused and reported to the OnBlockListener. Outside selection mode a row can show a
 * remove icon whose taps send the row position to a ValueListener. setRosters must run before the
 * first layout, and setSelectedJids before any bind in selection mode, because both lists are read
 * directly. filter rebuilds the shown list from a snapshot taken in setRosters.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.callback.ValueListener;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    @FunctionalInterface
    public static interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @FunctionalInterface
    public static interface OnBlockListener {

        void onBlock(String jid);
    }

    private Context context;
    /**
     * The list that is actually displayed. It is the caller's own list from setRosters, and filter
     * clears and refills it in place.
     */
    private List<Roster> filteredRosters;
    /**
     * A copy of the rosters as handed to setRosters, used as the source for every filter pass.
     */
    private List<Roster> allRosters;
    private ValueListener selectionListener;
    private OnItemClickListener itemClickListener;
    /**
     * Jids checked in selection mode, shared by reference with whoever called setSelectedJids.
     */
    private List<String> selectedJids;
    private boolean selectionMode;
    private OnBlockListener blockListener;
    private boolean showRemoveIcons;

    public ContactAdapter(Context context, OnBlockListener blockListener) {
        this.context = context;
        this.blockListener = blockListener;
    }

    private void notifyItemClick(int position, View v) {
        if (itemClickListener != null) itemClickListener.onItemClick(v, position);
    }

    private void notifyRemoveClick(ContactViewHolder holder, View v) {
        if (selectionListener != null) selectionListener.onResult(holder.getAdapterPosition());
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return filteredRosters.size();
    }

    public void bindRow(ContactViewHolder holder, int position) {
        // Binding runs inside try/catch, so a roster that fails to refresh or bind is logged
        // through Logger2 and its row stays partly bound instead of breaking the list.
        try {
            Roster roster = filteredRosters.get(position);

            // Reloads the roster before binding; what it reloads is up to Roster.refresh.
            roster.refresh();
            bindContact(holder, roster);
            if (selectionMode) {
                holder.selectionBox.setVisibility(View.VISIBLE);

                // The listener is attached before the setChecked calls below, so those calls also
                // run updateSelection. For an unblocked row this changes nothing, because the box
                // already matches selectedJids.
                holder.selectionBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectionChanged(roster, holder, buttonView, isChecked));

                if (selectedJids.contains(roster.getJid())) holder.selectionBox.setChecked(true);
                else holder.selectionBox.setChecked(false);
                // Example: a blocked contact whose jid is in selectedJids is first checked, which
                // changes nothing. Then setChecked(false) fires updateSelection with false, which
                // removes the jid. So blocked contacts drop out of the selection when they are
                // bound.
                if (roster.getIsBlock()) {
                    holder.selectionBox.setChecked(false);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_light_gray));
                    holder.statusText.setText(context.getString(R.string.msg_contact_blocked));
                }
            } else {

                if ( showRemoveIcons ) {
                    holder.tickIcon.setVisibility(View.VISIBLE);
                    holder.tickIcon.setImageResource(R.drawable.icon_cancel);
                    holder.tickIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_dark_gray));
                }
                else {
                    holder.tickIcon.setVisibility(View.GONE);
                }

                // The remove icon reports getAdapterPosition at tap time, while the avatar below
                // reports the position captured at bind time.
                holder.tickIcon.setOnClickListener(v -> notifyRemoveClick(holder, v));
            }
            holder.avatarImage.setOnClickListener(v -> notifyItemClick(position, v));
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public ContactViewHolder inflateHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_contact_item, parent, false);

        return new ContactViewHolder(view);
    }

    private void bindContact(ContactViewHolder holder, Roster roster) {

        // The vcard is read straight away, so each roster bound here needs a Vcard.
        Vcard vcard = roster.getVcard();

        holder.nameText.setText(vcard.getNickName());

        // Hide the status initially, in case the contact has none
        holder.statusText.setVisibility(View.GONE);

        // When the contact has blocked the user, an empty URL is passed in place of the vcard
        // image.
        if (roster.getBlockedMe()) {
            MediaUtils.loadImage(context, "", holder.avatarImage, R.drawable.profile_user);
        } else {
            MediaUtils.loadImage(context, vcard.getImage(), holder.avatarImage, R.drawable.profile_user);
        }

        String status = AppUtils.nullToEmpty(vcard.getUserInfo().getStatus());

        if (!status.isEmpty() && !roster.getBlockedMe()) {
            EmojiTextUtils emojiTextUtils = new EmojiTextUtils();
            holder.statusText.setVisibility(View.VISIBLE);

            // Statuses over 20 chars are cut. A 25-char status shows its first 20 chars plus
            // "...", while one of exactly 20 chars shows unchanged.
            if (status.length() > 20) {
                emojiTextUtils.setEmojiText(holder.statusText, status.substring(0, 20) + "...");
            } else {
                emojiTextUtils.setEmojiText(holder.statusText, status);
            }
        }
    }

    private void onSelectionChanged(Roster roster, ContactViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        updateSelection(roster, isChecked, holder);
    }

    /**
     * Adds a jid only once, and only for a contact the user has not blocked. For a blocked contact
     * the box is unchecked again, which re-enters here with false and does nothing because the jid
     * was never added. blockListener is then told, so it must be set for that case.
     */
    private void updateSelection(Roster roster, boolean isChecked, ContactViewHolder holder) {
        if (isChecked && !selectedJids.contains(roster.getJid())) {
            if (!roster.getIsBlock()) selectedJids.add(roster.getJid());
            else {
                holder.selectionBox.setChecked(false);
                blockListener.onBlock(roster.getJid());
            }
        } else if (!isChecked && selectedJids.contains(roster.getJid())) {
            selectedJids.remove(roster.getJid());
        }
    }

    public void setSelectionListener(ValueListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Keeps rosters whose vcard nickname or jid contains the text, ignoring case; null or empty
     * text restores the full list. The RecyclerView is not notified here, so the caller must
     * refresh it after filtering.
     */
    public void filter(String filterText) {
        filteredRosters.clear();

        if (TextUtils.isEmpty(filterText)) {
            filteredRosters.addAll(allRosters);
        } else {
            for (Roster vcard : allRosters) {
                if (vcard.getVcard().getNickName().toLowerCase().contains(filterText.toLowerCase())
                        || vcard.getVcard().getJid().toLowerCase().contains(filterText.toLowerCase())) {

                    filteredRosters.add(vcard);
                }
            }
        }
    }

    public void setSelectedJids(List<String> selectedJids) {
        this.selectedJids = selectedJids;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List<String> getSelectedJids() {
        return selectedJids;
    }

    /**
     * Clears the previously held list in place, switches to the new one, then copies the new list
     * into allRosters for filter to use.
     */
    public void setRosters(List<Roster> filteredRosters) {
        if (this.filteredRosters != null) this.filteredRosters.clear();
        this.filteredRosters = filteredRosters;
        allRosters = new ArrayList<>();
        allRosters.addAll(this.filteredRosters);
    }

    public void setShowRemoveIcons(boolean showRemoveIcons) {
        this.showRemoveIcons = showRemoveIcons;
    }

    public Roster getRoster(int pos){
        return filteredRosters.get(pos);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, inviteText;
        CustomTextView statusText;
        CircularImageView avatarImage;
        ImageView tickIcon;
        CheckBox selectionBox;

        private ContactViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.text_chat_person);
            statusText = (CustomTextView) itemView.findViewById(R.id.text_user_status);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.image_contact);
            inviteText = (TextView) itemView.findViewById(R.id.text_invite);
            tickIcon = (ImageView) itemView.findViewById(R.id.image_tick);
            selectionBox = (CheckBox) itemView.findViewById(R.id.check_selection);
        }
    }
}
