// Stand-in for BigImageViewer's view (com.github.piasy.biv.view), which no registry here serves:
// a frame holding a SubsamplingScaleImageView (served here). showImage loads the image through
// BigImageViewer's loader and shows the loaded file in it; on failure it shows the failure image,
// if one is set, and retries on tap when tap-to-retry is on.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;

public class BigImageView extends FrameLayout {

    private static int nextRequestId;

    private final SubsamplingScaleImageView ssiv;
    private final ImageView failureView;
    private ImageLoader.Callback userCallback;
    private Drawable failureImage;
    private boolean tapToRetry = true;
    private int requestId = -1;
    private Uri uri;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ssiv = new SubsamplingScaleImageView(context);
        addView(ssiv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        failureView = new ImageView(context);
        failureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        failureView.setVisibility(GONE);
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        this.userCallback = callback;
    }

    public SubsamplingScaleImageView getSSIV() {
        return ssiv;
    }

    public void setFailureImage(Drawable failureImage) {
        this.failureImage = failureImage;
    }

    public void setTapToRetry(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
    }

    public void showImage(Uri uri) {
        this.uri = uri;
        final ImageLoader loader = BigImageViewer.imageLoader();
        if (requestId != -1) {
            loader.cancel(requestId);
        }
        requestId = ++nextRequestId;
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(null);
        ssiv.setOnClickListener(null);
        ssiv.setVisibility(VISIBLE);
        // Unlike BigImageViewer's view, this stub shows no progress indicator or thumbnail while
        // loading; the callbacks are only passed on to the user's callback.
        loader.loadImage(requestId, uri, new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File image) {
                if (userCallback != null) {
                    userCallback.onCacheHit(imageType, image);
                }
            }

            @Override
            public void onCacheMiss(int imageType, File image) {
                if (userCallback != null) {
                    userCallback.onCacheMiss(imageType, image);
                }
            }

            @Override
            public void onStart() {
                if (userCallback != null) {
                    userCallback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (userCallback != null) {
                    userCallback.onProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                if (userCallback != null) {
                    userCallback.onFinish();
                }
            }

            @Override
            public void onSuccess(File image) {
                ssiv.setImage(ImageSource.uri(Uri.fromFile(image)));
                if (userCallback != null) {
                    userCallback.onSuccess(image);
                }
            }

            @Override
            public void onFail(Exception error) {
                showFailure();
                if (userCallback != null) {
                    userCallback.onFail(error);
                }
            }
        });
    }

    private void showFailure() {
        View shown = ssiv;
        if (failureImage != null) {
            ssiv.setVisibility(GONE);
            failureView.setImageDrawable(failureImage);
            failureView.setVisibility(VISIBLE);
            shown = failureView;
        }
        if (tapToRetry) {
            shown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(uri);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (requestId != -1) {
            BigImageViewer.imageLoader().cancel(requestId);
            requestId = -1;
        }
    }
}
