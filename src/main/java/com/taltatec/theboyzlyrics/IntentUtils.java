/*
 * Gathers the app's link-opening helpers. Internal andromo links are resolved by reflection to a
 * screen or to a class that runs itself. sms links become send intents, web addresses open with a
 * fallback, and store links map to a package name or a market URI. The build switches return fixed
 * values. Screens opened from a link go through the Navigator, so the interstitial rules apply to
 * them too.
 */
package com.taltatec.theboyzlyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class IntentUtils {

    /**
     * The extra key under which the page part of an internal link travels to the started screen.
     */
    static final String NAVIGATION_PAGE = "com.taltatec.theboyzlyrics.NAVIGATION_PAGE";

    // This build's switches: the wallpaper action is on, and Google Play is its store.
    static boolean isWallpaperDisabled() {
        return false;
    }

    static boolean isAmazonBuild() {
        return false;
    }

    static boolean isCustomMarketBuild() {
        return false;
    }

    /**
     * Opens andromo://&lt;class&gt;[/&lt;page&gt;]: a screen of the app starts through the
     * Navigator, with the page as its NAVIGATION_PAGE, and another class of the app runs its
     * runIntent(Context). False when the link names no such class.
     */
    static boolean openInternalLink(Activity activity, Uri uri) {
        Class<?> target;
        try {
            target = Class.forName(IntentUtils.class.getPackage().getName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(activity, target);
            String page = uri.getPath();
            // getPath keeps its leading slash, so "/news" is stored; a bare "/" or an empty path
            // adds no extra.
            if (page != null && page.length() > 1) {
                intent.putExtra(NAVIGATION_PAGE, page);
            }
            Navigator.startActivity(activity, intent);
            return true;
        }
        try {
            // Needs a public no-argument constructor and a public runIntent(Context). Any
            // reflective failure gives false, including an exception thrown inside runIntent,
            // which arrives wrapped as InvocationTargetException.
            target.getMethod("runIntent", Context.class).invoke(target.getDeclaredConstructor().newInstance(), activity);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * An intent that sends a text to the sms: or smsto: link's number, with the link's body= text
     * when it has one.
     */
    static Intent createSchemeIntent(Uri uri, String scheme) {
        // Splits at the first ? only: "smsto:5550100?body=Hi%20there" gives the number "5550100"
        // and the query "body=Hi%20there".
        String[] parts = uri.getEncodedSchemeSpecificPart().split("\\?", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":" + parts[0]));
        if (parts.length > 1) {
            // Parsed again as a query string so getQueryParameter decodes the escapes, giving "Hi
            // there".
            String body = Uri.parse("?" + parts[1]).getQueryParameter("body");
            if (body != null) {
                intent.putExtra("sms_body", body);
            }
        }
        return intent;
    }

    /**
     * Opens the address in an app that views it, a browser for a web address. Throws
     * ActivityNotFoundException when there is none.
     */
    static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start in, so NEW_TASK is needed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void openUrlWithFallback(Context context, String url, String fallbackUrl) {
        try {
            openInBrowser(context, url);
        } catch (ActivityNotFoundException e) {
            // If the fallback address has no handler either, its ActivityNotFoundException reaches
            // the caller.
            openInBrowser(context, fallbackUrl);
        }
    }

    /**
     * The package that a store link names: "details?id=com.example.app" gives
     * "com.example.app", and a link that names no package gives "".
     */
    static String getAmazonPackageName(String marketLink) {
        String id = marketLink.startsWith("details?") ? Uri.parse("market://" + marketLink).getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /**
     * The custom store's address for a store link: the market: URI that the store app installed
     * on the device takes.
     */
    static String getCustomMarketLink(Context context, String marketLink) {
        return "market://" + marketLink;
    }
}
