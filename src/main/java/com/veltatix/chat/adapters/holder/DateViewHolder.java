/*
 * Keeps a date label above a chat row that is inflated from a ViewStub only when first needed.
 * bindMessageDate formats the message time and passes it to showDate, which inflates once and
 * reuses the resulting TextView on every later call.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.utils.LongDateFormatter;

public class DateViewHolder extends ReplyViewHolder {

    private ViewStub dateStub;
    private TextView dateText;

    public DateViewHolder(View itemView) {
        super(itemView);
        this.dateStub = (ViewStub) itemView.findViewById(R.id.date_view);
    }

    private TextView inflateDateView() {
        View view = dateStub.inflate();
        return (TextView) view.findViewById(R.id.text_chat_date);
    }

    private void showDate(String showText) {
        // A ViewStub removes itself from its parent when inflated and cannot be inflated twice, so
        // the TextView is cached and inflation happens at most once per holder.
        if (dateText == null) {
            dateText = inflateDateView();
        }
        // Visibility is set on every call because a recycled holder may have had hideDate applied
        // for an earlier row.
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(showText);
    }

    public void hideDate() {
        // Before the first showDate the stub is still uninflated and draws nothing, so there is
        // nothing to hide.
        if (dateText != null) {
            dateText.setVisibility(View.GONE);
        }
    }

    public void bindMessageDate(Message message) {
        LongDateFormatter gmtDateFormatter = new LongDateFormatter();
        // getMsgTime must be a decimal string that fits a long, or parseLong throws
        // NumberFormatException.
        String messageDate = gmtDateFormatter.formatLongDate(Long.parseLong(message.getMsgTime()));
        // A 1970 date means the message has no real timestamp
        if (!(messageDate.contains("1970"))) {
            // When the text contains 1970 this method changes nothing, so the label keeps whatever
            // state the holder was last left in.
            showDate(messageDate);
        }
    }
}
