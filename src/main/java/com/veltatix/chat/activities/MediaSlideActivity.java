/*
 * Opens a swipeable pager over one chat's playable media, starting on the message the caller
 * tapped. onCreate loads every message for the roster_jid extra and keeps those whose type is
 * video, audio or image and whose media is ready. It then hands that filtered list to the pager
 * adapter. The starting page is the position, within the filtered list, of the message whose id
 * matches the message_id extra.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.adapters.MediaPagerAdapter;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaSlideActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.media_scroll)
    ViewPager viewPager;

    private boolean isMediaReady(Message message) {
        MessageDetail mDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // A message counts as ready when its download status is 4 or its upload status is 2, and
        // either one is enough.
        return mDetail.getMedia().getIsDownloaded() == 4
                || mDetail.getMedia().getIsUploading() == 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(this.toolbar);
        AppUtils.setupToolbar(this, this.toolbar, getSupportActionBar(), "");
        List<Message> messageList = new ArrayList();
        String rosterJid = getIntent().getStringExtra("roster_jid");
        String mediaMsgId = getIntent().getStringExtra("message_id");
        List<Message> messages = DaoManager.message.getChatMessages(rosterJid);
        // Stays 0 when the requested id is absent or was filtered out, so the pager then opens on
        // the first item.
        int index = 0;
        if (rosterJid != null) {
            Roster roster = DaoManager.roster.findByJid(rosterJid);
            if (roster != null) {
                this.toolbar.setTitle(roster.getVcard().getNickName());
            }
        }
        for (Message msg : messages) {
            // A null type becomes an empty string, which matches none of the media types and is
            // skipped.
            String messageType = AppUtils.nullToEmpty(DaoManager.message.parseMessageDetail(msg.getMsgBody()).getMessageType());
            if (("video".equalsIgnoreCase(messageType) ||
                    "audio".equalsIgnoreCase(messageType) ||
                    "image".equalsIgnoreCase(messageType))
                    && isMediaReady(msg)) {
                messageList.add(msg);
                if (msg.getMid().equals(mediaMsgId)) {
                    // The index is counted in the filtered list, not the full one; for example, if
                    // the match is the third kept media message, index is 2 even when it was the
                    // tenth chat message.
                    index = messageList.size() - 1;
                }
            }
        }
        MediaPagerAdapter adapter =
                new MediaPagerAdapter(this.getSupportFragmentManager(), messageList);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(index);
    }
}
