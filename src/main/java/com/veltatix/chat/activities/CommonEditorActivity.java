/*
 * Edits one line of text with an emoji panel, a length limit counted in code points and a
 * remaining-characters counter, and returns the trimmed text under the "title" extra with
 * RESULT_OK. The extras "title", "type", "text_count", "text" and "hint" are read in onPostCreate,
 * which also looks up every view and attaches the listeners. submit then validates the text
 * according to editorType. The back, click and resume handlers all share the EmojiKeyboard popup
 * and close it when it is showing. TextLimitWatcher reverts any edit that pushes the text past
 * maxLength.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.text.emoji.widget.EmojiAppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.chat.utils.MaxLengthFilter;
import com.veltatix.chat.utils.EmojiKeyboard;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

public class CommonEditorActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private EmojiAppCompatEditText input;
    private TextView counter;
    private EmojiKeyboard emojiPopup;
    /**
     * Limit in code points. The MaxLengthFilter is built from it and TextLimitWatcher checks
     * against it.
     */
    private int maxLength;
    /**
     * Chooses the rule submit applies: 2 and 134 need non-empty text, 3 needs a name of at least
     * three characters, and 4 goes through saveBusyStatus.
     */
    private int editorType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_editor;
    }

    private void applyTextAndHint(String text, String hint) {
        this.input.setHint(AppUtils.nullToEmpty(hint));
        this.input.setText(AppUtils.nullToEmpty(text));
        // Puts the cursor after the prefilled text.
        this.input.setSelection(this.input.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), "");
        Intent intent = getIntent();
        ImageView emojiButton = (ImageView) findViewById(R.id.image_smiley);
        RelativeLayout emojiView = (RelativeLayout) findViewById(R.id.root_view);
        emojiView.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        this.emojiPopup = new EmojiKeyboard(this);
        this.emojiPopup.setEmojiButton(emojiButton);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.nullToEmpty(intent.getStringExtra("title")));
        }
        this.editorType = intent.getIntExtra("type", 0);
        // When "text_count" is present, its value is used. Without it, type 2 gets 25 and every
        // other type keeps 30; for example, type 2 with no extra first gets 30 here and then 25
        // below.
        this.maxLength = intent.getIntExtra("text_count", 30);
        if (intent.hasExtra("text_count")) {
            this.maxLength = intent.getIntExtra("text_count", 139);
        } else if (this.editorType == 2) {
            this.maxLength = intent.getIntExtra("text_count", 25);
        }
        findViewById(R.id.text_cancel).setOnClickListener(this);
        findViewById(R.id.text_ok).setOnClickListener(this);
        this.input = (EmojiAppCompatEditText) findViewById(R.id.edit_status);
        this.emojiPopup.attachToInput(this.input);
        this.counter = (TextView) findViewById(R.id.status_count);
        // The MaxLengthFilter is installed first, and the watcher added next checks the length
        // again in code points and updates the counter.
        MaxLengthFilter[] FilterArray = {new MaxLengthFilter(this.maxLength)};
        this.input.setFilters(FilterArray);
        this.input.addTextChangedListener(new TextLimitWatcher());
        // This call comes after the watcher is attached, so setting the prefilled text already
        // fires afterTextChanged and the counter shows the right remaining count. Null text or
        // hint becomes empty.
        applyTextAndHint(intent.getStringExtra("text"), intent.getStringExtra("hint"));
    }

    @Override
    public void onBackPressed() {
        // When the emoji panel is open, the first back press only closes it; the next one leaves
        // the screen.
        if (this.emojiPopup.isEmojiShown()) {
            this.emojiPopup.hideEmojiPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(this.input, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(this.input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_smiley:
                this.emojiPopup.toggleEmoji(this.input);
                return;
            // A tap on the root view only closes an open emoji panel and does nothing else.
            case R.id.root_view:
                if (this.emojiPopup.isEmojiShown()) {
                    this.emojiPopup.hideEmojiPanel();
                    return;
                }
                return;
            case R.id.text_cancel:
                setResult(RESULT_CANCELED);
                finish();
                return;
            case R.id.text_ok:
                submit();
                return;
            default:
                return;
        }
    }

    private void submit() {
        // The text is trimmed, so input that is only whitespace counts as empty in every check
        // below.
        String string = this.input.getText().toString().trim();
        boolean validated = true;
        // Types 2 and 134 reject empty text with their own messages. Type 3 uses validateName.
        // Every other type goes to saveBusyStatus, and validated is set false so this method does
        // not call setResult after it.
        int i = this.editorType;
        if (i != 2) {
            if (i == 3) {
                validated = validateName(string);
            } else if (i != 134) {
                saveBusyStatus(string);
                validated = false;
            } else if (string.isEmpty()) {
                Toaster.show(this, getString(R.string.error_status_not_empty));
                validated = false;
            }
        } else if (string.isEmpty()) {
            Toaster.show(this, getString(R.string.txt_enter_valid_name));
            validated = false;
        }
        if (validated) {
            setResult(RESULT_OK, new Intent().putExtra("title", string));
            finish();
        }
    }

    /**
     * An empty name gets the "enter valid name" message and a one- or two-character name gets the
     * "too short" one. For example, "Al" (length 2) is rejected and "Ali" is accepted. The length
     * counts UTF-16 chars, not code points.
     */
    private boolean validateName(String validate) {
        if (validate.isEmpty()) {
            Toaster.show(this, getString(R.string.txt_enter_valid_name));
            return false;
        } else if (validate.length() >= 3) {
            return true;
        } else {
            Toaster.show(this, getString(R.string.msg_user_name_short));
            return false;
        }
    }

    /**
     * Acts only when editorType is 4. Empty text shows the busy-status message; otherwise it sets
     * RESULT_OK with the text and finishes by itself.
     */
    private void saveBusyStatus(String status) {
        boolean validated = true;
        if (this.editorType == 4) {
            if (status.isEmpty()) {
                Toaster.show(this, getString(R.string.txt_enter_valid_busy_status));
                validated = false;
            }
            if (validated) {
                setResult(RESULT_OK, new Intent().putExtra("title", status));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.emojiPopup.isEmojiShown()) {
            this.emojiPopup.hideEmojiPanel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event, not only ACTION_DOWN, first asks AppUtils to hide the keyboard for
        // the focused view.
        AppUtils.hideKeyboard(appContext, getCurrentFocus());
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // getCurrentFocus can return null, and hideSoftInputFromWindow needs a view's window
        // token, so both conditions are checked first.
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private class TextLimitWatcher implements TextWatcher {
        /**
         * Text as it was before the current edit, captured in beforeTextChanged and restored when
         * the edit overflows.
         */
        private String previousText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousText = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counting code points makes an emoji stored as a surrogate pair count as one. For
            // example, with maxLength 30 and 31 code points, the counter first shows -1. The text
            // is then reset to the previous value, which fires this watcher again and refreshes
            // the counter from that text.
            int length = EmojiKeyboard.countCodePoints(CommonEditorActivity.this.input.getText().toString());
            int remainingLength = CommonEditorActivity.this.maxLength - length;
            CommonEditorActivity.this.counter.setText(String.valueOf(remainingLength));
            if (length > CommonEditorActivity.this.maxLength) {
                CommonEditorActivity.this.input.setText(this.previousText);
                CommonEditorActivity.this.input.setSelection(CommonEditorActivity.this.input.getText().toString().length());
            }
        }
    }

}
