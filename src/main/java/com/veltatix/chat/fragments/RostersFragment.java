/*
 * Shows the user's active, unblocked contacts from the local roster store in an indexed
 * fast-scroll list, sorted by section letter. A tap opens the contact's profile or a chat with
 * that contact. onViewCreated builds the adapter and does the first load. onResume reloads from
 * the store and then reapplies the search text that was active before, because loadContacts resets
 * filterText to empty. A host pushes search text in through the public filterContacts, which hands
 * it to the adapter. Touching the list hides the soft keyboard.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTouch;

import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.adapters.ContactListAdapter;
import com.veltatix.chat.datamodels.RosterSection;
import com.veltatix.chat.userprofile.UserProfileActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RostersFragment extends BaseBindingFragment implements ContactListAdapter.ItemClickListener,
        ContactListAdapter.ContactBlockListener {

    private Activity activity;
    private List<RosterSection> contacts;
    private ContactListAdapter adapter;

    @BindView(R.id.view_list_contacts)
    IndexFastScrollRecyclerView contactsRecyclerView;

    @BindView(R.id.text_empty_view)
    TextView emptyView;

    private String filterText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    private void sortContacts() {
        // Alphabetical by section letter, with the "#" section placed last
        Collections.sort(contacts, new Comparator<RosterSection>() {
            @Override
            public int compare(RosterSection lhs, RosterSection rhs) {
                boolean rhsIsHash;
                boolean lhsIsHash;
                lhsIsHash = lhs.sectionLetter.equals("#");
                rhsIsHash = rhs.sectionLetter.equals("#");
                // Two "#" sections count as equal, and any "#" section sorts after a letter.
                // Letters compare without case, so sections "b", "#", "A" come out as "A", "b",
                // "#". Collections.sort is stable, so contacts in equal sections keep the order
                // the store returned.
                if (lhsIsHash && rhsIsHash) return 0;
                if (lhsIsHash) return 1;
                if (rhsIsHash) return -1;
                return lhs.sectionLetter.compareToIgnoreCase(rhs.sectionLetter);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saves the search text before loadContacts clears it, so a search survives the fragment
        // being paused and resumed.
        String query = filterText;
        loadContacts();
        // TextUtils.isEmpty is true for both null and "", so an empty search just leaves the full
        // list from loadContacts.
        if (!TextUtils.isEmpty(query))
            filterContacts(query);
    }

    @Override
    public void onItemClick(View view, int position, RosterSection model) {
        // Clicks that arrive without a view are ignored.
        if (view != null) {
            Roster roster = model.roster;

            // A tap on the contact image opens the profile and passes the jid and the blocked-me
            // flag. A tap on any other part of the row opens a chat.
            if (view.getId() == R.id.image_contact) {
                activity.startActivity(new Intent(activity, UserProfileActivity.class)
                        .putExtra("roster_jid", roster.getJid())
                        .putExtra("BlockedMe", roster.getBlockedMe()));
            } else {
                // FLAG_ACTIVITY_CLEAR_TOP reuses a ChatViewActivity that is already in the task
                // and clears the activities above it, so chats do not pile up.
                startActivity(new Intent(activity, ChatViewActivity.class)
                        .putExtra("jid", roster.getJid())
                        .putExtra("chat_type", roster.getRosterType())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                new ChatUtils().sendLastActivity(getBaseActivity(), roster.getJid());
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The activity must be set before the adapter and layout manager are built, because both
        // take it as their context.
        activity = getBaseActivity();
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        contactsRecyclerView.setIndexBarTextColor(R.color.color_black);
        contactsRecyclerView.setIndexBarTransparentValue(0);
        // The adapter must exist before loadContacts, which calls adapter.setContacts and would
        // throw otherwise.
        adapter = new ContactListAdapter(activity, this);
        contacts = new ArrayList<>();
        emptyView.setText(getString(R.string.msg_no_results));
        loadContacts();
        contactsRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    public void filterContacts(String query) {
        filterText = query;
        // Filtering happens in the adapter over the list it already holds, and the store is not
        // queried again.
        adapter.filter(query);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBlockedContact(String jid) {

    }

    public void loadContacts() {
        filterText = "";
        // Builds a new list on every load instead of clearing the old one, and hands the new list
        // to the adapter.
        contacts = new ArrayList<>();
        List<Roster> rosters = DaoManager.roster.getActiveUnblockedContacts();
        // A null result from the store leaves an empty list, and the adapter is still updated
        // below so stale rows disappear.
        if (rosters != null) {
            for (Roster roster : rosters) {
                RosterSection section = new RosterSection(roster);
                contacts.add(section);
            }
            sortContacts();
        }
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
    }

    @OnTouch(R.id.view_list_contacts)
    public boolean onViewListContactsTouched(View v, MotionEvent event) {
        AppUtils.hideKeyboard(v.getContext(), v);
        // Returning false leaves the touch unconsumed, so the list still scrolls after the
        // keyboard is hidden.
        return false;
    }
}
