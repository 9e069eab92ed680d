/*
 * Composite thumbnail that inflates a layout holding a status icon and two thumbnail images, one
 * regular and one square. A flag picks which thumbnail is shown, and getThumbView returns the
 * matching one, so callers should set the shape before loading an image into the returned view. A
 * second flag drives the status icon's visibility.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.chat.watsup.R;

public class AttachmentThumb extends RelativeLayout {

    private ImageView statusImage;
    private ImageView thumbImage;
    private SquareImageView squareThumbImage;
    /**
     * The initial true is not applied to the view; the icon's visibility comes from the layout
     * until setImage runs.
     */
    private boolean statusHidden = true;
    private boolean squareImage = false;

    public AttachmentThumb(Context context) {
        super(context);
        initViews();
    }

    public AttachmentThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AttachmentThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AttachmentThumb(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The AppCompat flag is process-wide and is set before inflation, so vector drawables
        // referenced by the layout can load.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_thumb, this);

        statusImage = (ImageView) findViewById(R.id.iStatus);
        thumbImage = (ImageView) findViewById(R.id.iThumb);
        squareThumbImage = (SquareImageView) findViewById(R.id.iThumbSquare);
    }

    public ImageView getStatusView() {
        return statusImage;
    }

    public ImageView getThumbView() {
        // Follows the last setIsSquareImage call; before any call it returns the regular
        // thumbnail.
        if (squareImage) {
            return squareThumbImage;
        } else {
            return thumbImage;
        }
    }

    public void setImage(boolean canSend) {
        statusHidden = canSend;
        // Passing true hides the icon with INVISIBLE, so it keeps its layout space; false shows
        // it.
        statusImage.setVisibility(statusHidden ? INVISIBLE : VISIBLE);
    }

    public void setIsSquareImage(boolean isSquare) {
        squareImage = isSquare;

        // Exactly one thumbnail is visible afterwards, and the other is GONE, so it takes no
        // space.
        if (squareImage) {
            thumbImage.setVisibility(GONE);
            squareThumbImage.setVisibility(VISIBLE);
        } else {
            thumbImage.setVisibility(VISIBLE);
            squareThumbImage.setVisibility(GONE);
        }
    }
}
