/*
 * Shows a filterable, letter-sectioned contact list in a RecyclerView, where each row carries
 * either a selection checkbox or an optional remove icon. setContacts must run before the adapter
 * is asked for its item count, because visibleContacts is null until then. getSections must run
 * before rows are bound, because onBindViewHolder reads the per-row letters it builds in
 * sectionTitles. filter rebuilds visibleContacts from allContacts but neither notifies the view
 * nor rebuilds the sections, so the caller does both. Row, avatar and remove taps are forwarded to
 * the listener fields. Contacts with the block flag are never added to the selection and are
 * reported to the block listener instead.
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
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.datamodels.RosterSection;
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

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.RecentViewHolder> implements SectionIndexer {
    private Context context;
    /**
     * Full contact list as last given to setContacts; filter always starts from it, so filtering
     * never loses contacts.
     */
    private List<RosterSection> allContacts;
    /**
     * Rows currently shown; adapter positions index both this list and sectionTitles.
     */
    private List<RosterSection> visibleContacts;
    /**
     * Jids of checked contacts; updateSelection adds a jid only when it is absent, so it holds no
     * duplicates.
     */
    private List<String> selectedJids;
    private ArrayList<String> sectionTitles;
    /**
     * For each distinct section letter, the first visible position where it occurs, in order of
     * appearance.
     */
    private ArrayList<Integer> sectionPositions;
    /**
     * Selection mode takes precedence: showRemoveIcon is consulted only when selectionEnabled is
     * false.
     */
    private boolean selectionEnabled;
    private boolean showRemoveIcon;
    private ItemClickListener itemClickListener;
    private ContactBlockListener blockListener;
    private ValueListener removeListener;

    public ContactListAdapter(Context context, ContactBlockListener blockListener) {
        this.context = context;
        this.blockListener = blockListener;
    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves the RecyclerView to attach the row itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new RecentViewHolder(inflater.inflate(R.layout.recyclerview_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int pos) {
        // Any exception while binding is logged, and the row is left bound only as far as it got.
        try {
            RosterSection contact = visibleContacts.get(pos);

            contact.roster.refresh();

            bindRoster(holder, contact.roster);

            if (selectionEnabled) {
                holder.checkBox.setVisibility(View.VISIBLE);

                // The new listener is installed before setChecked so that a recycled row reports
                // to this contact, not the previous one. Because the checked state is taken from
                // selectedJids, the resulting callback finds the jid already in the matching state
                // and changes nothing.
                holder.checkBox.setOnCheckedChangeListener(
                        (button, checked) -> onSelectionChanged(contact, holder, button, checked));

                if (selectedJids.contains(contact.roster.getJid())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // For a blocked contact the box is forced off and the status text is replaced by
                // the blocked message in light gray, overriding what bindRoster wrote.
                if (contact.roster.getIsBlock()) {
                    holder.checkBox.setChecked(false);
                    holder.txtStatus.setTextColor(ContextCompat.getColor(this.context, R.color.color_light_gray));
                    holder.txtStatus.setText(this.context.getString(R.string.msg_contact_blocked));
                }

            } else {
                if (showRemoveIcon) {
                    holder.imgSelection.setVisibility(View.VISIBLE);
                    holder.imgSelection.setImageResource(R.drawable.icon_cancel);
                    holder.imgSelection.setColorFilter(ContextCompat.getColor(this.context, R.color.color_dark_gray));

                } else {
                    holder.imgSelection.setVisibility(View.GONE);
                }

                holder.imgSelection.setOnClickListener(v -> onRemoveClicked(holder, v));

            }
            // A header shows only on the first row of a run of equal letters, compared
            // case-insensitively. For example, with titles A, a, B, position 0 gets "A", position
            // 1 gets "" and position 2 gets "B".
            String indexSection = pos == 0 ? sectionTitles.get(pos) :
                    pos - 1 < 0 ? "" :
                            sectionTitles.get(pos).compareToIgnoreCase(
                                    sectionTitles.get(pos - 1)) == 0 ? "" : sectionTitles.get(pos);

            if ("".equals(indexSection)) {
                // INVISIBLE rather than GONE keeps the header's space, so rows with and without a
                // header stay aligned.
                holder.txtSectionHeader.setVisibility(View.INVISIBLE);
            } else {
                holder.txtSectionHeader.setText(indexSection);
                holder.txtSectionHeader.setVisibility(View.VISIBLE);
            }

            holder.rootView.setOnClickListener(x -> onRowClicked(holder, contact, x));

            holder.imgRoster.setOnClickListener(x -> onItemClicked(holder, contact, x));

        } catch (Exception ex) {

            Logger2.logException(ex);

        }

    }

    /**
     * Fills the name, avatar and status. Status starts hidden and is shown only when it is
     * non-empty and the contact has not blocked the user. Longer statuses are cut to 20 characters
     * plus "...", so a 25-character status is displayed as 23 characters.
     */
    private void bindRoster(RecentViewHolder holder, Roster roster) {
        Vcard vcard = roster.getVcard();

        holder.txtName.setText(vcard.getNickName());
        holder.txtStatus.setVisibility(View.GONE);

        if (roster.getBlockedMe()) {
            // When the contact has blocked the user, an empty url is passed instead of the vcard
            // image.
            MediaUtils.loadImage(context, "", holder.imgRoster, R.drawable.profile_user);

        } else {
            String url = vcard.getImage();

            MediaUtils.loadImage(context, url, holder.imgRoster, R.drawable.profile_user);
        }

        String status = AppUtils.nullToEmpty(vcard.getUserInfo().getStatus());
        if (!status.isEmpty() && !roster.getBlockedMe()) {
            EmojiTextUtils emojiTextUtils = new EmojiTextUtils();
            holder.txtStatus.setVisibility(View.VISIBLE);

            if (status.length() > 20) {
                status = status.substring(0, 20) + "...";
                emojiTextUtils.setEmojiText(holder.txtStatus, status);
            } else {
                emojiTextUtils.setEmojiText(holder.txtStatus, status);
            }
        }
    }

    private void onRemoveClicked(RecentViewHolder holder, View view) {
        if (removeListener != null) {
            // The adapter position can be NO_POSITION (-1) if the row is being removed when
            // tapped.
            removeListener.onResult(holder.getAdapterPosition());
        }
    }

    private void onItemClicked(RecentViewHolder holder, RosterSection contact, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder.getAdapterPosition(), contact);
        }
    }

    private void onSelectionChanged(RosterSection contact, RecentViewHolder holder,
                                    CompoundButton button, boolean selected) {

        updateSelection(contact.roster, selected, holder);
    }

    /**
     * Selecting adds the jid only if the contact is not blocked. A blocked contact is unchecked
     * again and reported, and that uncheck re-enters here with selected false, where it is a no-op
     * because the jid was never added. Deselecting removes the jid only if it is present.
     */
    private void updateSelection(Roster contact, boolean selected, RecentViewHolder holder) {
        if (selected && !selectedJids.contains(contact.getJid())) {
            if (!contact.getIsBlock()) {
                selectedJids.add(contact.getJid());
            } else {
                holder.checkBox.setChecked(false);
                blockListener.onBlockedContact(contact.getJid());
            }
        } else if (!selected && selectedJids.contains(contact.getJid())) {
            selectedJids.remove(contact.getJid());
        }
    }

    private void onRowClicked(RecentViewHolder holder, RosterSection contact, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder.getAdapterPosition(), contact);

        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Matches the nickname as a case-insensitive substring, so "an" keeps both "Dan" and "ANNA".
     * Null or empty text restores every contact.
     */
    public void filter(String text) {
        visibleContacts.clear();
        if (TextUtils.isEmpty(text)) {
            visibleContacts.addAll(allContacts);

        } else {
            for (RosterSection vi : allContacts) {
                if (vi.roster.getVcard().getNickName().toLowerCase().contains(text.toLowerCase())) {
                    visibleContacts.add(vi);
                }
            }
        }

    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex refers to the list returned by the last getSections call.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The position is returned unchanged, not mapped to the index of a section.
        return position;
    }

    @Override
    public Object[] getSections() {
        // Walks the visible rows and records each row's letter in sectionTitles, and the position
        // of each letter's first appearance. For letters A, A, B, A this gives sections [A, B],
        // positions [0, 2] and titles [A, A, B, A]. Unlike the header check, the distinct-letter
        // test here is case-sensitive.
        List<String> sectionList = new ArrayList<>();
        sectionPositions = new ArrayList<>();
        sectionTitles = new ArrayList<>();

        for (int i = 0; i < visibleContacts.size(); i++) {
            String currentSection = visibleContacts.get(i).sectionLetter;

            sectionTitles.add(currentSection);

            if (!sectionList.contains(currentSection)) {
                sectionList.add(currentSection);
                sectionPositions.add(i);
            }
        }

        return sectionList.toArray(new String[0]);
    }

    /**
     * Copies the given items into two fresh lists, so later filtering never alters the caller's
     * list. Null yields an empty adapter. Nothing is notified here.
     */
    public void setContacts(List<RosterSection> item) {
        allContacts = new ArrayList<>();
        visibleContacts = new ArrayList<>();

        if (item != null) {
            allContacts.addAll(item);
            visibleContacts.addAll(item);
        }
    }

    @FunctionalInterface
    public interface ItemClickListener {
        void onItemClick(View view, int position, RosterSection contact);
    }

    @FunctionalInterface
    public interface ContactBlockListener {
        void onBlockedContact(String jid);
    }


    class RecentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view)
        RelativeLayout rootView;
        @BindView(R.id.text_chat_person)
        TextView txtName;
        @BindView(R.id.text_invite)
        TextView txtInvite;
        @BindView(R.id.text_user_status)
        CustomTextView txtStatus;
        @BindView(R.id.image_contact)
        CircularImageView imgRoster;
        @BindView(R.id.image_tick)
        ImageView imgSelection;
        @BindView(R.id.check_selection)
        CheckBox checkBox;
        @BindView(R.id.text_section_header)
        TextView txtSectionHeader;

        /**
         * ButterKnife.bind fills the annotated fields through the matching ViewBinding class.
         */
        private RecentViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

    }
}
