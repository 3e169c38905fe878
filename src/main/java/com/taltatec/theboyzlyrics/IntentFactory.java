/*
 * Passes link URIs through to the intent-building callers. Both methods return their argument as
 * given.
 */
package com.taltatec.theboyzlyrics;

import android.net.Uri;

final class IntentFactory {

    /**
     * The URI that the intent for a link carries. The callers' code for the kind of link is read
     * by nothing in the app, so the URI passes on as it is.
     */
    static Uri applyFlags(Uri uri, int code) {
        return uri;
    }

    /**
     * The address that an outside app opens for a link: the link itself, as no redirect is known.
     */
    static Uri resolveRedirect(Uri uri) {
        return uri;
    }
}
