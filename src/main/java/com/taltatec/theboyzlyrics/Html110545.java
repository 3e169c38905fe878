/*
 * Shows configured HTML content in a WebView inside a toolbar activity and routes links either
 * into the view or out to other apps. onCreate sets up the WebView, attaches ArchiveWebViewClient
 * and ArchiveWebChromeClient, and loads one of three things: an asset page named by an intent
 * extra, the saved WebView state, or the home URL resource. The view client records each started
 * page in currentUrl, which the refresh item and the error dialog's Retry reload. Geolocation
 * prompts park their callback until onRequestPermissionsResult answers it. onPause and onResume
 * forward to the WebView and toggle cookie syncing and isResumed, which gates the error dialog.
 */
package com.taltatec.theboyzlyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings({ "ResultOfMethodCallIgnored", "JavaReflectionMemberAccess", "PointlessBooleanExpression", "SpellCheckingInspection" })
public class Html110545 extends AndromoActivity {

    // Static, so every instance shares one checker; isParentReachable asks it about the "material"
    // parent.
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    WebView webView;
    MenuItem refreshItem;
    // -1 marks the theme as not yet resolved; onCreate resolves it only while it still holds -1.
    int themeId = -1;
    // URL of the last main page whose load started, never about:blank. It is compared against
    // failing URLs in showConnectionError and reloaded by both Retry and the refresh item.
    private String currentUrl;
    private int pendingCode = -1;

    // In handleUrl, false lets sms/smsto links go to messaging apps and sends ordinary links to
    // the final branch, which keeps them in the WebView. True sends ordinary links to the
    // external-browser branch instead.
    private boolean externalUrlMode = false;
    // Set by onPageStarted and cleared by onPageFinished, so a menu created in the middle of a
    // load can start the refresh animation at once.
    private boolean isPageLoading = false;
    // True between onResume and onPause; the connection-error dialog is only built while it is
    // true.
    private boolean isResumed;

    // While false, the WebView's geolocation setting is left off and every page request for
    // location is denied at once.
    private boolean geolocationEnabled = false;
    // One flag drives zoom support, built-in zoom, overview mode and wide viewport together.
    private boolean zoomEnabled = true;

    // Held between asking for location permission and getting the result;
    // onRequestPermissionsResult invokes it and then clears both fields.
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    // Both permissions are requested together with request code 1, which
    // onRequestPermissionsResult matches.
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Html110545_activity_title);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    // The layout must contain webView1 and contentAdLayout, since onCreate looks up both.
    protected void setContentView() { setContentView(R.layout.webview_main); }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (themeId == -1) themeId = ThemeResolver.resolve(this);

        setToolbarTitle(R.string.Html110545_activity_title);


        // Created before any load, because onPageFinished, onPause and onResume call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ArchiveWebChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ArchiveWebViewClient());

        // Ensure JavaScript is enabled if needed
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Builds the path from the package name, so each app gets its own databases folder under
        // its data directory.
        String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and the third-party cookie switch only exist from Lollipop on, so
        // older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);

        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads go to any app that handles the URL with its MIME type. When no app does, the
        // URL is opened in a browser instead.
        webView.setDownloadListener(new android.webkit.DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    IntentUtils.openInBrowser(webView.getContext(), url);
                }

            }
        });

        String navigationPage = "";

        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.taltatec.theboyzlyrics.NAVIGATION_PAGE");
        }
        if ((navigationPage != null) && !navigationPage.equals("")) {

            navigationPage = "file:///android_asset/Html110545" + navigationPage;
            webView.loadUrl(navigationPage);

        } else {

            // Saved state is restored only when no page was requested, so an explicit navigation
            // extra wins over a rotation restore.
            if (savedInstanceState != null){
                webView.restoreState(savedInstanceState);
            } else {
                String homeURL = getString(R.string.Html110545_webview_content);
                webView.loadUrl(homeURL);
            }
        }

        // The ad goes into contentAdLayout here and again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.AdAlignment.NONE);

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (webView != null)
        {
            // Pairs with restoreState in onCreate, so history and the current page survive
            // recreation.
            webView.saveState(bundle);
        }

    }


    // Decides where each navigation goes and tracks page state for the refresh UI and error
    // handling.
    final class ArchiveWebViewClient extends WebViewClient {

        /**
         * Last target either handed to the WebView or sent out to an intent. Navigating to
         * about:blank replays it.
         */
        String lastUrl = "";

        /**
         * Returning true tells the framework the app handled the renderer loss. The destroyed view
         * is nulled so the other callers that check webView for null skip it.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail){
            if (webView != null)
            {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @SuppressWarnings("UnusedParameters")
        private void showConnectionError(WebView webView, String failingUrl)
        {
            // Only a failure of the current main page counts, so failing subresources are ignored.
            // Loading about:blank hides the error page. onPageStarted does not store about:blank
            // in currentUrl, so Retry reloads the failed page.
            if ((currentUrl != null) && currentUrl.equals(failingUrl))
            {
                webView.loadUrl("about:blank");

                // The dialog is skipped while the activity is in the background or finishing; the
                // blank page still replaces the error.
                if (isResumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html110545.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                webView.loadUrl(currentUrl);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }

            }
        }


        /**
         * Older callback; both overloads funnel into showConnectionError with the failing URL.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            showConnectionError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            showConnectionError(view, failingUrl);
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon){

            // Keeps the blank page used after errors out of currentUrl, so refresh and Retry
            // target the real page.
            if (! url.equals("about:blank")) {
                currentUrl = url;
            }

            isPageLoading = true;

            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView webView, String url){

            isPageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }

            // Cookies are flushed after every finished page.
            CookieSyncManager.getInstance().sync();

            // History is cleared after the blank error page, so Back does not land on it.
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }

        }

        @Override
        public void onLoadResource(WebView webView, String url) {

        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // A null or empty URL is consumed with true, so the WebView loads nothing.
            if ((url != null) && !url.equals("")) {
                Uri uri = Uri.parse(url);
                return handleUrl(webView, uri);
            }

            lastUrl = url;
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){

            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        /**
         * Records the target as lastUrl before trying. Any exception while starting the activity
         * shows the toast, unless messageResourceId is 0, and returns false. The callers in
         * handleUrl ignore the result and return true either way.
         */
        private boolean launchIntentWithFallback(String intentAction, Uri uri, int messageResourceId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(intentAction, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (messageResourceId != 0)
                    Toast.makeText(getApplicationContext(), messageResourceId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Like launchIntentWithFallback, but IntentUtils.createSchemeIntent builds the intent and
         * the failure toast is fixed.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createSchemeIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ignored) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * True means the WebView must not load the URL; false lets it load. Checks run in order:
         * internal links, then each handed-off scheme, then external mode, then the default.
         */
        private boolean handleUrl(WebView webView, Uri uri) {

            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriUtils.isInternalLink(uri)) {
                if (!IntentUtils.openInternalLink(Html110545.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // Dial links go to the dialer with the target taken from UriUtils.getDialTarget.
                // The WebView is always kept off the URL, even if no dialer exists.
                launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.applyFlags(UriUtils.getDialTarget(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!externalUrlMode && (("sms".equals(scheme) || "smsto".equals(scheme)))) {
                launchUriIntent(IntentFactory.applyFlags(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (externalUrlMode) {
                Uri outUri = null;
                String outUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri))
                    {
                        lastUrl = url;
                        return false;
                    }

                    outUri = IntentFactory.resolveRedirect(uri);
                    outUrl = outUri.toString();

                    try {
                        IntentUtils.openInBrowser(webView.getContext(), outUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = outUrl;
                    return true;

                } catch (Exception ignored) { }

                // Reached only when an exception left the try block. The toast names the best
                // known target: the original URI if it is WebView-loadable, else the resolved
                // outUri if resolveRedirect got that far, else the original.
                if (UriUtils.shouldLoadInWebView(uri))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.simplify(UriUtils.describe(uri))), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                }
                else if (outUri != null)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(outUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = outUrl;
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                }

                return true;
            } else {

                // This asset URL loads in the WebView without changing lastUrl.
                if ("file:///android_asset/webkit/".equals(url))
                {
                    return false;
                }
                else if ("about:blank".equalsIgnoreCase(url))
                {
                    // Navigating to about:blank replays lastUrl. If its scheme is one of the
                    // handed-off schemes, it goes back through handleUrl; otherwise the WebView
                    // loads it. For example, lastUrl "tel:123" relaunches the dialer.
                    boolean nonHttp = false;
                    Uri prevUri = Uri.parse(lastUrl);
                    if (prevUri != null)
                    {
                        String prevScheme = prevUri.getScheme();
                        if ("andromo".equals(prevScheme)
                                || "tel".equals(prevScheme) || "mailto".equals(prevScheme)
                                || "geo".equals(prevScheme) || "market".equals(prevScheme)
                                || "vnd.youtube".equals(prevScheme)
                                || "sms".equals(prevScheme) || "smsto".equals(prevScheme))
                        {
                            nonHttp = true;
                        }
                    }

                    if (nonHttp) {
                        handleUrl(webView, prevUri);
                    } else {
                        webView.loadUrl(lastUrl);
                    }

                    return true;
                }

                // Ordinary links in the default mode are recorded and left for the WebView to
                // load.
                lastUrl = url;
                return false;
            }
        }

    }

    // Grows database quotas and handles page requests for geolocation.
    final class ArchiveWebChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            // Both fine and coarse location must already be granted to allow access without
            // asking.
            if (ContextCompat.checkSelfPermission(Html110545.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html110545.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED)
            {
                // Location has already been granted, so simply allow access
                callback.invoke(origin, true, false);
                return;
            }

            // Stored before any dialog or request, so the dialog buttons and
            // onRequestPermissionsResult can answer the page later.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // When the system advises a rationale, a dialog comes first. OK requests the
            // permissions, while Cancel or backing out denies the page.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html110545.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(Html110545.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                String message = getString(R.string.location_permission_request);
                final DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        ActivityCompat.requestPermissions(Html110545.this, locationPermissions, 1);
                                        break;
                                    }
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                new AlertDialog.Builder(Html110545.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        })
                        .create()
                        .show();
                return;
            }

            // No rationale needed, so the system permission prompt is shown directly.
            ActivityCompat.requestPermissions(Html110545.this, locationPermissions, 1);
        }
    }


    // Request code 1 answers the parked geolocation callback. Other codes, and code 1 with nothing
    // parked, fall through to super.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        boolean allowed = true;

        switch (requestCode) {
            case 1: {
                if (pendingGeoCallback == null || pendingGeoOrigin == null)
                    break;

                // If request is canceled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allowed = false;
                            break;
                        }
                    }
                } else {
                    allowed = false;
                }
                pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
                // Cleared after answering, so a later result cannot invoke the same callback
                // again.
                pendingGeoCallback = null;
                pendingGeoOrigin = null;
                return;
            }  // case 1
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Expands the refresh item's action view as a loading indicator; does nothing until the menu
    // has been created.
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and leaves the activity only when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so page callbacks can expand and collapse the refresh indicator.
        refreshItem = menu.findItem(R.id.refresh);
        if (isPageLoading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }


    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh: {
                if (webView != null) {
                    // Loads currentUrl rather than calling reload, so after an error that left
                    // about:blank showing, the failed page is fetched again.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses the WebView and stops cookie syncing; isResumed drops so no error dialog appears
        // while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        isResumed = false;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and re-enables the error
        // dialog.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        isResumed = true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.AdAlignment.NONE);
    }


    // Looks up a public no-argument WebView method by name through reflection and calls it. A
    // missing method, access failure or exception inside the call is silently ignored.
    private void invokeWebViewMethod(String methodName){
        if (webView != null){
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (NoSuchMethodException ignored){}
            catch (IllegalAccessException ignored) {}
            catch (InvocationTargetException ignored) {}
        }
    }

}
