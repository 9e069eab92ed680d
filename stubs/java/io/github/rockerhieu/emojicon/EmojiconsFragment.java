// Stand-in for Emojicon (io.github.rockerhieu.emojicon), which no registry here serves: the emoji
// keyboard, a grid of emoji (see EmojiconGridFragment) above a backspace key, plus the helpers
// that type an emoji into, or delete from, an EditText. Backspace taps are reported to the hosting
// activity when it implements OnEmojiconBackspaceClickedListener.
package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";

    /**
     * The flag is only stored here, because the grid always draws with the system emoji font; the
     * real fragment draws the library's own images when the flag is false.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(EmojiconGridFragment.createGrid(inflater.getContext(), this),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // This is a plain tap button, and there are no category tabs or recents page; the real
        // keyboard pages through emoji categories and repeats deletion while backspace is held.
        ImageButton backspace = new ImageButton(inflater.getContext());
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        root.addView(backspace, params);
        return root;
    }

    /** Types the emoji at the cursor, replacing any selected text. */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /** Deletes like the soft keyboard's delete key. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
