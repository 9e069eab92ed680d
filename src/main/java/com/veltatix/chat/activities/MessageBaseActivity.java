/*
 * Shows one stored chat message on its own screen, with the layout picked by the message's kind.
 * onPostCreate reads a message id from the launching intent, loads that message and hands it to
 * renderMessage. renderMessage parses the body into a detail object and routes on its type string
 * to one inflater. Each inflater inflates a ViewStub and fills in the time, the status icon and
 * the content, then attaches click or playback handlers. The helpers and the shared audio player
 * are built in onCreate, and the player is reset on pause and on back.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.chat.utils.BubbleBackgroundFactory;
import com.veltatix.chat.utils.FileIconHelper;
import com.veltatix.chat.utils.MessageClickHandler;
import com.veltatix.chat.utils.MessageFactory;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.utils.VoiceMessagePlayer;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.MediaUtils;

/**
 * Subclasses get the loaded message, its id and the helper objects as protected fields once
 * onPostCreate has run.
 */
public abstract class MessageBaseActivity extends BaseActivity {

    protected ChatUtils chatState;

    protected MessageClickHandler locationHelper;

    /**
     * Each inflater overwrites this field, so it points at the status icon of whichever layout was
     * inflated last.
     */
    protected ImageView statusImage;

    protected MessageHelper statusHelper;

    protected Message message;

    protected String messageId;

    protected FileIconHelper fileIconHelper;

    /**
     * One player serves every audio binding on the screen, so each play click points it at a new
     * source before loading.
     */
    private VoiceMessagePlayer audioPlayer;

    /**
     * A single drawable, built in onCreate, is set as the background of the location, image and
     * video info containers.
     */
    private Drawable bubbleBackground;

    /**
     * The clicked view is ignored; what happens on the tap is left to locationHelper, given only
     * the message and the activity.
     */
    private void onMessageViewClick(Message message, View view) {
        locationHelper.onMessageClick(message, activity);
    }

    /**
     * A null time becomes empty and is shown blank. Otherwise the string must parse as a long, or
     * Long.parseLong throws NumberFormatException.
     */
    private void setMessageTime(Message message, TextView view) {
        String time = AppUtils.nullToEmpty(message.getMsgTime());
        view.setText(!time.isEmpty()
                ? new com.weldania.utils.DateTimeFormatter().formatTime(this, Long.parseLong(time))
                : time);
    }

    /**
     * Handles both "text" and "auto_text" and uses the gray variant of the status icon.
     */
    private void inflateTextMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.text_item)).inflate();
        TextView timeView = view.findViewById(R.id.txt_send_txt_time);
        statusImage = view.findViewById(R.id.img_txt_status);
        TextView chatView = view.findViewById(R.id.txt_send_chat);
        setMessageTime(message, timeView);
        statusHelper.setStatusIconGray(statusImage, message.getStatus());
        chatView.setText(detail.getMessage());
    }

    /**
     * Does nothing unless the checker treats the message as media. On Lollipop and later the image
     * view is passed to ImageViewActivity.start. Older builds instead put the local path in a
     * "url" extra and start the activity with a plain intent.
     */
    private void openImageViewer(Message message, MessageDetail detail, ImageView imageView, View view) {
        if (new com.weldania.utils.MediaTypeChecker().isMediaMessage(message)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ImageViewActivity.start(activity, detail.getMedia().getLocalPath(), imageView);
            } else {
                Intent intent = new Intent(activity, ImageViewActivity.class);
                intent.putExtra("url", detail.getMedia().getLocalPath());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Only image, sticker, video, audio and file are routed. Any other type inflates no stub, so
     * the screen shows no message content.
     */
    private void dispatchByMediaType(Message message, MessageDetail detail, String type) {
        switch (type) {
            case "image":    inflateImageMessage(message, detail);    break;
            case "sticker":  inflateStickerMessage(message, detail);  break;
            case "video":    inflateVideoMessage(message, detail);    break;
            case "audio":    inflateAudioMessage(message);            break;
            case "file":     inflateFileMessage(message, detail);     break;
        }
    }

    /**
     * The listener captures the path and the three views, so each tap reconfigures the shared
     * player for this message.
     */
    private void bindAudioControls(String path, ImageView playButton, SeekBar seekBar, TextView durationView) {
        playButton.setOnClickListener(clickedView -> toggleAudioPlayback(path, playButton, seekBar, durationView, clickedView));
    }

    /**
     * The source, seek bar and duration view are all set before load, so loading sees the values
     * for this message rather than those of a previous one.
     */
    private void toggleAudioPlayback(String path, ImageView playButton, SeekBar seekBar, TextView durationView, View clickedView) {
        audioPlayer.setAudioSource(path, playButton);
        audioPlayer.setSeekBar(seekBar);
        audioPlayer.setDurationView(durationView);
        audioPlayer.load();
    }

    /**
     * The map image comes from a static map URL built from the location's latitude and longitude,
     * with a placeholder shown until it loads.
     */
    private void inflateLocationMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.location_item)).inflate();
        TextView timeView = view.findViewById(R.id.text_send_loc_time);
        LinearLayout container = view.findViewById(R.id.location_info_ll);
        container.setBackground(bubbleBackground);
        statusImage = view.findViewById(R.id.image_loc_send_status);
        ImageView mapView = view.findViewById(R.id.image_location_send);
        View clickView = view.findViewById(R.id.view_chat_send_loc);
        setMessageTime(message, timeView);
        statusHelper.setStatusIcon(statusImage, message.getStatus());
        com.weldania.models.LocationMessage location = detail.getLocation();
        MediaUtils.loadImage(this,
                AppUtils.buildStaticMapUrl(location.getLatitude(), location.getLongitude()),
                mapView, R.drawable.ic_map_placeholder);
        // The type here is "location", so this attaches a plain click listener that defers to
        // locationHelper.
        bindAudioOrClick(clickView, message, view, detail);
    }

    /**
     * The detail is parsed again from the message body because the dispatcher does not pass one
     * in.
     */
    private void inflateAudioMessage(Message message) {
        View view = ((ViewStub) findViewById(R.id.audio_item)).inflate();
        TextView timeView = view.findViewById(R.id.text_audio_send_time);
        statusImage = view.findViewById(R.id.image_send_status);
        ImageView playButton = view.findViewById(R.id.image_audio_sender_play);
        View progressView = view.findViewById(R.id.progress_audio_send);
        // The play button is shown and the progress view hidden, so the layout starts ready to
        // play.
        playButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        setMessageTime(message, timeView);
        statusHelper.setStatusIconGray(statusImage, message.getStatus());
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // Because the type is "audio", the first argument is unused and the controls are looked up
        // inside the inflated view instead.
        bindAudioOrClick(playButton, message, view, detail);
    }

    private void inflateContactMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.contact_item)).inflate();
        TextView timeView = view.findViewById(R.id.txt_contact_send_time);
        statusImage = view.findViewById(R.id.img_contact_status);
        TextView nameView = view.findViewById(R.id.text_contact_send_name);
        View clickView = view.findViewById(R.id.view_send_contact);
        setMessageTime(message, timeView);
        statusHelper.setStatusIconGray(statusImage, message.getStatus());
        // The contact's name is the only content shown; tapping goes through the message click
        // handler.
        nameView.setText(detail.getContact().getName());
        bindAudioOrClick(clickView, message, view, detail);
    }

    /**
     * Null local and thumbnail paths are turned into empty strings before ImageUtils picks what to
     * load. The tap opens the image viewer rather than going to locationHelper.
     */
    private void inflateImageMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.image_item)).inflate();
        TextView timeView = view.findViewById(R.id.txt_send_img_time);
        LinearLayout container = view.findViewById(R.id.img_info_ll);
        container.setBackground(bubbleBackground);
        statusImage = view.findViewById(R.id.img_send_status);
        ImageView imageView = view.findViewById(R.id.img_send_imgitem);
        View clickView = view.findViewById(R.id.view_chat_send_img);
        setMessageTime(message, timeView);
        statusHelper.setStatusIcon(statusImage, message.getStatus());
        String localPath = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
        String thumbPath = AppUtils.nullToEmpty(detail.getMedia().getThumbImage());
        new com.weldania.utils.ImageUtils().loadImage(imageView, localPath, thumbPath, detail.getMessageType(), appContext, R.drawable.ic_image_placeholder);
        bindImageClick(clickView, message, imageView, detail);
    }

    /**
     * The sticker loads from its remote file URL, not a local path. No click handler is attached.
     */
    private void inflateStickerMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.sticker_item)).inflate();
        TextView timeView = (TextView) view.findViewById(R.id.txt_send_sticker_time);
        statusImage = view.findViewById(R.id.sticker_send_status);
        ImageView stickerView = view.findViewById(R.id.sticker_send_item);
        setMessageTime(message, timeView);
        statusHelper.setStatusIconGray(statusImage, message.getStatus());
        String url = AppUtils.nullToEmpty(detail.getMedia().getFileUrl());
        MediaUtils.loadImage(appContext, url, stickerView, R.drawable.ic_image_placeholder);
    }

    /**
     * The thumbnail is loaded the same way as for images, but a tap goes to the message click
     * handler instead of the image viewer.
     */
    private void inflateVideoMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.video_item)).inflate();
        TextView timeView = (TextView) view.findViewById(R.id.txt_send_video_time);
        LinearLayout container = view.findViewById(R.id.video_info_ll);
        container.setBackground(bubbleBackground);
        statusImage = view.findViewById(R.id.video_send_status);
        ImageView videoView = view.findViewById(R.id.img_send_videoitem);
        View clickView = view.findViewById(R.id.view_chat_send_video);
        setMessageTime(message, timeView);
        statusHelper.setStatusIcon(statusImage, message.getStatus());
        String localPath = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
        String thumbPath = AppUtils.nullToEmpty(detail.getMedia().getThumbImage());
        new com.weldania.utils.ImageUtils().loadImage(videoView, localPath, thumbPath, detail.getMessageType(), appContext, R.drawable.ic_image_placeholder);
        bindAudioOrClick(clickView, message, view, detail);
    }

    private void inflateFileMessage(Message message, MessageDetail detail) {
        View view = ((ViewStub) findViewById(R.id.file_item)).inflate();
        TextView timeView = (TextView) view.findViewById(R.id.txt_send_file_time);
        statusImage = view.findViewById(R.id.file_send_status);
        TextView nameView = view.findViewById(R.id.txt_send_file_name);
        ImageView iconView = view.findViewById(R.id.img_send_doc);
        View clickView = view.findViewById(R.id.view_send_file);
        // The shown name is the last segment of the local path. The same name drives the choice of
        // file icon, for example "report.pdf" for a path ending in that file.
        String lastPathSegment = Uri.parse(detail.getMedia().getLocalPath()).getLastPathSegment();
        nameView.setText(lastPathSegment);
        fileIconHelper.setFileIcon(iconView, lastPathSegment);
        setMessageTime(message, timeView);
        statusHelper.setStatusIconGray(statusImage, message.getStatus());
        bindAudioOrClick(clickView, message, view, detail);
    }

    /**
     * For audio, the views come from playerView, which must contain the audio layout's duration
     * text, play button and seek bar. The duration text is filled before the play listener is
     * attached. Every other type gets a click listener on the given view instead.
     */
    public void bindAudioOrClick(View view, Message message, View playerView, MessageDetail detail) {
        if ("audio".equals(detail.getMessageType())) {
            String path = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
            TextView durationText = playerView.findViewById(R.id.text_audio_send_duration);
            durationText.setText(AppUtils.nullToEmpty(
                    new MessageFactory().getDurationText(appContext, path)));
            bindAudioControls(path, playerView.findViewById(R.id.image_audio_sender_play),
                    playerView.findViewById(R.id.seekbar_sender),
                    playerView.findViewById(R.id.text_audio_send_duration));
        } else {
            view.setOnClickListener(v -> onMessageViewClick(message, v));
        }
    }

    /**
     * The viewer opens only when the click happens, so the detail and image view are captured now
     * and used later.
     */
    public void bindImageClick(View view, Message message, ImageView imageView, MessageDetail detail) {
        view.setOnClickListener(clickedView -> openImageViewer(message, detail, imageView, clickedView));
    }

    /**
     * Text, location and contact are handled here. Every other type falls through to the media
     * dispatcher.
     */
    protected void renderMessage(Message message) {
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String messageType = detail.getMessageType();
        switch (messageType) {
            case "text":        case "auto_text":
                inflateTextMessage(message, detail);   break;
            case "location":    inflateLocationMessage(message, detail);  break;
            case "contact":     inflateContactMessage(message, detail);  break;
            default:            dispatchByMediaType(message, detail, messageType);  break;
        }
    }

    /**
     * The player is reset after the default back handling so playback does not continue once the
     * screen is left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        audioPlayer.resetState();
    }

    /**
     * These helpers must exist before onPostCreate renders the message, which Android calls after
     * onCreate. The player and bubble drawable are built with appContext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chatState = new ChatUtils();
        this.locationHelper = new MessageClickHandler();
        this.fileIconHelper = new FileIconHelper();
        this.statusHelper = new MessageHelper();
        this.audioPlayer = new VoiceMessagePlayer(appContext);
        this.bubbleBackground = new BubbleBackgroundFactory(appContext).create();
    }

    /**
     * Resetting the shared player on pause stops audio from carrying on while the screen is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.resetState();
    }

    /**
     * The message is looked up by the "message_id" extra and rendered straight away, which needs
     * the helpers from onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.messageId = getIntent().getStringExtra("message_id");
        this.message = DaoManager.message.findAnyMessage(messageId);
        renderMessage(message);
    }
}
