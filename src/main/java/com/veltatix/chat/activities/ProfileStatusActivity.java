/*
 * Lets the user pick, add and delete their profile status line. onPostCreate builds the options
 * dialog and then wires the toolbar, the header text and a list of saved statuses of type
 * "user_status" from DaoManager, marking the one stored in PreferenceStore as current. Tapping a
 * row, or returning new text from the editor, changes currentStatus and sends it to the server;
 * only a successful reply saves it to preferences and the header. Long-pressing a row other than
 * the current one leads through the options dialog and a yes/no dialog to deleting it and
 * reloading the list.
 */
package com.veltatix.chat.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.StatusAdapter;
import com.veltatix.chat.api.requestmodels.PutProfileDetailReqModel;
import com.veltatix.chat.utils.ConfirmDeleteDialog;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Status;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileStatusActivity extends BaseActivity implements View.OnClickListener, ConfirmDeleteDialog.ConfirmListener, CommonAlertDialog.DialogListener {

  /**
   * Registered as a confirm listener in onCreate; its onConfirm deletes the long-pressed status.
   */
  private ConfirmDeleteDialog profileUpdater;
  private CustomTextView statusText;
  /**
   * currentStatus is the status marked in the list and sent to the server; selectedStatus is the
   * text of the last long-pressed row.
   */
  private String currentStatus, selectedStatus;
  private StatusAdapter adapter;
  private CommonAlertDialog optionsDialog;
  /**
   * Id of the last long-pressed row, used by both delete paths.
   */
  private Long selectedStatusId;
  /**
   * Must stay in the same order as the adapter rows, since the click handlers index it by list
   * position.
   */
  private List<Status> statuses = new ArrayList<>();

  @Override
  public void onDialogResult(CommonAlertDialog.DIALOG_TYPE t, boolean success) {

  }

  @Override
  public void onItemSelected(int buttonId) {
    // Index 0 is the only option offered, the delete entry. The check repeats the long-press guard
    // so the status in use is never deleted.
    if (buttonId == 0) {
      if (!currentStatus.equals(selectedStatus)) {
        showDeleteDialog();
      }
    }
  }

  @Override
  public void finish() {
    // Every close through finish reports RESULT_OK with an empty intent, whether or not the status
    // changed.
    setResult(RESULT_OK, new Intent());
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    profileUpdater = new ConfirmDeleteDialog(this);
    profileUpdater.setListener(this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    optionsDialog = new CommonAlertDialog(this);
    optionsDialog.setDialogListener(this);
    // The view setup runs after optionsDialog is built, so long presses always find it.
    onAttachClicked();
  }

  @Override
  public void onConfirm() {
    // Deletes by id, then reloads from the store so statuses and the adapter rows line up again
    // for position lookups.
    DaoManager.status.deleteById(selectedStatusId);
    statuses = DaoManager.status.getStatusesByType("user_status");
    adapter.setData(statuses, currentStatus);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_user_status;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 111 is the request code used when opening the editor in onClick.
    if (requestCode == 111) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          try {
            // A result without a title extra makes equals throw, which the catch logs; an
            // unchanged title sends nothing.
            if (!data.getStringExtra("title").equals(currentStatus)) {
              currentStatus = data.getStringExtra("title");
              adapter.setData(statuses, currentStatus);
              adapter.notifyDataSetChanged();
              // The list marks the new text as current before the request; preferences and the
              // header follow only if it succeeds.
              updateProfileStatus();
            }
          } catch (Exception ex) {
            Logger2.logError(ex);
          }
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.text_edit) {
      // Opens the editor prefilled with the current status; the edited text comes back in
      // onActivityResult.
      startActivityForResult(new Intent(this, CommonEditorActivity.class)
        .putExtra("title", getString(R.string.msg_add_new_status))
        .putExtra("type", 134)
        .putExtra("text_count", 139)
        .putExtra("text", currentStatus), 111);
    }
  }

  private void onAttachClicked() {
    try {
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_status));

      ListView list = findViewById(R.id.list_status);
      statusText = findViewById(R.id.text_edit);
      // nullToEmpty keeps currentStatus non-null, which the equals calls elsewhere rely on.
      currentStatus = AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_status"));
      statuses = DaoManager.status.getStatusesByType("user_status");
      adapter = new StatusAdapter(this);
      adapter.setData(statuses, currentStatus);
      list.setAdapter(adapter);
      list.setOnItemClickListener((parent, view, position, id) -> onStatusClick(parent, view, position, id));
      list.setOnItemLongClickListener((parent, view, position, id) -> onStatusLongClick(parent, view, position, id));
      new EmojiTextUtils().setEmojiText(statusText, currentStatus);
      statusText.setOnClickListener(this);
    } catch (Exception ex) {
      Logger2.logError(ex);
    }
  }

  private boolean onStatusLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Both values are recorded even for the current status, but the options dialog opens only for
    // another one. Returning true consumes the long press, so no item click follows it.
    selectedStatus = statuses.get(position).getStatus();
    selectedStatusId = statuses.get(position).getId();
    if (!currentStatus.equals(selectedStatus)) {
      optionsDialog.showOptions("", new String[]{getResources().getString(R.string.delete_status)});
    }
    return true;
  }

  private void onStatusClick(AdapterView<?> parent, View view, int position, long id) {
    // Selecting a row makes it current in the list right away and then sends it to the server.
    currentStatus = statuses.get(position).getStatus();
    adapter.setData(statuses, currentStatus);
    adapter.notifyDataSetChanged();
    updateProfileStatus();
  }

  private void updateProfileStatus() {
    try {
      // Offline, no request is made and only a toast is shown; currentStatus keeps the new value.
      if (MobileApplication.isNetworkConnected(this)) {
        showLoading();
        PutProfileDetailReqModel model = new PutProfileDetailReqModel();
        // The request carries the stored nickname and avatar URL along with the status, with nulls
        // turned into empty strings.
        model.nickname = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_name"));
        model.avatar_url = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_image"));
        model.status = currentStatus;
        // The continuation runs on the UI thread executor because it changes views and shows
        // toasts.
        new CoreApiRequest<Void>(
          this, "c95a9ed4-37fe-e811-8207-1831bfb60712", model) {
        }.execute().continueWith(new Continuation<Void, Void>() {
          @Override
          public Void then(Task<Void> task) {
            return handleResult(task);
          }

          public Void handleResult(Task<Void> task) {
            hideLoading();
            // A cancelled task only hides the loading indicator.
            if (!task.isCancelled()) {
              if (task.isFaulted()) {
                Exception ex = task.getError();
                // On failure the error message is shown and nothing is saved.
                Toaster.show(appContext, ex.getMessage());
              } else {
                PreferenceStore.instance.saveString("user_status", currentStatus);
                new EmojiTextUtils().setEmojiText(statusText, currentStatus);
                // A status typed in the editor that is not yet stored is added at the top of the
                // list and to the store; one already stored is not added twice.
                if (!DaoManager.status.hasStatus(currentStatus)) {
                  Status status = new Status();
                  status.setType("user_status");
                  status.setStatus(currentStatus);
                  statuses.add(0, status);
                  DaoManager.status.addStatus(status);
                }
                adapter.notifyDataSetChanged();
              }
            }
            return null;
          }
        }, Task.UI_THREAD_EXECUTOR);
      } else {
        Toaster.show(this, getString(R.string.msg_no_internet));
      }
    } catch (Exception ex) {
      Logger2.logError(ex);
    }
  }

  private void showDeleteDialog() {
    try {
      // Cancelable is turned off below, so only Yes or No closes the dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
      builder.setMessage(appContext.getString(R.string.msg_status_delete));
      builder.setPositiveButton(appContext.getString(R.string.action_yes), (dialog, whichButton) -> onDeleteConfirmed(dialog, whichButton));
      builder.setNegativeButton(appContext.getString(R.string.action_no), (dialog, whichButton) -> dismissDialog(dialog, whichButton));
      AlertDialog dialog = builder.create();
      dialog.setCancelable(false);
      dialog.show();
    } catch (Exception ex) {
      Logger2.logError("ChatApp", ex);
    }
  }

  private void onDeleteConfirmed(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
    // Same delete-and-reload steps as onConfirm.
    DaoManager.status.deleteById(selectedStatusId);
    statuses = DaoManager.status.getStatusesByType("user_status");
    adapter.setData(statuses, currentStatus);
    adapter.notifyDataSetChanged();
  }

  private static void dismissDialog(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
