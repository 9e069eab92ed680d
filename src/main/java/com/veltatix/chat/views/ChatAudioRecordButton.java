/*
 * Turns press, drag and release on an image button into recording callbacks. A press starts
 * recording and a release ends it. A drag left of a marker at two thirds of the screen width drops
 * the recording through onMove, and other drags report how far the finger has moved left. The
 * inner handler shares the recording flag and start x with the button, so each start is followed
 * by at most one onEnd or onMove. It is installed only by setRecordTouchListener.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ChatAudioRecordButton extends android.support.v7.widget.AppCompatImageButton {

    public interface RecordTouchListener {
        void onMove(View view);

        void onSlide(float touches);

        void onStart(View view);

        void onEnd(View view);
    }

    private final RecordTouchHandler touchHandler = new RecordTouchHandler();
    private boolean recording;
    /**
     * Computed in integer pixels before widening to float: a 1080-pixel-wide screen gives 2*1080/3
     * = 720.
     */
    private final float middleWidth = getMiddleWidthScreen();
    private RecordTouchListener listener;
    /**
     * Raw screen x of the press that began the current recording; onSlide distances are measured
     * from it.
     */
    private float startX;

    public ChatAudioRecordButton(Context context) {
        this(context, null);
    }

    public ChatAudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void reset() {
        // Clears any recording in progress so the next press starts fresh under the new listener.
        recording = false;
        attachTouchListener();
    }

    private boolean isBefore(float current, float marker) {
        return current < marker;
    }

    private void attachTouchListener() {
        setOnTouchListener(touchHandler);
    }

    private float getMiddleWidthScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return 2 * displayMetrics.widthPixels / 3;
    }

    public void setRecordTouchListener(RecordTouchListener listener) {
        this.listener = listener;
        reset();
    }

    private final class RecordTouchHandler implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The event is first passed to the button's own handling so pressed state and clicks
            // still work. The method then returns true for every event, consuming it.
            view.onTouchEvent(event);
            final float x = event.getRawX();
            // getAction() is compared unmasked, so secondary-pointer actions match no case and are
            // ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A second press during a recording neither restarts it nor moves startX.
                    if (!recording) {
                        recording = true;
                        startX = x;
                        listener.onStart(view);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch drops the recording as a slide past the marker does.
                    if (recording) {
                        listener.onMove(view);
                        recording = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after the recording was already dropped is swallowed without
                    // calling onEnd.
                    if (!recording) {
                        return true;
                    }
                    listener.onEnd(view);
                    recording = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording) {
                        return true;
                    }
                    // With the 720 marker, a finger at x = 700 calls onMove and stops recording;
                    // later moves and the release are then ignored.
                    if (isBefore(x, middleWidth)) {
                        listener.onMove(view);
                        recording = false;
                    } else {
                        // The distance is positive when the finger is left of where it started:
                        // start 1000 and x 900 give onSlide(100).
                        listener.onSlide(startX - x);
                    }
                    break;
            }
            return true;
        }
    }
}
