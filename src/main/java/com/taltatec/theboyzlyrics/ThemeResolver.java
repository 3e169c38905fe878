/*
 * Finds which theme an activity runs with.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.content.pm.PackageManager;

final class ThemeResolver {

    /**
     * The theme resource that the activity runs with: its own from the manifest, else the app's.
     */
    static int resolve(Activity activity) {
        try {
            // getThemeResource gives the activity's own theme, or the application's theme when the
            // activity sets none.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the component is not declared in the manifest.
            return activity.getApplicationInfo().theme;
        }
    }
}
