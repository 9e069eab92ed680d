/*
 * Lists contacts by their number text so the user can tick which ones to use. Selection lives on
 * each Contact as an int, 1 for selected and 0 otherwise. A tap on a row's click area flips that
 * value and the checkbox together. With only one entry, the checkbox is hidden and taps change
 * nothing.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.models.Contact;

import java.util.List;

public class PickContactAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Must be set before layout, because getItemCount reads it without a null check.
     */
    private List<Contact> contacts;

    public PickContactAdapter(Context context){
        this.context = context;
    }

    @Override
    public PickContactHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_pick_contact, parent, false);
        return new PickContactHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        PickContactHolder pickContactHolder = (PickContactHolder) holder;
        bindContact(pickContactHolder, position);
    }

    public void bindContact(PickContactHolder holder, int position){
        final Contact contact = contacts.get(position);
        holder.numberView.setText(contact.getContactNos());

        // A lone entry needs no choice, so its checkbox is hidden rather than shown checked or
        // unchecked.
        if(contacts.size() == 1){
            holder.checkBox.setVisibility(View.GONE);
        } else {
            boolean selected = contact.getSelected() == 1;
            holder.checkBox.setChecked(selected);
        }

        // A new listener is set on every bind so the lambda captures this row's current Contact
        // and holder.
        holder.clickArea.setOnClickListener(v -> {
            toggleSelection(contact, holder, v);
        });
    }

    private void toggleSelection(Contact contact, PickContactHolder holder, View view){
            if(contacts.size() > 1){
                // Flips 1 to 0 and any other value to 1, then mirrors the result on the checkbox
                // so the view matches the model without a rebind.
                int isSelect = contact.getSelected() == 1 ? 0 : 1;
                contact.setSelected(isSelect);
                holder.checkBox.setChecked(isSelect == 1);
    }
    }

    public class PickContactHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        CheckBox checkBox;
        View clickArea;

        public PickContactHolder(View itemView){
            super(itemView);

            this.numberView = itemView.findViewById(R.id.text_number);
            this.checkBox = itemView.findViewById(R.id.checkbox_user);
            this.clickArea = itemView.findViewById(R.id.view_number);
        }
    }

    public void setContacts(List<Contact> contacts){
        this.contacts = contacts;
    }

    @Override
    public int getItemCount(){
        return contacts.size();
    }

}
