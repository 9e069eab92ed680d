/*
 * Shows web sessions in a RecyclerView, one row per WebLogin with a browser icon, OS version and
 * an activity label. The constructor records the current time once, and every row's idle time is
 * measured against that fixed moment, not the time of binding. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which work on the typed
 * LoginViewHolder.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.chat.utils.TimeUtils;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.model.WebLogin;
import com.weldania.utils.Logger2;
import com.weldania.xylink.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WebLoginAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<WebLogin> logins;
    private long startTime;

    /**
     * Leaves the list, inflater and start time unset, while getItemCount and createHolder rely on
     * the values the two-argument constructor sets.
     */
    public WebLoginAdapter() {
    }

    public WebLoginAdapter(Context ctx, ArrayList<WebLogin> logins) {
        this.logins = logins;
        this.inflater = LayoutInflater.from(ctx);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        return this.logins.size();
    }

    public LoginViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LoginViewHolder(this.inflater.inflate(R.layout.row_web_login_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindHolder((LoginViewHolder) holder, position);
    }

    public void bindHolder(LoginViewHolder holder, int position) {
        WebLogin login = this.logins.get(position);
        // Stays true when the last-active time is empty or fails to parse, so the row then shows
        // the browser name instead of an activity label.
        boolean isOther = true;
        try {
            if (!StringUtils.isEmpty(login.getLastActiveTime())) {
                long lastActiveTime = Long.parseLong(login.getLastActiveTime());
                // Sessions idle for more than a minute get a relative label. For example, a start
                // of 1,000,000 and a last activity of 900,000 give 100,000 ms, which is over
                // 60000, so the relative label is used. A 30,000 ms gap reads as currently active.
                if (this.startTime - lastActiveTime > 60000) {
                    holder.browserName.setText(holder.browserName.getContext().getString(R.string.webchat_last_active_at_x, new Object[]{TimeUtils.getRelativeTime(lastActiveTime, this.startTime)}));
                } else {
                    holder.browserName.setText(R.string.webchat_currently_active);
                }
                isOther = false;
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        if (isOther) {
            holder.browserName.setText(login.getBrowserName());
        }
        holder.osVersion.setText(login.getOsVersion());
        // Matching is by lowercase substring and the first hit wins. When a name contains more
        // than one keyword, such as both "chrome" and "safari", the order of these checks decides
        // the icon.
        String browserName = login.getBrowserName().toLowerCase();
        if (browserName.contains("chrome")) {
            holder.browserIcon.setImageResource(R.drawable.ic_chrome);
        } else if (browserName.contains("firefox")) {
            holder.browserIcon.setImageResource(R.drawable.ic_mozilla);
        } else if (browserName.contains("safari")) {
            holder.browserIcon.setImageResource(R.drawable.ic_safari);
        } else if (browserName.contains("ie")) {
            holder.browserIcon.setImageResource(R.drawable.ic_ie);
        } else if (browserName.contains("opera")) {
            holder.browserIcon.setImageResource(R.drawable.ic_opera);
        } else if (browserName.contains("uc")) {
            holder.browserIcon.setImageResource(R.drawable.ic_uc);
        } else {
            holder.browserIcon.setImageResource(R.drawable.ic_default_browser);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class LoginViewHolder extends RecyclerView.ViewHolder {
        CustomTextView browserName;
        CircularImageView browserIcon;
        CustomTextView osVersion;

        private LoginViewHolder(View itemView) {
            super(itemView);
            this.browserName = (CustomTextView) itemView.findViewById(R.id.text_browser_name);
            this.osVersion = (CustomTextView) itemView.findViewById(R.id.text_os_version_name);
            this.browserIcon = (CircularImageView) itemView.findViewById(R.id.image_browser_icon);
        }
    }

}
