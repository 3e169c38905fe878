/*
 * Names the points at which InterstitialHelperBase.showAd may run its pending action, relative to
 * the interstitial being shown.
 */
package com.taltatec.theboyzlyrics;

/**
 * When InterstitialHelperBase.showAd runs its pending action: before the ad, after it is shown,
 * when it closes, or when it closes or fails.
 */
enum AdDisplayPolicy {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
