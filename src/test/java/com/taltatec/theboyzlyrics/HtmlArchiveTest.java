/*
 * Drives each of the four HTML archive screens through Robolectric and checks how their WebView
 * and its clients behave. It covers which asset page loads, where clicked links go (another
 * screen, another app or the WebView), refresh and its loading indicator, back handling, load
 * errors, downloads and chrome callbacks. Every test starts a screen through open(), then reaches
 * the WebViewClient, download listener or chrome client that the activity installed through the
 * shadow WebView. Intents the screen starts are read back one at a time from the activity shadow,
 * and each read removes the intent it returns, so every assertion consumes the intent it checks.
 */
package com.taltatec.theboyzlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HtmlArchiveTest {

    /**
     * The tests loop over all four screens. The first test relies on each class's simple name
     * being the name of its asset folder.
     */
    private static final List<Class<? extends AndromoActivity>> ARCHIVES =
            Arrays.asList(Html110442.class, Html110443.class, Html110543.class, Html110545.class);

    /**
     * Builds the screen with the page under IntentUtils.NAVIGATION_PAGE only when page is
     * non-null, so null asks for the archive's home page. setup() takes the activity through
     * create, start, resume and visible. Idling the main looper then runs whatever the screen
     * posted, before a test reads the shadow WebView.
     */
    private static AndromoActivity open(Class<? extends AndromoActivity> screen, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (page != null) {
            intent.putExtra(IntentUtils.NAVIGATION_PAGE, page);
        }
        AndromoActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(Activity activity) {
        // The cast assumes every archive layout holds a WebView with the id webView1.
        return (WebView) activity.findViewById(R.id.webView1);
    }

    private static ShadowWebView shadowWebView(Activity activity) {
        return shadowOf(webView(activity));
    }

    private static WebViewClient client(Activity activity) {
        return shadowWebView(activity).getWebViewClient();
    }

    /**
     * Calls the string overload of shouldOverrideUrlLoading, as the WebView would for a tapped
     * link. True means the screen handled the link itself; false leaves the WebView to load it.
     */
    private static boolean click(Activity activity, String url) {
        return client(activity).shouldOverrideUrlLoading(webView(activity), url);
    }

    private static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty asset would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The home page is index.html in the folder named like the class. A NAVIGATION_PAGE of
     * /page2.html resolves to page2.html in that same folder, with its leading slash not doubled.
     * The last two checks read the asset files themselves: index.html must link to page2.html and
     * page2.html must have a heading, so a missing or emptied page fails here.
     */
    @Test
    public void eachArchiveShowsItsOwnHomePageOrTheRequestedPage() throws Exception {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            // For Html110543, for example, the folder is Html110543.
            String folder = screen.getSimpleName();
            String home = "file:///android_asset/" + folder + "/index.html";
            assertEquals(home, shadowWebView(open(screen, null)).getLastLoadedUrl());
            assertEquals("file:///android_asset/" + folder + "/page2.html",
                    shadowWebView(open(screen, "/page2.html")).getLastLoadedUrl());
            assertTrue(asset(folder + "/index.html").contains("href=\"page2.html\""));
            assertTrue(asset(folder + "/page2.html").contains("<h1>"));
        }
    }

    /**
     * Each of the three pages would leave the archive folder if joined as given: a plain parent
     * segment, a percent-encoded one and one written with a backslash. All three must fall back to
     * the home page.
     */
    @Test
    public void html110543RefusesAPageThatStepsOutOfItsFolder() {
        for (String page : new String[] {"/../Html110442/index.html", "/a/%2E%2E%2Fb.html", "/a/..\\b.html"}) {
            // The page is the assertion message, so a failure names the input that got through.
            assertEquals(page, "file:///android_asset/Html110543/index.html",
                    shadowWebView(open(Html110543.class, page)).getLastLoadedUrl());
        }
        // Two dots with no separator beside them are not a parent step, so this name loads
        // unchanged.
        assertEquals("file:///android_asset/Html110543/a..b.html",
                shadowWebView(open(Html110543.class, "/a..b.html")).getLastLoadedUrl());
    }

    /**
     * Each archive consumes all three andromo links itself: one naming a screen and a page, one
     * naming a store link class, and one naming nothing known.
     */
    @Test
    public void internalLinksOpenScreensAndRunStoreLinks() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            // A new screen is started even on the loop pass where Html110443 is the screen already
            // open. The path after the host becomes its NAVIGATION_PAGE.
            assertTrue(click(activity, "andromo://Html110443/page2.html"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Html110443.class.getName(), started.getComponent().getClassName());
            assertEquals("/page2.html", started.getStringExtra(IntentUtils.NAVIGATION_PAGE));

            // A host naming Market283991 runs that store link, which starts a market details view
            // for this app's package.
            assertTrue(click(activity, "andromo://Market283991"));
            assertEquals(Uri.parse("market://details?id=com.taltatec.theboyzlyrics"),
                    shadowOf(activity).getNextStartedActivity().getData());

            // An unknown host starts nothing and only shows a toast quoting the link, yet the
            // click still counts as handled.
            assertTrue(click(activity, "andromo://NoSuchScreen"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Failed to open andromo://NoSuchScreen", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * tel goes to ACTION_DIAL with the dashes stripped from the number. sms and smsto go to
     * ACTION_SENDTO with any query dropped from the data. mailto, geo, market and vnd.youtube go
     * to ACTION_VIEW with the link unchanged.
     */
    @Test
    public void linksForOtherAppsStartTheirIntents() {
        String[][] links = {
                {"tel:+1-555-0100", Intent.ACTION_DIAL, "tel:+15550100"},
                {"sms:+15550100?body=Hello%20there", Intent.ACTION_SENDTO, "sms:+15550100"},
                {"smsto:5550100", Intent.ACTION_SENDTO, "smsto:5550100"},
                {"mailto:lyrics@example.com", Intent.ACTION_VIEW, "mailto:lyrics@example.com"},
                {"geo:0,0?q=Seoul", Intent.ACTION_VIEW, "geo:0,0?q=Seoul"},
                {"market://details?id=a.b", Intent.ACTION_VIEW, "market://details?id=a.b"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
        };
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            for (String[] link : links) {
                assertTrue(click(activity, link[0]));
                Intent started = shadowOf(activity).getNextStartedActivity();
                // The link doubles as the assertion message, so a failing row names its scheme.
                assertEquals(link[0], link[1], started.getAction());
                assertEquals(link[0], link[2], started.getDataString());
            }
        }
    }

    @Test
    public void eachLinkKindShowsItsOwnToastWhenNoAppTakesIt() {
        // From here startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves, which is every link below. Each click therefore takes the
        // screen's no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each scheme has its own message, except that sms and vnd.youtube share the generic one.
        String[][] links = {
                {"tel:5550100", "No dialer is available"},
                {"sms:5550100", "No app found to open this link"},
                {"mailto:a@example.com", "No email app is set up"},
                {"geo:0,0", "No app found to open this map location"},
                {"market://details?id=a.b", "No app found to open this store link"},
                {"vnd.youtube:abc", "No app found to open this link"},
        };
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            for (String[] link : links) {
                // Clearing the toast record makes a click that shows no toast read as null, not as
                // the previous link's text.
                ShadowToast.reset();
                assertTrue(click(activity, link[0]));
                assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * about:blank is consumed and replays the last link clicked. That holds whether the WebView
     * loaded that link itself or the link was sent to another app.
     */
    @Test
    public void webLinksLoadInTheWebViewAndAboutBlankReplaysTheLastLink() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            // The https link returns false, so the WebView loads it, yet the screen keeps it as
            // the last link for the replay below.
            assertFalse(click(activity, "https://example.com/lyrics"));
            assertTrue(click(activity, "about:blank"));
            assertEquals("https://example.com/lyrics", shadowWebView(activity).getLastLoadedUrl());

            assertTrue(click(activity, "tel:5550100"));
            // Consumes the dial intent from the first click so the next read sees only the intent
            // that about:blank replayed.
            shadowOf(activity).getNextStartedActivity();
            assertTrue(click(activity, "about:blank"));
            assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    /**
     * Refresh reloads once. onPageStarted expands the refresh item's action view as a loading
     * indicator, and onPageFinished collapses it again.
     */
    @Test
    public void refreshReloadsTheCurrentPageAndTheIndicatorShowsWhileLoading() throws Exception {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            WebView webView = webView(activity);
            MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);

            activity.onOptionsItemSelected(refresh);
            assertEquals(1, shadowOf(webView).getReloadInvocations());

            // The URL passed to onPageStarted becomes the screen's current page, even though its
            // folder x belongs to no archive.
            client(activity).onPageStarted(webView, "file:///android_asset/x/page2.html", null);
            assertTrue(MenuItemCompat.isActionViewExpanded(refresh));
            client(activity).onPageFinished(webView, "file:///android_asset/x/page2.html");
            assertFalse(MenuItemCompat.isActionViewExpanded(refresh));

            // Once the WebView shows about:blank, refresh loads the page last started rather than
            // reloading the blank page.
            webView.loadUrl("about:blank");
            activity.onOptionsItemSelected(refresh);
            assertEquals("file:///android_asset/x/page2.html", shadowOf(webView).getLastLoadedUrl());
        }
    }

    /**
     * With history, the back key is consumed and calls goBack once without finishing the activity.
     */
    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            shadowWebView(activity).setCanGoBack(true);
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowWebView(activity).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            // Without history, no second goBack is made; the count below stays at 1 as the key
            // goes on to other handling.
            shadowWebView(activity).setCanGoBack(false);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadowWebView(activity).getGoBackInvocations());
        }
    }

    /**
     * The suppression is for the deprecated four-argument onReceivedError. An error for a
     * subresource, here a stylesheet, leaves the page alone and raises no dialog. An error for the
     * page last started replaces it with about:blank and shows a dialog. Its positive button loads
     * the page again; its negative button closes the dialog.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void aLoadErrorForTheCurrentPageBlanksItAndOffersRetry() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            WebView webView = webView(activity);
            String page = "https://example.com/lyrics";
            webView.loadUrl(page);
            // Starting the page makes it the current one, which is what tells the later page error
            // apart from the stylesheet error.
            client(activity).onPageStarted(webView, page, null);

            // Clearing the dialog record lets the assertNull below prove that this error raised no
            // dialog.
            ShadowDialog.reset();
            client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/style.css");
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());
            assertNull(ShadowDialog.getLatestDialog());

            client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
            assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs anything the button click posted before the loaded URL is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());

            client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * The listener starts one ACTION_VIEW intent carrying the link as data and the reported MIME
     * type as type. The user agent, content disposition and length of 100 are not checked.
     */
    @Test
    public void downloadsGoToAnAppForTheirType() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            shadowWebView(activity).getDownloadListener().onDownloadStart(
                    "https://example.com/song.mp3", "agent", "attachment", "audio/mpeg", 100);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("audio/mpeg", started.getType());
            assertEquals("https://example.com/song.mp3", started.getDataString());
        }
    }

    /**
     * Geolocation prompts are answered with allow false. A database quota request with a current
     * quota of 0 and an estimated size of 5,000,000 is granted 10,000,000, twice the estimate.
     * onRenderProcessGone reports the crash as handled, destroys the WebView and keeps the
     * activity open.
     */
    @Test
    public void geolocationIsRefusedQuotaDoublesAndAGoneRendererDestroysTheViewThenBackLeaves() {
        for (Class<? extends AndromoActivity> screen : ARCHIVES) {
            Activity activity = open(screen, null);
            WebView webView = webView(activity);
            // One-element arrays let the anonymous callbacks hand results back to the test. A null
            // left here means invoke never ran, which the FALSE comparison would catch.
            final Boolean[] allowed = {null};
            shadowWebView(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                    new GeolocationPermissions.Callback() {
                        @Override
                        public void invoke(String origin, boolean allow, boolean retain) {
                            allowed[0] = allow;
                        }
                    });
            assertEquals(Boolean.FALSE, allowed[0]);

            final long[] quota = {0};
            shadowWebView(activity).getWebChromeClient().onExceededDatabaseQuota("u", "db", 0, 5_000_000, 0,
                    new WebStorage.QuotaUpdater() {
                        @Override
                        public void updateQuota(long newQuota) {
                            quota[0] = newQuota;
                        }
                    });
            assertEquals(10_000_000, quota[0]);

            assertTrue(client(activity).onRenderProcessGone(webView, null));
            assertTrue(shadowOf(webView).wasDestroyCalled());
            assertFalse(activity.isFinishing());

            // Once the view is destroyed, a full back press, down then up, finishes the activity.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
        }
    }
}
