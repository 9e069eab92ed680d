/*
 * Shows delivery and read times for one message under a toolbar titled with the message-info
 * string. onPostCreate sets up the toolbar, finds the two time views and fills them.
 * onMessageStatus later refreshes the status icon and the times, so it needs those views to exist
 * already. The message and statusImage fields come from MessageBaseActivity.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.model.MsgStatus;
import com.weldania.utils.AppUtils;
import com.weldania.utils.RelativeTimeFormatter;

import java.util.List;

public class MessageInfoActivity extends MessageBaseActivity {

    private TextView readTimeView, deliveredTimeView;

    /**
     * Reads only the first MsgStatus entry, after calling resetMsgStatusList. An empty list leaves
     * both views unchanged, and an empty time string skips its own view. Times must be numeric
     * strings, because Long.parseLong throws NumberFormatException otherwise.
     */
    private void inflateAudioMessage(Message message) {
        message.resetMsgStatusList();
        List <MsgStatus> messageStatuses = message.getMsgStatusList();
        if (AppUtils.isNotEmpty(messageStatuses)) {
            MsgStatus msgStatus = messageStatuses.get(0);

            String receivedTime = msgStatus.getReceivedTime();
            String seenTime = msgStatus.getSeenTime();

            if (!TextUtils.isEmpty(receivedTime)) {
                deliveredTimeView.setText(new RelativeTimeFormatter().formatRelative(this, Long.parseLong(receivedTime)));
            }
            if (!TextUtils.isEmpty(seenTime)) {
                readTimeView.setText(new RelativeTimeFormatter().formatRelative(this, Long.parseLong(seenTime)));
            }
        }
    }

    @Override
    protected void onMessageStatus(String status){
        // The status argument is not used; the icon follows message.getStatus() instead.
        new MessageHelper().setStatusIcon(this.statusImage, message.getStatus());
        inflateAudioMessage(message);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        AppUtils.setupToolbar(this, mToolbar, getSupportActionBar(), getString(R.string.msg_info));

        // These views are assigned here, after super.onPostCreate, and must exist before
        // inflateAudioMessage runs. onMessageStatus writes to them as well.
        readTimeView = findViewById(R.id.text_read_time);
        deliveredTimeView = findViewById(R.id.text_delivered_time);

        inflateAudioMessage(message);
    }

}
