/*
 * Lists a group's members from their vcards, marking admins and hiding details of members who
 * blocked the user. setGroupRoster must be called before binding, because the admin lookup reads
 * the group jid from it. setUsers swaps in the caller's list by reference. The current user's own
 * row is filled from the vcard alone, while every other row also looks up that member's roster
 * entry.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.GroupUser;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class GroupUsersAdapter extends RecyclerView.Adapter<GroupUsersAdapter.GroupUserViewHolder> {

    private Context context;
    private Roster currentRoster;
    private List<Vcard> users;

    public GroupUsersAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    @Override
    public GroupUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GroupUserViewHolder holder, int position) {
        bindUser(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public GroupUserViewHolder inflateHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_group_users, parent, false);

        return new GroupUserViewHolder(view);
    }

    public void bindUser(GroupUserViewHolder holder, int position) {
        Vcard vcard = users.get(position);

        String userKey = vcard.getJid();

        // The admin flag comes from the group-user record for this group and member; a member with
        // no record is treated as not admin.
        GroupUser groupUser = DaoManager.groupUser.findByJidAndUserJid(currentRoster.getJid(), userKey);

        if (groupUser != null && groupUser.getIsAdmin()) {
            holder.adminText.setVisibility(View.VISIBLE);
        } else {
            holder.adminText.setVisibility(View.GONE);
        }

        // nullToEmpty turns missing fields into empty strings, so the isEmpty checks below work.
        String userName = AppUtils.nullToEmpty(vcard.getNickName());
        String status = AppUtils.nullToEmpty(vcard.getUserInfo().getStatus());
        String imgUrl = AppUtils.nullToEmpty(vcard.getImage());


        // Reset first because holders are recycled; only an unknown contact with a server user
        // name shows it again.
        holder.profileNameText.setVisibility(View.GONE);
        // The own row is found by matching the stored user key to the member jid. It skips the
        // blocked checks and always loads the vcard image and status.
        if (PreferenceStore.instance.getUserKey().equals(userKey)) {

            MediaUtils.loadImage(context, imgUrl, holder.avatarImage, R.drawable.profile_user);

            holder.statusText.setText(status);
            holder.nameText.setText(userName);

        } else {

                // Other members are looked up in the roster to learn whether they blocked the
                // user.
                Roster getChatRoster = DaoManager.roster.findByJid(userKey);
                boolean isBlockedMe = getChatRoster.getBlockedMe();

                // An empty URL, or a member who blocked the user, gets the placeholder drawable
                // set directly without going through MediaUtils.
                if (imgUrl.isEmpty() || isBlockedMe) {
                    holder.avatarImage.setImageResource(R.drawable.profile_user);
                } else {
                    MediaUtils.loadImage(context, imgUrl, holder.avatarImage, R.drawable.profile_user);
                }

                holder.nameText.setText(userName);

                if (status.isEmpty() || isBlockedMe) {
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    holder.statusText.setText(status);
                }

                // Members whose roster entry is "unknown_contact" also show their server user name
                // with a "~" prefix; for example, server name "abc" becomes "~abc". A null server
                // name leaves that line hidden.
                if(DaoManager.roster.findByJid(vcard.getJid()).getIsActiveType().equals("unknown_contact"))
                {
                    holder.nameText.setText(userName);

                    if (vcard.getServerUserName() != null) {
                        String profileName = "~" + vcard.getServerUserName();

                        holder.profileNameText.setText(profileName);
                        holder.profileNameText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    holder.profileNameText.setVisibility(View.GONE);
                }
        }
    }

    public void setGroupRoster(Roster groupRoster) {
        this.currentRoster = groupRoster;
    }

    public void setUsers(List<Vcard> users) {
        this.users = users;
    }

    class GroupUserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, adminText;
        private CustomTextView profileNameText, statusText;
        private CircularImageView avatarImage;

        private GroupUserViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txt_group_person);
            statusText = (CustomTextView) itemView.findViewById(R.id.txt_user_status);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.call_img);
            adminText = (TextView) itemView.findViewById(R.id.txt_admin);
            profileNameText = (CustomTextView) itemView.findViewById(R.id.text_profile_name);
        }
    }
}
