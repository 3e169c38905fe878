/*
 * Covers the two store link classes and the IntentUtils helpers they use, the interstitial flow in
 * InterstitialHelperBase and AdLoader, and the home screen's list and Up navigation.
 * ScriptedInterstitial subclasses InterstitialHelperBase with plain fields, so a test chooses the
 * policy, whether the ad shows and whether one is on screen, then reads back the order of events.
 * AdLoader.interstitial is static state shared by every test, so the @After method clears it after
 * each one. The paused audio item and its awaiting flag are static fields too, which the receiver
 * test sets directly.
 */
package com.taltatec.theboyzlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationAndAdsTest {

    /** An interstitial provider whose policy, show result and showing state a test sets. */
    static class ScriptedInterstitial extends InterstitialHelperBase {
        AdDisplayPolicy policy;
        /**
         * Answers both isAdReady and showAdNow, so one flag makes the ad either fully available or
         * not at all.
         */
        boolean shows;
        /**
         * Answers isAdShowing; the banner test flips it to make AdLoader see an interstitial on
         * screen.
         */
        boolean showing;
        /**
         * Records, in order, each showAdNow call with the awaitingPausedItem value at that moment,
         * and each run of the action.
         */
        final List<String> events = new ArrayList<>();

        ScriptedInterstitial(AdDisplayPolicy policy, boolean shows) {
            this.policy = policy;
            this.shows = shows;
        }

        @Override protected AdDisplayPolicy getDisplayPolicy() { return policy; }
        @Override protected boolean loadAd(Activity activity) { return true; }
        @Override protected boolean isAdReady() { return shows; }
        @Override protected boolean isAdShowing() { return showing; }
        @Override protected void resetAd() { }

        /**
         * Every expected list has true here, so showAd must set awaitingPausedItem before it calls
         * showAdNow.
         */
        @Override
        protected boolean showAdNow() {
            events.add("shown, awaiting paused item " + awaitingPausedItem);
            return shows;
        }

        /**
         * Calls the protected showAd with an action that only records itself, so the event list
         * shows where the policy let it run.
         */
        void show() {
            showAd(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
        }
    }

    /**
     * Without this, a provider set by one test would stay in the static field for the tests after
     * it.
     */
    @After
    public void forgetTheInterstitial() {
        AdLoader.interstitial = null;
    }

    private static Activity home() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /**
     * Without activity checks the market link is started as is. Once checks are on and only the
     * two web store addresses resolve, starting the market link fails and each class falls back to
     * its web address.
     */
    @Test
    public void storeLinksOpenTheStoreAndFallBackToItsWebAddress() {
        Activity activity = home();
        new Market283991().runIntent(activity);
        assertEquals("market://details?id=com.taltatec.theboyzlyrics", shadowOf(activity).getNextStartedActivity().getDataString());
        new Market284006().runIntent(activity);
        assertEquals("market://developer?id=Taltatec", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here startActivity throws for intents that nothing resolves, which includes the
        // market links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String web : new String[] {"http://play.google.com/store/apps/details?id=com.taltatec.theboyzlyrics",
                "http://play.google.com/store/apps/developer?id=Taltatec"}) {
            // Registers a made-up browser for exactly each web address, so only those fallback
            // intents resolve.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "a.browser";
            browser.activityInfo.name = "a.browser.Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        }
        new Market283991().runIntent(activity);
        assertEquals("http://play.google.com/store/apps/details?id=com.taltatec.theboyzlyrics",
                shadowOf(activity).getNextStartedActivity().getDataString());
        new Market284006().runIntent(activity);
        assertEquals("http://play.google.com/store/apps/developer?id=Taltatec",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * getAmazonPackageName takes the id parameter from a details link wherever it sits in the
     * query. It gives an empty string for a developer link or a details link without an id.
     * getCustomMarketLink here makes the path into a market scheme link.
     */
    @Test
    public void theOtherStoresHelpersWorkFromTheirLink() {
        assertEquals("com.example.app", IntentUtils.getAmazonPackageName("details?id=com.example.app"));
        assertEquals("com.example.app", IntentUtils.getAmazonPackageName("details?hl=en&id=com.example.app"));
        assertEquals("", IntentUtils.getAmazonPackageName("developer?id=Taltatec"));
        assertEquals("", IntentUtils.getAmazonPackageName("details?hl=en"));
        assertEquals("market://details?id=com.example.app",
                IntentUtils.getCustomMarketLink(RuntimeEnvironment.getApplication(), "details?id=com.example.app"));
    }

    /**
     * Each case runs showAd once and then fires the same close or failure callback twice, so the
     * lists also prove that the action runs at most once.
     */
    @Test
    public void showAdRunsItsActionOnceAtTheStepThatItsPolicyNames() {
        // RUN_BEFORE_SHOWING runs the action ahead of showAdNow and RUN_AFTER_SHOWING runs it
        // right after. RUN_ON_CLOSED waits for a close and skips the action on failure, while
        // RUN_ON_CLOSED_OR_FAILED runs on either. showAdNow is reached even when isAdReady is
        // false, and RUN_ON_CLOSED still runs the action once in that case.
        Object[][] cases = {
                // policy, the ad shows, then: "close" or "fail", the events expected
                {AdDisplayPolicy.RUN_BEFORE_SHOWING, true, "close", "[action, shown, awaiting paused item true]"},
                {AdDisplayPolicy.RUN_AFTER_SHOWING, true, "close", "[shown, awaiting paused item true, action]"},
                {AdDisplayPolicy.RUN_ON_CLOSED, true, "close", "[shown, awaiting paused item true, action]"},
                {AdDisplayPolicy.RUN_ON_CLOSED, true, "fail", "[shown, awaiting paused item true]"},
                {AdDisplayPolicy.RUN_ON_CLOSED_OR_FAILED, true, "fail", "[shown, awaiting paused item true, action]"},
                {AdDisplayPolicy.RUN_ON_CLOSED_OR_FAILED, true, "close", "[shown, awaiting paused item true, action]"},
                {AdDisplayPolicy.RUN_ON_CLOSED, false, "close", "[shown, awaiting paused item true, action]"},
                {AdDisplayPolicy.RUN_BEFORE_SHOWING, false, "fail", "[action, shown, awaiting paused item true]"},
        };
        for (Object[] c : cases) {
            ScriptedInterstitial ad = new ScriptedInterstitial((AdDisplayPolicy) c[0], (Boolean) c[1]);
            ad.show();
            if ("close".equals(c[2])) {
                ad.onAdClosed();
                ad.onAdClosed();
            } else {
                ad.onAdFailed();
                ad.onAdFailed();
            }
            // The message names the policy, show result and callback, so a failing row can be told
            // from the others.
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[3], ad.events.toString());
        }
    }

    /**
     * When no interstitial is showing, AdLoader.loadAd loads the banner at once, so the later
     * close gives no delayed load. When one is showing the load is held, and the close calls
     * onDelayedAdLoad on the screen exactly once.
     */
    @Test
    public void aBannerHeldBackWhileAnInterstitialIsUpLoadsWhenItIsDone() {
        final int[] delayedLoads = {0};
        // This AndromoActivity never goes through a lifecycle. setContentView is emptied and
        // onDelayedAdLoad only counts its calls.
        AndromoActivity screen = new AndromoActivity() {
            @Override
            protected void setContentView() {
            }

            @Override
            public void onDelayedAdLoad() {
                delayedLoads[0]++;
            }
        };
        ScriptedInterstitial ad = new ScriptedInterstitial(AdDisplayPolicy.RUN_ON_CLOSED, true);
        AdLoader.interstitial = ad;
        AdLoader.loadAd(screen, new LinearLayout(RuntimeEnvironment.getApplication()), AdConfig.AdAlignment.NONE);
        ad.onAdClosed();
        assertEquals(0, delayedLoads[0]);

        // Only the isAdShowing answer changes between the two loads, so this alone sends loadAd
        // down the held path.
        ad.showing = true;
        AdLoader.loadAd(screen, new LinearLayout(RuntimeEnvironment.getApplication()), AdConfig.AdAlignment.NONE);
        ad.showing = false;
        ad.onAdClosed();
        assertEquals(1, delayedLoads[0]);
    }

    @Test
    public void theAudioReceiverStoresThePausedItemOnlyWhileItAwaitsOne() {
        Activity activity = home();
        // Called for its effect on InterstitialHelperBase before broadcastManager is used; the
        // broadcasts below depend on it.
        AdLoader.getInterstitial(activity);
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.pausedItem = earlier;
        InterstitialHelperBase.awaitingPausedItem = false;
        Intent paused = new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name());
        // sendBroadcastSync delivers to receivers on this thread before returning, so the static
        // fields can be checked right after.
        InterstitialHelperBase.broadcastManager.sendBroadcastSync(paused);
        // With awaitingPausedItem false, the receiver leaves the stored item as it was.
        assertSame(earlier, InterstitialHelperBase.pausedItem);

        InterstitialHelperBase.awaitingPausedItem = true;
        InterstitialHelperBase.broadcastManager.sendBroadcastSync(paused);
        // While awaiting, the paused broadcast replaces the earlier item, with null here, and
        // clears the flag so later pauses are ignored.
        assertNull(InterstitialHelperBase.pausedItem);
        assertFalse(InterstitialHelperBase.awaitingPausedItem);
    }

    /**
     * Each of the seven rows starts either a screen, compared by its class name, or, for the two
     * store rows, an intent compared by its data. An archive opened afterwards leaves
     * contentAdLayout empty, so no banner is added there.
     */
    @Test
    public void theHomeScreenOpensEachEntryWithNoAdInTheWay() {
        Activity home = home();
        // The list is assumed to be the first child of the content view.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        String[] expected = {"Html110442", "Html110443", "Html110543", "Html110545", "Gallery212108",
                "market://details?id=com.taltatec.theboyzlyrics", "market://developer?id=Taltatec"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView builds a row view for position i; performItemClick passes it with i as both
            // position and id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            ComponentName screen = started.getComponent();
            // getShortClassName starts with a dot when the class lies in the app's package, and
            // substring(1) strips that dot.
            assertEquals(expected[i], screen != null ? screen.getShortClassName().substring(1) : started.getDataString());
        }

        Activity archive = Robolectric.buildActivity(Html110442.class).setup().get();
        assertEquals(0, ((LinearLayout) archive.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    /**
     * Every content screen shows Up. Up starts Dashboard with FLAG_ACTIVITY_CLEAR_TOP and finishes
     * the screen. The home screen has no Up, and Gallery212108_Content only finishes, starting
     * nothing.
     */
    @Test
    public void upReturnsToTheHomeScreen() {
        List<Class<? extends AppCompatActivity>> screens = new ArrayList<>();
        screens.add(Html110442.class);
        screens.add(Html110443.class);
        screens.add(Html110543.class);
        screens.add(Html110545.class);
        screens.add(Gallery212108.class);
        for (Class<? extends AppCompatActivity> type : screens) {
            AppCompatActivity screen = Robolectric.buildActivity(type).setup().get();
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // A RoboMenuItem with android.R.id.home is what the Up button delivers to
            // onOptionsItemSelected.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(Dashboard.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
        AppCompatActivity home = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        AppCompatActivity photo = Robolectric.buildActivity(Gallery212108_Content.class).setup().get();
        assertTrue(photo.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertNull(shadowOf(photo).getNextStartedActivity());
        assertTrue(photo.isFinishing());
    }
}
