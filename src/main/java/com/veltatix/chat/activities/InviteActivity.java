/*
 * Shows a paged list of invitable contacts loaded from the server, and switches to a server-side
 * email search when the user types in the search field. Both requests go through ApiRequestTask
 * with this activity as listener. onApiResponse passes the body to parseInviteResponse, which maps
 * the data array to InviteList objects and hands them to showInviteResults and appendInvites. The
 * shared page counter decides whether a response replaces the list (page 1) or extends it. The
 * endless scroll listener advances that counter and repeats whichever request the searching flag
 * selects.
 */
package com.veltatix.chat.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.adapters.InviteListAdapter;
import com.veltatix.chat.listeners.EndlessScrollListener;
import com.veltatix.chat.utils.WrapContentLayoutManager;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.models.InviteList;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.InviteSender;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.Logger2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements CommonAlertDialog.DialogListener, ApiRequestTask.ApiResponseListener {

	/**
	 * Backing list given to the adapter: cleared when page 1 results arrive and extended by later
	 * pages.
	 */
	private List<InviteList> invites;
	private InviteListAdapter adapter;
	private EndlessScrollListener scrollListener;
	private CustomRecyclerView recyclerView;
	private TextView statusView;

	/**
	 * searchHandler delays searchTask. pendingQuery holds the latest raw text waiting for that
	 * delay. searchQuery is the last lowercased query actually applied. searching stays true while
	 * search results, not the invite list, are shown.
	 */
	private Handler searchHandler;
	private SearchRunnable searchTask;
	private String searchQuery;
	private String pendingQuery;
	private boolean searching = false;

	/**
	 * One-based page number shared by both endpoints; the scroll listener increments it and
	 * performSearch resets it to 1.
	 */
	private int page = 1;
	private CommonAlertDialog alertDialog;
	private InviteSender inviteSender;
	/**
	 * Captured when a row is tapped and read later in onItemSelected, once the user picks a dialog
	 * option.
	 */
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
				// Removing every pending callback before reposting debounces typing, so only the
				// text present 2000 ms after the last change is searched; typing "a" then quickly
				// "ab" cancels the run for "a" and searches "ab" once.
				searchHandler.removeCallbacksAndMessages(null);
				pendingQuery = s;
				searchHandler.postDelayed(searchTask, 2000);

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
				// Collapsing only clears the adapter filter; page and searching keep their values.
				adapter.filter("");
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/*Called when contact has been selected*/
	private void onContactSelected(RecyclerView parent, int position, View view) {
		// position is used as an index into the invites field directly.
		selectedEmail = invites.get(position).getUserEmail();
		selectedMobile = invites.get(position).getMobileNumber();
		// The chosen option index comes back through onItemSelected.
		alertDialog.showOptions(getString(R.string.title_invite_friend), getResources().getStringArray(R.array.array_invite_contact));
	}

	/*Called to check if response data is present*/
	private void showInviteResults(List<InviteList> inviteResults) {
		// A non-empty page is shown and appended; an empty page 1 shows the no-results message; an
		// empty later page changes nothing, which is how the end of paging shows.
		if (!inviteResults.isEmpty()) {
			recyclerView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);

			appendInvites(inviteResults);
		} else {
			if (page == 1) {
				recyclerView.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(getString(R.string.msg_no_results));
			}
		}
	}

	/*Called to append contacts*/
	private void appendInvites(List<InviteList> inviteResults) {
		if (inviteResults != null && !inviteResults.isEmpty()) {
			// A first page replaces the old results, and resetting the scroll listener lets it
			// trigger loading again for the new list.
			if (page == 1) {
				invites.clear();
				adapter.notifyDataSetChanged();

				scrollListener.resetState();
			}

			invites.addAll(inviteResults);
		} else if (inviteResults == null || inviteResults.isEmpty()) {
			if (page == 1) {
				invites.clear();
			}
			else {
				return;
			}
		}

		// The same list object is passed every time, then the adapter is told to redraw.
		adapter.setContacts(invites);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The parameter is whatever text was typed, lowercased; Uri.encode keeps spaces and '&' from
	 * breaking the query string, e.g. "a b" on page 2 gives "user/search?email=a%20b&page=2".
	 */
	private void searchUsers(String email) {
		if (ChatApplication.isNetworkConnected(this)) {

			// Only the first page hides the list behind a loading message; later pages load while
			// the list stays visible.
			if (page == 1) {
				recyclerView.setVisibility(View.GONE);

				statusView.setVisibility(View.VISIBLE);
				statusView.setText(getString(R.string.msg_loading));
			}

			ApiRequestTask requestTask = new ApiRequestTask(this,false);
			requestTask.setListener(this);
			requestTask.execute(UrlHelper.getApiDomain(this) + "user/search?email=" + Uri.encode(email) + "&page=" + page);
		} else {
			Toaster.show(this, "Kindly connect the network and try again later");
		}
	}

	/*Called to parse and set data*/
	private void parseInviteResponse(String result) {
		// Expects {"error":false,"response":{"invite_list" or "user_list":{"data":[...]}}}, with
		// invite_list checked first. If error is true or neither key is present, no view changes.
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (!jsonObject.getBoolean("error")) {
				JSONObject responseObject = jsonObject.getJSONObject("response");

				JSONObject responseArray = null;

				if (responseObject.has("invite_list")) {
					responseArray = responseObject.getJSONObject("invite_list");
				} else if (responseObject.has("user_list")) {
					responseArray = responseObject.getJSONObject("user_list");
				}

				if (responseArray != null) {
					// The list is made visible here, and showInviteResults may still swap back to
					// the status view for an empty first page.
					statusView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);

					JSONArray dataArray = responseArray.getJSONArray("data");

					Gson gson = new Gson();
					// This local list shadows the field and holds only the new page; the field is
					// updated in appendInvites.
					List<InviteList> invites = gson.fromJson(dataArray.toString(), new TypeToken<List<InviteList>>() {
					}.getType());

					showInviteResults(invites);
				}
			}

		} catch (JSONException e) {
			// A missing key or malformed JSON is logged and leaves the screen unchanged.
			Logger2.logException(e);
		}
	}

	/*Called to setup views*/
	private void setupViews() {
		WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(appContext);

		recyclerView = (CustomRecyclerView) findViewById(R.id.view_list_contacts);
		statusView = (TextView) findViewById(R.id.status_view);

		adapter = new InviteListAdapter(appContext);
		invites = new ArrayList<>();

		adapter.setContacts(invites);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setEmptyView(statusView);
		recyclerView.setAdapter(adapter);

		// Row taps are routed to onContactSelected with the adapter position.
		ItemClickBinder.attach(recyclerView)
				.setOnItemClickListener((recyclerView1, position, view) -> {
					onContactSelected(recyclerView1, position, view);
				});

		/** EndlessScrollListener for listings */
		scrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page1) {
				// The listener's own page argument is ignored, and the activity's counter is
				// advanced first: after page 1, reaching the end makes page 2 and the active
				// endpoint requests page=2.
				InviteActivity.this.page++;

				// Search mode with a stored query uses the search endpoint; otherwise the invite
				// list pages on.
				if (searching && searchQuery != null) {
					searchUsers(searchQuery);
				} else {
					loadInviteList();
				}
			}
		};

		recyclerView.addOnScrollListener(scrollListener);
	}

	/*Called to load the invites from server*/
	private void loadInviteList() {
		// Mirrors searchUsers but calls user/invitelist with only the page parameter.
		if (ChatApplication.isNetworkConnected(this)) {
			if (page == 1) {
				recyclerView.setVisibility(View.GONE);

				statusView.setVisibility(View.VISIBLE);
				statusView.setText(getString(R.string.msg_loading));
			}

			ApiRequestTask requestTask = new ApiRequestTask(this,false);
			requestTask.setListener(this);
			requestTask.execute(UrlHelper.getApiDomain(this) + "user/invitelist?page=" + page);
		} else {
			Toaster.show(this, "Kindly connect the network and try again later");
		}
	}

	@Override
	public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isPositive) {
	}

	@Override
	public void onItemSelected(int index) {
		// index is the position in the array_invite_contact options; the email and mobile are the
		// ones captured in onContactSelected.
		inviteSender.sendInvite(index, activity, selectedEmail,selectedMobile);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite;
	}

	@Override
	public void onApiResponse(String result) {
		// A null or empty body is treated as a failed request: a toast is shown and parsing is
		// skipped.
		if (result == null || result.isEmpty()) {
			Toaster.show(this, "Server error, kindly try again later");
			return;
		}

		parseInviteResponse(result);
	}

	/**
	 * One instance is reused by the handler, and it reads pendingQuery only when it runs, so it
	 * always uses the latest typed text.
	 */
	private class SearchRunnable implements Runnable {
		public void run() {
			applyQuery(pendingQuery);
		}

		private void applyQuery(String query) {
			performSearch(query.toLowerCase());
		}

		private void performSearch(String query) {
			searchQuery = query;
			// A new non-empty query, or leaving search mode, restarts at page 1; clearing "ab"
			// while searching resets page, sets searching false and reloads the invite list, while
			// an empty query outside search mode does nothing.
			if (query.length() > 0 || searching) {
				page = 1;
			}

			if (query.length() > 0) {
				searching = true;

				searchUsers(query);
			} else if (query.length() == 0 && searching) {
				searching = false;

				loadInviteList();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Everything the listeners and first request use is built here, and setupViews must run
		// before loadInviteList because that method touches recyclerView and statusView.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		alertDialog = new CommonAlertDialog(this);
		searchHandler = new Handler();
		searchTask = new SearchRunnable();
		inviteSender = new InviteSender();

		AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.action_invite_contact));
		alertDialog.setDialogListener(this);

		setupViews();
		loadInviteList();
	}
}
