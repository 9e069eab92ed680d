/*
 * Builds its three child views in code and keeps the reaction counts and the own reaction as plain
 * fields. A tap goes to onControlClicked, which calls the listener and opens a PopupWindow row;
 * picking an icon runs selectEmoji, which rewrites a copy of the counts, redraws and reports. The
 * setters only store values, so after setLikeGsonList or setSelectedEmoji the caller must call
 * refreshLikes and refreshSelection to update the display.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.utils.EmojiTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reaction control of a post. It shows the user's own reaction, the icons of the most used
 * reactions and the total count; tapping it opens a row of the reactions to choose from.
 * Reaction types start at 1 and index the sticker list of EmojiTextUtils (type - 1); 0 means no
 * reaction.
 */
public class EmojiControl extends LinearLayout {

    public interface EmojiControlListener {
        /**
         * Called when the control is tapped, before the reaction row opens.
         */
        void onEmojiControlClicked();

        /**
         * Called after a reaction is chosen, with the counts already changed for it. Choosing the
         * current reaction again takes it back, and selectedEmoji is then 0.
         */
        void onEmojiSelected(List<LikeGson> likes, int selectedEmoji);
    }

    /**
     * Most used reactions shown beside the own one.
     */
    private static final int MAX_SUMMARY_ICONS = 3;
    /**
     * Alpha of the own-reaction icon while the user has not reacted.
     */
    private static final float UNSELECTED_ALPHA = 0.4f;

    /**
     * One icon per reaction type, in type order: type t uses index t - 1, so the number of entries
     * decides which types are known.
     */
    private final List<Integer> emojiResIds = EmojiTextUtils.getStickerResIds();
    /**
     * Never null, because setLikeGsonList swaps null for an empty list. selectEmoji replaces this
     * list with a new one rather than editing it.
     */
    private List<LikeGson> likeGsonList = new ArrayList<>();
    /**
     * 0 for no reaction, otherwise a type from 1 to the number of icons.
     */
    private int selectedEmoji;
    private EmojiControlListener listener;

    private ImageView selectedView;
    private LinearLayout summaryLayout;
    private TextView totalView;
    /**
     * Rebuilt on every tap, so it always lists the current icons.
     */
    private PopupWindow picker;

    public EmojiControl(Context context) {
        super(context);
        init(context);
    }

    public EmojiControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order of the addView calls sets the layout: own reaction, then summary icons, then the
     * total. The final refresh calls draw the empty state: a faded prompt and no total.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        selectedView = new ImageView(context);
        selectedView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(selectedView, new LayoutParams(dp(28), dp(28)));

        summaryLayout = new LinearLayout(context);
        summaryLayout.setOrientation(HORIZONTAL);
        LayoutParams summaryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        summaryParams.leftMargin = dp(8);
        addView(summaryLayout, summaryParams);

        totalView = new TextView(context);
        LayoutParams totalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalParams.leftMargin = dp(4);
        addView(totalView, totalParams);

        setOnClickListener(this::onControlClicked);
        refreshSelection();
        refreshLikes();
    }

    private void onControlClicked(View view) {
        if (listener != null) {
            listener.onEmojiControlClicked();
        }
        showPicker();
    }

    private void showPicker() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        int padding = dp(6);
        row.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(24));
        background.setStroke(dp(1), Color.LTGRAY);
        row.setBackground(background);

        for (int i = 0; i < emojiResIds.size(); i++) {
            // Copied into a final local so each click listener keeps its own type, 1 for the first
            // icon.
            final int type = i + 1;
            ImageView emojiView = new ImageView(getContext());
            emojiView.setImageResource(emojiResIds.get(i));
            emojiView.setPadding(padding, 0, padding, 0);
            emojiView.setOnClickListener(v -> {
                // The popup closes before the selection is applied.
                picker.dismiss();
                selectEmoji(type);
            });
            row.addView(emojiView, new LayoutParams(dp(48), dp(36)));
        }

        // Focusable and outside-touchable, so a touch outside closes it. The row is 36dp icons
        // plus 6dp padding at top and bottom, 48dp in all, which is why the offset below lifts it
        // by the control's height plus 48dp.
        picker = new PopupWindow(row, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        picker.setOutsideTouchable(true);
        picker.setElevation(dp(4));
        // Opens just above the control.
        picker.showAsDropDown(this, 0, -(getHeight() + dp(48)));
    }

    /**
     * The own reaction moves from the old type to the new one in a copy of the counts, so the
     * list the control was given is not changed.
     */
    private void selectEmoji(int type) {
        // Choosing the current type again clears the reaction. Example: counts {1:5, 2:2} with own
        // reaction 2; tapping 1 moves one from type 2 to type 1, giving {1:6, 2:1}. Tapping 1
        // again gives {1:5, 2:1} and selection 0.
        int newSelection = type == selectedEmoji ? 0 : type;
        List<LikeGson> newLikes = new ArrayList<>();
        for (LikeGson like : likeGsonList) {
            // Each entry is copied, so the caller's LikeGson objects keep their counts.
            newLikes.add(new LikeGson(like.type, like.count));
        }
        if (selectedEmoji != 0) {
            changeCount(newLikes, selectedEmoji, -1);
        }
        if (newSelection != 0) {
            changeCount(newLikes, newSelection, 1);
        }

        // State is updated before the listener runs, so a listener reading this control sees the
        // new choice.
        likeGsonList = newLikes;
        selectedEmoji = newSelection;
        refreshLikes();
        refreshSelection();
        if (listener != null) {
            listener.onEmojiSelected(newLikes, newSelection);
        }
    }

    /**
     * A type that reaches zero is taken out of the list; a type not in the list is added.
     */
    private static void changeCount(List<LikeGson> likes, int type, int delta) {
        for (int i = 0; i < likes.size(); i++) {
            LikeGson like = likes.get(i);
            if (like.type == type) {
                like.count += delta;
                // Counts never stay at zero or below in the list; a type removed here is added
                // back by a later positive change.
                if (like.count <= 0) {
                    likes.remove(i);
                }
                return;
            }
        }
        // A decrement for a type not in the list is ignored.
        if (delta > 0) {
            likes.add(new LikeGson(type, delta));
        }
    }

    /**
     * Guards the type-based indexes into emojiResIds, so an unknown type in the counts is skipped
     * rather than throwing.
     */
    private boolean isKnownType(int type) {
        return type >= 1 && type <= emojiResIds.size();
    }

    /**
     * Converts density-independent pixels to pixels, rounded; at a density of 2.0, dp(28) gives
     * 56.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * A null list counts as no reactions.
     */
    public void setLikeGsonList(List<LikeGson> likes) {
        // The list is kept, not copied; selectEmoji still works on a copy of it.
        likeGsonList = likes != null ? likes : new ArrayList<LikeGson>();
    }

    public void setSelectedEmoji(int selectedEmoji) {
        // Only stored here; refreshSelection shows it.
        this.selectedEmoji = selectedEmoji;
    }

    public void setListener(EmojiControlListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the most used reactions and the total from the list last set.
     */
    public void refreshLikes() {
        summaryLayout.removeAllViews();
        // Sorts a copy, so the stored order is untouched.
        List<LikeGson> sorted = new ArrayList<>(likeGsonList);
        Collections.sort(sorted, new Comparator<LikeGson>() {
            @Override
            public int compare(LikeGson a, LikeGson b) {
                // Sorts by count in descending order, so the first three known types are the most
                // used.
                return b.count - a.count;
            }
        });

        int total = 0;
        int shown = 0;
        for (LikeGson like : sorted) {
            // Entries with no count add nothing to the total and get no icon.
            if (like.count <= 0) {
                continue;
            }
            total += like.count;
            // Unknown types still count towards the total but get no icon, and the next known type
            // takes the slot.
            if (shown < MAX_SUMMARY_ICONS && isKnownType(like.type)) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(emojiResIds.get(like.type - 1));
                summaryLayout.addView(icon, new LayoutParams(dp(18), dp(18)));
                shown++;
            }
        }
        // With no reactions the total is hidden, leaving only the own-reaction prompt.
        totalView.setText(total > 0 ? String.valueOf(total) : "");
        totalView.setVisibility(total > 0 ? VISIBLE : GONE);
    }

    /**
     * Shows the own reaction; without one the first reaction is shown faded as the prompt.
     */
    public void refreshSelection() {
        if (isKnownType(selectedEmoji)) {
            selectedView.setImageResource(emojiResIds.get(selectedEmoji - 1));
            selectedView.setAlpha(1f);
        } else {
            // Type 1's icon, faded to UNSELECTED_ALPHA.
            selectedView.setImageResource(emojiResIds.get(0));
            selectedView.setAlpha(UNSELECTED_ALPHA);
        }
    }
}
