/*
 * Plays and stops call sounds using static state shared across the process. Ringing uses the
 * system's default Ringtone or, failing that, a looping MediaPlayer with the bundled raw sound. A
 * separate bundled-sound player uses the voice-call stream, and a ToneGenerator plays a
 * call-waiting tone. stopRingtone stops whichever of these two ringing players is present, while
 * startTone and stopTone use CallManager's muted flag to keep track of the tone.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.Logger2;

import java.io.IOException;

/**
 * Handles ringtone/sound playback for incoming or outgoing calls.
 */
public class RingtonePlayer {

    private static Ringtone ringtone;
    private static MediaPlayer mediaPlayer;
    private static ToneGenerator toneGenerator;

    public static void stopRingtone() {
        // Checked first, so while a Ringtone object is held the media player is left alone; the
        // ringtone reference is not cleared after stop.
        if (ringtone != null) {
            ringtone.stop();
        } else if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void playRingtone(Activity activity) {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);

        if (ringtone == null) {
            // no system ringtone available, play the bundled one.
            mediaPlayer = MediaPlayer.create(activity, R.raw.default_ring);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            ringtone.setStreamType(AudioManager.STREAM_RING);
            ringtone.play();
        }
    }

    public static void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void playResourceSound(Activity activity) {
        // The old player is released before it is replaced, so its resources are freed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mediaPlayer.setLooping(true);
        int resource = R.raw.default_ring;
        // An android.resource URI points the player at the bundled raw sound by resource id.
        Uri location = Uri.parse("android.resource://" + activity.getPackageName() + "/" + resource);

        try {
            mediaPlayer.setDataSource(activity, location);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Logger2.logException(e);
        }
    }

    public static void startTone() {
        // The muted flag also works as a guard, so while it is set another startTone plays
        // nothing.
        if (!CallManager.isCallMuted()) {
            CallManager.setCallMuted(true);
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
        }
    }

    public static void stopTone() {
        // The flag is cleared even when no tone was created.
        CallManager.setCallMuted(false);
        if (toneGenerator != null)
            toneGenerator.stopTone();
    }
}
