/*
 * Hosts a WebView that shows bundled HTML assets or a configured start page, and sends links with
 * special schemes to other apps instead of loading them. The activity's lifecycle callbacks
 * configure the view, save and restore its state, and pause or resume it and the cookie sync.
 * ChromeViewClient handles storage quota and geolocation prompts and hands pending prompts to
 * onRequestPermissionsResult through locationCallback and locationOrigin. PageViewClient tracks
 * the current page in currentUrl, drives the refresh indicator through loading and refreshItem,
 * and routes each navigation through handleUrl. It shows an offline dialog when the page being
 * shown fails to load.
 */
package com.taltatec.theboyzlyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.view.MenuInflater;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html110443 extends AndromoActivity {
	
	WebView webView;
	MenuItem refreshItem;
	/**
	 * The last URL, other than about:blank, that a page started loading. Refresh reloads it, and
	 * the offline dialog compares failures against it and retries it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the offline dialog is only shown while this is true.
	 */
	private boolean resumed;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;
	/**
	 * While false, sms and smsto links go through launchFromIntent, and the branch in handleUrl
	 * that hands ordinary links to a browser is skipped.
	 */
	private boolean useExternalApps = false;
	/**
	 * True from onPageStarted until onPageFinished, so a menu created after a load began can still
	 * start the refresh indicator.
	 */
	private boolean loading = false;
	
	 @Override
	 protected boolean isParentReachable() {		 
		 return parentChecker.isReachable(this, "material");
	 }
	
	 @Override
	 public String[] getParentClassNamesArray() {
		 return getResources().getStringArray(R.array.activity_000_classes);
	 }
	 
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	 
	/**
	 * While false, every geolocation prompt from a page is denied at once and the WebView setting
	 * is left unchanged.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives all four zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;
	
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Holds the WebView prompt while a runtime permission request or rationale dialog is pending;
	 * onRequestPermissionsResult answers it and clears both fields.
	 */
	private GeolocationPermissions.Callback locationCallback = null;
	private String locationOrigin = null;
	
	/**
	 * Request code that onRequestPermissionsResult matches to tell location results from other
	 * permission results.
	 */
	private static final int REQUEST_LOCATION_PERMISSIONS = 1;
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html110443_activity_title);
	}
	
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}
		
		setToolbarTitle(R.string.Html110443_activity_title);
		
		// The sync manager must exist before onPause, onResume and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
				
		// Create the WebView
		webView = findViewById(R.id.webView1);
		
		// Enable Javascript, PopUps, TextSelection and LocalStorage
		webView.setWebChromeClient(new ChromeViewClient());
		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
			
		webView.setWebViewClient(new PageViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);	    	    
	    
	    CookieManager.getInstance().setAcceptCookie(true);
	    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
	    
	    // For 5.0 lollipop and above
	    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	    	webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	    	CookieManager cookieManager = CookieManager.getInstance();
	    	cookieManager.setAcceptThirdPartyCookies(webView, true);
	    }

	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	    	webView.getSettings().setPluginState(WebSettings.PluginState.ON);	    	
	    }
		
	    //enable zoom features
	    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
	    // Pinch zoom stays available while the on-screen zoom buttons are hidden.
	    webView.getSettings().setDisplayZoomControls(false);
	    webView.getSettings().setSupportZoom(zoomEnabled);
	    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
	    webView.getSettings().setUseWideViewPort(zoomEnabled);
	    
	    // Downloads are handed to any app that can view the URL with its MIME type. If none
	    // exists, the URL is opened in a browser instead.
	    webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, 
					String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                	startActivity(i);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});	    
	    
	    String url = "";
	    
	    Intent intent = getIntent();
	    if (intent != null) {
	    	// getStringExtra returns null when the extra is absent, which the check below treats
	    	// like an empty string.
	    	url = intent.getStringExtra("com.taltatec.theboyzlyrics.NAVIGATION_PAGE");
	    }
	    
	    if (url != null && !url.equals("")) {
	    	String pageUrl = "file:///android_asset/" 
					+ "Html110443"
					+ url;
			 webView.loadUrl(pageUrl);
	    }
	    else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Html110443_webview_content));
		}
			    
	    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.AdAlignment.NONE);	
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// webView is null once the render process has gone, so state is only saved for a live
		// view.
		if (webView != null) {
			webView.saveState(savedInstanceState);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only answers when a location prompt is actually pending; any other result goes to the
		// superclass.
		if (requestCode == REQUEST_LOCATION_PERMISSIONS && locationCallback != null && locationOrigin != null) {
			boolean permissionsGranted = false;
			// An empty result array, as when the request is interrupted, counts as denied, and a
			// single denied permission denies the whole prompt.
			if (grantResults.length > 0) {
				permissionsGranted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						permissionsGranted = false;
						break;
					}
				}
			}
			
			// The last argument false means the WebView does not remember the answer, so the
			// origin is asked again next time.
			locationCallback.invoke(locationOrigin, permissionsGranted, false);
			// Cleared so a later permission result cannot answer an old prompt twice.
			locationCallback = null;
			locationOrigin = null;
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Starts the refresh indicator on the action bar
	 */
	protected final void startRefreshIndicator() {
		// refreshItem stays null until onCreateOptionsMenu runs.
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and only leaves the activity when there is
		// nothing to go back to.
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
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		
		// Covers the case where a page started loading before the menu was created.
		if (loading) {
			startRefreshIndicator();
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			if (webView != null) {
				// After a failed load the view shows about:blank, which never becomes currentUrl.
				// Loading currentUrl therefore brings back the real page, where reload would only
				// reload the blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				}
				else {
					webView.reload();
				}
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause()  {
		super.onPause();
		
		// Calls the WebView's own onPause by name through reflection, so it is skipped quietly if
		// the view is gone or the call fails.
		invokeWebViewMethod("onPause");
		
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	
	@Override
	public void onDestroy()  {
		super.onDestroy();
	}
	
	@Override
	public void onResume()  {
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
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.AdAlignment.NONE);	
	}
	
	/**
	 * Looks up a public no-argument WebView method by name and invokes it on webView. It returns
	 * without effect if there is no view, or if lookup, access or the call itself throws one of
	 * the three caught exceptions.
	 */
	private void invokeWebViewMethod(String name) {
		if (webView == null) {
			return;
		}
		
		try {
			WebView.class.getMethod(name).invoke(webView);
		} catch (NoSuchMethodException e) {
			return;
		} catch (IllegalAccessException e) {
			return;
		} catch (InvocationTargetException e) {
			return;
		}
	}
	
	final class ChromeViewClient extends WebChromeClient {
		
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, 
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; an estimate of 5 MB gives a quota of 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				boolean hasPermissions = (ContextCompat.checkSelfPermission(Html110443.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Html110443.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
				
				if (hasPermissions) {
					callback.invoke(origin, true, false);
				}
				else {
					locationCallback = callback;
					locationOrigin = origin;
					
					// Requests the permissions directly unless the system says a rationale should
					// be shown first. In that case a dialog explains the request, and OK starts
					// it.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Html110443.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(Html110443.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						
						ActivityCompat.requestPermissions(Html110443.this, locationPermissions, REQUEST_LOCATION_PERMISSIONS);
					}
					else {
						String message = getString(R.string.location_permission_request);
						
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Html110443.this, locationPermissions, REQUEST_LOCATION_PERMISSIONS);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									// Declining in the rationale dialog denies the page's request
									// without remembering the answer.
									locationCallback.invoke(locationOrigin, false, false);
									break;
								}
							} 
						};
						
						DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
							/**
							 * Called when the dialog is cancelled.
							 */
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the dialog by back or an outside touch also denies
								// the request.
								locationCallback.invoke(locationOrigin, false, false);
							} 
						};
						
						AlertDialog.Builder builder = new AlertDialog.Builder(Html110443.this);
						builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(onCancel);						
						Dialog dialog = builder.create();
						
						dialog.show();					
					}
				}
			}
			else {		
				callback.invoke(origin, false, false);
			}
		}
	}

	final class PageViewClient extends WebViewClient {
		/**
		 * The URL handleUrl last dealt with, including those sent to other apps. A later
		 * about:blank navigation replays it.
		 */
		String lastUrl = "";
		
		@Override
		public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			
			return true;
		}
		
		private void showOfflineDialog(final WebView view, String badUrl) {
			// Only failures of the page being shown are handled, and they replace the error page
			// with about:blank. Failures of other URLs, such as sub-resources, return here without
			// effect.
			if (currentUrl != null && currentUrl.equals(badUrl)) {
				view.loadUrl("about:blank");
			}
			else {
				return;
			}
			
			// The blank page is loaded even in the background, but no dialog is shown while the
			// activity is paused or finishing.
			if (!resumed || isFinishing()) {
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Html110443.this);

			builder.setTitle("No Internet connection");
			builder.setMessage("Please check your connection and try again.");

			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry reloads currentUrl, which still holds the failed page because
					// about:blank never replaces it.
					if (currentUrl != null) {
						view.loadUrl(currentUrl);
					}
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();		
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so that currentUrl keeps the real page for refresh and retry.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			
			loading = true;
			
			startRefreshIndicator();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			
			CookieSyncManager.getInstance().sync();
								
			// Clearing history after the blank page loads means back cannot return to the blank
			// page or the entries before it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error callbacks lead to the same offline dialog; this one receives the failing
			// URL directly.
			showOfflineDialog(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showOfflineDialog(view, request.getUrl().toString());
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An empty or null URL is consumed so the WebView loads nothing.
			if (url == null || url.equals("")) {
				lastUrl = url;		
				return true;	
			}
			
			return handleUrl(view, Uri.parse(url));
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}
		
		/**
		 * Records the URI as lastUrl and starts an activity for it. On any exception it shows the
		 * given message unless the id is 0, then returns false. handleUrl calls this without
		 * checking the result.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMessageResId) {
			lastUrl = uri.toString();
			
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				
				return true;
			} catch (Exception e) {
				if (errorMessageResId != 0) {
					Toast.makeText(getApplicationContext(), errorMessageResId, Toast.LENGTH_SHORT).show();
				}
			}
			
			return false;
		}
		
		/**
		 * Like launchIntent, but IntentUtils builds the intent from the scheme, and a failure
		 * always shows the generic no-app message.
		 */
		private boolean launchFromIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();
			
			try {
				Intent intent = IntentUtils.createSchemeIntent(uri, scheme);
				
				startActivity(intent);
				
				return true;
			} catch (Exception e) {
				
			}
			Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						
			return false;
		}
		
		/**
		 * Returns true when the navigation was handled here and the WebView must not load it, and
		 * false to let the WebView load it. Checks run in order: internal links, then the fixed
		 * schemes, then the external-apps mode, then the asset root, then about:blank, then the
		 * default.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			// Internal links are always consumed, even when opening them fails and only a toast is
			// shown.
			if (UriUtils.isInternalLink(uri)) {
				if (!IntentUtils.openInternalLink(Html110443.this, uri)) {				
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();
				}
				
				lastUrl = uri.toString();		
				return true;	
			}
			
			if ("tel".equals(scheme)) {
				launchIntent(Intent.ACTION_DIAL, IntentFactory.applyFlags(UriUtils.getDialTarget(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!useExternalApps && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchFromIntent(IntentFactory.applyFlags(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.applyFlags(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (useExternalApps) {
				String newUrl = null;
				
				Uri directUri = null;
				try {
					// Links that should stay in the view return false here, so the WebView loads
					// them itself.
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = url;
						return false;
					}
					else {
						directUri = IntentFactory.resolveRedirect(uri);
						newUrl = directUri.toString();
					}
					
					try {
						IntentUtils.openInBrowser(view.getContext(), newUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					
					lastUrl = newUrl;
				} catch(Exception e) {
					if (UriUtils.shouldLoadInWebView(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.simplify(UriUtils.describe(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = url;
					}
					else if (directUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(directUri)), Toast.LENGTH_SHORT).show();				
						lastUrl = newUrl;
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();	
						lastUrl = url;
					}
				}
				
				return true;
			}
			else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url)) {
				String s = null;
				boolean specialScheme = false;
				Uri lastUri = null;

					lastUri = Uri.parse(lastUrl);
					if (lastUri != null) {
						s = lastUri.getScheme();
					}

					if (
						"andromo".equals(s) 
					 || "tel".equals(s) 
					 || "mailto".equals(s) 
					 || "geo".equals(s) 
					 || "market".equals(s) 
					 || "vnd.youtube".equals(s) 
					 || "sms".equals(s) 
					 || "smsto".equals(s))
					{
						specialScheme = true;
					}

				if (specialScheme) {
					handleUrl(view, lastUri);
				}
				else {
					view.loadUrl(lastUrl);
				}
				
				return true;
			}
		
			// Any other URL is recorded and loaded by the WebView itself.
			lastUrl = url;		
			return false;
		}
	}
}
