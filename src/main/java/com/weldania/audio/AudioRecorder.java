package com.weldania.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.VideoCapture;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message from the microphone with MediaRecorder (AAC in an MPEG-4 file) into
 * the sent-audio folder. The "audio_limit" preference, in seconds, caps the length; reaching it
 * calls onLimitReached. While recording, onRecordProgress gets the elapsed seconds once a second.
 */
public class AudioRecorder {

    public interface AudioRecordListener {
        void onLimitReached();

        void onRecordProgress(int value);
    }

    private final Context context;
    private final AudioRecordListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private int elapsedSeconds;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            listener.onRecordProgress(elapsedSeconds);
            handler.postDelayed(this, 1000L);
        }
    };

    public AudioRecorder(Context context, AudioRecordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts recording and returns the path of the file being written.
     */
    public String start() throws IOException {
        String dir = new VideoCapture().getSentDirectory(context, "audio");
        File file = MediaUtils.createTimestampedFile(dir, ".m4a");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        String limit = PreferenceStore.instance.getString("audio_limit");
        if (!TextUtils.isEmpty(limit)) {
            recorder.setMaxDuration((int) (Long.parseLong(limit) * 1000L));
        }
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    listener.onLimitReached();
                }
            }
        });
        recorder.prepare();
        recorder.start();
        elapsedSeconds = 0;
        handler.postDelayed(progressTick, 1000L);
        return file.getAbsolutePath();
    }

    /**
     * Stops and releases the recorder. A second call does nothing.
     */
    public void stop() {
        handler.removeCallbacks(progressTick);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when stopped before any audio was captured; the file is then unusable.
            Logger2.logException(e);
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
