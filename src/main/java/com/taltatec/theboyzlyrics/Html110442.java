/*
 * Shows one web page screen that loads a bundled asset page named by an intent extra, the saved
 * WebView state, or a URL from a string resource, and hands links the WebView should not show to
 * other apps. onCreate configures the WebView and installs two inner clients: ChromeClient answers
 * geolocation prompts and storage quota requests, and PageClient tracks page loads, offers a retry
 * dialog on load errors and routes each clicked link by scheme. Shared fields carry state between
 * them: currentUrl feeds the error dialog and the refresh item, loading and refreshItem drive the
 * progress action view in whichever order page start and menu creation happen, and pendingCallback
 * with pendingOrigin hold a geolocation prompt until onRequestPermissionsResult answers it.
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

public class Html110442 extends AndromoActivity {

	/**
	 * Set in onCreate and set to null by PageClient when the renderer dies, which is why the later
	 * lifecycle, menu, key and save-state methods check it for null first.
	 */
	WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs, so showLoadingIndicator and onPageFinished skip
     * it before then.
     */
    MenuItem refreshItem;
    /**
     * -1 means no theme has been resolved yet; onCreate checks for it.
     */
    int themeId = -1;

    private int requestIndex = -1;

    /**
     * Fixed at false here; when true, sms links skip the scheme intent and every other remaining
     * link is sent to an external app unless UriUtils says the WebView should load it.
     */
    private boolean preferExternalApps = false;
	/**
	 * True between onResume and onPause; showConnectionError only builds its dialog while this is
	 * true.
	 */
	private boolean resumed;
	/**
	 * True from onPageStarted until onPageFinished, so a menu created mid-load still shows the
	 * loading indicator.
	 */
	private boolean loading = false;
	/**
	 * While false, WebView geolocation is never switched on and ChromeClient denies every location
	 * prompt without asking the user.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One switch for five zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;

	/**
	 * URL of the last page load that started, ignoring about:blank, so after an error swaps in the
	 * blank page it still names the failed page for Retry and refresh.
	 */
	private String currentUrl;

    /**
     * Static, so one checker is shared by every instance of this screen.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html110442_activity_title);
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The theme is resolved only if it has not already been set.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Html110442_activity_title);

		// The CookieSyncManager instance must exist before getInstance is called in
		// onPageFinished, onPause and onResume.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageClient());

		// Scripts, DOM storage and the database store are enabled together so pages that keep data
		// in script storage work; the database path sits under the app's private data directory,
		// built from the package name.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed content mode and third-party cookie acceptance exist only from Lollipop, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        // With zoomEnabled true, pinch zoom works while the on-screen zoom buttons stay hidden,
        // and wide viewport plus overview mode fit wide pages to the screen width.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is offered to any app that can view the URL with its MIME type; if none is
        // installed, the URL goes to the browser instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openInBrowser(Html110442.this.webView.getContext(), url);
                }
            }
        });

        // getStringExtra returns null when the extra is absent, so the check below treats null and
        // "" alike as no page requested.
        String sPage = "";

        Intent intent = getIntent();
        if (intent != null) {
            sPage = intent.getStringExtra("com.taltatec.theboyzlyrics.NAVIGATION_PAGE");
        }
        if (sPage != null && !sPage.equals("")) {
            String uri = "file:///android_asset/Html110442" + sPage;
            webView.loadUrl(uri);
        } else if (savedInstanceState != null) {
            // Restores the back and forward list and page after the activity is recreated.
            webView.restoreState(savedInstanceState);
        } else {
			webView.loadUrl(getString(R.string.Html110442_webview_content));
        }

        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// webView is null once the renderer has been lost, and then there is no state to save.
		if (webView != null) {
			webView.saveState(outState);
		}
	}

    /**
     * Both location permissions are asked for together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Hold the one outstanding geolocation prompt between the request and its result; a new prompt
     * overwrites them.
     */
    private GeolocationPermissions.Callback pendingCallback = null;
    private String pendingOrigin = null;

	/**
	 * Its answers always pass false as the third invoke argument, so WebView keeps no decision and
	 * asks again on the next prompt.
	 */
	final class ChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

			if (geolocationEnabled) {

                if (ContextCompat.checkSelfPermission(Html110442.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html110442.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // we already have permissions - inform the WebView
                    callback.invoke(origin, true, false);
                } else {

                    // Saved before any request, because the user's answer arrives later in
                    // onRequestPermissionsResult, which needs the callback and origin.
                    pendingCallback = callback;
                    pendingOrigin = origin;

                    // permissions not granted yet
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html110442.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Html110442.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // no rationale is needed, so request the permissions directly
                        ActivityCompat.requestPermissions(Html110442.this, locationPermissions, 1);
                    } else {

                        // In the rationale dialog, OK starts the system request, while Cancel
                        // denies the page straight away.
                        String msg = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // ask the system for the permissions
                                        ActivityCompat.requestPermissions(Html110442.this,
                                                locationPermissions,
                                                1);
                                        break;
                                    }

                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        pendingCallback.invoke(pendingOrigin, false, false);
                                        break;
                                    }
                                }
                            }
                        };

                        // Covers dismissing the dialog by back or outside touch, so the page still
                        // gets a denial instead of waiting.
                        DialogInterface.OnCancelListener cancelLstener = new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingCallback.invoke(pendingOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Html110442.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, l)
                                .setNegativeButton(android.R.string.cancel, l)
                                .setOnCancelListener(cancelLstener)
                                .create()
                                .show();
                    }
                }
			} else {
				callback.invoke(origin, false, false);
			}
		}

		@Override
		public void onExceededDatabaseQuota(
				String url,
				String databaseIdentifier,
				long currentQuota,
				long estimatedSize,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the size the page estimates; an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 1 with a pending prompt is handled here; every other result goes to
		// the superclass.
		if (requestCode == 1 &&
				pendingCallback != null && pendingOrigin != null) {
			boolean allGranted = true;

			// An empty result array counts as denial, and one denied entry is enough: [GRANTED,
			// DENIED] gives false.
			if (grantResults.length > 0) {

				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
			} else {
				allGranted = false;
			}

			pendingCallback.invoke(pendingOrigin, allGranted, false);
			// Cleared so a later result for code 1 with nothing pending falls through to the
			// superclass.
			pendingCallback = null;
			pendingOrigin = null;

		} else {

			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	final class PageClient extends WebViewClient {

        /**
         * Last URL that handleUrl routed or let load; an about:blank navigation replays it. Starts
         * as "".
         */
        String lastLoadedUrl = "";

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// the renderer is gone, so release the WebView
			if (webView != null) {
				// Returning true tells the system the app handled the lost renderer; the field is
				// nulled so other methods skip the destroyed view.
				webView.destroy();
				webView = null;
			}
			return true;
		}

		private void showConnectionError(final WebView view, String failingUrl) {

			// Only a failure of the main page URL triggers the dialog, so errors for other
			// resources on the page are ignored.
			if (currentUrl != null && currentUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");

				// No dialog is shown for a paused or closing screen; the blank page is still
				// loaded.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(Html110442.this);
					aBuilder.setTitle("No Internet connection");
					aBuilder.setMessage("Please check your connection and try again.");
					aBuilder.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									if (currentUrl != null) {
										view.loadUrl(currentUrl);
									}
								}
							});
					aBuilder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
					aBuilder.create().show();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			showLoadingIndicator();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			// Flushes cookies to storage after every finished page.
			CookieSyncManager.getInstance().sync();
            // Clearing history when the blank placeholder finishes stops Back from returning to it
            // or to the failed page behind it.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
			// Both error callbacks reduce to the failing URL and share showConnectionError; this
			// older one serves devices before the request-based API.
			showConnectionError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showConnectionError(view, request.getUrl().toString());
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed, so the WebView does not navigate.
			if (url == null || url.equals("")) {
				lastLoadedUrl = url;
				return true;
			}

            return handleUrl(view, Uri.parse(url));
        }

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

			return handleUrl(view, request.getUrl());
		}

		/**
		 * Records the URI and starts an activity for it; on any failure it shows msgId unless that
		 * is 0 and returns false. handleUrl ignores the result and reports the link as consumed
		 * either way.
		 */
		private boolean launchIntent(String action, Uri uri, int msgId) {
			lastLoadedUrl = uri.toString();
			try {
				Intent i = new Intent(action, uri);
				Html110442.this.startActivity(i);

				return true;

			} catch (Exception e) {

				if (msgId != 0) {
					Toast.makeText(Html110442.this.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		/**
		 * Like launchIntent, but the intent comes from IntentUtils for the given scheme and the
		 * failure toast is fixed.
		 */
		private boolean launchSchemeIntent(Uri uri, String scheme) {
			lastLoadedUrl = uri.toString();
			try {
				Intent i = IntentUtils.createSchemeIntent(uri, scheme);
				Html110442.this.startActivity(i);

				return true;

			} catch (Exception e) {

				Toast.makeText(Html110442.this.getApplicationContext(),
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Returns true when the app has dealt with the URI and false to let the WebView load it.
		 * Checks run in order: internal links, fixed schemes, the external-app mode, then
		 * about:blank and everything else.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String sUri = uri.toString();

			if (UriUtils.isInternalLink(uri)) {

				if (!IntentUtils.openInternalLink(Html110442.this, uri)) {
					Toast.makeText(Html110442.this.getApplicationContext(),
							Html110442.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastLoadedUrl = uri.toString();
				return true;
			}

			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// without the user.
			if ("tel".equals(scheme)) {
				launchIntent(Intent.ACTION_DIAL,
						IntentFactory.applyFlags(UriUtils.getDialTarget(uri), 5432), R.string.dialer_not_available);
				return true;
			}

			if (!preferExternalApps &&
                    ("sms".equals(scheme) || "smsto".equals(scheme))) {

                launchSchemeIntent(IntentFactory.applyFlags(uri, 5432), scheme);
                return true;
            }

			if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
						IntentFactory.applyFlags(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
						IntentFactory.applyFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
						IntentFactory.applyFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
						IntentFactory.applyFlags(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}

			// In this mode every URI returns true except those UriUtils says the WebView should
			// load.
			if (preferExternalApps) {

				Uri uriToOpen = null;
                String uriRedirect = null;

                try {
					if (UriUtils.shouldLoadInWebView(uri)) {

						// let the WebView load this URI itself
						lastLoadedUrl = sUri;
						return false;

					} else {

						uriToOpen = IntentFactory.resolveRedirect(uri);
					}
					uriRedirect = uriToOpen.toString();

					try {
						IntentUtils.openInBrowser(view.getContext(), uriRedirect);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(Html110442.this.getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}
					lastLoadedUrl = uriRedirect;
					return true;

                } catch (Exception e) {
                    // the URI could not be opened; report it
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(Html110442.this.getApplicationContext(),
                                Html110442.this.getString(R.string.failed_to_open_url, UriUtils.simplify(UriUtils.describe(uri))),
                                Toast.LENGTH_SHORT).show();
						lastLoadedUrl = sUri;
                    } else if (uriToOpen != null) {
                        Toast.makeText(Html110442.this.getApplicationContext(),
                                Html110442.this.getString(R.string.failed_to_open_url, UriUtils.describe(uriToOpen)),
                                Toast.LENGTH_SHORT).show();
						lastLoadedUrl = uriRedirect;
                    } else {
                        Toast.makeText(Html110442.this.getApplicationContext(),
                                Html110442.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri)),
                                Toast.LENGTH_SHORT).show();
						lastLoadedUrl = sUri;
					}
                }

                return true;
			}

			// The WebView's own asset page is loaded without changing lastLoadedUrl.
			if ("file:///android_asset/webkit/".equals(sUri)) {
				// let the WebView load its own asset page
			} else if ("about:blank".equalsIgnoreCase(sUri)) {
				Uri uriLast = Uri.parse(lastLoadedUrl);
				boolean isSpecialUri = false;
				if (uriLast != null) {
					String lastScheme = uriLast.getScheme();
					isSpecialUri = "andromo".equals(lastScheme) ||
							"tel".equals(lastScheme) ||
							"mailto".equals(lastScheme) ||
							"geo".equals(lastScheme) ||
							"market".equals(lastScheme) ||
							"vnd.youtube".equals(lastScheme) ||
							"sms".equals(lastScheme) ||
							"smsto".equals(lastScheme);
				}
				if (isSpecialUri) {
					handleUrl(view, uriLast);
				} else {
					view.loadUrl(lastLoadedUrl);
				}
				return true;
			} else {
				// Any other URL is recorded and left to the WebView to load.
				lastLoadedUrl = sUri;
			}
			return false;
		}
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; any lookup or call
	 * failure is ignored, so a missing method does nothing.
	 */
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				WebView.class.getMethod(name).invoke(webView);
			}
			catch (NoSuchMethodException e) { }
			catch (IllegalAccessException e) { }
			catch (InvocationTargetException e) { }
		}
	}

    /**
     * The expanded action view on the refresh item serves as the progress indicator;
     * onPageFinished collapses it.
     */
    protected final void showLoadingIndicator() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the screen only when there is nothing to
		// go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The menu can be built after a load has started, so the loading flag is checked to show
        // the indicator at once.
        refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			showLoadingIndicator();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.refresh: {
                if (webView != null) {

                    // Loading currentUrl rather than calling reload means that after an error the
                    // failed page is fetched again, not the blank placeholder now in the view.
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
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing pauses with the screen and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
    }

    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Retries the ad into the same layout used in onCreate.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
	}
}
