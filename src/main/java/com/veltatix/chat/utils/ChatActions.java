package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.Intent;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.GroupInfoActivity;
import com.veltatix.chat.userprofile.UserProfileActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Recent;
import com.weldania.models.RecentSearch;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.JidHelper;
import com.weldania.utils.ChatServiceRouter;

import java.util.List;

public class ChatActions {

    /**
     * Only "chat" opens the user profile. Any other roster type, including null, opens group info.
     * Request code is 111.
     */
    public void openProfile(String jid, String rosterType, Activity activity) {
        Intent intent;
        if ("chat".equals(rosterType)) {
            intent = new Intent(activity, UserProfileActivity.class);
        } else {
            intent = new Intent(activity, GroupInfoActivity.class);
        }
        intent.putExtra("roster_jid", jid);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * For each searched jid, flags its chat messages deleted and removes its recent row.
     */
    public void clearSearches(List<RecentSearch> recentSearches) {
        int len = recentSearches.size();
        for (int i = 0; i < len; i++) {
            DaoManager.message.deleteChatMessages(recentSearches.get(i).getJid(), true);
            DaoManager.recent.deleteByJid(recentSearches.get(i).getJid());
        }
    }

    /**
     * For every recent, its chat messages are flagged deleted (no update event) and the recent is
     * removed locally.
     * Broadcasts also send a delete request to ChatService, but only when online. Offline, a toast
     * is shown and local deletion still happens.
     */
    public void deleteRecents(final List<Recent> recents, Activity activity) {
        int length = recents.size();
        for (int i = 0; i < length; i++) {
            DaoManager.message.deleteChatMessages(recents.get(i).getJid(), false);
            DaoManager.recent.deleteRecent(recents.get(i));
            if (recents.get(i).getRoster().getRosterType().equals("broadcast")) {
                String messageTo = JidHelper.appendDomain(recents.get(i).getJid(), ChatApplication.getContext());
                if (MobileApplication.isNetworkConnected(ChatApplication.getContext())) {
                    Intent intent = new Intent(ChatApplication.getContext(), ChatService.class);
                    intent.putExtra("group_id", messageTo);
                    intent.setAction("com.veltatix.chat.delete.broadcast");
                    ChatServiceRouter.sendServiceRequest(ChatApplication.getContext(), intent);
                } else {
                    Toaster.show(activity.getApplicationContext(), ChatApplication.getContext().getResources().getString(R.string.msg_no_internet));
                }
            }
        }
    }
}
