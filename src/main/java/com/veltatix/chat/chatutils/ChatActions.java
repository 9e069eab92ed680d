/*
 * Collects chat-screen helpers that each work on their own: finding a message's position by id,
 * building the message context menu, asking for and checking contact permissions, opening the
 * contacts app to pick, add or edit a contact, showing the last-seen text, and opening the media
 * preview for picked images. Results of the launched screens come back to the calling activity's
 * result callbacks, which can tell them apart only by the request codes used here: 1000 for
 * picking, 1001 for both insert and edit, and 101 for the permission request.
 */
package com.veltatix.chat.chatutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.veltatix.chat.mediagallery.MediaPreviewActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.utils.Permissions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ChatActions {
    /**
     * Loads the group's stored messages and scans them backward from the newest end, so the last
     * message with this id wins; when none matches it returns 0.
     */
    public int findMessageIndex(String messageId, String groupId) {
        List<Message> messages = DaoManager.message.getChatMessages(groupId);
        for (int index = messages.size() - 1; index >= 0; index--) {
            if (messages.get(index).getMid().equals(messageId)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Runs the same backward scan over a list the caller supplies, but a miss gives -1; for ids
     * [a, b, a] and id a it returns 2.
     */
    public int lastIndexOfMessage(String messageId, List<Message> messages) {
        for (int index = messages.size() - 1; index >= 0; index--) {
            if (messages.get(index).getMid().equals(messageId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Inflates the context-mode menu into the given menu, forces all six message actions visible
     * and pinned to the action bar, and returns the same menu it was handed.
     */
    public Menu prepareContextMenu(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_context_mode, menu);
        menu.findItem(R.id.action_reply).setVisible(true);
        menu.findItem(R.id.action_forward).setVisible(true);
        menu.findItem(R.id.action_copy).setVisible(true);
        menu.findItem(R.id.action_delete).setVisible(true);
        menu.findItem(R.id.action_info).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menu;
    }

    /**
     * Asks for read and write contact access in one request, so the permission callback receives
     * both results under code 101.
     */
    public void requestContactsPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 101);
    }

    /**
     * Opens the system contact editor for an existing contact with the phone number filled in, and
     * asks it to finish after saving so control returns here with code 1001.
     */
    public void editContact(Activity activity, Uri contactUri, String phoneNumber) {
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setDataAndType(contactUri, "vnd.android.cursor.item/contact");
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("phone_type", 2);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Works like editContact but starts a new raw contact instead of editing one; it reports with
     * the same code 1001, so the result handler cannot tell the two apart by code.
     */
    public void insertContact(Activity activity, String phoneNumber) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("phone_type", 2);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Needs a non-null string, since a null lastSeen throws on isEmpty, and an activity whose
     * layout holds text_last_seen.
     */
    public void showLastSeen(String lastSeen, Activity activity) {
        TextView lastSeenTextView = (TextView) activity.findViewById(R.id.text_last_seen);
        if (lastSeen.isEmpty()) {
            lastSeen = "";
        }
        lastSeenTextView.setText(lastSeen);
        lastSeenTextView.setSelected(true);
    }

    public void openMediaPreview(String messageId, Context context, Intent intent) {
        // Reads the images the image picker put in the result intent; the message id is passed on
        // under the user_jid extra and the preview is told the items are images.
        ArrayList<Image> images = (ArrayList) ImagePicker.getImages(intent);
        Intent mediaIntent = new Intent(context, MediaPreviewActivity.class)
                .putExtra("selected_images", images)
                .putExtra("user_jid", messageId)
                .putExtra("is_image", true);
        context.startActivity(mediaIntent);
    }

    /**
     * Returns true only when both contact permissions are granted, the same pair
     * requestContactsPermission asks for; one alone is not enough.
     */
    public boolean hasContactPermissions(Context context) {
        return Permissions.hasPermission(context, "android.permission.READ_CONTACTS") &&
                Permissions.hasPermission(context, "android.permission.WRITE_CONTACTS");
    }

    /**
     * Uses the contacts content URI so the picker returns the chosen contact under code 1000.
     */
    public void pickContact(Activity activity) {
        activity.startActivityForResult(
                new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI),
                1000
        );
    }
}
