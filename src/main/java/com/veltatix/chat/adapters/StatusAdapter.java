/*
 * Feeds a list of status strings to a ListView-style widget and enables only the row whose text
 * matches the current status. setData must run before the widget asks for rows, because getCount
 * reads the list directly.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Status;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.util.List;

public class StatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String currentStatus;
    private List<Status> statuses;

    public StatusAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<Status> statuses, String currentStatus) {
        this.statuses = statuses;
        this.currentStatus = currentStatus;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    /**
     * Returns the position itself, and every id is 0, so row data can only be reached through the
     * list given to setData.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_status, viewGroup, false);
        }
        CustomTextView statusChild = (CustomTextView) view.findViewById(R.id.rowTextView);
        try {
            String currentStatusIndex = statuses.get(position).getStatus();
            // The comparison ignores case and runs before URL-decoding, so the match uses the
            // stored string, not the text shown.
            if (currentStatus.equalsIgnoreCase(currentStatusIndex)) {
                statusChild.setEnabled(true);
            } else {
                statusChild.setEnabled(false);
            }
            statusChild.setText(AppUtils.urlDecode(currentStatusIndex));
        } catch (Exception e) {
            Logger2.log(e);
        }
        return view;
    }


}
