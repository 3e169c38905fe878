/*
 * Reports this build's fixed wallpaper options and shows the message for a wallpaper that could
 * not be set.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.widget.Toast;

final class WallpaperHelper {

    // Every release that this build runs on has the "Set as" chooser.
    static boolean isChooserSupported() {
        return true;
    }

    // This build's switch: with no app for the chooser, the asset is set with WallpaperManager.
    static boolean shouldUseFallback() {
        return false;
    }

    static void showFallback(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
