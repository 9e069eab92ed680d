/*
 * Tracks per-recipient delivery progress in MsgStatus rows, each holding a mid, a recipient jid, a
 * chat type, an optional broadcast id and ack, received and seen times, and mirrors it onto
 * Message status through DaoManager.message.updateStatus. A report enters at changeMsgStatus,
 * which finds the row for the mid and jid and passes it to changeStatus. That method dispatches
 * "A", "D" or "S" to stamp the matching time, and applyStatus saves the row and updates either the
 * message or a broadcast aggregate. If the row is not stored yet, one retry runs 500 ms later on
 * the main thread and then notifies through a local broadcast.
 */
package com.weldania.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.ChatApplication;
import com.weldania.model.Message;
import com.weldania.model.MsgStatus;
import com.weldania.model.MsgStatusDao;
import com.weldania.service.ChatService;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.util.List;

public class MsgStatusTracker {

    /**
     * Set while updateAckTime stamps rows; when it is already set, that call skips the query.
     */
    private boolean isSyncing =false ;


    /**
     * Does nothing when the message already has the requested status, and status strings other
     * than "A", "D" and "S" fall through the switch. The ack time is stamped only once, so a
     * repeated "A" report keeps the first time.
     */
    private void changeStatus(MsgStatus msgStatus, String time, String status){

        String mid = msgStatus.getMid();
        Message message = DaoManager.message.findAnyMessage(mid);

        // nullToEmpty lets a message with no status yet compare as an empty string.
        String oldStatus = AppUtils.nullToEmpty( message.getStatus());

        if ( !oldStatus.equals( status ) )
            switch ( status ) {
                case "A": {
                    if (TextUtils.isEmpty(msgStatus.getAckTime())) {
                        msgStatus.setAckTime(time);
                        applyStatus(message, msgStatus, status);
                    }
                    break;
                }
                case "D": {
                    markReceived(msgStatus, time, status);
                    break;
                }
                case "S": {
                    markSeen(status, time, msgStatus, message);
                    break;
                }
            }

    }

    /**
     * Re-reads the message rather than taking it from changeStatus. Skips when a received time is
     * already set or the message is at "S", so a late delivery report cannot move a seen message
     * back to "D".
     */
    private void markReceived(MsgStatus msgStatus, String time, String status) {
        Message message = DaoManager.message.findAnyMessage(msgStatus.getMid());
        String oldStatus = AppUtils.nullToEmpty(message.getStatus());
        // only if we didn't already see the message
        if (TextUtils.isEmpty(msgStatus.getReceivedTime()) && !oldStatus.equals("S")) {
            msgStatus.setReceivedTime(time);
            applyStatus(message, msgStatus, status);
        }
    }
    /**
     * Seen implies received: when no received time is recorded and the message is not at "D", the
     * seen time fills both. Unlike the other cases, applyStatus runs even if a seen time was
     * already set.
     */
    private void markSeen(String status, String time, MsgStatus msgStatus, Message message) {

            String oldStatus = AppUtils.nullToEmpty(message.getStatus());
            if (!oldStatus.equals("D") && TextUtils.isEmpty(msgStatus.getReceivedTime())) {
                msgStatus.setReceivedTime(time);
            }

            if (TextUtils.isEmpty(msgStatus.getSeenTime())) {
                msgStatus.setSeenTime(time);
            }

            applyStatus(message, msgStatus, status);

    }


    /**
     * Persists the row first so the count queries in updateAggregateStatus see the new time. For
     * chat type "chat" the message's own status is set, and then the row's broadcast id, if any,
     * is re-aggregated. For other types the mid itself is used as the broadcast id, counting rows
     * whose BroadcastMsgId equals it.
     */
    private void applyStatus(Message message, MsgStatus msgStatus, String status) {

        ChatApplication.getDaoSession().getMsgStatusDao().update(msgStatus);


        if (message.getChatType().equals("chat")) {

            DaoManager.message.updateStatus(msgStatus.getMid(), status, true);
            String broadcastMsgId = msgStatus.getBroadcastMsgId();
            refreshStatus(broadcastMsgId);

        } else {
            updateAggregateStatus(msgStatus.getMid());
        }
    }

    // the message gets a status once every recipient has reached it
    private void updateAggregateStatus(String broadcastMsgId) {

        // The strongest state is checked first: all rows seen gives "S", otherwise all received
        // gives "D", otherwise all acked gives "A", and otherwise nothing changes. Example: 3
        // rows, 3 received and 2 seen give "D". With no rows every count is 0 and "S" is chosen.
        int count = (int) countByBroadcast(broadcastMsgId);

        String newStatus = "";
        if (count == (int) countSeenByBroadcast(broadcastMsgId)) {
            newStatus = "S";
        } else if (count == (int) countReceivedByBroadcast(broadcastMsgId)) {
            newStatus = "D";
        } else if (count == (int) countAckedByBroadcast(broadcastMsgId)) {
            newStatus = "A";
        }

        if (!TextUtils.isEmpty(newStatus)) {
            DaoManager.message.updateStatus(broadcastMsgId, newStatus, true);
        }
    }


    /**
     * Public entry that ignores a null or empty id before aggregating.
     */
    public void refreshStatus(String broadcastMsgId) {
        if (!TextUtils.isEmpty(broadcastMsgId)) {
            updateAggregateStatus(broadcastMsgId);
        }
    }

    private long countSeenByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId),
                        MsgStatusDao.Properties.SeenTime.isNotNull())
                .count();
    }

    private long countReceivedByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId),
                        MsgStatusDao.Properties.ReceivedTime.isNotNull())
                .count();
    }

    private long countAckedByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId),
                        MsgStatusDao.Properties.AckTime.isNotNull())
                .count();
    }

    public long countByMid(String mid) {
        return ChatApplication.getDaoSession().getMsgStatusDao().queryBuilder()
                .where(MsgStatusDao.Properties.Mid.eq(mid))
                .count();
    }

    public long countByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId))
                .count();
    }


    public List<MsgStatus> getSeenStatuses(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId),
                        MsgStatusDao.Properties.SeenTime.isNotNull())
                .list();
    }

    public List<MsgStatus> getReceivedStatuses(String mid) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.Mid.eq(mid),
                        MsgStatusDao.Properties.ReceivedTime.isNotNull())
                .list();
    }

    public List<MsgStatus> getReceivedByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId),
                        MsgStatusDao.Properties.ReceivedTime.isNotNull())
                .list();
    }

    public List<MsgStatus> getSeenByMid(String mid) {
        return ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.Mid.eq(mid),
                        MsgStatusDao.Properties.SeenTime.isNotNull())
                .list();
    }

    /**
     * When several recipients share the mid, the first row returned is used; returns null when
     * there is none.
     */
    public MsgStatus getStatusByMid(final String mid) {

        List<MsgStatus> statuses = ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.Mid.eq(mid))
                .list();

        if (statuses != null && !statuses.isEmpty()) {
            return statuses.get(0);
        }  else {
            return null;
        }
    }


    /**
     * Creates a row with no times set, which the count queries treat as not yet acked, received or
     * seen.
     */
    public void insertStatus(String mid, String jid, String chatType, String broadcastMsgId) {
        MsgStatus msgStatus = new MsgStatus();
        msgStatus.setMid(mid);
        msgStatus.setJid(jid);
        msgStatus.setChatType(chatType);
        msgStatus.setBroadcastMsgId(broadcastMsgId);
        ChatApplication.getDaoSession().insert(msgStatus);
    }

    /**
     * Form for a row with no broadcast id.
     */
    public void addStatus(String mid, String jid, String chatType) {
        insertStatus(mid, jid, chatType, null);
    }


    /**
     * Stamps ackTime on every recipient row of the mid and writes them in one transaction with
     * updateInTx. It then sets the message status, posting an UPDATE event.
     */
    public synchronized void updateAckTime(String mid, String status, String ackTime) {
        List<MsgStatus> msgStatuses = null;

        if (!isSyncing) {
            isSyncing = true;
            msgStatuses = ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                    .where(MsgStatusDao.Properties.Mid.eq(mid))
                    .list();

            int size = msgStatuses.size();

            for (int i = 0; i < size; i++) {
                MsgStatus msgStatus = msgStatuses.get(i);
                msgStatus.setAckTime(ackTime);

            }
            isSyncing = false;
        }

        ChatApplication.getDaoSession().getMsgStatusDao().updateInTx(msgStatuses);

        DaoManager.message.updateStatus(mid, status, true);
    }

    public List<MsgStatus> getStatusesByBroadcast(String broadcastMsgId) {
        return ChatApplication.getDaoSession().getMsgStatusDao().queryBuilder()
                .where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadcastMsgId))
                .list();
    }

    /**
     * A null time is replaced by the current timestamp in microseconds. Any exception is logged
     * and swallowed, so callers get no failure signal.
     */
    public synchronized void changeMsgStatus(final ChatService cs, final String mid, final String status, String time, final String jid) {
        try {

            if (time == null) {
                time = AppUtils.currentTimestampMicros();
            }

            List<MsgStatus> statusList = ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                    .where(MsgStatusDao.Properties.Mid.eq(mid),
                            MsgStatusDao.Properties.Jid.eq(jid))
                    .list();

            // Copied into an effectively final variable so the delayed lambda can capture it.
            final String finalTime = time;

            if (AppUtils.isNotEmpty(statusList)) {

                changeStatus(statusList.get(0), finalTime, status);

            } else {
                Logger2.log("ChatChangeMsgStatus", " message not found:" + mid);

                // message not stored yet: retry the status update after a delay
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> retryUpdate(mid, jid, finalTime, status, cs), 500);

            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Runs once on the main thread, and returns without action if the row is still missing. On
     * success it also sends a local broadcast carrying the message_id extra, using the ChatService
     * as the context.
     */
    private void retryUpdate(String mid, String jid, String finalTime, String status, ChatService cs) {
        List<MsgStatus> retryStatuses = ChatApplication.getDaoSession().queryBuilder(MsgStatus.class)
                .where(MsgStatusDao.Properties.Mid.eq(mid),
                        MsgStatusDao.Properties.Jid.eq(jid))
                .list();

        if (AppUtils.isNotEmpty(retryStatuses)) {
            changeStatus(retryStatuses.get(0), finalTime, status);

            Intent intent = new Intent("com.veltatix.chat.msgstatus");
            intent.putExtra("message_id", mid);
            LocalBroadcastManager.getInstance(cs).sendBroadcast(intent);
            Logger2.log("ChatChangeMsgStatus", " updating status again: " + " Status: " + status + " MsgId: " + mid);

        }
    }

    /**
     * Hard-deletes every MsgStatus row.
     */
    void clearAll() {
        ChatApplication.getDaoSession().getMsgStatusDao().deleteAll();
    }

}
