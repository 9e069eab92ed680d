package com.weldania.utils;

import android.content.Context;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.permission.StringResources;

public class GroupNotifyFormatter {

    /**
     * Returns the plain "you are" title when jid equals the JID stored under "sender_user_jid".
     * For any other JID, the roster nickname is formatted into notify_group_user_is.
     */
    public String buildGroupJoinText(Context context, String jid){
        String strJoinText = StringResources.getString(R.string.title_you_are);

        String strSendJID = PreferenceStore.instance.getString("sender_user_jid");
        if (!strSendJID.equals(jid)) {
            Roster item = DaoManager.roster.findByJid(jid);
            strJoinText = String.format(context.getResources().getString(R.string.notify_group_user_is), new Object[]{item != null && item.getVcard() != null ? item.getVcard().getNickName() : ChatUtils.stripDomain(jid)});
        }
        return strJoinText;
    }

    public String buildGroupLeaveText(Context context, String userJid, String senderJid){
        String strLeaveText;
        // When both JIDs match, the exit text takes a single name. Otherwise the removed text
        // takes the display name of senderJid first, then that of userJid.
        if (userJid.equals(senderJid)) {
            strLeaveText = String.format(context.getResources().getString(R.string.notify_group_user_exit), new Object[]{getDisplayName(senderJid)});
        } else {
            strLeaveText = String.format(context.getResources().getString(R.string.notify_group_user_removed), new Object[]{getDisplayName(senderJid), getDisplayName(userJid)});
        }

        return strLeaveText;
    }

    /**
     * The local user gets the "you" title. Others fall back to ChatUtils.stripDomain(jid) when
     * there is no roster entry or no vcard.
     */
    public String getDisplayName(String jid){
        String strNickName = StringResources.getString(R.string.title_you);
        String strSendJID = PreferenceStore.instance.getString("sender_user_jid");
        if (strSendJID.equals(jid)) {
            return strNickName;
        }

        Roster roster = DaoManager.roster.findByJid(jid);
        strNickName = roster != null && roster.getVcard() != null ? roster.getVcard().getNickName() : ChatUtils.stripDomain(jid);
        return strNickName;
    }
}
