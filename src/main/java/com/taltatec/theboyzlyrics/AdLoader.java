/*
 * Keeps banners and the single interstitial helper in step. loadAd holds back a screen's banner
 * while an interstitial is showing, and onInterstitialDone later hands that banner back to the
 * screen. getInterstitial builds the helper once, on first use. It first fills
 * InterstitialHelperBase's static context, broadcast manager and receiver, then creates the helper
 * and starts its first load. Every banner request goes through getInterstitial, so the first
 * loadAd call also triggers that setup.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

final class AdLoader {

    /**
     * Null until getInterstitial first runs; after that the same helper serves every caller.
     */
    static InterstitialHelperBase interstitial = null;
    /**
     * Weak, so a screen that closes while its banner waits is not kept alive. Only the last
     * held-back screen is remembered; an earlier one is replaced.
     */
    private static WeakReference<AndromoActivity> heldBack = new WeakReference<>(null);

    /**
     * Asks the ad network for the banner of the layout. While an interstitial is up, the banner
     * is held back until onInterstitialDone.
     */
    static void loadAd(Activity activity, LinearLayout layout, AdConfig.AdAlignment alignment) {
        // A screen that is not an AndromoActivity has no onDelayedAdLoad hook, so its banner loads
        // at once even while an interstitial is up.
        if (getInterstitial(activity).isAdShowing() && activity instanceof AndromoActivity) {
            heldBack = new WeakReference<>((AndromoActivity) activity);
            return;
        }
        AdNetworkStandIn.loadBanner(activity, layout, alignment);
    }

    /**
     * The interstitial is done: the screen whose banner was held back loads it now.
     */
    static void onInterstitialDone() {
        AndromoActivity screen = heldBack.get();
        // Cleared before the screen is called back, so a second call does nothing.
        heldBack = new WeakReference<>(null);
        if (screen != null) {
            screen.onDelayedAdLoad();
        }
    }

    /**
     * The interstitial helper, set up on first use together with its receiver for the audio
     * service's broadcasts.
     */
    static InterstitialHelperBase getInterstitial(Activity activity) {
        if (interstitial == null) {
            // The shared fields are filled before the helper is constructed and starts loading, so
            // they are already in place when it does.
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.receiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.receiver, new IntentFilter(""));
            interstitial = new AdNetworkStandIn();
            interstitial.loadAd(activity);
        }
        return interstitial;
    }
}
