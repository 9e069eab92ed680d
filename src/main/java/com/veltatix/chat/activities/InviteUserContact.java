/*
 * Lists contacts from the local roster store that are not blocked and lets the user pick one to
 * invite through an options dialog. There is no network here: the roster is read once in
 * setupViews, and the search field filters the adapter in place on every keystroke. Selecting a
 * row captures the contact's email and mobile number. The dialog's choice then comes back through
 * onItemSelected, which hands them to InviteSender.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.utils.WrapContentLayoutManager;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.InviteSender;
import com.weldania.utils.ItemClickBinder;

import java.util.ArrayList;
import java.util.List;

public class InviteUserContact extends BaseActivity implements CommonAlertDialog.DialogListener, ContactAdapter.OnBlockListener {

	private CustomRecyclerView recyclerView;
	private TextView statusView;

	private List<Roster> roster;
	private ContactAdapter adapter;
	private CommonAlertDialog alertDialog;
	private InviteSender inviteSender;
	private String selectedEmail;

	private String selectedMobile;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		MenuItem item = menu.findItem(R.id.action_search);

		android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

		searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Filters immediately on each change, without delay, since the data is local.
				filterRoster(s);
				return true;
			}
		});

		// Set a listener for when the search action has been closed - reset the list
		MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				// Collapsing search clears the filter so the full roster is shown again.
				adapter.filter("");

				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/*Called when contact has been selected*/
	private void onContactSelected(RecyclerView parent, int position, View view) {
		// A missing email becomes a non-null string through nullToEmpty, while the mobile number
		// is passed as read; position indexes the roster field.
		selectedEmail = AppUtils.nullToEmpty(roster.get(position).getVcard().getEmail());
		selectedMobile = roster.get(position).getVcard().getUserInfo().getMobileNo();
		alertDialog.showOptions(getString(R.string.title_invite_friend), getResources().getStringArray(R.array.array_invite_contact));
	}

	/*Called to check if roster data is present*/
	private void showRosterResults(List<Roster> rosters) {
		// Decides visibility once, from the unfiltered roster; an empty roster shows the
		// no-results message.
		if (!rosters.isEmpty()) {
			recyclerView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(getString(R.string.msg_no_results));
		}
	}

	private void filterRoster(String query) {
		// The query is lowercased before filtering, then the adapter is told to redraw.
		query = query.toLowerCase();
		adapter.filter(query);
		adapter.notifyDataSetChanged();
	}

	/*Called to setup views*/
	private void setupViews() {
		WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(appContext);

		recyclerView = (CustomRecyclerView) findViewById(R.id.view_list_contacts);
		statusView = (TextView) findViewById(R.id.status_view);

		adapter = new ContactAdapter(appContext, this);
		roster = new ArrayList<>();

		// Set up front so the status view already carries the no-results text when the list is
		// empty.
		statusView.setText(getString(R.string.msg_no_results));

		// Load rosters from the local store
		roster = DaoManager.roster.getUnblockedLocalContacts("chat");
		showRosterResults(roster);

		adapter.setRosters(roster);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setEmptyView(statusView);
		recyclerView.setAdapter(adapter);

		ItemClickBinder.attach(recyclerView)
				.setOnItemClickListener((recyclerView1, position, view) -> {
					onContactSelected(recyclerView1, position, view);
				});

	}

	@Override
	public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isPositive) {
	}

	@Override
	public void onItemSelected(int index) {
		inviteSender.sendInvite(index, activity, selectedEmail,selectedMobile);
	}

	@Override
	public void onBlock(String jid) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		alertDialog = new CommonAlertDialog(this);
		inviteSender = new InviteSender();

		// The dialog listener must be set so that option choices reach onItemSelected.
		AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.action_invite_contact));
		alertDialog.setDialogListener(this);

		setupViews();
	}
}
