/*
 * Holds no state; configureMenu fills the given menu through ChatActions and then edits two items,
 * so both ids must exist in that menu or findItem returns null.
 */
package com.veltatix.chat.starredmessages;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.veltatix.chat.chatutils.ChatActions;
import com.veltatix.chat.watsup.R;

/**
 * Builds the selection menu of the starred-messages screen: the chat's selection menu without
 * reply, as starred messages have no chat open to reply in, and with unfavourite shown as an
 * action. The screen then hides items per selection.
 */
public class StarredMessagesPresenter {

    public Menu configureMenu(ActionMode actionMode, Menu menu) {
        new ChatActions().prepareContextMenu(actionMode, menu);
        menu.findItem(R.id.action_reply).setVisible(false);
        // Keeps it in the action bar instead of the overflow.
        menu.findItem(R.id.action_unfavourite).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menu;
    }
}
