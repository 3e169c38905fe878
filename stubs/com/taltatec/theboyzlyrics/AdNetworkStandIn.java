/*
 * A stand-in for the ad network, which is not rebuilt here: it serves no ad. Asked for a banner,
 * it leaves the layout empty; as the interstitial provider it is never ready and showAdNow() is
 * false, so InterstitialHelperBase runs each pending action at once.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.widget.LinearLayout;

class AdNetworkStandIn extends InterstitialHelperBase {

    static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdAlignment alignment) {
    }

    @Override
    protected AdDisplayPolicy getDisplayPolicy() {
        return AdDisplayPolicy.RUN_ON_CLOSED_OR_FAILED;
    }

    @Override
    protected boolean loadAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isAdShowing() {
        return false;
    }

    @Override
    protected boolean showAdNow() {
        return false;
    }

    @Override
    protected void resetAd() {
    }
}
