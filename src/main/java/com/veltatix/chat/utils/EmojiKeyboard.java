/*
 * Switches a chat input between the soft keyboard and an emoji panel held in the activity's
 * emojicons container. toggleEmoji flips between the two. A click on the attached input hides the
 * panel. emojiVisible holds the state that isEmojiShown reports. setEmojiButton must be called
 * before any toggle or hide, because those calls change the button's image. MaxLengthFilter also
 * uses countCodePoints to measure length.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;

public class EmojiKeyboard {
    private InputMethodManager inputMethodManager;
    private final FragmentManager fragmentManager;
    private boolean emojiLoaded = false;
    private boolean emojiVisible = false;
    private View emojiContainer;
    private ImageView emojiButton;

    public EmojiKeyboard(AppCompatActivity activity) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiContainer = activity.findViewById(R.id.emojicons);
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Returns the number of Unicode code points in {@code text}.
     *
     * @param text       Text to count
     * @return Unicode code points
     */
    public static int countCodePoints(String text) {
        int count = 0;
        int index = 0;
        // Surrogate pairs count once: "a" followed by one emoji outside the basic plane is 3 chars
        // but returns 2.
        while (index < text.length()) {
            int cp = text.codePointAt(index);
            int charCount = Character.charCount(cp);
            index += charCount;
            count++;
        }
        return count;
    }

    private void setEmojiShown(boolean shown, View et) {
        if (shown) {
            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
            // The panel appears 100 ms after the keyboard is hidden, posted on the current
            // thread's looper.
            new Handler().postDelayed(this::showEmojis, 100);
            emojiButton.setImageResource(R.drawable.input_keypad);
        } else {
            hideEmojiPanel();
            inputMethodManager.showSoftInput(et, 0);
        }
    }

    private void hideEmojiIfShown(View view) {
        // Unlike hideEmojiPanel, this does nothing when the panel is already hidden.
        if (emojiVisible) {
            emojiContainer.setVisibility(View.GONE);
            emojiButton.setImageResource(R.drawable.input_emoji);
            emojiVisible = false;
        }
    }

    public void toggleEmoji(View view) {
        setEmojiShown(!emojiVisible, view);
    }

    public void attachToInput(EditText et) {
        et.setOnClickListener(v -> hideEmojiIfShown(v));
    }

    public void setEmojiButton(ImageView btn) {
        this.emojiButton = btn;
    }

    public boolean isEmojiShown() {
        return emojiVisible;
    }

    void showEmojis() {
        // The emoji fragment goes into the container only once; later calls just change
        // visibility.
        if (!emojiLoaded) {
            emojiLoaded = true;
            fragmentManager.beginTransaction().replace(R.id.emojicons, io.github.rockerhieu.emojicon.EmojiconsFragment.newInstance(false)).commit();
        }
        emojiVisible = true;
        emojiContainer.setVisibility(View.VISIBLE);
    }

    public void hideEmojiPanel() {
        emojiVisible = false;
        emojiContainer.setVisibility(View.GONE);
        emojiButton.setImageResource(R.drawable.input_emoji);
    }
}
