/*
 * Handles process start-up and the sending of outgoing chat messages for the app. onCreate sets
 * the static instance, the preference store, the notification channel and the database session,
 * then seeds countries and default statuses when their tables are empty. Sent messages are saved,
 * fanned out by chat type into per-recipient copies or status rows, and then sent as text through
 * ChatService, uploaded or downloaded through MediaService, or first compressed with FFmpeg. The
 * fields latestMessage and outputVidPath carry the single in-flight video compression to its
 * callbacks, and progress reaches the UI as local broadcasts.
 */
package com.weldania;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.data.DaoManager;
import com.weldania.model.Country;
import com.weldania.model.DaoMaster;
import com.weldania.model.DaoSession;
import com.weldania.model.GroupUser;
import com.weldania.model.Message;
import com.weldania.model.MsgStatus;
import com.weldania.model.Status;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.service.ChatService;
import com.weldania.service.MediaService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.NotificationChannelHelper;
import com.weldania.utils.PreferenceStore;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApplication extends MultiDexApplication implements LifecycleObserver {

    private static final String logTag = ChatApplication.class.getSimpleName();
    /**
     * The activity classes below are only stored and returned here; they stay null until other
     * code calls the matching static setter.
     */
    private static Class<?> launchActivityClass;

    /**
     * Set at the start of onCreate; until then getInstance returns null and getContext throws a
     * NullPointerException.
     */
    private static ChatApplication mApp;
    /**
     * Opened in onCreate on the writable database; loadCountries inserts through it, so it must be
     * set before the country load starts.
     */
    private static DaoSession mDaoSession;
    private static Class<?> mainActivityClass;
    private static Class<?> callActivityClass;
    private static Class<?> loginActivityClass;
    /**
     * Created lazily by getFfmpegRunner; never read directly so that it is always initialised
     * before use.
     */
    private FFmpeg ffmpegRunner;
    /**
     * Message whose video is being compressed; onCompressSuccess and onCompressFailure read it, so
     * only one compression is tracked at a time.
     */
    private Message latestMessage;
    /**
     * Output file of the running compression; onCompressSuccess uses it and then sets it back to
     * null.
     */
    private String outputVidPath;
    private double vidDuration = 0.0D;

    public static ChatApplication getInstance() {
        return mApp;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static void setCallActivityClass(Class<?> callActivityClass) {
        ChatApplication.callActivityClass = callActivityClass;
    }

    private static void setInstance(ChatApplication app) {
        ChatApplication.mApp = app;
    }

    public static void setDaoSession(DaoSession daoSession) {
        ChatApplication.mDaoSession = daoSession;
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    public static Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    public static Class<?> getLoginActivityClass() {
        return loginActivityClass;
    }

    public static Class<?> getLaunchActivityClass() {
        return launchActivityClass;
    }

    public static void setLaunchActivityClass(Class<?> launchActivityClass) {
        ChatApplication.launchActivityClass = launchActivityClass;
    }

    public static void setMainActivityClass(Class<?> mainClass) {
        mainActivityClass = mainClass;
    }

    public static Class<?> getCallActivityClass() {
        return callActivityClass;
    }

    public static void setLoginActivityClass(Class<?> loginActivityClass) {
        ChatApplication.loginActivityClass = loginActivityClass;
    }

    /**
     * Returns true only when a ConnectivityManager exists, reports an active network, and that
     * network is connected; every other case gives false.
     */
    public static boolean isNetworkConnected(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isConnected();
            }
        }
        return false;
    }

    public static void startMediaDownload(Message message) {
        MediaService.startDownload(getContext(), message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Runs before the other set-up steps because they may reach the app through getInstance or
        // getContext.
        ChatApplication.setInstance(this);
        // Must exist before initDefaultStatuses and initDefaultBusyStatuses, which write default
        // preferences through it.
        PreferenceStore.instance = new PreferenceStore(this);

        // Replaces the process VM policy with a builder that enables no checks, so no VM
        // violations are detected.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        NotificationChannelHelper.createNotificationChannel(this);

        // The database file is named after the app title string.
        AppDatabaseHelper helper = new AppDatabaseHelper(this, getString(R.string.title_app_name));

        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        ChatApplication.setDaoSession(daoMaster.newSession());

        // Countries are loaded on a background thread, while both status seeds run synchronously
        // on the main thread.
        loadCountriesAsync();
        initDefaultStatuses();
        initDefaultBusyStatuses();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPaused() {
        Logger2.logDebug(logTag, "onAppPaused | Lifecycle.Event.ON_PAUSE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppResume() {
        Logger2.logDebug(logTag, "onAppResume | Lifecycle.Event.ON_RESUME");
    }

    /**
     * nextState becomes 1 and an upload starts only when a network is connected; otherwise it
     * stays 0 and no upload starts. In both cases the state is stored and reported to listeners.
     */
    private void handleMediaMessage(Message message, MessageDetail info) {
        int nextState = 0;
        if (isNetworkConnected(this)) {
            nextState = 1;
            uploadMedia(message);
        }
        updateMediaStatus(message, info, nextState);
    }

    /**
     * Repeats the callback for every per-recipient copy linked to this message's mid, so each
     * broadcast copy shows the same media state as the master message.
     */
    private void broadcastMediaToGroup(Message message, MessageDetail info, boolean complete) {
        List<MsgStatus> broadcastStatuses = DaoManager.msgStatus.getStatusesByBroadcast(message.getMid());
        int i = 0;
        int size = broadcastStatuses.size();
        while (i < size) {
            sendMediaCallback(broadcastStatuses.get(i).getMessage(), info, complete);
            i++;
        }
    }

    private void sendMediaCallback(Message message, MessageDetail info, boolean cancelled) {
        // Writes the updated detail back into the message body and saves it, then broadcasts the
        // whole message as JSON so open screens can refresh.
        message.setMsgBody(AppUtils.gson().toJson(info));
        DaoManager.message.updateMessage(message, false);
        Intent musg = new Intent("com.veltatix.chat.service.action.mediadownloadcallback");
        musg.putExtra("message", AppUtils.gson().toJson(message));
        LocalBroadcastManager.getInstance(this).sendBroadcast(musg);
    }

    /**
     * Same steps as processOutgoingMessage, except the final step is routeMessage, which may
     * upload, download or compress media instead of sending plain text. Any exception is logged
     * and swallowed, so steps that finished before the failure stay done.
     */
    public void processSentMessage(Message message, String chatType) {
        try {
            persistMessage(message, chatType);
            dispatchMessage(message, chatType);
            DaoManager.recent.refreshRecent(message.getMid(), message.getChatUser(), 0);
            routeMessage(message);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Unlike processSentMessage, this always ends in sendMessage, so media handling is skipped.
     */
    public void processOutgoingMessage(Message message, String chatType) {
        try {
            persistMessage(message, chatType);
            dispatchMessage(message, chatType);
            DaoManager.recent.refreshRecent(message.getMid(), message.getChatUser(), 0);
            sendMessage(message);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Does nothing when the message is missing or has no body. For video it stops any running
     * FFmpeg job and clears the progress fields. For every media type it then asks MediaService to
     * cancel the transfer.
     */
    public void cancelMediaTransfer(String messageId) {
        Message message = DaoManager.message.findAnyMessage(messageId);

        if (message != null && message.getMsgBody() != null) {
            MessageDetail info = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);

            if (info.getMessageType().equals("video")) {

                if (getFfmpegRunner().isFFmpegCommandRunning()) {
                    getFfmpegRunner().killRunningProcesses();
                }

                info.getMedia().setProgressStatus("0");
                info.getMedia().setIsUploading(0);
                info.getMedia().setDataTransferred("0");
                message.setMsgBody(AppUtils.gson().toJson(info));

                DaoManager.message.updateMessage(message, true);
            }

            MediaService.cancelMedia(this, messageId);
        }
    }

    /**
     * Chooses how to send. Non-sticker media is downloaded when isSender is true and the local
     * path is empty; otherwise video is compressed and other media is uploaded. A sticker is
     * uploaded only when it has a local path, and all other messages go to sendMessage. Example:
     * an image with isSender true and an empty path starts a download.
     */
    public void routeMessage(Message message) throws IOException {
        MessageDetail info = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String ty = info.getMessageType();

        if (new MediaTypeChecker().isMediaType(ty)) {
            boolean shouldDownload = (message.getIsSender() && TextUtils.isEmpty(info.getMedia().getLocalPath()));

            if (!info.getMessageType().equals("sticker")) {
                if (shouldDownload) {
                    startMediaDownload(message);
                } else if (info.getMessageType().equals("video")) {
                    compressAndSendVideo(message);
                } else {
                    sendMediaMessage(message);
                }

                return;
            } else if (info.getMedia().getLocalPath() != null && !info.getMedia().getLocalPath().isEmpty()) {
                sendMediaMessage(message);
                return;
            }
        }

        sendMessage(message);
    }

    /**
     * Saves the message; only for the "chat" type is a single status row added, for the chat user.
     */
    private void persistMessage(Message message, String chatType) {
        DaoManager.message.saveMessage(message, true);
        if ("chat".equals(chatType)) {
            DaoManager.msgStatus.addStatus(message.getMid(), message.getChatUser(), chatType);
        }
    }

    /**
     * Every type other than "broadcast", including "chat", goes through sendToGroupMembers.
     */
    private void dispatchMessage(Message message, String chatType) {
        if ("broadcast".equals(chatType)) {
            sendToBroadcastRecipients(message, chatType);
        } else {
            sendToGroupMembers(message, chatType);
        }
    }

    /**
     * Makes one independent copy per member by parsing the JSON serialised once from the source.
     * Each copy gets a fresh id, type "chat" and the member as chat user. A status row links the
     * copy to the master mid, and sendMessage and broadcastMediaToGroup later find the copies
     * through it.
     */
    private void sendToBroadcastRecipients(Message sourceMessage, String chatType) {
        String parentMid;
        Gson gson = AppUtils.gson();
        String msg_str = gson.toJson(sourceMessage);
        List<GroupUser> members = DaoManager.groupUser.getByJid(sourceMessage.getChatUser());
        String masterId = sourceMessage.getMid();
        int i = 0;

        // Although the name suggests a parent, parentMid holds each copy's own new id; masterId is
        // the shared link.
        for (int size = members.size(); i < size; ) {
            GroupUser member = members.get(i);
            Message replicated = gson.fromJson(msg_str, Message.class);
            parentMid = generateMessageId();
            replicated.setMid(parentMid);
            replicated.setChatType("chat");
            replicated.setChatUser(member.getUserJid());
            DaoManager.message.saveMessage(replicated, true);
            DaoManager.msgStatus.insertStatus(parentMid, member.getUserJid(), chatType, masterId);
            i++;
        }

    }

    /**
     * Adds one status row per member returned for the chat user, using the message's own mid both
     * as the message id and as the parent id.
     */
    private void sendToGroupMembers(Message message, String chatType) {
        String parentId;
        List<GroupUser> members = DaoManager.groupUser.getMembers(message.getChatUser());
        parentId = message.getMid();
        int i = 0;

        for (int size = members.size(); i < size; ) {
            GroupUser member = members.get(i);
            DaoManager.msgStatus.insertStatus(parentId, member.getUserJid(), chatType, parentId);
            i++;
        }

    }


    /**
     * Example: state 1 sets isUploading to 1 and gives cancelled false; state 4 sets isDownloaded
     * to 4 and gives cancelled true. The callback then goes to the message and to each of its
     * broadcast copies.
     */
    public void updateMediaStatus(Message message, MessageDetail info, int messageStatus) {
        MediaDetail media = info.getMedia();

        // states from 3 upwards describe downloads, lower ones uploads
        if (3 <= messageStatus) {
            media.setIsDownloaded(messageStatus);
        } else {
            media.setIsUploading(messageStatus);
        }

        // Only states 2 and 4 count as cancelled.
        boolean cancelled = messageStatus == 4 || messageStatus == 2 ? true : false;
        sendMediaCallback(message, info, cancelled);
        broadcastMediaToGroup(message, info, cancelled);
    }

    /**
     * Parses the body again on each call, so the detail used is whatever the message body holds at
     * that moment.
     */
    public void sendMediaMessage(Message message) {
        String body = message.getMsgBody();
        MessageDetail info = AppUtils.gson().fromJson(body, MessageDetail.class);
        handleMediaMessage(message, info);
    }

    public void downloadMedia(Activity activity, Message message) {
        startMediaDownload(message);
    }

    /**
     * A broadcast master message is never sent itself; each per-recipient copy found through the
     * status rows is sent instead.
     */
    public void sendMessage(Message message) {
        if ("broadcast".equals(message.getChatType())) {
            List<MsgStatus> statuses = DaoManager.msgStatus.getStatusesByBroadcast(message.getMid());
            for (int i = 0,max = statuses.size(); i < max; i++) {
                sendChatIntent(statuses.get(i).getMessage());
            }
            return;
        }

        sendChatIntent(message);
    }


    public void uploadMedia(Message message) {
        MediaService.startUpload(this, message);
    }

    /**
     * Sends nothing when offline, and nothing is queued here for later. The message travels as
     * JSON in the intent and is routed to ChatService through ChatServiceRouter.
     */
    public void sendChatIntent(Message message) {
        if (isNetworkConnected(this)) {
            Intent svc = new Intent(getApplicationContext(), ChatService.class);
            svc.setAction("com.veltatix.chat.sendoffline");
            Intent sendMessageIntent = new Intent(getApplicationContext(), ChatService.class);
            sendMessageIntent.putExtra("message",
                    AppUtils.gson().toJson(message));
            sendMessageIntent.setAction("com.veltatix.chat.sendchat");
            ChatServiceRouter.sendServiceRequest(getApplicationContext(), sendMessageIntent);
        }
    }

    /**
     * Loads the FFmpeg binary, marks the media as uploading and notifies the UI before
     * compressing. The output is written to the sent-video directory, and the frame size is picked
     * from rotation and dimensions.
     */
    @TargetApi(17)
    private void compressAndSendVideo(Message message) throws IOException {
        initFfmpeg();
        String outputDir = MediaUtils.getSentDir(this, "Video");
        MessageDetail info = DaoManager.message.parseMessageDetail(message.getMsgBody());
        info.getMedia().setIsUploading(1);
        sendMediaCallback(message, info, false);
        String outPutFileName = info.getMedia().getLocalPath();
        // 46 is the character code of '.', so this keeps the extension with its dot, lower-cased:
        // "/x/Clip.MP4" gives ".mp4". A path with no dot makes lastIndexOf return -1, and
        // substring then throws.
        outPutFileName = outPutFileName.substring(outPutFileName.lastIndexOf(46)).toLowerCase();

        File out = MediaUtils.createTimestampedFile(outputDir, outPutFileName);
        String vidPath = out.getAbsolutePath();

        // value 1 selects the landscape frame size and aspect ratio, and 0 keeps the portrait
        // ones.
        int value = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(info.getMedia().getLocalPath());
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Missing metadata reads as 0, which the dimension check below treats as unknown.
        int rotation = parseMetadataInt(time);
        time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int height = parseMetadataInt(time);
        time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int width = parseMetadataInt(time);
        retriever.release();

        String frameSize = getString(R.string.portrait_frame_size);
        String landscapeSize = getString(R.string.landscape_frame_size);
        String aspect = getString(R.string.portrait_aspect_ratio);
        String landscapeAspect = getString(R.string.landscape_aspect_ratio);

        // Example: rotation 90 on a 1920x1080 stream sets value to 1, and height < width flips it
        // back to 0, so portrait settings are used.
        if (rotation == 90 || rotation == 270) {
            value = 1;
        }

        // landscape output when exactly one of "rotated" and "wider than tall" holds;
        // without known dimensions an unrotated video counts as landscape
        if (height > 0 && width > 0) {
            if (height < width) {
                value = (value == 0) ? 1 : 0;
            }
        } else {
            value = (value == 0) ? 1 : 0;
        }

        if (value != 0) {
            frameSize = landscapeSize;
            aspect = landscapeAspect;
        }

        // Argument order matters to FFmpeg: -y overwrites the output, -i names the input, the
        // encoding options follow, and the output path comes last. Resource values are split on
        // single spaces, so no single argument can contain a space.
        ArrayList<String> command = new ArrayList<>();
        command.add("-y");
        command.add("-i");
        command.add(info.getMedia().getLocalPath());
        command.addAll(new ArrayList<>(Arrays.asList(getResources().getString(R.string.mStrCmd).split(" "))));
        command.addAll(new ArrayList<>(Arrays.asList(frameSize.split(" "))));
        command.addAll(new ArrayList<>(Arrays.asList(aspect.split(" "))));
        command.addAll(new ArrayList<>(Arrays.asList(getResources().getString(R.string.frame_rate).split(" "))));
        command.add(vidPath);
        String[] cmds = command.toArray(new String[command.size()]);


        // Only one compression runs at a time. For a second video, latestMessage is swapped in
        // just long enough for onCompressFailure to send it uncompressed, then restored so the
        // running job's callbacks still find their own message.
        if (!getFfmpegRunner().isFFmpegCommandRunning()) {
            latestMessage = message;
            outputVidPath = vidPath;
            compressVideo(cmds);
        } else {
            Message runningMessage = latestMessage;
            latestMessage = message;
            onCompressFailure();
            latestMessage = runningMessage;
        }

    }

    /**
     * FFmpeg.getInstance is called once and the result is cached for later calls.
     */
    private FFmpeg getFfmpegRunner() {
        if (ffmpegRunner == null) {
            ffmpegRunner = FFmpeg.getInstance(this);
        }
        return ffmpegRunner;
    }

    /**
     * null gives 0; a non-numeric string throws NumberFormatException, which reaches
     * processSentMessage's catch through routeMessage.
     */
    private static int parseMetadataInt(String value) {
        return value == null ? 0 : Integer.valueOf(value).intValue();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadCountriesAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    long count = DaoManager.getInstance().countCountries();
                    if (0 == count) {
                        loadCountriesFromAssets();
                    }
                } catch (Exception ex) {
                    Logger2.logError(ex);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads the whole asset in a single read into a buffer sized by available(), then decodes it
     * with the platform default charset.
     */
    private void loadCountriesFromAssets() {
        try {
            AssetManager assetManager = getAssets();
            InputStream open = assetManager.open("countries.txt");

            byte[] buffer = new byte[open.available()];
            int bytesRead = open.read(buffer);
            if (bytesRead > 0) {
                Logger2.logInfo("mApp::", String.valueOf(bytesRead));
            }

            open.close();
            loadCountries(new String(buffer));
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
    }

    /**
     * Each entry needs "code", "name" and "dial_code" fields, and the id is the array index, so
     * the first country gets id 0. An exception stops the load at that entry, while earlier
     * entries, each inserted in its own transaction, stay saved.
     */
    private void loadCountries(String json) {
        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject obj = array.getJSONObject(i);

                Country country = new Country();
                country.setId((long) i);
                country.setCountryCode(obj.getString("code"));
                country.setCountryName(obj.getString("name"));
                country.setDialCode(obj.getString("dial_code"));

                getDaoSession().getCountryDao().insertInTx(country);
            }
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
    }

    /**
     * A load failure, reported through the callback or the exception, only shows a toast;
     * compressAndSendVideo still goes on to build and run the command.
     */
    private void initFfmpeg() {
        try {
            getFfmpegRunner().loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showFfmpegUnsupportedDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Logger2.logError(e);
            showFfmpegUnsupportedDialog();
        }
    }

    /**
     * Only onFailure and onSuccess act. If execute itself throws, the error is logged and neither
     * callback runs.
     */
    private void compressVideo(String[] command) {
        try {
            getFfmpegRunner().execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFinish() {

                }

                // failure
                @Override
                public void onFailure(String message) {
                    Logger2.logDebug(logTag, message);
                    onCompressFailure();
                }

                // success
                @Override
                public void onSuccess(String message) {
                    onCompressSuccess();
                }
            });
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
    }

    /**
     * A toast, since the application has no window that a dialog could be shown in.
     */
    private void showFfmpegUnsupportedDialog() {
        Toaster.show(this, "Ffmpeg not supported");
    }

    /**
     * Switches to the compressed file only when it exists, otherwise the original path is kept.
     * The new body is saved by sendMediaMessage through updateMediaStatus and sendMediaCallback,
     * which also uploads when a network is connected.
     */
    private void onCompressSuccess() {
        Logger2.logInfo("FFMPEG:::", "Compress success");
        MessageDetail info = AppUtils.gson().fromJson(latestMessage.getMsgBody(), MessageDetail.class);
        MediaDetail media = info.getMedia();

        File file = new File(AppUtils.nullToEmpty(outputVidPath));
        if (file.exists()) {
            media.setLocalPath(outputVidPath);
            info.setMedia(media);
            latestMessage.setMsgBody(AppUtils.gson().toJson(info));
        }

        sendMediaMessage(latestMessage);

        outputVidPath = null;
        vidDuration = 0.0D;
    }

    /**
     * Resets progress, saves the message and broadcasts its id so the UI can reload it, then sends
     * the original uncompressed file through sendMediaMessage.
     */
    private void onCompressFailure() {
        Logger2.logInfo("FFMPEG:::", "Compress failure");
        MessageDetail info = AppUtils.gson().fromJson(latestMessage.getMsgBody(), MessageDetail.class);

        info.getMedia().setProgressStatus("0");
        info.getMedia().setIsUploading(1);
        latestMessage.setMsgBody(AppUtils.gson().toJson(info));

        DaoManager.message.updateMessage(latestMessage, true);

        Intent msg = new Intent("com.veltatix.chat.media.load");
        msg.putExtra("message_id", latestMessage.getMid());
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
        sendMediaMessage(latestMessage);

        vidDuration = 0.0D;
    }

    public void initDefaultStatuses() {
        // Seed the default user statuses and preferences on first run

        long count = DaoManager.status.countByType("user_status");

        if (0 == count) {
            String[] statuses = getResources().getStringArray(R.array.default_status_values);

            for (String stats : statuses) {
                Status st = new Status();
                st.setStatus(stats);
                st.setType("user_status");
                DaoManager.status.addStatus(st);
            }


            PreferenceStore.instance.saveString("user_status", getString(R.string.default_status));
            // Vibration type 0 and the system default notification sound are stored as strings.
            PreferenceStore.instance.saveString("vibration_type", String.valueOf(0));
            PreferenceStore.instance.saveString("notification_uri", String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));

            PreferenceStore.instance.saveBoolean("conv_sound", true);
            PreferenceStore.instance.saveBoolean("mute_all", false);
        }

    }

    public void initDefaultBusyStatuses() {
        // Seed the default busy statuses on first run

        long count = DaoManager.status.countByType("user_busy_status");

        if (0 == count) {
            String[] statuses = getResources().getStringArray(R.array.default_busy_status_values);

            for (String stats : statuses) {
                Status st = new Status();
                st.setStatus(stats);
                st.setType("user_busy_status");
                DaoManager.status.addStatus(st);
            }


            PreferenceStore.instance.saveString("user_busy_status", getString(R.string.default_busy_status));
        }

    }

    /**
     * Builds the 32 hex digits of a random UUID without hyphens, followed by the current Unix time
     * in seconds. With a 10-digit seconds value the id is 42 characters long, and its uniqueness
     * rests on the UUID part.
     */
    public String generateMessageId() {
        return UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() / 1000;
    }

}
