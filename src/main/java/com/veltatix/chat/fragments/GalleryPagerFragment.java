/*
 * Shows one gallery item inside a pager: a video, an animated GIF, or a zoomable still image,
 * chosen from the media that newInstance packs and onActivityCreated unpacks. Remote videos are
 * downloaded into a cache folder through the default Fetch instance. This fragment listens to that
 * instance, drives the progress bar from its callbacks, and starts the VideoView once the file is
 * complete. Still images go through BigImageView and, when enabled, can be long-pressed to scan
 * the loaded file for a QR code. Pager visibility changes pause or resume the video, while onStart
 * and onDetach add and remove the listener and onDestroy cancels an unfinished download.
 */
package com.veltatix.chat.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.dialogs.QrResultDialog;
import com.veltatix.chat.utils.HashUtils;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.BigImageView;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.HttpUrlConnectionDownloader;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class GalleryPagerFragment extends BaseBindingFragment implements FetchListener {

    public static final String TAG = GalleryPagerFragment.class.getSimpleName();
    /**
     * When true, a still image that loads successfully gets a long-press menu that offers QR
     * scanning.
     */
    private boolean longClickExtractQr;
    private GalleryPagerMedia media;
    /**
     * Drawable resource that BigImageView shows when loading fails. The default of -1, read from
     * the arguments, means no drawable is set, so the failure text is shown instead.
     */
    private int errorResId;
    @BindView(R.id.pager_touchimageview)
    BigImageView touchImageView;
    @BindView(R.id.pager_imageview)
    ImageView imageView;
    @BindView(R.id.pager_video)
    VideoView videoView;
    @BindView(R.id.loading_textview)
    TextView loadingTextView;
    @BindView(R.id.loading_progressbar)
    ProgressBar loadingProgressBar;

    /**
     * Stays null unless the media is a remote video, so the lifecycle methods that use it check
     * for null first.
     */
    private Fetch fetch;

    private boolean videoError = false;

    /**
     * Absolute path of the cached video file. onCompleted opens this path, so it is set before the
     * request is enqueued.
     */
    private String downloadPath = null;

    /**
     * Starts as the request built in onActivityCreated and is replaced by the request that enqueue
     * hands back. Its id filters the listener callbacks, which the default instance delivers for
     * every download it runs.
     */
    private Request request;

    /**
     * Set true when block info first arrives and false on completion. onDestroy reads it to decide
     * whether to cancel the request by its id.
     */
    private Boolean downloading = false;

    public GalleryPagerFragment() {
    }

    /**
     * These argument keys must match the ones read back in onActivityCreated(Bundle).
     */
    public static GalleryPagerFragment newInstance(GalleryPagerMedia galleryPagerMedia, boolean longClickExtractQr, int errorResId) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_GALLERY_PAGER_MEDIA", galleryPagerMedia);
        args.putBoolean("ARG_LONG_CLICK_EXTRACT_QR", longClickExtractQr);
        args.putInt("ARG_ERROR_RES_ID", errorResId);
        GalleryPagerFragment galleryPagerFragment = new GalleryPagerFragment();
        galleryPagerFragment.setArguments(args);
        return galleryPagerFragment;
    }

    private static void logError(com.tonyodev.fetch2.Error error) {
        String sb = "Error:" +
                error.toString();
        Logger2.log(TAG, sb);
    }

    private void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Created lazily and shared by prepareVideo and setUserVisibleHint, so both attach and detach
     * the same controller.
     */
    private MediaController mediaController;

    /**
     * Builds the controller on first use and anchors it to videoView so it is placed over the
     * video.
     */
    private MediaController getMediaController() {
        if (mediaController == null) {
            mediaController = new MediaController(getActivity());
            mediaController.setAnchorView(videoView);
        }

        return mediaController;
    }

    /**
     * Swaps the progress bar for the failure text. It is used for download errors, enqueue errors
     * and a completed download whose file is missing.
     */
    private void showLoadFailed() {
        loadingProgressBar.setVisibility(View.GONE);
        loadingTextView.setText(R.string.failed_to_load_media);
        loadingTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the VideoView and installs its listeners. The caller must set the video path first,
     * because preparation starts from that path.
     */
    private void prepareVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking to 1 ms draws a first frame even when playback is not started.
                videoView.seekTo(1);
                if (!getUserVisibleHint()) {
                    return;
                }
                // Playback starts only when both getUserVisibleHint() and isVisible() return true. Otherwise the view stays
                // on the first frame.
                if (isVisible()) {
                    videoView.setMediaController(getMediaController());
                    videoView.start();
                    getMediaController().show();
                }
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the failure is only recorded in videoError.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!videoError) {
                    videoError = true;
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three media views start hidden. onActivityCreated(Bundle) reveals only the one that matches the
        // media.
        touchImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
    }


    @Override
    public void onAdded(Download download) {
        Logger2.log(TAG, "onAdded");
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        // Only updates whose id matches this fragment's request reach the bar. getProgress is a
        // percentage, which matches the max of 100 set in onStarted.
        if (request.getId() == download.getId()) {
            loadingProgressBar.setProgress(download.getProgress());
        }
    }

    @Override
    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
        showLoadFailed();
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
        Logger2.log(TAG, "onDownloadBlockUpdated");
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        // Hides the loading text and resets the bar to 0 of 100 before updates arrive. Setting
        // downloading to true makes onDestroy cancel the request.
        loadingTextView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setProgress(0);
        loadingProgressBar.setMax(100);
        downloading = true;
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        if (request.getId() == download.getId()) {
            Logger2.log(TAG, String.valueOf(download.getProgress()));
        }
        Logger2.log(TAG, "onQueued");
    }

    @Override
    public void onCancelled(Download download) {
        Logger2.log(TAG, "onCancelled");
    }

    @Override
    public void onCompleted(Download download) {
        // The video is played from downloadPath, not from the Download object.
        if (request.getId() == download.getId()) {
            File videoFile = new File(downloadPath);
            loadingProgressBar.setVisibility(View.GONE);
            Logger2.log("onCompleted", String.valueOf(download.getProgress()));
            // A completed download whose file is not on disk is shown as a failure instead of
            // passing a missing path to the VideoView.
            if(videoFile.exists()) {
                videoView.setVideoPath(Uri.fromFile(videoFile).toString());
                prepareVideo();
            }else {
                showLoadFailed();
            }
            // Cleared so that onDestroy does not cancel a finished request.
            downloading = false;
        }
    }

    @Override
    public void onDeleted(Download download) {
        Logger2.log(TAG, "onDeleted");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments come from newInstance, so these keys and the defaults false and -1 must stay
        // in step with it.
        final Bundle arguments = getArguments();

        if (arguments != null) {
            media = arguments.getParcelable("ARG_GALLERY_PAGER_MEDIA");
            longClickExtractQr = arguments.getBoolean( "ARG_LONG_CLICK_EXTRACT_QR", false);
            errorResId = arguments.getInt( "ARG_ERROR_RES_ID", -1);
        }

        String mediaPath = media.path;

        // A position value of 1 selects the video branch; any other value treats the path as an
        // image.
        if(1 == media.position){

            // The prefix test ignores case, so both http and https URLs take the download branch,
            // while a local path such as a file on storage plays in place.
            if (!media.path.toLowerCase().startsWith("http")) {
                loadingTextView.setVisibility(View.GONE);
                videoView.setVideoPath(mediaPath);
                prepareVideo();
            } else {

                // Set The Folder Where We Want To Store The Downloaded File
                File folder = new File(getContext().getCacheDir(), "gallery_pager_videos");
                // The cache file name comes from HashUtils.md5 applied to the URL, so it depends
                // only on the URL.
                String filename = HashUtils.md5(media.path);
                File file = new File(folder, filename);
                downloadPath = file.getAbsolutePath();
                // Set DownloadInterface Configs
                final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(getContext())
                        .enableRetryOnNetworkGain(true)
                        .setDownloadConcurrentLimit(3)
                        .setHttpDownloader(new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL))
                        .build();
                // Set The Configs for out DownloadInterface Instance
                Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);
                // Init The Fetch

                fetch = Fetch.Impl.getDefaultInstance();

                // fetch.addListener(this) is called here only when the cache folder does not exist yet.
                // Otherwise only onStart() makes that call.
                if(!folder.isDirectory()) {
                    // When the cache folder does not exist yet, every download held by the default
                    // instance is deleted and that instance is closed. The configuration is then
                    // set again and the default instance fetched anew before this fragment
                    // registers on it.
                    Fetch.Impl.getDefaultInstance().deleteAll().close();
                    Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);
                    fetch = Fetch.Impl.getDefaultInstance();
                    fetch.addListener(this);
                }
                // The request writes to downloadPath, and its id is what the listener callbacks
                // compare against.
                request = new Request(media.path, downloadPath);
                // On success the stored request is replaced by the one Fetch returns; on failure
                // the error is logged and the failure text is shown.
                fetch.enqueue(request,
                        updatedRequest -> setRequest(updatedRequest),
                        error -> {
                            logError(error);
                            showLoadFailed();
                        });
            }

        } else {
            try {

                // The extension test trims and lower-cases the path, so a path ending in .GIF also
                // loads through Glide as an animated GIF into the plain ImageView. Any other path
                // goes to the zoomable BigImageView.
                if (mediaPath.trim().toLowerCase().endsWith(".gif")) {
                    imageView.setVisibility(View.VISIBLE);
                    GlideProvider.with(getActivity()).asGif().load(mediaPath).into(imageView);
                }else {
                    // Only onSuccess and onFail do any work; the other callbacks are empty.
                    touchImageView.setImageLoaderCallback(new com.github.piasy.biv.loader.ImageLoader.Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(final int progress) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(File image) {
                            // The binding's unbind() nulls these fields, so a load that finishes after
                            // unbinding must skip all view work.
                            if (loadingTextView != null && touchImageView != null) {
                                loadingTextView.setVisibility(View.GONE);
                                // getSSIV can return null, so the scale limits (1x to 3x) and EXIF
                                // orientation are applied only when the subsampling view exists.
                                if (touchImageView.getSSIV() != null) {
                                    touchImageView.getSSIV().setMinScale(1f);
                                    touchImageView.getSSIV().setMaxScale(3f);
                                    touchImageView.getSSIV().setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                                }
                                touchImageView.setVisibility(View.VISIBLE);
                                // The menu is attached only after a successful load, because the
                                // scan reads the file handed to onSuccess.
                                if (longClickExtractQr) {
                                    touchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {

                                            // The menu has a single item, so position 0 is the
                                            // only choice that starts a scan.
                                            String[] items = new String[]{getString(R.string.scan_qr_code)};

                                            new MaterialDialog.Builder(getActivity())
                                                    .title(getString(R.string.title_select_option))
                                                    .items(items)
                                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                                        @Override
                                                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                            if (position == 0) {
                                                                String qrCodeText = "";

                                                                boolean isQRCode = false;
                                                                Uri fileUri = Uri.fromFile(image);
                                                                InputStream inputStream = null;
                                                                try {

                                                                    // The loaded file is decoded back into a bitmap and
                                                                    // its pixels are copied one int per pixel into the
                                                                    // scanner image. For example, a 1000 x 800 image
                                                                    // needs 800,000 ints.
                                                                    inputStream = getActivity().getContentResolver().openInputStream(fileUri);

                                                                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                                                                    int width = bmp.getWidth();
                                                                    int height = bmp.getHeight();
                                                                    int[] pixels = new int[width * height];
                                                                    bmp.getPixels(pixels, 0, width, 0, 0, width, height);
                                                                    Image barcode = new Image(width, height, "RGB4");
                                                                    barcode.setData(pixels);

                                                                    ImageScanner imageScanner = new ImageScanner();
                                                                    // scanImage returns the number of symbols found.
                                                                    // When it is non-zero, only the first result's data
                                                                    // is kept.
                                                                    if (imageScanner.scanImage(barcode.convert("Y800")) != 0) {

                                                                        for (Symbol symbol : imageScanner.getResults()) {
                                                                            qrCodeText = symbol.getData();
                                                                            isQRCode = true;
                                                                            break;
                                                                        }

                                                                    }

                                                                } catch (FileNotFoundException e) {
                                                                    // Only a missing file is caught here; the stream is
                                                                    // closed in finally in either case.
                                                                    Logger2.logException(e);
                                                                } finally {
                                                                    if (inputStream != null) {
                                                                        try {
                                                                            inputStream.close();
                                                                        } catch (Exception e) {
                                                                            Logger2.logException(e);
                                                                        }
                                                                    }
                                                                }

                                                                // A decoded code opens QrResultDialog with its text;
                                                                // otherwise a toast says no code was found.
                                                                if (isQRCode) {
                                                                    QrResultDialog.show(getFragmentManager(), qrCodeText, true);
                                                                } else {
                                                                    Toaster.show(getContext(), getString(R.string.qr_code_not_found));
                                                                }
                                                            }
                                                        }
                                                    }).show();
                                            return true;
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception error) {
                            // With a failure drawable set, the image view is made visible so that
                            // drawable shows. Without one, the loading text changes to the failure
                            // message. The null checks skip all view work once unbinding has
                            // cleared the fields.
                            if(errorResId != -1) {
                                if (loadingTextView != null && touchImageView != null) {
                                    loadingTextView.setVisibility(View.GONE);
                                    touchImageView.setVisibility(View.VISIBLE);
                                }
                            }else {
                                if (loadingTextView != null) {
                                    loadingTextView.setText(R.string.failed_to_load_media);
                                }
                            }
                        }

                        @Override
                        public void onCacheHit(int type, File image) {

                        }

                        @Override
                        public void onCacheMiss(int type, File image) {

                        }
                    });

                    // The failure image is set before showImage so it applies to this load, and
                    // tap-to-retry is turned off.
                    if(errorResId != -1) {
                        touchImageView.setFailureImage(android.support.v4.content.ContextCompat.getDrawable(getActivity(), errorResId));
                    }
                    touchImageView.setTapToRetry(false);

                    File file = new File(mediaPath);

                    // An existing local file loads through a file URI; any other path, such as an
                    // http URL, is parsed as a URI.
                    if(file.exists()) {
                        touchImageView.showImage(Uri.fromFile(file));
                    }else {
                        touchImageView.showImage(Uri.parse(mediaPath));
                    }

                }

            } catch (Exception e) {
                // An exception while setting up the GIF or image is logged and leaves the views
                // unchanged.
                Logger2.logException(e);
            }
        }
    }

    @Override
    public void onPaused(Download download) {
        Logger2.log(TAG, "onPaused");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_pager;
    }

    @Override
    public void onRemoved(Download download) {
        Logger2.log(TAG, "onRemoved");
    }

    @Override
    public void onResumed(Download download) {
        // Shows the resumed download's current percentage, filtered by request id as in
        // onProgress.
        if (request.getId() == download.getId()) {
            loadingProgressBar.setProgress(download.getProgress());
        }
        Logger2.log(TAG,"onResumed");
    }

    @Override
    public void onWaitingNetwork(Download download) {
        Logger2.log(TAG,"onWaitingNetwork");
    }

    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);

        if (!hidden) {
            if(touchImageView!=null && touchImageView.getSSIV()!=null) {
                touchImageView.getSSIV().resetScaleAndCenter();
            }
        }

        if(videoView!=null){
            if(!hidden){
                videoView.setMediaController(null);
                if(videoView.isPlaying()){
                    videoView.pause();
                }
            }else{
                if(isVisible()){
                    if(videoView.getDuration()>0){
                        videoView.setMediaController(getMediaController());
                        videoView.start();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The cancel goes through the default instance by request id, and only while downloading
        // is true, so a completed request is left alone.
        if(fetch!=null && request!=null){

            if(downloading) {
                Fetch.Impl.getDefaultInstance().cancel(request.getId());
            }
        }
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        // fetch.removeListener(this) is called only when fetch.isClosed() returns false, and pairs with fetch.addListener(this)
        // in onStart().
        if(fetch!=null && !fetch.isClosed()) {
            fetch.removeListener(this);
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated runs before onStart, so for a remote video fetch is already set here.
        // For any other media fetch stays null and nothing is registered.
        if(fetch!=null) {
            fetch.addListener(this);
        }
    }
}
