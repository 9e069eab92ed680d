// Stand-in for BigImageViewer (com.github.piasy.biv), which no registry here serves: holds the
// image loader every BigImageView loads its images with.
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {

    private static volatile ImageLoader imageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader imageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("BigImageViewer.initialize has not been called");
        }
        return imageLoader;
    }
}
