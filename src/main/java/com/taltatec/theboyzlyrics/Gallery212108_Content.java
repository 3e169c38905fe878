/*
 * Shows one gallery photo at full size. onCreate runs the base setup, which lays out
 * photo_content_main and, because this is a detail screen, shows an Up arrow that closes it. It
 * then decodes the chosen asset into the photo view.
 */
package com.taltatec.theboyzlyrics;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * One photo of the gallery on its own screen, the one at the "index_position" extra.
 */
public class Gallery212108_Content extends AndromoActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected boolean isDetailActivity() {
        // Makes Up close this screen instead of looking for a parent.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery212108_activity_title);
        String[] photos = getResources().getStringArray(R.array.Gallery212108_photo_files);
        // A missing extra gives index 0, the first photo; an index past the end of the array
        // throws.
        String path = "Gallery212108/gallery_2/" + photos[getIntent().getIntExtra("index_position", 0)];
        // Decoding against the longer screen side, for example 2560 on a 1440x2560 screen, keeps
        // the photo's shorter side at least that large, so it stays sharp in either orientation
        // without being decoded larger than needed.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(
                ImageCache.decode(getAssets(), path, Math.max(metrics.widthPixels, metrics.heightPixels)));
    }
}
