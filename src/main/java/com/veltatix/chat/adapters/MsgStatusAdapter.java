/*
 * Lists who received or saw a message, showing an avatar, a name and a formatted time for each
 * recipient. setStatuses supplies the list and decides whether rows show the received time or the
 * seen time. Each row looks up the recipient's Roster by jid for a nickname and image. If none is
 * found, it falls back to the jid without its domain and the default avatar. The contact row
 * layout is reused, with the time placed in its status text view.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.MsgStatus;
import com.weldania.model.Roster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DateTimeFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgStatusAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setStatuses is called.
     */
    private List<MsgStatus> statuses = new ArrayList<>();
    private DateTimeFormatter timeFormatter;
    /**
     * True shows getReceivedTime and false shows getSeenTime; it is set only through setStatuses.
     */
    private boolean showReceivedTime;

    public MsgStatusAdapter(Context context) {
        this.context = context;
        this.timeFormatter = new DateTimeFormatter();
    }

    @Override
    public int getItemCount(){
        return statuses.size();
    }

    @Override
    public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_contact_item, parent, false);
        return new StatusHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusHolder statusHolder = (StatusHolder) holder;
        bindStatus(statusHolder, position);
    }

    public void bindStatus(StatusHolder holder, int position){
        try {
            MsgStatus status = statuses.get(position);
            Roster roster = DaoManager.roster.findByJid(status.getJid());
            // A recipient counts as known only when both the roster entry and its vcard exist; a
            // roster entry with no vcard is treated like an unknown jid.
            boolean known = roster != null && roster.getVcard() != null;
            String nickName = known ? roster.getVcard().getNickName() : ChatUtils.stripDomain(status.getJid());
            // nullToEmpty lets a missing image fall through to the default avatar below.
            String image = known ? AppUtils.nullToEmpty(roster.getVcard().getImage()) : "";
            if(!image.isEmpty()){
                MediaUtils.loadImage(context, image, holder.avatarView, R.drawable.profile_user);
            } else {
                holder.avatarView.setImageResource(R.drawable.profile_user);
            }

            holder.nameView.setText(nickName);

            // The same row layout shows either column, chosen once for the whole list by
            // showReceivedTime.
            String timeString = showReceivedTime ? status.getReceivedTime() : status.getSeenTime();
            timeString = AppUtils.nullToEmpty(timeString);
            // The time is set only when the string is all digits. Empty text, a sign or a
            // separator leaves timeView empty, and a digit string too long for a long throws
            // and is logged.
            holder.timeView.setText("");
            if(!timeString.isEmpty() && TextUtils.isDigitsOnly(timeString)){
                holder.timeView.setText(timeFormatter.formatTime(context, Long.parseLong(timeString)));
            }

        } catch(Exception e){
            // Any lookup or formatting failure is logged, and the row keeps whatever was bound up
            // to that point.
            Logger2.logException(e);
        }
    }

    public class StatusHolder extends RecyclerView.ViewHolder {

        CustomTextView timeView;
        TextView nameView;
        CircularImageView avatarView;

        public StatusHolder(View itemView) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.text_chat_person);
            this.timeView = itemView.findViewById(R.id.text_user_status);
            this.avatarView = itemView.findViewById(R.id.image_contact);
        }
    }

    public void setStatuses(List<MsgStatus> statuses, boolean showReceivedTime){
        // Stores the list by reference and does not notify the RecyclerView.
        this.statuses = statuses;
        this.showReceivedTime = showReceivedTime;
    }
}
