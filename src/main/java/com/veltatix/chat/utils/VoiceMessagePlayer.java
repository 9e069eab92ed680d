/*
 * Plays one voice message at a time for a scrolling list of message rows and keeps the visible
 * row's play button, seek bar and duration text in step with it. load toggles or creates the
 * MediaPlayer, and the prepared callback starts playback. A ticker Runnable on the handler
 * advances a position counted in 100 ms steps, and completion or release resets everything. A
 * proximity sensor moves the audio between earpiece and speaker by preparing the player again
 * mid-stream. Rows are matched through playingItemPosition and boundPosition, and bind re-attaches
 * the views when a recycled row shows the playing item again.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import java.io.File;
import java.io.IOException;

public class VoiceMessagePlayer {
    protected Context context;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationView;
    private AudioManager audioManager;
    private ProximitySensor proximitySensor;
    private String audioPath;
    private MediaPlayer mediaPlayer;
    private ImageView playingView;
    /**
     * Playback progress in 100 ms units, shared by the ticker, the seek bar and seekTo. For
     * example, 125 means 12.5 s: it seeks to 12500 ms and shows 12 s.
     */
    private int position;
    /**
     * The last progress the seek bar reported, including programmatic setProgress calls. It is
     * applied only when a drag ends.
     */
    private int pendingProgress;
    private int boundPosition = -1;
    /**
     * Set after a drag, so a later resume keeps the dragged position instead of reading the
     * player's own.
     */
    private boolean seeking = false;
    private Handler handler;

    protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            pendingProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = true;
            position = pendingProgress;
            if (mediaPlayer != null) {
                // Seek bar units are tenths of a second, so a drag to 87 seeks to 8700 ms and
                // shows 8 s.
                mediaPlayer.seekTo((int) (position * 100L));
            }
            seekBar.setProgress(position);
            durationView.setText(new DurationFormatter().formatSeconds(position / 10));
        }
    };

    public VoiceMessagePlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        try {
            // Near routes the audio to the earpiece and far sends it back to the speaker. Both
            // read the current position, reset the player, prepare it again with new attributes
            // and then resume where it was.
            proximitySensor = new ProximitySensor(context, new ProximitySensor.ProximityListener() {
                @Override
                public void onNear() {
                    final int currentPosition = mediaPlayer.getCurrentPosition();
                    // reset returns the player to idle, so the data source has to be set again
                    // before prepareAsync. An IOException here is only printed.
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(context, Uri.parse(audioPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);

                    // Audio attributes must be set before preparing. Voice communication usage in
                    // communication mode sends the sound to the earpiece, and older versions use
                    // the voice call stream instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }

                    // This replaces the prepared listener from attachListeners. The new prepare
                    // therefore resumes at the saved millisecond position instead of running
                    // startPlayback, and position is rebuilt in 100 ms units.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.seekTo(currentPosition);
                            mp.start();
                            position = currentPosition / 100;
                        }
                    });

                    mediaPlayer.prepareAsync();
                }

                @Override
                public void onFar() {
                    final int currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(context, Uri.parse(audioPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Mirrors onNear, using normal mode, the speakerphone and media usage.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA).build();
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.seekTo(currentPosition);
                            mp.start();
                            position = currentPosition / 100;
                        }
                    });

                    mediaPlayer.prepareAsync();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on completion: it restores the speaker and stops the sensor, then frees the player and
     * resets the row through release.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        useSpeaker();
        mp.release();
        release();
    }

    /**
     * The path the current player was started for. togglePlayback compares it with audioPath to
     * tell a pause or resume of the same file from a switch to another file.
     */
    private String currentPath = "";
    private void startPlayback(MediaPlayer mp) {
        currentPath = audioPath;
        if (playingView != null) {
            if (playButton.getId() == R.id.image_audio_sender_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey);
            else if(playButton.getId() == R.id.image_audio_rev_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey_2);
        }
        // The ticker starts before playback. The icon choice depends on the button's view id, with
        // one id for sent rows and one for received rows.
        handler.post(progressRunnable.get());

        if (playButton.getId() == R.id.image_audio_sender_play)
            playButton.setImageResource(R.drawable.btn_pause_voice_grey);
        else if(playButton.getId() == R.id.image_audio_rev_play)
            playButton.setImageResource(R.drawable.btn_pause_voice_grey_2);

        mp.start();
        // The seek bar range is the duration in 100 ms steps; for example, 12,340 ms gives 123.
        seekBar.setMax((int) (mediaPlayer.getDuration() / 100L));
        playingView = playButton;
        position = 0;
        seekBar.setOnSeekBarChangeListener(seekListener);

        startProximityMonitor();
    }

    private void startProximityMonitor() {
        // The sensor timer runs for the audio_limit preference in seconds, so 60 gives 60000 ms.
        // The preference must hold a whole number, or parseLong throws.
        proximitySensor.reset();
        //noinspection ConstantConditions
        final long audioLimitInSeconds = Long.parseLong(PreferenceStore.instance.getString("audio_limit"));
        proximitySensor.startTimer(context, audioLimitInSeconds * 1000L);
        proximitySensor.start();
    }

    private void useSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        proximitySensor.stop();
    }

    private void togglePlayback() {
        // Three cases: the same file while playing is paused, the same file while paused is
        // resumed, and anything else frees the player so load can create one for the new path.
        if (mediaPlayer.isPlaying() && currentPath.equalsIgnoreCase(audioPath)) {
            useSpeaker();

            mediaPlayer.pause();
            seeking = false;
            if(playButton.getId() == R.id.image_audio_sender_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey);
            else if(playButton.getId() == R.id.image_audio_rev_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey_2);


        } else if (!mediaPlayer.isPlaying() && currentPath.equalsIgnoreCase(audioPath)) {
            // A resume keeps the ticker running by returning before the removeCallbacks at the
            // end. It seeks to the position rounded down to a 100 ms step, so 8,765 ms resumes at
            // 8,700 ms.
            handler.post(progressRunnable.get());
            if (!seeking) {
                position = mediaPlayer.getCurrentPosition() / 100;
            }
            seekBar.setProgress(position);
            mediaPlayer.seekTo((int) (position * 100L));
            mediaPlayer.start();

            if(playButton.getId() == R.id.image_audio_sender_play)
                playButton.setImageResource(R.drawable.btn_pause_voice_grey);
            else if(playButton.getId() == R.id.image_audio_rev_play)
                playButton.setImageResource(R.drawable.btn_pause_voice_grey_2);

            startProximityMonitor();
            return;

        } else {
            // A different path: the player is dropped, and load then creates a new one.
            useSpeaker();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            position = 0;
            seekBar.setOnSeekBarChangeListener(null);
        }
        handler.removeCallbacks(progressRunnable.get());
    }

    /**
     * Called on every load, so the callbacks always point at the current player. A null player is
     * caught and logged.
     */
    private void attachListeners() {
        try {
            mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
        }catch (Exception ex){

            Logger2.logException(ex);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    // Advances the progress in 100 ms steps and re-posts itself while playing
    private final ThreadLocal<Runnable> progressRunnable = new ThreadLocal<Runnable>() {
        // ThreadLocal hands back the same Runnable on a given thread, so post and removeCallbacks
        // from that thread refer to the same object.
        protected Runnable createRunnable() {
            return new Runnable() {
                @Override
                public void run() {

                    // The views are written only when the bound row shows the playing item, so a
                    // recycled row is left alone. position keeps counting either way.
                    if (playingItemPosition == getBoundPosition()) {
                        seekBar.setProgress(position);
                        durationView.setText(new DurationFormatter().formatSeconds(position / 10));
                    }
                    position++;
                    handler.postDelayed(progressRunnable.get(), 100);
                }
            };
        }

        @Override
        protected Runnable initialValue() {
            return createRunnable();
        }
    };
    /**
     * Adapter position of the item being played, or -1 when there is none. The ticker compares it
     * with boundPosition, and bind compares it with itemPosition.
     */
    private int playingItemPosition = -1;

    public void setPosition(int position) {
        playingItemPosition = position;
    }

    public void bind(ImageView playButtonImage, SeekBar seekBar, TextView durationView, int itemPosition) {
        try {
            // A row showing the playing item takes over the views and gets back the pause icon,
            // the range and the listener.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && itemPosition == this.playingItemPosition) {
                this.playButton = playButtonImage;
                this.seekBar = seekBar;
                this.durationView = durationView;

                if(playButton.getId() == R.id.image_audio_sender_play)
                    playButtonImage.setImageResource(R.drawable.btn_pause_voice_grey);
                else if(playButton.getId() == R.id.image_audio_rev_play)
                    playButtonImage.setImageResource(R.drawable.btn_pause_voice_grey_2);
                seekBar.setMax((int) (mediaPlayer.getDuration() / 100L));
                seekBar.setOnSeekBarChangeListener(seekListener);
                if (handler != null && progressRunnable.get() != null) {
                    // Removing before posting keeps a single ticker chain; posting twice would
                    // advance position twice per 100 ms.
                    handler.removeCallbacks(progressRunnable.get());
                    handler.post(progressRunnable.get());
                }
            } else {
                // Other rows only have their seek bar cleared, and the views held for the playing
                // item are kept.
                seekBar.setProgress(0);
            }
        } catch (Exception ex) {
            Logger2.logTaggedException("Watsup", ex);
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setDurationView(TextView durationView) {
        this.durationView = durationView;
    }

    public void setAudioSource(String audioPath, ImageView playButton) {
        // currentPath is not changed here, so after a new path is set, togglePlayback sees a
        // different file.
        this.audioPath = audioPath;
        this.playButton = playButton;
    }

    /**
     * Returns the playing item's adapter position set by setPosition, not a playback position.
     */
    public int getPosition() {
        return playingItemPosition;
    }

    public void setBoundPosition(int boundPosition) {
        // Position of the row whose views are held. The ticker updates those views only while this
        // equals the playing item position.
        this.boundPosition = boundPosition;
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    public void load() {
        try {
            // An empty path does nothing, and a null path throws here and is caught and logged.
            if (!audioPath.isEmpty()) {

                File file = new File(audioPath);
                // When a player exists and the file is on disk, togglePlayback pauses, resumes or
                // frees it. A new player is created below only when none is left.
                if (file.exists() && mediaPlayer != null) {
                    togglePlayback();
                }
                if (mediaPlayer == null) {
                    // MediaPlayer.create returns a player that is already prepared, or null when
                    // creation fails. The Handler is bound to the calling thread's looper.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
                    handler = new Handler();
                }
                attachListeners();
            }
        } catch (Exception ex) {
            Logger2.logTaggedException("Watsup", ex);
        }
    }

    public void resetState() {
        try {
            if (playButton.getId() == R.id.image_audio_sender_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey);
            else if(playButton.getId() == R.id.image_audio_rev_play)
                playButton.setImageResource(R.drawable.btn_play_voice_grey_2);

            // The duration text is read again from the file, so the row shows the full length
            // after a reset.
            String txt = AppUtils.nullToEmpty(new MessageFactory().getDurationText(context, audioPath));
            durationView.setText(txt);
            position = 0;
            pendingProgress = 0;
            if (this.seekBar != null) {
                this.seekBar.setProgress(0);
                this.seekBar.setOnSeekBarChangeListener(null);
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (handler != null && progressRunnable.get() != null) {
                handler.removeCallbacks(progressRunnable.get());
            }
        } catch (Exception ex) {
            Logger2.logTaggedException("Watsup", ex);
        }
        // This sits after the try, so audio routing is restored even when a step above fails.
        useSpeaker();
    }

    public void release() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        // Clearing currentPath makes the next togglePlayback treat any path as a new file.
        currentPath = "";
        playingView = null;
        if (playButton.getId() == R.id.image_audio_sender_play)
            playButton.setImageResource(R.drawable.btn_play_voice_grey);
        else if(playButton.getId() == R.id.image_audio_rev_play)
            playButton.setImageResource(R.drawable.btn_play_voice_grey_2);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(null);
        handler.removeCallbacks(progressRunnable.get());
        position = 0;
        String txt = AppUtils.nullToEmpty(new MessageFactory().getDurationText(context, audioPath));
        durationView.setText(txt);
        // Clears the playing item position so that no row matches the ticker.
        setPosition(-1);
    }
}
