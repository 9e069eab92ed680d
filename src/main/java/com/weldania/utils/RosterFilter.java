/*
 * Filters a roster list by nickname. performFiltering builds the list of matches, and
 * publishResults copies it into a reused list and hands it to the callback together with the
 * query.
 */
package com.weldania.utils;

import android.widget.Filter;

import com.weldania.model.Roster;
import com.weldania.model.Vcard;

import java.util.ArrayList;
import java.util.List;

public class RosterFilter extends Filter {
    private List<Roster> filteredRosters = new ArrayList<>();
    /**
     * Held by reference, so later changes to the caller's list are seen by the next filter pass.
     */
    private List<Roster> rosters = new ArrayList<>();
    private FilterCallback callback;

    public RosterFilter(List<Roster> rosters, FilterCallback filterCallback) {
        this.rosters = rosters;
        this.callback = filterCallback;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        List<Roster> filtered = new ArrayList<>();

        // A null query yields an empty result, while an empty query matches every roster except
        // the current user.
        if (constraint != null) {
            filtered = filterByNickName(filtered, constraint);
        }

        results.values = filtered;
        results.count = filtered.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because performFiltering always stores an ArrayList.
        ArrayList<Roster> filteredList = (ArrayList<Roster>) results.values;

        filteredRosters.clear();
        filteredRosters.addAll(filteredList);

        // The same filteredRosters instance is passed every time, so a callback that keeps it will
        // see its contents replaced on the next publish.
        callback.onResultsFiltered(filteredRosters, constraint != null ? constraint.toString() : "");
    }

    @FunctionalInterface
    public interface FilterCallback {
        void onResultsFiltered(List<Roster> filteredList, String getQueryString);
    }

    @Override
    public CharSequence convertResultToString(Object o) {
        // Supplies the text an AutoCompleteTextView puts in its box when a row is picked.
        return nicknameOf(o);
    }

    public String nicknameOf(Object item) {
        Roster row = (Roster) item;
        return row.getVcard().getNickName();
    }

    // Skips the current user and keeps nicknames containing the query, ignoring case.
    private List<Roster> filterByNickName(List<Roster> filteredList, CharSequence charSequence) {
        for (Roster roster : rosters) {
            Vcard vcard = roster.getVcard();
            if (!vcard.getNickName().equals(PreferenceStore.instance.getString("username"))
                        && vcard.getNickName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                filteredList.add(roster);
            }
        }
        return filteredList;
    }
}
