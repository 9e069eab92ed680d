/*
 * Opens DashboardActivity after sign-up against the StandIns servers. It checks that the app
 * config and the explore new-post flags land in PreferenceStore, and that each bottom navigation
 * item shows its pager page and toolbar title. One post by another author is seeded so that the
 * first explore check sets the globean flag. A second opening must ask only for posts since the
 * stored last-check time, so the same post no longer counts.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.veltatix.chat.fragments.CallLogsFragment;
import com.veltatix.chat.fragments.ExploreFragment;
import com.veltatix.chat.fragments.ProfileFragment;
import com.veltatix.chat.fragments.RecentChatFragment;
import com.veltatix.chat.fragments.RostersFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PostRows;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensWithToolbarMenuAndTabsAndFetchesConfigAndExploreAlerts() throws Exception {
        try (StandIns servers = StandIns.start(app)) {
            SignIn.signUp(app, servers.rest, true);
            PostRows.Post post = new PostRows.Post();
            post.author = "bob";
            post.published = System.currentTimeMillis();
            // The post is published now and stored under its id, so the first check sees it as
            // new.
            servers.rest.part(PostRows.class).posts.put(post.id, post);

            ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
            DashboardActivity dashboard = controller.get();
            // Config and alerts arrive in the background, so the test polls for the preference
            // keys before reading any value.
            SignIn.until("app config", () -> PreferenceStore.instance.getString("video_limit") != null);
            SignIn.until("explore alerts", () -> PreferenceStore.instance.getString("explore_new_post_flags_json") != null);

            assertEquals("16", PreferenceStore.instance.getString("video_limit"));
            assertEquals("120", PreferenceStore.instance.getString("recall_time"));
            JSONObject flags = new JSONObject(PreferenceStore.instance.getString("explore_new_post_flags_json"));
            assertEquals(1, flags.getInt("globean"));
            assertEquals(0, flags.getInt("moment"));

            Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
            assertEquals(app.getString(R.string.tab_chat), toolbar.getTitle().toString());
            assertNotNull(toolbar.getMenu().findItem(R.id.action_search));
            // The pager starts on index 1, the chat page, which matches the chat title checked
            // above.
            assertEquals(1, dashboard.viewPager.getCurrentItem());
            Class<?>[] pages = {ExploreFragment.class, RecentChatFragment.class, RostersFragment.class, CallLogsFragment.class, ProfileFragment.class};
            int[] items = {R.id.action_item1, R.id.action_item2, R.id.action_item3, R.id.action_item4, R.id.action_item5};
            int[] titles = {R.string.tab_explore, R.string.tab_chat, R.string.tab_contact, R.string.title_calls, R.string.title_profile};
            // pages, items and titles are parallel arrays; index i pairs a navigation item with
            // the fragment class and toolbar title it must show.
            for (int i = 0; i < pages.length; i++) {
                dashboard.bottomNavigation.setSelectedItemId(items[i]);
                SignIn.until("page " + i, () -> true);
                Fragment page = dashboard.pagerAdapter.getItem(dashboard.viewPager.getCurrentItem());
                assertTrue(pages[i].getSimpleName(), pages[i].isInstance(page));
                assertTrue(pages[i].getSimpleName(), page.isAdded());
                assertEquals(app.getString(titles[i]), toolbar.getTitle().toString());
            }
            // The first dashboard is torn down so that only the next one runs the second check.
            controller.pause().stop().destroy();

            // The next opening asks only for posts since the last successful check.
            long cutoff = PreferenceStore.instance.getLong("explore_new_post_last_checked_date");
            controller = Robolectric.buildActivity(DashboardActivity.class).setup();
            SignIn.until("second explore check", () -> PreferenceStore.instance.getLong("explore_new_post_last_checked_date") > cutoff);
            // The seeded post is older than the cutoff, so the globean flag is now 0.
            assertEquals(0, new JSONObject(PreferenceStore.instance.getString("explore_new_post_flags_json")).getInt("globean"));
            controller.pause().stop().destroy();
        }
    }
}
