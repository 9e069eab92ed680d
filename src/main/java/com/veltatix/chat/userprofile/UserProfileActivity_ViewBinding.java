/*
 * Binds the views of a UserProfileActivity layout into the activity's fields and wires click
 * handlers that call the activity's methods. The constructor looks up every view by id under the
 * given root and assigns it to the matching activity field. Seven of those views also get a click
 * listener, and the binding keeps them in its own fields. unbind() then clears both the activity
 * fields and those listeners. unbind() may run only once per binding, and a second call throws
 * IllegalStateException.
 */
package com.veltatix.chat.userprofile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); unbind() sets this to null, which is how a repeated
   * unbind() is detected.
   */
  private UserProfileActivity target;

  /**
   * These seven fields keep each view that got a click listener, so unbind() can detach the
   * listener even when the activity has no field for that view.
   */
  private View friendPostButtonView;

  private View sendMessageButtonView;

  private View shareContactButtonView;

  private View removeContactChatButtonView;

  private View switchMuteButtonView;

  private View videoCallButtonView;

  private View audioCallButtonView;

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    target.txtMuteStatus = Utils.findRequiredViewAsType(source, R.id.txt_mute_status, "field 'txtMuteStatus'", CustomTextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_user_status, "field 'txtStatus'", CustomTextView.class);
    target.txtFriendName = Utils.findRequiredViewAsType(source, R.id.friend_post_textView, "field 'txtFriendName'", TextView.class);
    target.txtName =
        Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'txtName'", TextView.class);
    target.txtWatsupID =
        Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'txtWatsupID'", TextView.class);
    target.userProfileImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'userProfileImage'", CircularImageView.class);
    target.imgMuteStatus = Utils.findRequiredViewAsType(source, R.id.mute_status_img, "field 'imgMuteStatus'", ImageView.class);
    target.currentStatusView = Utils.findRequiredViewAsType(source, R.id.current_status_view, "field 'currentStatusView'", RelativeLayout.class);
    target.viewMedia = Utils.findRequiredViewAsType(source, R.id.view_media, "field 'viewMedia'", RelativeLayout.class);
    // The view is looked up once and used twice: it is cast into the activity field and it also
    // gets the listener. The description string names both uses, so a lookup error points at each
    // of them.
    view = Utils.findRequiredView(source, R.id.friend_post_button, "field 'friend_post_button' and method 'viewFriendPost'");
    target.friend_post_button = Utils.castView(view, R.id.friend_post_button, "field 'friend_post_button'", RelativeLayout.class);
    friendPostButtonView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap calls viewFriendPost() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewFriendPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_message_button, "field 'send_message_button' and method 'startChatView'");
    target.send_message_button = Utils.castView(view, R.id.send_message_button, "field 'send_message_button'", RelativeLayout.class);
    sendMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startChatView();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_contact_button, "field 'share_contact_button' and method 'showQRCode'");
    target.share_contact_button = Utils.castView(view, R.id.share_contact_button, "field 'share_contact_button'", RelativeLayout.class);
    shareContactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_contact_and_chat_history_button, "field 'remove_contact_chat_button' and method 'removeContactandChat'");
    target.remove_contact_chat_button = Utils.castView(view, R.id.remove_contact_and_chat_history_button, "field 'remove_contact_chat_button'", RelativeLayout.class);
    removeContactChatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeContactandChat();
      }
    });
    // The admin and member buttons and the toolbar are bound as fields only. They get no listener,
    // so unbind() just nulls them.
    target.promote_admin_btn = Utils.findRequiredViewAsType(source, R.id.promote_admin_button, "field 'promote_admin_btn'", RelativeLayout.class);
    target.demote_admin_btn = Utils.findRequiredViewAsType(source, R.id.demote_admin_button, "field 'demote_admin_btn'", RelativeLayout.class);
    target.remove_member_btn = Utils.findRequiredViewAsType(source, R.id.remove_member_button, "field 'remove_member_btn'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The last three views are bound only for their click method. The activity has no field for
    // them, so the binding's own field is the only reference kept.
    view = Utils.findRequiredView(source, R.id.btn_switch_mute, "method 'switchMuteMode'");
    switchMuteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchMuteMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_button, "method 'videoCall'");
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_call_button, "method 'audioCall'");
    audioCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.audioCall();
      }
    });
  }

  @Override
  public void unbind() {
    // The activity is copied into a local and the field is cleared first, so any later call fails
    // at the null check instead of clearing the activity's fields twice.
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMuteStatus = null;
    target.txtStatus = null;
    target.txtFriendName = null;
    target.txtName = null;
    target.txtWatsupID = null;
    target.userProfileImage = null;
    target.imgMuteStatus = null;
    target.currentStatusView = null;
    target.viewMedia = null;
    target.friend_post_button = null;
    target.send_message_button = null;
    target.share_contact_button = null;
    target.remove_contact_chat_button = null;
    target.promote_admin_btn = null;
    target.demote_admin_btn = null;
    target.remove_member_btn = null;
    target.mToolbar = null;

    // Each anonymous listener captures the activity, so detaching it stops these views from
    // keeping the activity reachable after unbind().
    friendPostButtonView.setOnClickListener(null);
    friendPostButtonView = null;
    sendMessageButtonView.setOnClickListener(null);
    sendMessageButtonView = null;
    shareContactButtonView.setOnClickListener(null);
    shareContactButtonView = null;
    removeContactChatButtonView.setOnClickListener(null);
    removeContactChatButtonView = null;
    switchMuteButtonView.setOnClickListener(null);
    switchMuteButtonView = null;
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
    audioCallButtonView.setOnClickListener(null);
    audioCallButtonView = null;
  }
}
