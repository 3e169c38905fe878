/*
 * Routes every screen start through the interstitial helper, so the helper's policy decides the
 * order of showing an ad and starting the screen.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.content.Intent;

final class Navigator {

    /**
     * Starts a screen through the interstitial helper, which runs the start at the step that its
     * AdDisplayPolicy names.
     */
    static void startActivity(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial(activity).showAd(new Runnable() {
            @Override
            public void run() {
                // Captures the caller's activity, which starts the intent whenever the helper runs
                // this action.
                activity.startActivity(intent);
            }
        });
    }
}
