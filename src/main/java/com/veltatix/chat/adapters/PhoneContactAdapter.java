/*
 * Adapter for phone contact rows over a list of Roster entries; the item count comes from that
 * list. The framework create and bind callbacks delegate to the public inflateViewHolder and
 * bindViewHolder methods. Each row is inflated from a layout holding four TextViews.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.weldania.model.Roster;

import java.util.List;

public class PhoneContactAdapter extends RecyclerView.Adapter {


    /**
     * getItemCount treats a null list as empty.
     */
    private List<Roster> contacts;

    private Context context;

    public PhoneContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflater is built from the parent's context rather than the stored one, so rows
        // inflate with the parent's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.list_item_phone_contact, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder (final ViewHolder holder, final int position) {
    }


    /**
     * An inner class; ButterKnife binds the name, watsup id, phone and status views, which must
     * all exist in list_item_phone_contact.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.watsup_id)
        TextView watsupId;

        @BindView(R.id.phone)
        TextView phone;

        @BindView(R.id.status)
        TextView status;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
