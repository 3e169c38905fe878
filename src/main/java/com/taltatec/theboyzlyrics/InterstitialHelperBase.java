/*
 * Base for interstitial ad providers: it runs a caller's deferred action at the moment the
 * subclass's AdDisplayPolicy picks. showAd stores the action and may run it before showAdNow; it
 * runs it right after when showing fails or the policy is RUN_AFTER_SHOWING. Otherwise onAdClosed
 * or onAdFailed run it later. runPendingAction nulls the action after running, so each stored
 * action runs at most once. Static fields shared by all instances track the first Paused broadcast
 * after an ad is shown.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
public abstract class InterstitialHelperBase {
    boolean enabled = true;

    // Pending intent-to-run system
    private Runnable pendingAction;

    /***********************************/
    // Pause Audio Receiver
    /***********************************/

    static Context appContext = null;
    static android.support.v4.content.LocalBroadcastManager broadcastManager = null;
    static AudioServiceReceiver receiver = null;
    static boolean awaitingPausedItem = false;
    static AudioItem pausedItem = null;

    // Only a Paused state while awaitingPausedItem is set stores the broadcast's item and clears
    // the flag. The other states change nothing.
    public static class AudioServiceReceiver extends BroadcastReceiver {

        // Handles various broadcast intents
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Listen for broadcasts from the service
            String intentAction = intent != null ? intent.getAction() : null;
            if (intentAction != null && "".equals(intentAction)) {
                // Enum valueOf throws if the extra is missing or is not a state name.
                AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(intent.getStringExtra(""));
                switch (state) {

                    case Playing: {
                        break;
                    }

                    case Paused: {
                        if (awaitingPausedItem)
                        {
                            pausedItem = intent.getParcelableExtra("");
                            awaitingPausedItem = false;
                        }
                        break;
                    }

                    case Preparing:
                    case Stopped:
                        break;

                }
            }
        }
    }


    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    // Returns showAdNow's result. A false result still runs the action right away and reports the
    // interstitial as done.
    public final boolean showAd(Runnable pendingAction)
    {
        this.pendingAction = pendingAction;

        // Under RUN_BEFORE_SHOWING the action runs before the ad appears. Running it nulls the
        // action, so the later after-show run finds nothing.
        if (getDisplayPolicy() == AdDisplayPolicy.RUN_BEFORE_SHOWING) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        // Raised just before the interstitial shows: the first Paused broadcast after it stores its item.
        awaitingPausedItem = true;
        boolean success = showAdNow();

        // A failed show runs the action now under any policy, so the caller is never left waiting
        // for a close that will not come.
        if (!success || (getDisplayPolicy() == AdDisplayPolicy.RUN_AFTER_SHOWING)) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        return success;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /******************************************/
    // Lifecycle
    /******************************************/

    protected final void onAdClosed()
    {
        if ((getDisplayPolicy() == AdDisplayPolicy.RUN_ON_CLOSED) ||
                getDisplayPolicy() == AdDisplayPolicy.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected void onHidden() {
    }

    protected void onBeforeShow(Activity activity) {
    }

    protected void onAfterShow(Activity activity) {
    }


    /******************************************/
    // Implemented by providers
    /******************************************/

    protected final void onAdFailed() {
        if (getDisplayPolicy() == AdDisplayPolicy.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected abstract AdDisplayPolicy getDisplayPolicy();

    protected abstract boolean loadAd(Activity activity);

    protected abstract boolean isAdReady();

    protected abstract boolean isAdShowing();

    // Its result decides whether showAd runs the action immediately.
    protected abstract boolean showAdNow();

    protected abstract void resetAd();
}
