/*
 * Shows a list of call log entries in a RecyclerView, one row per CallLogs item. Each bind fills
 * in the row's name, time, duration, avatar, call-type icon and direction icon. It then shades the
 * row if the entry is in the list given to setSelectedLogs. Contact details come from a roster
 * lookup on the callee's jid, and that lookup replaces the raw user name shown first. Taps on the
 * row or on the call-type icon go to the listener set through setOnItemClickListener, together
 * with the adapter position.
 */
package com.veltatix.chat.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veltatix.chat.utils.DateFormatter;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.CallLogs;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.JidHelper;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {

    private Context context;
    private List<CallLogs> callLogs;
    private OnItemClickListener itemClickListener;
    /**
     * Entries the host has selected. This stays null until setSelectedLogs is called, and while it
     * is null bindRow skips highlighting. It is held by reference, so the host's later changes
     * show on the next bind.
     */
    private List<CallLogs> selectedLogs;
    DateFormatter timeFormatter;

    /**
     * Keeps the given list by reference and never copies or edits it. The caller owns its contents
     * and must notify the adapter after changing it.
     */
    public CallLogAdapter(Activity context, ArrayList<CallLogs> callLogs) {

        this.context = context;
        this.callLogs = callLogs;
        this.timeFormatter = new DateFormatter();
    }

    @Override
    public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CallLogViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    public CallLogs getItem(int position) {
        return callLogs.get(position);
    }


    /**
     * Inflates row_call_logs without attaching it, so the RecyclerView can add the view itself.
     */
    public CallLogViewHolder inflateRow(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.row_call_logs, parent, false);

        return new CallLogViewHolder(v);
    }

    /**
     * Selected entries get the color_transparent_bg shade and all others get plain transparent,
     * matched through contains and CallLogs.equals. Resetting unselected rows matters because
     * holders are recycled.
     */
    void highlightRow(View v, CallLogs callLog){
        int bgColor = selectedLogs.contains(callLog) ?
                R.color.color_transparent_bg : android.R.color.transparent;

        v.setBackgroundColor(ContextCompat.getColor(context, bgColor));
    }

    public void bindRow(CallLogViewHolder holder, int position) {
        CallLogs callLog = callLogs.get(position);
        // This name is provisional: bindContact below replaces it with the vcard nickname or with
        // the jid minus its domain.
        holder.nameText.setText(callLog.getToUser());

        if (callLog.getCallTime() != null) {
            // The call time is stored as a numeric string, and Long.parseLong throws
            // NumberFormatException for any other text. A null time leaves the field as the
            // recycled holder had it.
            holder.callTimeText.setText(timeFormatter.formatChatTime(context, Long.parseLong (callLog.getCallTime())));
        }



        holder.durationText.setText(DateFormatter.formatDurationBetween(
                callLog.getStartTime(), callLog.getEndTime()));

        // The domain is appended to the stored user to form the jid that the roster is keyed on.
        String userJid = JidHelper.appendDomain(callLog.getToUser(), context);

        bindContact(holder, userJid);

        setCallTypeIcon(holder, callLog);
        setCallStatusIcon(holder, callLog);

        // Highlight row
        if (selectedLogs != null) highlightRow(holder.itemView, callLog);
    }

    /**
     * If there is no roster entry or no vcard, the name falls back to stripDomain(userJid) and the
     * image URL stays null. MediaUtils then has only the profile_user drawable to show.
     */
    public void bindContact(CallLogViewHolder holder, String userJid) {

        Roster roster = DaoManager.roster.findByJid(userJid);

        String userName = ChatUtils.stripDomain(userJid);
        String profileImgUrl = null;

        if (roster != null) {
            Vcard vcard = roster.getVcard();

            if (vcard != null) {
                userName = vcard.getNickName();
                profileImgUrl = vcard.getImage();
            }
        }

        holder.nameText.setText(userName);

        MediaUtils.loadImage(context, profileImgUrl, holder.contactImage,
                R.drawable.profile_user);
    }

    /**
     * Only "audio" and "video" set an icon; any other type leaves the icon the view already shows.
     */
    private void setCallTypeIcon(CallLogViewHolder holder, CallLogs callLog) {

        if (callLog.getCallType().equals("audio")) {
            holder.callTypeIcon.setImageResource(R.drawable.ic_primary_voice_call);

        } else if (callLog.getCallType().equals("video")) {
            holder.callTypeIcon.setImageResource(R.drawable.ic_primary_video_call);
        }
    }

    /**
     * The order matters: a missed incoming call (status "0") gets the red down arrow before the
     * general incoming case is checked. For example, incoming_call with status "1" gets the
     * primary down arrow, and outgoing_call gets the up arrow whatever its status. "0".equals
     * keeps a null status from throwing.
     */
    private void setCallStatusIcon(CallLogViewHolder holder, CallLogs callLog) {

        if (callLog.getInOutType().equals("incoming_call")
                && "0".equals(callLog.getCallStatus())) {
            holder.callStatusIcon.setImageResource(R.drawable.ic_arrow_down_red);

        } else if (callLog.getInOutType().equals("incoming_call")) {
            holder.callStatusIcon.setImageResource(R.drawable.ic_arrow_down_primary);

        } else if (callLog.getInOutType().equals("outgoing_call")) {
            holder.callStatusIcon.setImageResource(R.drawable.ic_arrow_up_primary);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedLogs(List<CallLogs> selectedLogs) {
        this.selectedLogs = selectedLogs;
    }

    @FunctionalInterface
    public static interface OnItemClickListener {

        void onItemClick(View v, int position);
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binds avoid findViewById.
     */
    public class CallLogViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        CircularImageView contactImage;
        CustomTextView nameText, callTimeText, durationText;
        ImageView callTypeIcon, callStatusIcon;
        CheckBox selectionBox;

        public CallLogViewHolder(View itemView) {
            super(itemView);

            nameText = (CustomTextView) itemView.findViewById(R.id.text_chat_person);
            callTimeText = (CustomTextView) itemView.findViewById(R.id.text_call_time);
            durationText = (CustomTextView) itemView.findViewById(R.id.text_call_duration_time);
            contactImage = (CircularImageView) itemView.findViewById(R.id.image_contact);
            callTypeIcon = (ImageView) itemView.findViewById(R.id.img_call_type);
            callStatusIcon = (ImageView) itemView.findViewById(R.id.img_call_status);
            selectionBox = (CheckBox) itemView.findViewById(R.id.check_selection);

            // The whole row and the call-type icon share one click handler; the listener receives
            // the clicked view and can tell which one was tapped.
            itemView.setOnClickListener(this);
            callTypeIcon.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves since the bind.
                // RecyclerView returns NO_POSITION (-1) while a layout change is pending.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press only shades the pressed view. Returning true consumes the event, so no
            // click follows it.
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent_bg));

            return true;
        }
    }

}
