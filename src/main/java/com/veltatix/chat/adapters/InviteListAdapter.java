/*
 * Lists invitable contacts with name and avatar and narrows them by a text filter. setContacts
 * must run before the RecyclerView asks for the item count, because getItemCount reads
 * filteredContacts directly. setContacts keeps the caller's list as the shown list and a copy as
 * the full list; filter clears the shown list and refills it from the copy, so the caller's list
 * changes too. Neither method notifies the RecyclerView.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.models.InviteList;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<InviteList> allContacts;
    /**
     * The list rows are bound from; it is the same object that was passed to setContacts.
     */
    private List<InviteList> filteredContacts;

    public InviteListAdapter(Context context){
        this.context = context;
    }

    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_contact_item, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public int getItemCount(){
        return filteredContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindContact((ContactHolder) holder, position);
    }

    public void bindContact(ContactHolder holder, int position){
        try {
            InviteList contact = filteredContacts.get(position);
            String name = contact.getUsername();
            holder.nameView.setText(name);
            // The shared contact row layout is reused, so its invite and status views are hidden
            // here; the tick and checkbox views are looked up but not touched by this adapter.
            holder.inviteView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            // A null thumbnail falls back to the default profile drawable. Any exception while
            // binding is logged, and the row keeps whatever it showed before.
            if(contact.getThumbImage() != null){
                MediaUtils.loadImage(context, contact.getThumbImage(), holder.avatarView, R.drawable.profile_user);
            } else {
                holder.avatarView.setImageResource(R.drawable.profile_user);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public void filter(String text){
        this.filteredContacts.clear();
        // Empty or null text restores every contact. Otherwise the match is a case-insensitive
        // substring test: text "an" keeps "Dana" and "ANNA" but drops "Bob".
        if(TextUtils.isEmpty(text)){
            this.filteredContacts.addAll(this.allContacts);
        } else {
            for(InviteList invitelist : allContacts) {
                if (invitelist.getUsername().toLowerCase().contains(text.toLowerCase())) {
                    filteredContacts.add(invitelist);
                }
            }
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        CustomTextView statusView;
        CircularImageView avatarView;
        TextView inviteView;
        ImageView tickView;
        CheckBox checkBox;

        public ContactHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.text_chat_person);
            this.statusView = itemView.findViewById(R.id.text_user_status);
            this.avatarView = itemView.findViewById(R.id.image_contact);
            this.inviteView = itemView.findViewById(R.id.text_invite);
            this.tickView = itemView.findViewById(R.id.image_tick);
            this.checkBox = itemView.findViewById(R.id.check_selection);
        }
    }

    public void setContacts(List<InviteList> contacts){
        this.filteredContacts = contacts;
        // This copy is what filter draws from after filteredContacts has been cleared.
        allContacts = new ArrayList<>();
        allContacts.addAll(filteredContacts);
    }
}
