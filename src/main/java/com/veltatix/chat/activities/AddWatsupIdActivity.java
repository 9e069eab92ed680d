/*
 * Sends a friend request by username with a greeting message, then refreshes the local contact
 * list. addFriendByWatsupId checks the inputs and calls the add-contact request. On success it
 * queues the greeting as an outgoing chat message made by buildMessage and fetches the contacts. A
 * final continuation on the UI thread hides the loading state, reports any error and syncs the
 * roster. A username passed to launch is filled into the ID field.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.utils.KeyboardUtils;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.v2.models.Contact;

import java.util.List;

public class AddWatsupIdActivity extends BaseActivity {

  @BindView(R.id.watsup_id_edittext) TextInputEditText watsupIdEditText;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.message_edittext) TextInputEditText txtMessage;
  /**
   * Set in onCreate; buildMessage and the success continuation both use it, so neither can run
   * before onCreate.
   */
  MobileApplication mobileApp;

  public static void launch(Activity activity, String username) {
    Intent i = new Intent(activity, AddWatsupIdActivity.class);
    i.putExtra("USERNAME", username);
    activity.startActivity(i);
  }

  /**
   * Fills the given message in place and returns it. The recipient gets the domain appended, the
   * id comes from the application, the status starts as N, the time is in microseconds, and the
   * body is the MessageDetail as Gson JSON.
   */
  public Message buildMessage(Message message, MessageDetail msg, String chatUser) {
    String messageId = mobileApp.generateMessageId();

    message.setChatUser(JidHelper.appendDomain(chatUser, this));
    message.setMsgType(msg.getMessageType());
    message.setChatType("chat");
    message.setMid(messageId);
    message.setIsSender(true);
    message.setIsRecall(false);
    message.setIsDeleted(false);
    message.setStatus("N");
    message.setMsgTime(AppUtils.currentTimestampMicros());
    message.setMsgBody(AppUtils.gson().toJson(msg));
    return message;
  }

  @OnClick(R.id.add_button)
  void addFriendByWatsupId() {
    String watsupId = watsupIdEditText.getText().toString().trim();
    String greetingMsg = txtMessage.getText().toString();

    // IDs of three characters or fewer are rejected: abc shows the hint, abcd proceeds. The ID is
    // trimmed and the greeting is not, so a greeting of spaces passes its check.
    if (watsupId.length() > 3) {

      if (greetingMsg.length() > 0) {
        KeyboardUtils.hideKeyboard(this);

        AddRemoveContactReqModel model = new AddRemoveContactReqModel();
        model.contact_username = watsupId;

        // onSuccessTask runs only when this request succeeds; a failure or cancel skips it and
        // goes straight to continueWith.
        new CoreApiRequest<Void>(this, "c65a9ed4-37fe-e811-8207-1831bfb60712", model) {
        }.execute()

                .onSuccessTask(new Continuation<Void, Task<List<GetContactsGson>>>() {
                  @Override
                  public Task<List<GetContactsGson>> then(Task<Void> task) {

                    Message message = new Message();
                    message.setMsgType("text");
                    message.setIsDeleted(false);

                    MessageDetail msg = new MessageDetail();
                    msg.setMessageType("text");
                    msg.setMessage(greetingMsg);

                    message = buildMessage(
                            message,
                            msg,
                            watsupId);

                    // Process outgoing greeting message
                    mobileApp.processOutgoingMessage(message, "chat");

                    // Refresh contact list after adding friend
                    GetContactsReqModel req = new GetContactsReqModel();
                    req.page_count = 0;

                    // Returning this task makes continueWith wait for the contact list rather than
                    // for the add request alone.
                    return new CoreApiRequest<List<GetContactsGson>>(AddWatsupIdActivity.this, "d05a9ed4-37fe-e811-8207-1831bfb60712", req) {}.execute();
                  }
                })

                .continueWith(new Continuation<List<GetContactsGson>, Void>() {
                  @Override
                  public Void then(Task<List<GetContactsGson>> task) {
                    // hideLoading runs on every outcome, including cancel and failure.
                    hideLoading();

                    if (task.isCancelled()) {
                      // Cancelled: nothing to show

                    } else if (task.isFaulted()) {
                      // A fault from either request lands here, and its exception message is shown
                      // as a toast.
                      Exception ex = task.getError();
                      Toaster.show(activity, ex.getMessage());

                    } else {
                      List<GetContactsGson> list = task.getResult();

                      // Purge contacts
                      DaoManager.roster.markLiveContactsUnknown();

                      // Save contacts
                      for (GetContactsGson obj : list) {
                        Logger2.debug("roster callback::", "roster jid:::" + obj.jid);
                        Contact contact = new Contact();
                        contact.setJid(obj.jid);
                        contact.setName(obj.username);
                        contact.setNickName(AppUtils.nullToEmpty(obj.nickname));
                        contact.setImage(obj.avatar_url);
                        contact.setStatus(obj.status);
                        contact.setIsActiveType("live_contact");
                        DaoManager.roster.syncContact(contact, "chat");
                      }

                      // Show 'friend request sent' toast
                      Toaster.show(activity, getString(R.string.friend_request_sent));
                    }

                    return null;
                  }
                }, Task.UI_THREAD_EXECUTOR);

      } else {
        Toaster.show(activity, getString(R.string.enter_greeting_message));
      }
    } else {
      Toaster.show(activity, getString(R.string.search_at_last_items));
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_watsup_id;
  }

  @Override
  protected void onCreate(Bundle instance) {
    super.onCreate(instance);
    setSupportActionBar(this.toolbar);
    AppUtils.setupToolbar(this, this.toolbar, getSupportActionBar(), getString(R.string.add_watsup_id));
    this.mobileApp = (MobileApplication) getApplication();

    // Null when the screen is opened from the search button; a scanned username is put in the
    // field and focused.
    String username = getIntent().getStringExtra("USERNAME");

    if (username != null) {
      watsupIdEditText.setText(username, TextView.BufferType.EDITABLE);
      watsupIdEditText.requestFocus();
    }
  }
}
