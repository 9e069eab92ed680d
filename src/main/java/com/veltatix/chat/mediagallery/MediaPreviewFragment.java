/*
 * Shows one media item as a pager page. An image is fitted inside the page; anything else shows a
 * center-cropped preview with a play button that opens the file through a chooser. newInstance
 * sets the fields directly and also copies them into the arguments. onCreate reads the arguments
 * only when the fields are still unset, as in a fragment the system rebuilt.
 */
package com.veltatix.chat.mediagallery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.chat.fragments.BaseBindingFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.models.MultipleImages;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;

public class MediaPreviewFragment extends BaseBindingFragment implements View.OnClickListener {


    private MultipleImages image;
    private String previewPath;
    private String imagePath;
    /**
     * Holds the is_image flag: true fits the item's own image, false shows previewPath with the
     * play button.
     */
    private boolean fullImage = false;

    public static MediaPreviewFragment newInstance(MultipleImages path, boolean isImage, String previewImage) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        fragment.setupFields(path, isImage, previewImage);
        // The arguments let a fragment the system rebuilds set the same fields in onCreate.
        Bundle args = new Bundle();
        args.putParcelable("image", path);
        args.putBoolean("is_image", isImage);
        args.putString("preview_image", previewImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (image == null) {
            setupFields(getArguments().getParcelable("image"), getArguments().getBoolean("is_image"), getArguments().getString("preview_image"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_selected_media_view;
    }

    private void setupFields(MultipleImages image, boolean isImage, String previewImage) {
        this.image = image;
        this.fullImage = isImage;
        this.previewPath = previewImage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null path becomes an empty string, so loading and the play action always get a
        // non-null path.
        imagePath = AppUtils.nullToEmpty(image.getImagePath());

        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ImageView playButton = (ImageView) view.findViewById(R.id.play);

        if (!fullImage) {
            playButton.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Not-image pages load the preview path rather than the item's own file; the play
            // button opens the item's own file.
            MediaUtils.loadImage(getContext(), previewPath, imageView, R.drawable.ic_image_placeholder);
            playButton.setOnClickListener(this);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            MediaUtils.loadImage(getContext(), imagePath, imageView, R.drawable.ic_image_placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            // Opens the entry's own path, not the preview shown in the page.
            MediaUtils.openFileWithChooser(getContext(), imagePath);
        }
    }
}
