/*
 * Reads and writes chat Message rows through the greenDAO session from ChatApplication, and posts
 * ChatMessageEvent ADD or UPDATE events on the default EventBus when a caller asks to inform
 * listeners. Deletion is mostly soft: the removal methods set IsDeleted and go through
 * updateMessage, so rows stay findable by mid, while removeUnreadNotification and clearAll remove
 * rows outright. "N" marks pending outgoing rows, and the other status values are written by
 * MsgStatusTracker through the package-private updateStatus. Recall state is sticky: saveMessage
 * and recallMessages blank the body to an empty MessageDetail JSON and clear the favourite flag
 * whenever either copy of a mid is recalled.
 */
package com.weldania.data;

import android.content.Context;
import android.text.TextUtils;

import com.weldania.R;
import com.weldania.ChatApplication;
import com.weldania.eventbus.ChatMessageEvent;
import com.weldania.model.Message;
import com.weldania.model.MessageDao;
import com.weldania.model.TempMessage;
import com.weldania.model.TempMessageDao;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Holds no fields; every method opens its query from ChatApplication.getDaoSession(), and the code
 * reaches the instance through DaoManager.message.
 */
public class MessageRepository {

    //Asc order
    public List<Message> getChatMessages(String chatUserId) {
        // Returns one chat's undeleted messages, oldest first; both where clauses are ANDed even
        // though one follows orderAsc.
        return ChatApplication.getDaoSession().getMessageDao().queryBuilder()

                .where(MessageDao.Properties.IsDeleted.eq(false))
                .orderAsc(MessageDao.Properties.MsgTime)
                .where(MessageDao.Properties.ChatUser.eq(chatUserId))

                .list();
    }

    /**
     * With all true the IsDeleted filter is skipped, so deleted rows are returned too. Otherwise
     * only rows not flagged deleted are returned. If several rows share the mid the first one
     * returned is used, and null comes back when none match.
     */
    public Message findMessage(String mid, boolean all) {
        QueryBuilder<Message> qb = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(mid));

        if (!all) {
            qb = qb.where(MessageDao.Properties.IsDeleted.notEq(true));
        }

        List<Message> list = qb.list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    // incoming messages that are delivered or acknowledged and not deleted
    public List<Message> getAckedIncomingMessages() {
        // Selects received rows (IsSender false) whose status is "D" or "A", excluding deleted
        // ones, oldest first; the or() condition is built from the same builder it is added to.
        QueryBuilder<Message> queryBuilder = ChatApplication.getDaoSession().getMessageDao().queryBuilder();

        return queryBuilder

                .where(queryBuilder.or(MessageDao.Properties.Status.eq("D"),
                        MessageDao.Properties.Status.eq("A")),
                        MessageDao.Properties.IsSender.eq(false))

                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .orderAsc(MessageDao.Properties.MsgTime)

                .list();
    }

    public List<Message> getPendingMessages() {
        // Outgoing rows still at status "N" and not deleted, in no explicit order.
        return ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.IsSender.eq(true))
                .where(MessageDao.Properties.Status.eq("N"))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .list();
    }

    /**
     * This is the same selection as getAckedIncomingMessages(), limited to one chat.
     */
    public List<Message> getAckedIncomingMessages(final String jid) {
        // The ChatUser condition is ANDed with the or() of the two statuses and with IsSender.
        QueryBuilder<Message> incomingMessagesQueryBuilder = ChatApplication.getDaoSession().getMessageDao().queryBuilder();

        return incomingMessagesQueryBuilder
                .where(incomingMessagesQueryBuilder.or(
                        MessageDao.Properties.Status.eq("D"),
                        MessageDao.Properties.Status.eq("A"))
                        , MessageDao.Properties.IsSender.eq(false)
                        , MessageDao.Properties.ChatUser.eq(jid))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .orderAsc(MessageDao.Properties.MsgTime)
                .list();

    }

    //get all messages which are not deleted
    public List<Message> getUndeletedMessages() {
        // Covers every chat and applies no ordering.
        QueryBuilder<Message> query = ChatApplication.getDaoSession().getMessageDao().queryBuilder();

        return query
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .list();

    }

    /**
     * Writes the whole entity back by its key, so every changed field is persisted. The UPDATE
     * event carrying the mid is posted only after the write, so subscribers that re-read the row
     * see the new values.
     */
    public void updateMessage(Message message, boolean inform) {
        ChatApplication.getDaoSession().getMessageDao().update(message);
        if (inform) {
            EventBus.getDefault().post(new ChatMessageEvent(ChatMessageEvent.Action.UPDATE, message.getMid()));
        }
    }

    /**
     * Synchronized on the instance, like saveMessage, so a status change and a save cannot
     * interleave. An unknown mid is ignored without error.
     */
    synchronized void updateStatus(final String mid, final String status, boolean inform) {
        List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(mid))
                .list();

        if (!messages.isEmpty()) {
            Message message = messages.get(0);
            message.setStatus(status);
            updateMessage(message, inform);
        }
    }

    /**
     * For each mid, an existing row is blanked and flagged recalled. An unknown mid gets a
     * placeholder row under jid, so a recall that arrives before the message is remembered, and
     * saveMessage later blanks the incoming copy.
     */
    public void recallMessages(List<String> midList, String jid) {
        if (!midList.isEmpty()) {
            for (String mid : midList) {
                List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                        .where(MessageDao.Properties.Mid.eq(mid))
                        .list();

                if (!messages.isEmpty()) {
                    Message message = messages.get(0);
                    // An empty MessageDetail serialized by Gson replaces the original content.
                    message.setMsgBody(AppUtils.gson().toJson(new MessageDetail()));
                    message.setIsRecall(true);
                    message.setIsFavourite(false);
                    updateMessage(message, true);
                } else {
                    Message message = new Message();
                    message.setChatUser(jid);
                    message.setMid(mid);
                    message.setMsgBody(AppUtils.gson().toJson(new MessageDetail()));
                    message.setIsRecall(true);
                    message.setIsFavourite(false);
                    saveMessage(message, true);
                }
            }
        }
    }

    /**
     * Soft delete: rows keep their data and only IsDeleted is set. Mids that are not found are
     * skipped, and pushChange decides whether UPDATE events are posted.
     */
    public void deleteMessages(List<String> midList, boolean pushChange) {
        if (!midList.isEmpty()) {
            for (String mid : midList) {
                List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                        .where(MessageDao.Properties.Mid.eq(mid))
                        .list();

                if (!messages.isEmpty()) {
                    Message message = messages.get(0);
                    message.setIsDeleted(true);
                    updateMessage(message, pushChange);
                }
            }
        }
    }

    /**
     * Returns true only when every requested mid matches a row that was sent, is not a broadcast,
     * is not yet recalled, has left status "N" and lies inside the recall window. An empty list,
     * or any mid failing a condition, gives false.
     */
    public boolean canRecallMessages(List<String> midList) {

        List<Message> sentList = null;

        if (!midList.isEmpty()) {

            // The preference holds the window in minutes, and multiplying by 60000 gives
            // milliseconds; for example "15" puts the cutoff 900000 ms before now.
            // Integer.parseInt throws NumberFormatException if the stored value is not an integer.
            long recallAllowedTime = System.currentTimeMillis() - (Integer.parseInt(PreferenceStore.instance.getString("recall_time")) * 60000); //time which is allowed as recall time
            // Scaled from milliseconds to microseconds before the MsgTime comparison; for example
            // a cutoff of 1,000,000 ms becomes 1,000,000,000.
            long messageTimeSent = recallAllowedTime * 1000;

            sentList = ChatApplication.getDaoSession().queryBuilder(Message.class)
                    .where(MessageDao.Properties.Mid.in(midList))
                    .where(MessageDao.Properties.IsSender.eq(true))
                    .where(MessageDao.Properties.ChatType.notEq("broadcast"))
                    .where(MessageDao.Properties.IsRecall.eq(false))
                    .where(MessageDao.Properties.Status.notEq("N"))
                    .where(MessageDao.Properties.MsgTime.ge(messageTimeSent))
                    .list();
        }

        if (sentList != null && !sentList.isEmpty()) {
            // Matched rows are compared by count with the requested mids. A mid listed twice in
            // midList makes the sizes differ, which gives false.
            if (midList.size()==sentList.size()) {
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Takes the last row in the order the query returns them; no sort is applied, so "last"
     * follows the database's result order.
     */
    public Message getLastMessage (String jid) {

        List<Message> messages =  ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(jid))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .list();

        if (messages !=null && !messages.isEmpty()) {
            return messages.get( messages.size() - 1 );
        }

        return null;
    }

    /**
     * Flags every row of the chat as deleted, including favourites and rows already flagged, with
     * one update and optionally one event per row.
     */
    public void deleteChatMessages(String chatUser, boolean pushChange) {
        List<Message> messages = ChatApplication.getDaoSession().getMessageDao().queryBuilder()
                .where( MessageDao.Properties.ChatUser.eq(chatUser) )
                .list();

        if (!messages.isEmpty()) {
            for (Message message:messages) {
                message.setIsDeleted(true);
                updateMessage(message, pushChange);
            }
        }
    }

    /**
     * Same as deleteChatMessages, except that favourites keep their flag and stay listed by
     * getFavouriteMessages.
     */
    public void deleteUnfavouredChatMessages(String chatUser, boolean pushUpdate) {
        List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where( MessageDao.Properties.ChatUser.eq(chatUser),
                        MessageDao.Properties.IsFavourite.eq(false) )
                .list();
        if (!messages.isEmpty()) {
            for (Message message : messages) {
                message.setIsDeleted(true);
                updateMessage(message, pushUpdate);
            }
        }
    }

    //get all favourite messages, has favourite
    public List<Message> getFavouriteMessages() {
        return ChatApplication
                .getDaoSession()
                .getMessageDao()
                .queryBuilder()
                .where(MessageDao.Properties.IsFavourite.eq(true)) //is favourite message
                .where(MessageDao.Properties.IsDeleted.notEq(true)) //should not be a deleted message
                .orderDesc(MessageDao.Properties.MsgTime) //latest first
                .list();
    }

    /**
     * Ignores IsDeleted, unlike getFavouriteMessages, so favourites that were soft-deleted still
     * count.
     */
    public boolean hasFavouriteMessages(String jid) {
        List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(jid),
                        MessageDao.Properties.IsFavourite.eq(true))
                .list();
        if (!messages.isEmpty()) {
            return true;
        }
        return false;
    }

    public void deleteTempMessage(String mid) {
        // Builds a bulk DELETE on the TempMessage rows with this mid. Running it without detaching
        // leaves any TempMessage entities cached in the session.
        org.greenrobot.greendao.query.DeleteQuery<TempMessage> tempMessageList = ChatApplication.getDaoSession()
                .getTempMessageDao()
                .queryBuilder()
                .where(TempMessageDao.Properties.Mid.eq(mid))
                .buildDelete();

        if (tempMessageList != null) {
            tempMessageList.executeDeleteWithoutDetachingEntities();
        }

    }

    //parse message detail in json to object.
    public MessageDetail parseMessageDetail(String messageBody) {
        // Per Gson, a null body yields null and malformed JSON throws JsonSyntaxException.
        return AppUtils.gson().fromJson(messageBody, MessageDetail.class);
    }

    //get chat user of the chat
    public String getChatUserByMid(String mid) {
        // Also searches deleted rows, so the chat of a soft-deleted message is still found;
        // returns null when the mid is unknown.
        List<Message> messageList = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(mid))
                .list();
        if (messageList != null && !messageList.isEmpty()) {

            return  messageList.get(0).getChatUser();

        }
        return null;
    }

    //checks whether a message with this id exists and is not deleted.
    public boolean hasUndeletedMessage(String mid) {
        // A null mid skips the query and yields false.
        List<Message> undeletedMessages = null;

        if (mid != null) {
            undeletedMessages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                    .where(MessageDao.Properties.Mid.eq(mid))
                    .where(MessageDao.Properties.IsDeleted.notEq(true))
                    .list();
        }


        if (undeletedMessages == null || undeletedMessages.isEmpty()) {
            return false;
        }else {
            return true;
        }

    }

    public Message getMessage(String mid) {
        // Unlike findMessage, a null or empty mid returns null without querying, and deleted rows
        // are included.
        if (!TextUtils.isEmpty(mid)) {
            List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                    .where(MessageDao.Properties.Mid.eq(mid))
                    .list();
            if (messages != null && !messages.isEmpty()) {
                return messages.get(0);
            }
        }
        return null;
    }

    public List<Message> loadMessages(final String jid, String msgTimeSince, int limit, boolean prev) {
        // Delegates with includeDeleted true, which selects the page older than msgTimeSince.
        return loadMessages(jid, msgTimeSince, limit, prev, true);
    }

    /**
     * Pages one chat's undeleted messages that have a non-empty MsgTime, always returned oldest
     * first. With prev and includeDeleted it takes the limit newest rows older than time; with
     * prev alone, the limit oldest rows newer than time; without prev, time is ignored and the
     * latest limit rows are taken. Example with times 1..10, time 6 and limit 3: 3,4,5, then
     * 7,8,9, then 8,9,10.
     */
    public List<Message> loadMessages(final String jid, String time, int limit, boolean prev, boolean includeDeleted) {
        QueryBuilder<Message> queryBuilder = ChatApplication.getDaoSession().getMessageDao().queryBuilder();
        queryBuilder.where(MessageDao.Properties.IsDeleted.eq(false))
                .where(MessageDao.Properties.ChatUser.eq(jid))
                .where(MessageDao.Properties.MsgTime.isNotNull())
                .where(MessageDao.Properties.MsgTime.notEq(""));

        // results fetched in descending order are reversed to ascending before returning
        boolean desc = true;
        if (prev) {
            if (includeDeleted) {
                queryBuilder = queryBuilder.orderDesc(MessageDao.Properties.MsgTime)
                        .where(MessageDao.Properties.MsgTime.lt(time));
            } else {
                queryBuilder = queryBuilder.orderAsc(MessageDao.Properties.MsgTime)
                        .where(MessageDao.Properties.MsgTime.gt(time));
                // This query already fetches ascending, so no reversal is needed.
                desc = false;
            }
        } else {
            queryBuilder = queryBuilder.orderDesc(MessageDao.Properties.MsgTime);
        }

        List<Message> list = queryBuilder
                .limit(limit)
                .list();
        if (desc) {
            // Turns the newest-first page into oldest-first order; for example 5,4,3 becomes
            // 3,4,5.
            Collections.reverse(list);
        }
        return list;
    }

    public Message findAnyMessage(String mid) {
        // Passes all as false, so a row flagged deleted gives null.
        return findMessage(mid, false);
    }

    void clearAll() {
        // Hard-deletes every Message row and posts no events.
        ChatApplication.getDaoSession().getMessageDao().deleteAll();
    }

    /**
     * When a row with this mid exists, only recall state is reconciled. If either copy is
     * recalled, the stored row ends up blanked and recalled; otherwise the incoming message is
     * dropped and nothing is written. New rows are inserted undeleted and announced with an ADD
     * event when inform is true.
     */
    public synchronized void saveMessage(final Message message, boolean inform) {
        List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(message.getMid()))
                .list();

        if (messages != null && !messages.isEmpty()) {

            final Message prevMessage = messages.get(0);
            // The incoming copy is blanked and written over the stored row by key, so a recall
            // recorded earlier survives a later delivery.
            if (prevMessage.getIsRecall()) {
                message.setMsgBody(AppUtils.gson().toJson(new MessageDetail()));
                message.setIsRecall(true);
                message.setIsFavourite(false);
                updateMessage(message, inform);
            } else if (message.getIsRecall()) {
                prevMessage.setMsgBody(AppUtils.gson().toJson(new MessageDetail()));
                prevMessage.setIsRecall(true);
                prevMessage.setIsFavourite(false);
                updateMessage(prevMessage, inform);
            }
        } else {
            // Forced to false so a new row always passes the IsDeleted filters used by the
            // readers.
            message.setIsDeleted(false);
            ChatApplication.getDaoSession().getMessageDao().insert(message);
            if (inform) {
                EventBus.getDefault().post(new ChatMessageEvent(ChatMessageEvent.Action.ADD, message.getMid()));
            }
        }

    }

    /**
     * Single-mid form of deleteMessages.
     */
    public void deleteMessage(String mid, boolean inform) {

        List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(mid))
                .list();

        if (!messages.isEmpty()) {
            Message message = messages.get(0);
            message.setIsDeleted(true);
            updateMessage(message, inform);

        }

    }


    /**
     * Posts an UPDATE event for each mid that is found; unknown mids are skipped.
     */
    public void setFavourite(List<String> midList, boolean favourite) {

        for (String mid : midList) {
            List<Message> messages = ChatApplication.getDaoSession().queryBuilder(Message.class)
                    .where(MessageDao.Properties.Mid.eq(mid))
                    .list();

            if (!messages.isEmpty()) {
                Message message = messages.get(0);
                message.setIsFavourite(favourite);
                updateMessage(message, true);

            }
        }
    }


    // one notification message per chat holds the unread message count
    public void addUnreadNotification(Context context, String jid, String msgTime, int messageToNotify) {
        Gson gson = AppUtils.gson();
        MessageDetail messageDetail;

        // The notification row for a chat is keyed "M" + jid, so there is at most one per chat.
        String mid = "M" + jid;
        // findAnyMessage skips rows flagged deleted, so a notification cleared with its chat takes
        // the new-row branch.
        if (DaoManager.message.findAnyMessage(mid) != null) {
            Message message = DaoManager.message.findAnyMessage(mid);
            messageDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
            // Parses the first whitespace-separated token of the stored text, so that text must
            // still begin with the count. For example "3 unread messages" plus a messageToNotify
            // of 2 gives 5.
            messageToNotify += Integer.parseInt(messageDetail.getMessage().split("\\s")[0]);
            // Rewritten with the plural string; the new-row branch uses the singular one, and both
            // keep the count first so the next call can parse it.
            messageDetail.setMessage(String.valueOf(messageToNotify) + " " + context.getResources().getString(R.string.unread_messages));
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            DaoManager.message.updateMessage(message, true);
        } else {

            Message message = new Message();
            message.setChatUser(jid);
            message.setMid(mid);

            // Stamped 100 units before msgTime so that, ordered by MsgTime, the notification sits
            // just ahead of the message that triggered it. msgTime must parse as a long or
            // NumberFormatException is thrown.
            long unreadTimeLong = Long.parseLong(msgTime) - 100;
            String time = String.valueOf(unreadTimeLong);
            message.setMsgTime(time);
            messageDetail = new MessageDetail();
            messageDetail.setMessageType("notification");
            messageDetail.setMessage(messageToNotify + " " + context.getResources().getString(R.string.unread_message));
            message.setMsgBody(gson.toJson(messageDetail));

            // A row left flagged deleted by a chat clear is removed so the new one can be stored.
            DaoManager.message.removeUnreadNotification(jid);
            // inform is false, so no ADD event is posted for the notification row.
            DaoManager.message.saveMessage(message, false);
            }
    }

    public void removeUnreadNotification(String jid) {
        String mid = "M" + jid;
        // deleteByKey treats the mid as the entity key and removes the row outright, whether or
        // not it is flagged deleted.
        ChatApplication.getDaoSession().getMessageDao().deleteByKey(mid);
    }
}
