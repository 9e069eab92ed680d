/*
 * Wires NotificationFragment's views by assigning the checkbox and vibrate label fields and
 * attaching debouncing click listeners that call the fragment's handlers. Both the checkbox itself
 * and the view_conversation_tone row call onCheckBoxToneClicked, so tapping either one toggles the
 * tone setting. Every listed view is required, and a missing id or wrong type fails at
 * construction. unbind clears the fields and detaches each listener, and it may be called only
 * once before it throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  /**
   * One field for each clickable view, kept so that unbind can remove each listener.
   */
  private View viewToneCheckBox;

  private View viewNotification;

  private View viewVibrate;

  private View viewConversationTone;

  private View viewManageNotification;

  public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
    this.target = target;

    View view;
    // The checkbox is both a bound field and a click target, so it is found once and then cast
    // instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.checbox_tone, "field 'conversationToneCheckBox' and method 'onCheckBoxToneClicked'");
    target.conversationToneCheckBox = Utils.castView(view, R.id.checbox_tone, "field 'conversationToneCheckBox'", CheckBox.class);
    viewToneCheckBox = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, which keeps one tap from running a
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckBoxToneClicked();
      }
    });
    target.vibrateTextView = Utils.findRequiredViewAsType(source, R.id.text_vibrate, "field 'vibrateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_notification, "method 'onViewNotificationClicked'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_vibrate, "method 'onViewVibrateClicked'");
    viewVibrate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewVibrateClicked();
      }
    });
    // A second click target for the same tone handler as the checkbox.
    view = Utils.findRequiredView(source, R.id.view_conversation_tone, "method 'onCheckBoxToneClicked'");
    viewConversationTone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckBoxToneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_notification, "method 'onManageNotificationClicked'");
    viewManageNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManageNotificationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conversationToneCheckBox = null;
    target.vibrateTextView = null;

    // Removing the listeners drops their references to the fragment, so the views no longer hold
    // the fragment after unbinding.
    viewToneCheckBox.setOnClickListener(null);
    viewToneCheckBox = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewVibrate.setOnClickListener(null);
    viewVibrate = null;
    viewConversationTone.setOnClickListener(null);
    viewConversationTone = null;
    viewManageNotification.setOnClickListener(null);
    viewManageNotification = null;
  }
}
