/*
 * Adapter for the drop-down of an AutoCompleteTextView of contacts. Until the first filter pass it
 * shows the caller's whole list. getFilter creates one Filter on first use. Its performFiltering
 * builds a new match list off the UI thread, and its publishResults swaps that list in as
 * filteredRosters, which getCount, getRoster and getView then read. convertResultToString decides
 * what text a chosen row puts into the field.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact suggestions for an AutoCompleteTextView. The caller's list is kept live: every filter
 * pass reads it again, so contacts the caller adds or removes show up in the next suggestions.
 * Matching is a case-insensitive substring test on nickname or jid.
 */
public class ContactArrayAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<Roster> rosters;
    /**
     * Starts as the same object as rosters. Each filter pass replaces it with a new list and never
     * modifies it.
     */
    private List<Roster> filteredRosters;
    private Filter filter;

    public ContactArrayAdapter(Context context, List<Roster> rosters) {
        this.context = context;
        this.rosters = rosters;
        this.filteredRosters = rosters;
    }

    @Override
    public int getCount() {
        return filteredRosters.size();
    }

    @Override
    public Object getItem(int position) {
        return getRoster(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current suggestions, so they change whenever the filter does.
        return position;
    }

    /**
     * The roster at a position of the suggestions currently shown.
     */
    public Roster getRoster(int position) {
        return filteredRosters.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows already have the status line hidden, so only newly inflated rows need
        // this.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_contact_item, parent, false);
            view.findViewById(R.id.text_user_status).setVisibility(View.GONE);
        }
        Roster roster = getRoster(position);
        Vcard vcard = roster.getVcard();
        ((TextView) view.findViewById(R.id.text_chat_person)).setText(vcard.getNickName());
        // As in ContactAdapter, a contact who blocked the user shows the fallback avatar.
        String image = roster.getBlockedMe() ? "" : vcard.getImage();
        MediaUtils.loadImage(context, image, (ImageView) view.findViewById(R.id.image_contact), R.drawable.profile_user);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created once and reused, so repeated getFilter calls share one filter.
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Roster> matches = new ArrayList<>();
                    // Null input counts as empty and keeps every roster. For example, "AN" becomes
                    // "an", which matches the nickname "Diana".
                    String text = constraint == null ? "" : constraint.toString().toLowerCase();
                    // The loop runs over a snapshot taken here, so adds or removes made by the
                    // caller during the loop do not reach it.
                    for (Roster roster : new ArrayList<>(rosters)) {
                        Vcard vcard = roster.getVcard();
                        if (TextUtils.isEmpty(text)
                                || (vcard.getNickName() != null && vcard.getNickName().toLowerCase().contains(text))
                                || (roster.getJid() != null && roster.getJid().toLowerCase().contains(text))) {
                            matches.add(roster);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredRosters = (List<Roster>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // filteredRosters is already the empty match list here, so getCount
                        // reports 0 in this branch too.
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The text put into the field is always the nickname, even when the jid was
                    // what matched.
                    return ((Roster) resultValue).getVcard().getNickName();
                }
            };
        }
        return filter;
    }
}
