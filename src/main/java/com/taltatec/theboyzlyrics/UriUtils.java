/*
 * Classifies link URIs and formats them for display and dialling.
 */
package com.taltatec.theboyzlyrics;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

final class UriUtils {

    /**
     * An andromo: link names a screen or a class of this app.
     */
    static boolean isInternalLink(Uri uri) {
        // Case-sensitive; a URI without a scheme gives false, not an exception.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * The link as a reader sees it, with its percent escapes decoded.
     */
    static String describe(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * A tel: URI of the link's number without its separators: "tel:+1-555-0100" gives
     * "tel:+15550100".
     */
    static Uri getDialTarget(Uri uri) {
        // stripSeparators keeps only dialable characters, so spaces, dashes and parentheses are
        // dropped.
        return Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()));
    }

    static boolean shouldLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        // Only these three schemes load in a web view; mailto:, tel: and andromo: links do not.
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }

    /**
     * A described web address without its http:// or https:// prefix.
     */
    static String simplify(String description) {
        return description.replaceFirst("^https?://", "");
    }
}
