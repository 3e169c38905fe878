/*
 * Binds a pending decode to a view and a path, so a late result is applied only while the view
 * still shows that path.
 */
package com.taltatec.theboyzlyrics;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a decoded image to the ImageView that waits for its path.
 */
public class ImageCallback {

    private final ImageView imageView;
    private final String path;

    public ImageCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /**
     * Sets the image only while the view's tag still names the path: a view recycled for another
     * photo keeps its own.
     */
    public void imageLoaded(BitmapDrawable drawable) {
        // Compared with equals, so the view's tag must be set to the same path text before
        // loading; a null tag never matches.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
