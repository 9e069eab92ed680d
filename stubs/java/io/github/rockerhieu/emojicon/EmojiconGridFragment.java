// Stand-in for Emojicon (io.github.rockerhieu.emojicon), which no registry here serves: a grid of
// emoji, drawn as text with the system emoji font (the real library can also draw its own
// images). It holds the emoticons block, U+1F600 to U+1F64F. A tap is reported to the hosting
// activity, or else the parent fragment, when it implements OnEmojiconClickedListener.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

    private static final int FIRST_EMOTICON = 0x1F600;
    private static final int LAST_EMOTICON = 0x1F64F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGrid(inflater.getContext(), this);
    }

    static GridView createGrid(Context context, final Fragment host) {
        final Emojicon[] emojicons = new Emojicon[LAST_EMOTICON - FIRST_EMOTICON + 1];
        for (int i = 0; i < emojicons.length; i++) {
            emojicons[i] = Emojicon.fromCodePoint(FIRST_EMOTICON + i);
        }
        GridView grid = new GridView(context);
        int columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        grid.setColumnWidth(columnWidth);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.length;
            }

            @Override
            public Emojicon getItem(int position) {
                return emojicons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                view.setText(emojicons[position].getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap here only reaches the listener; the real grid also records the emoji on
                // its recents page.
                OnEmojiconClickedListener listener = findListener(host);
                if (listener != null) {
                    listener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
        return grid;
    }

    private static OnEmojiconClickedListener findListener(Fragment host) {
        if (host.getActivity() instanceof OnEmojiconClickedListener) {
            return (OnEmojiconClickedListener) host.getActivity();
        }
        if (host.getParentFragment() instanceof OnEmojiconClickedListener) {
            return (OnEmojiconClickedListener) host.getParentFragment();
        }
        return null;
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
