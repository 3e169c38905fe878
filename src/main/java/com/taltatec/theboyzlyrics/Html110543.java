/*
 * Shows bundled HTML pages or a configured home URL in a WebView with JavaScript, DOM storage,
 * databases and cookies turned on. onCreate applies the settings and picks the first page: a
 * navigation extra under the asset folder, then saved state, then the home string resource.
 * PageClient tracks currentUrl and lastUrl, drives the refresh item's loading state, swaps failed
 * page loads for about:blank plus a retry dialog, and sends non-web schemes to other apps through
 * intents. ChromeClient raises database quotas and answers location prompts, holding the callback
 * in geoCallback and geoOrigin until onRequestPermissionsResult or a dialog answers it. Lifecycle
 * methods pause and resume the WebView and cookie syncing, and keep resumed current so the error
 * dialog appears only in the foreground.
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
import android.webkit.DownloadListener;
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
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html110543 extends AndromoActivity {
    /**
     * Both location permissions are requested together under request code 1, the code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so every instance shares one checker; isParentReachable queries it with the key
     * "material".
     */
    private static ParentChecker parentChecker = new ParentChecker();
    int themeId = -1;
    private int requestCode = -1;
    WebView webView;
    /**
     * Last non-blank URL whose load started. Refresh and the retry button reload it, and
     * showLoadError compares failing URLs against it.
     */
    private String currentUrl;
    /**
     * Null until onCreateOptionsMenu runs, so each user checks it first.
     */
    MenuItem refreshMenuItem;
    /**
     * When true, sms and smsto links skip launchSchemeIntent, and ordinary links go to an external
     * browser unless UriUtils says they belong in the WebView.
     */
    private boolean useExternalHandler = false;
    /**
     * True from onPageStarted to onPageFinished, so a menu built in the middle of a load can show
     * the loading state at once.
     */
    private boolean pageLoading = false;
    /**
     * Read in onCreate and in the location prompt handler. While it is false, every site's
     * location prompt is denied.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Pending answer to a site's location prompt, kept while a permission request or rationale
     * dialog is open. onRequestPermissionsResult clears both fields after answering.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * True between onResume and onPause; showLoadError reads it to decide whether a dialog may be
     * shown.
     */
    private boolean resumed;

    @Override
    protected boolean isParentReachable() {
        return Html110543.parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html110543_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        this.setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeId starts at -1. It is resolved only while unset, so a value assigned before
        // onCreate is kept.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Html110543_activity_title);
        // Created before the getInstance calls in onPause, onResume and onPageFinished, which need
        // an existing instance.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Stores web databases in the app's private data folder.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed content and third-party cookie settings exist only from Lollipop on, so they are
        // applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // A download is handed to any app registered for its URL and MIME type. If none exists,
        // the URL opens in a browser instead.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html110543.this.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    IntentUtils.openInBrowser(Html110543.this.webView.getContext(), url);
                }
            }
        });
        String page = "";
        final Intent intent = this.getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.taltatec.theboyzlyrics.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("") && isAssetPage("file:///android_asset/Html110543" + page)) {
            final String pageUrl = "file:///android_asset/Html110543" + page;
            this.webView.loadUrl(pageUrl);
        }
        else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        }
        else {
            final String homeUrl = this.getString(R.string.Html110543_webview_content);
            this.webView.loadUrl(homeUrl);
        }
        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the back/forward history that onCreate restores. It is skipped once
        // onRenderProcessGone has destroyed the WebView.
        if (this.webView != null) {
            this.webView.saveState(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only this class's request code 1 with a prompt still pending is handled here; any other
        // result goes to the superclass.
        if (requestCode != 1 || this.geoCallback == null || this.geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Location is granted only when every requested permission was granted
        boolean granted = true;
        // An empty result array, as when the request is interrupted, counts as a denial, as does
        // any single denied permission.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        else {
            granted = false;
        }
        // The last argument is false, so the answer is not remembered for later prompts.
        this.geoCallback.invoke(this.geoOrigin, granted, false);
        this.geoCallback = null;
        this.geoOrigin = null;
    }

    /**
     * The refresh item's action view is expanded while a page loads, and onPageFinished collapses
     * it again.
     */
    protected final void updateRefreshItem() {
        if (this.refreshMenuItem != null) {
            MenuItemCompat.expandActionView(this.refreshMenuItem);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back walks the WebView history first and leaves the activity only when that history is
        // empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Cached for PageClient. If a page is already loading when the menu is built, the loading
        // state is applied immediately.
        this.refreshMenuItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            this.updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (this.webView != null) {
            // After a load error the WebView shows about:blank, so reload() would only reload the
            // blank page. currentUrl still holds the real page because onPageStarted skips
            // about:blank.
            if (this.currentUrl != null) {
                this.webView.loadUrl(this.currentUrl);
            }
            else {
                this.webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume are called by name, so a missing or failing method is
        // simply ignored.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Cleared so showLoadError does not open a dialog while the activity is in the background.
        this.resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
    }

    // Accepts a page URL only when its path does not step out of the asset folder
    private static boolean isAssetPage(final String url) {
        // getPathSegments decodes each segment, so an encoded separator can hide ".." inside one
        // segment. Each segment is therefore split again on / and \ and trimmed. For example,
        // "/a/%2E%2E%2Fb" decodes to the segment "../b", which splits into "..", so the method
        // returns false.
        for (final String segment : Uri.parse(url).getPathSegments()) {
            for (final String part : segment.split("[/\\\\]")) {
                if ("..".equals(part.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    // Calls a no-argument WebView method by name, ignoring reflection failures
    private void invokeWebViewMethod(final String name) {
        // Reflection failures are swallowed, and the call does nothing once the WebView has been
        // destroyed.
        if (this.webView != null) {
            try {
                WebView.class.getMethod(name).invoke(this.webView);
            }
            catch (NoSuchMethodException ex) {}
            catch (InvocationTargetException ex) {}
            catch (IllegalAccessException ex) {}
        }
    }

    final class PageClient extends WebViewClient
    {
        /**
         * The last link handleUrl dealt with. It is replayed when a page asks for about:blank.
         */
        String lastUrl = "";

        @Override
        public final boolean onRenderProcessGone(final WebView webView, final RenderProcessGoneDetail renderProcessGoneDetail) {
            // The WebView is destroyed and the field is nulled. Returning true tells the system
            // the app handled the crash, so the app itself is not killed. Members that use the
            // field afterwards check it for null.
            if (Html110543.this.webView != null) {
                Html110543.this.webView.destroy();
                Html110543.this.webView = null;
            }
            return true;
        }

        private void showLoadError(final WebView webView, final String failingUrl) {
            // Only failures of the main page, matched against currentUrl, are reported; failing
            // subresources are ignored. The failed page is replaced by about:blank, which
            // onPageFinished then removes from history.
            if (Html110543.this.currentUrl != null && Html110543.this.currentUrl.equals(failingUrl)) {
                webView.loadUrl("about:blank");
                // In the background or while finishing, the blank page stays and no dialog is
                // built.
                if (!Html110543.this.resumed || Html110543.this.isFinishing()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(Html110543.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        if (Html110543.this.currentUrl != null) {
                            webView.loadUrl(Html110543.this.currentUrl);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }

        @Override
        public final void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
            // about:blank is left out so currentUrl keeps the real page for refresh and retry.
            if (!url.equals("about:blank")) {
                Html110543.this.currentUrl = url;
            }
            Html110543.this.pageLoading = true;
            Html110543.this.updateRefreshItem();
        }

        @Override
        public final void onPageFinished(final WebView webView, final String url) {
            Html110543.this.pageLoading = false;
            if (Html110543.this.refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(Html110543.this.refreshMenuItem);
            }
            // Cookies are flushed to storage after every finished page.
            CookieSyncManager.getInstance().sync();
            // Clearing history stops Back from landing on the blank error page.
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }

        @Override
        public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
            this.showLoadError(webView, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
            // This variant reports every failed resource request; showLoadError filters them by
            // comparing with currentUrl.
            this.showLoadError(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A null or empty URL is consumed without loading anything.
            if (url != null && !url.equals("")) {
                return this.handleUrl(view, Uri.parse(url));
            }
            this.lastUrl = url;
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
            return this.handleUrl(webView, webResourceRequest.getUrl());
        }

        @Override
        public final void onLoadResource(final WebView webView, final String url) {
        }

        /**
         * lastUrl is set before trying, so an about:blank retry repeats this link. On failure,
         * message msgId is shown unless it is 0, and false is returned.
         */
        private boolean launchIntent(final String action, final Uri uri, final int msgId) {
            this.lastUrl = uri.toString();
            try {
                Html110543.this.startActivity(new Intent(action, uri));
                return true;
            }
            catch (Exception ex) {
                if (msgId != 0) {
                    Toast.makeText(Html110543.this.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        private boolean launchSchemeIntent(final Uri uri, final String scheme) {
            // Works like launchIntent, but IntentUtils builds the intent for the scheme, and a
            // failure always shows the no-app message.
            this.lastUrl = uri.toString();
            try {
                Html110543.this.startActivity(IntentUtils.createSchemeIntent(uri, scheme));
                return true;
            }
            catch (Exception ex) {
                Toast.makeText(Html110543.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean handleUrl(final WebView webView, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            // Internal links open inside the app through IntentUtils, with a toast naming the link
            // on failure. They are always consumed.
            if (UriUtils.isInternalLink(uri)) {
                if (!IntentUtils.openInternalLink(Html110543.this, uri)) {
                    Toast.makeText(Html110543.this.getApplicationContext(), Html110543.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            // tel opens the dialer on the target from getDialTarget rather than placing a call.
            // For this branch and the ones after it, launchIntent's result is ignored and the link
            // is always consumed, so the WebView never tries to load these schemes.
            if ("tel".equals(scheme)) {
                this.launchIntent(Intent.ACTION_DIAL, IntentFactory.applyFlags(UriUtils.getDialTarget(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            if (!Html110543.this.useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.launchSchemeIntent(IntentFactory.applyFlags(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // This branch is checked after the special schemes, so those still open their own apps
            // even when external handling is on.
            if (Html110543.this.useExternalHandler) {
                String externalUrl = null;
                Uri externalUri = null;
                try {
                    // URIs that UriUtils marks for the WebView return false, so the WebView loads
                    // them itself.
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    // The resolved URI is the one opened in the browser and recorded in lastUrl. A
                    // browser that cannot be found only produces a toast.
                    externalUri = IntentFactory.resolveRedirect(uri);
                    externalUrl = externalUri.toString();
                    try {
                        IntentUtils.openInBrowser(webView.getContext(), externalUrl);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(Html110543.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = externalUrl;
                    return true;
                }
                catch (Exception ex) {
                    // The toast names the best-known target: the original URI if it belongs in the
                    // WebView, otherwise the resolved URI if resolution succeeded, otherwise the
                    // original. The link is consumed either way.
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(Html110543.this.getApplicationContext(), Html110543.this.getString(R.string.failed_to_open_url, UriUtils.simplify(UriUtils.describe(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                    }
                    else if (externalUri != null) {
                        Toast.makeText(Html110543.this.getApplicationContext(), Html110543.this.getString(R.string.failed_to_open_url, UriUtils.describe(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                    }
                    else {
                        Toast.makeText(Html110543.this.getApplicationContext(), Html110543.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                    }
                    return true;
                }
            }
            // This exact URL is left for the WebView to load.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            // A navigation to about:blank replays lastUrl. Special schemes go back through
            // handleUrl, and anything else is loaded directly. For example, after a mailto link
            // lastUrl holds that mailto URI, so a page that then navigates to about:blank reopens
            // the mail app.
            if ("about:blank".equalsIgnoreCase(url)) {
                // Retry the last link when it was one handled outside the WebView
                final Uri lastUri = Uri.parse(this.lastUrl);
                boolean specialScheme = false;
                if (lastUri != null) {
                    final String lastScheme = lastUri.getScheme();
                    specialScheme = ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme));
                }
                if (specialScheme) {
                    this.handleUrl(webView, lastUri);
                }
                else {
                    webView.loadUrl(this.lastUrl);
                }
                return true;
            }
            // Ordinary links are recorded and left to the WebView by returning false.
            this.lastUrl = url;
            return false;
        }
    }

    final class ChromeClient extends WebChromeClient
    {
        @Override
        public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            // estimatedSize is the size the database needs, and the quota becomes twice that. For
            // example, a 5 MB estimate gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2L);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Html110543.this.geolocationEnabled) {
                // When both permissions are already held, the site is granted location at once and
                // the grant is not remembered.
                if (ContextCompat.checkSelfPermission(Html110543.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html110543.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // The callback is stored before asking, so onRequestPermissionsResult or the
                // dialog below can answer it later.
                Html110543.this.geoCallback = callback;
                Html110543.this.geoOrigin = origin;
                // When the system says no rationale is needed, permission is requested directly.
                // Otherwise an explanation dialog comes first, and its OK button makes the
                // request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(Html110543.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html110543.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(Html110543.this, Html110543.locationPermissions, 1);
                    return;
                }
                final String message = Html110543.this.getString(R.string.location_permission_request);
                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int whichButton) {
                        // The negative button denies, and the positive button asks the system.
                        // Cancelling the dialog also denies.
                        switch (whichButton) {
                            case DialogInterface.BUTTON_NEGATIVE: {
                                Html110543.this.geoCallback.invoke(Html110543.this.geoOrigin, false, false);
                                break;
                            }
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Html110543.this, Html110543.locationPermissions, 1);
                                break;
                            }
                        }
                    }
                };
                final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        Html110543.this.geoCallback.invoke(Html110543.this.geoOrigin, false, false);
                    }
                };
                new AlertDialog.Builder(Html110543.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
                return;
            }
            // Reached only when geolocationEnabled is false; the prompt is denied.
            callback.invoke(origin, false, false);
        }
    }
}
