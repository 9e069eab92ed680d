/*
 * Shows one chat's playable media as a three-column grid and opens an item when it is tapped.
 * onCreate installs an empty adapter and starts a background task that filters the chat's messages
 * down to ready audio, video and image messages. The task's result reaches the listener on the
 * main thread, which fills the adapter and shows either the grid or a no-media message. Tapping an
 * image starts MediaSlideActivity for that message, while audio and video go to the click handler.
 * onDestroy cancels the task so its result is not delivered after the screen is gone.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.chat.adapters.MediaAdapter;
import com.veltatix.chat.utils.MessageClickHandler;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.Logger2;

import java.util.List;

public class MediaViewActivity extends BaseActivity {
    private MediaAdapter adapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private MessageClickHandler mediaHelper;
    private MediaLoadTask.MediaLoadListener loadListener;
    private MediaLoadTask loadTask;
    private String rosterJid;
    @BindView(R.id.list_images)
    CustomRecyclerView recyclerView;
    @BindView(R.id.load_status_textview)
    TextView txtLoadStatus;

    // Loads the chat's media messages in the background.
    private static final class MediaLoadTask extends AsyncTask<Void, Void, List<Message>> {
        private final String rosterJid;
        private MediaLoadListener listener;

        public interface MediaLoadListener {
            void onMediaLoaded(List<Message> mediaList);
        }


        public MediaLoadTask(String rosterJid) {
            this.rosterJid = rosterJid;
        }

        private boolean isMediaReady(Message message) {
            MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // A null detail or null media counts as not ready; otherwise ready means download
            // status 4 or upload status 2.
            return detail != null
                    && detail.getMedia() != null
                    && (detail.getMedia().getIsDownloaded() == 4
                    || detail.getMedia().getIsUploading() == 2);
        }

        public MediaLoadTask setListener(MediaLoadListener listener) {
            this.listener = listener;
            return this;
        }

        protected List<Message> loadMessages(Void... voidArr) {
            List<Message> messages = DaoManager.message.getChatMessages(this.rosterJid);
            // Walks from the end so that removing index i never shifts the elements still to be
            // visited; with five messages, removing index 3 leaves indices 0 to 2 where they were.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                String messageType = DaoManager.message.parseMessageDetail(m.getMsgBody()).getMessageType();
                // Non-media types are removed outright, and media types stay only when ready.
                if ("audio".equals(messageType) ||
                        "video".equals(messageType) ||
                        "image".equals(messageType)) {
                    if (!isMediaReady(m)) {
                        messages.remove(i);
                    }
                } else {
                    messages.remove(i);
                }
            }
            return messages;
        }

        protected void deliverResult(List<Message> messageList) {
            // AsyncTask's base onPostExecute does nothing, so the real work is handing the list to
            // the listener on the main thread.
            super.onPostExecute(messageList);
            if (this.listener != null) {
                this.listener.onMediaLoaded(messageList);
            }
        }

        @Override
        protected List<Message> doInBackground(Void... voidArr) {
            // Runs on a worker thread, so the database query and the per-message parsing stay off
            // the UI thread.
            return loadMessages(voidArr);
        }

        @Override
        protected void onPostExecute(List<Message> messageList) {
            // AsyncTask skips this after the task is cancelled, which is what the cancel in
            // onDestroy depends on.
            deliverResult(messageList);
        }
    }

    private void openMedia(int pos) {
        Message m = this.adapter.getMessage(pos);
        // A null message for the tapped position is reported as unavailable instead of being
        // opened.
        if (m == null) {
            Toaster.show(this, getString(R.string.text_media_not_available));
            return;
        }
        MessageDetail detail = DaoManager.message.parseMessageDetail(m.getMsgBody());
        String messageType = detail.getMessageType();
        // An empty type shows the same toast, and a type other than image, video or audio does
        // nothing at all.
        if (messageType.isEmpty()) {
            Toaster.show(this, getString(R.string.text_media_not_available));
        } else if ("image".equalsIgnoreCase(messageType)) {
            // The slide screen builds its own filtered list from the jid and jumps to this message
            // id, so only these two extras are passed.
            startActivity(
                    new Intent(this, MediaSlideActivity.class)
                            .putExtra("message_id", m.getMid())
                            .putExtra("roster_jid", this.rosterJid)
            );
        } else if ("video".equalsIgnoreCase(messageType) ||
                "audio".equalsIgnoreCase(messageType)) {
            this.mediaHelper.onMessageClick(m, this);
        }
    }


    private void onItemClick(RecyclerView recyclerView, int pos, View view) {
        openMedia(pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(this.mToolbar);
        this.mediaHelper = new MessageClickHandler();
        AppUtils.setupToolbar(this, this.mToolbar, getSupportActionBar(), "");
        this.adapter = new MediaAdapter(this);
        // Starts with no messages, so the grid stays empty until the background load delivers.
        this.adapter.setMessages((List) null);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.rosterJid = getIntent().getStringExtra("roster_jid");
        if (this.rosterJid != null) {
            Roster _r = DaoManager.roster.findByJid(this.rosterJid);
            if (_r != null) {
                this.mToolbar.setTitle(_r.getVcard().getNickName());
            }
        }

        this.loadListener = mediaList -> {
            // The views are checked first because the result can arrive after they have been
            // cleared. A non-empty list shows the grid, while a null or empty one hides it and
            // shows the no-media text.
            if (txtLoadStatus != null && recyclerView != null) {
                adapter.setMessages(mediaList);
                adapter.notifyDataSetChanged();
                if (mediaList != null && mediaList.size() > 0) {
                    txtLoadStatus.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    return;
                }
                txtLoadStatus.setText(R.string.no_media_file_yet);
                recyclerView.setVisibility(View.GONE);
            }
        };


        this.loadTask = new MediaLoadTask(this.rosterJid);
        // The listener is attached in the same chain that starts the task, so the result always
        // has somewhere to go.
        this.loadTask.setListener(this.loadListener).execute(new Void[0]);

        ItemClickBinder binder = ItemClickBinder.attach(recyclerView);
        binder.setOnItemClickListener((recyclerView, position, v) -> {
            onItemClick(recyclerView, position, v);
        });
    }

    @Override
    protected void onDestroy() {
        try {
            if (this.loadTask != null) {
                // Cancelling keeps onPostExecute from running, so the listener never updates views
                // of a destroyed activity. Any exception is logged so that super.onDestroy still
                // runs.
                this.loadTask.cancel(true);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        super.onDestroy();
    }
}
