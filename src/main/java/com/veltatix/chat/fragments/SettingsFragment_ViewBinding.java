/*
 * Binds the settings screen's views into a SettingsFragment and routes their input to it. The
 * constructor looks up each required view by id in the inflated layout and stores six of them in
 * the fragment's fields. It attaches listeners that send row clicks to the fragment's onClick and
 * touches on the mute-all switch to onSwitchMuteAllButtonTouched. Each view that gets a listener
 * is also kept in a private field here, so unbind can detach that listener later. unbind may run
 * only once; afterwards the fragment's bound fields are null and no listener set here still points
 * at the fragment.
 */
package com.veltatix.chat.fragments;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

@SuppressLint("ClickableViewAccessibility")
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled and whose handlers the listeners call; unbind sets this to
   * null, which is how a second unbind is detected.
   */
  private SettingsFragment target;

  /**
   * Listened-to views are held here, apart from the fragment's fields, because views bound only
   * for a method (about, notification, profile and the rest) have no fragment field through which
   * unbind could reach them.
   */
  private View viewUserBusy;

  private View viewMediaAutoDownload;

  private View viewMuteAll;

  private View viewHideLastSeen;

  private View viewAbout;

  private View viewNotification;

  private View viewProfile;

  private View viewClearChat;

  private View viewDeleteAccount;

  private View viewBlockedContacts;

  private View viewDataUsage;

  private View viewFeedback;

  /**
   * Every lookup is required, so if the layout lacks any of these ids ButterKnife throws, and the
   * quoted description names the field or method in the error message.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.tvVersionDate = Utils.findRequiredViewAsType(source, R.id.version_date, "field 'tvVersionDate'", CustomTextView.class);
    // One view is both a field and a click source, so it is found once and then cast, not looked
    // up twice.
    view = Utils.findRequiredView(source, R.id.checkbox_user_busy, "field 'checkBoxUserBusy' and method 'onClick'");
    target.checkBoxUserBusy = Utils.castView(view, R.id.checkbox_user_busy, "field 'checkBoxUserBusy'", AppCompatCheckBox.class);
    viewUserBusy = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap on a row does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All of these rows share the fragment's single onClick, which has to tell them apart by
        // the view passed in.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_media_auto_download, "field 'checkBoxMediaAutoDownload' and method 'onClick'");
    target.checkBoxMediaAutoDownload = Utils.castView(view, R.id.checkbox_media_auto_download, "field 'checkBoxMediaAutoDownload'", AppCompatCheckBox.class);
    viewMediaAutoDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_mute_all, "field 'btnMuteAllConversation' and method 'onSwitchMuteAllButtonTouched'");
    target.btnMuteAllConversation = Utils.castView(view, R.id.btn_switch_mute_all, "field 'btnMuteAllConversation'", SwitchCompat.class);
    viewMuteAll = view;
    // This is a touch listener, not a click listener. Whatever onSwitchMuteAllButtonTouched
    // returns decides whether the event is consumed, and returning true keeps the switch from
    // handling the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchMuteAllButtonTouched(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_hide_last_seen, "field 'btnHideLastSeen' and method 'onClick'");
    target.btnHideLastSeen = Utils.castView(view, R.id.checkbox_hide_last_seen, "field 'btnHideLastSeen'", AppCompatCheckBox.class);
    viewHideLastSeen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.txt_version_name, "field 'tvVersionName'", CustomTextView.class);
    // Views bound only for their click have no fragment field, so this binder's field is the only
    // reference unbind can use.
    view = Utils.findRequiredView(source, R.id.view_about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_notification, "method 'onClick'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_profile, "method 'onClick'");
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_clear_chat, "method 'onClick'");
    viewClearChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_delete_ac, "method 'onClick'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_blocked_contacts_list, "method 'onClick'");
    viewBlockedContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_data_usage, "method 'onClick'");
    viewDataUsage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // target is cleared first, so a second unbind fails this check instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersionDate = null;
    target.checkBoxUserBusy = null;
    target.checkBoxMediaAutoDownload = null;
    target.btnMuteAllConversation = null;
    target.btnHideLastSeen = null;
    target.tvVersionName = null;

    // Listeners are removed before the fields are dropped because each anonymous listener holds
    // the fragment. A view that outlived the binding would otherwise keep the fragment reachable
    // and still call into it.
    viewUserBusy.setOnClickListener(null);
    viewUserBusy = null;
    viewMediaAutoDownload.setOnClickListener(null);
    viewMediaAutoDownload = null;
    // The mute switch got a touch listener rather than a click listener, so that is the listener
    // cleared here.
    viewMuteAll.setOnTouchListener(null);
    viewMuteAll = null;
    viewHideLastSeen.setOnClickListener(null);
    viewHideLastSeen = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
    viewClearChat.setOnClickListener(null);
    viewClearChat = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
    viewBlockedContacts.setOnClickListener(null);
    viewBlockedContacts = null;
    viewDataUsage.setOnClickListener(null);
    viewDataUsage = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
  }
}
