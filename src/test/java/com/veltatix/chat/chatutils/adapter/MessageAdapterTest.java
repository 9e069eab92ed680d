/*
 * Checks, under Robolectric, on which rows of the chat list MessageAdapter shows a date header or
 * a sender name. text() builds messages with a chosen day, hour and sender. shown() hands a list
 * to a new adapter, creates and binds a holder for every row, and reports the visible text of one
 * view per row. The test compares that text with the expected pattern for a one-to-one chat and
 * for a group chat.
 */
package com.veltatix.chat.chatutils.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date headers and the sender grouping of the chat list. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    private static Message text(String mid, int day, int hour, boolean mine, String sender) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, day, hour, 0, 0);
        Message m = new Message();
        m.setMid(mid);
        // msgTime is the epoch milliseconds multiplied by 1000, written as a decimal string.
        m.setMsgTime(String.valueOf(c.getTimeInMillis() * 1000));
        m.setIsSender(mine);
        m.setGroupChatSender(sender);
        m.setMsgBody("{\"message_type\":\"text\",\"message\":\"" + mid + "\"}");
        return m;
    }

    /** Binds every row and returns, per row, the shown text of the view id or null when hidden. */
    private static List<String> shown(String chatType, List<Message> messages, int id) {
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), chatType);
        adapter.setMessages(messages);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Each row gets a fresh holder of its own view type, so nothing from an earlier bind
            // carries over.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView view = holder.itemView.findViewById(id);
            // GONE and INVISIBLE both count as hidden and give null.
            result.add(view != null && view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
        }
        return result;
    }

    @Test
    public void dateHeaderOnFirstRowOfEachDayAndSenderNameOnEachNewRun() {
        List<Message> chat = new ArrayList<>();
        chat.add(text("a", 1, 10, false, null));
        chat.add(text("b", 1, 11, true, null));
        chat.add(text("c", 2, 9, true, null));
        List<String> dates = shown("chat", chat, R.id.text_chat_date);
        assertEquals("March 01, 2024", dates.get(0));
        // Row 1 falls on the same day as row 0, so its header is hidden; row 2 starts day 2 and
        // shows one again.
        assertEquals(null, dates.get(1));
        assertEquals("March 02, 2024", dates.get(2));

        List<Message> group = new ArrayList<>();
        group.add(text("g1", 1, 10, false, "carol@localhost"));
        group.add(text("g2", 1, 11, false, "carol@localhost"));
        group.add(text("g3", 2, 9, false, "carol@localhost"));
        group.add(text("g4", 2, 10, false, "dave@localhost"));
        List<String> senders = shown("groupchat", group, R.id.text_chat_sender);
        assertEquals("carol", senders.get(0));
        // g2 repeats carol on the same day and hides the name; g3 repeats carol on a new day and
        // shows it again; g4 is a new sender. The name shown is the part before the @.
        assertEquals(null, senders.get(1));
        assertEquals("carol", senders.get(2));
        assertEquals("dave", senders.get(3));
    }
}
