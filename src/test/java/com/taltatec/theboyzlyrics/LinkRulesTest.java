/*
 * Checks the link helpers in UriUtils and IntentUtils. It covers which links count as internal,
 * how a link is shown and shortened, how a dial target is decoded and which links stay in the
 * WebView. It also checks how a text link splits into number and body, and that an internal link
 * naming nothing is refused.
 */
package com.taltatec.theboyzlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {

    @Test
    public void uriRules() {
        assertTrue(UriUtils.isInternalLink(Uri.parse("andromo://Html110443/page2.html")));
        assertFalse(UriUtils.isInternalLink(Uri.parse("https://example.com/andromo")));
        assertEquals("https://example.com/a song.html", UriUtils.describe(Uri.parse("https://example.com/a%20song.html")));
        assertEquals("example.com/a", UriUtils.simplify("https://example.com/a"));
        // Percent escapes are decoded: %23 gives # and %20 a space, and the dial target drops that
        // space.
        assertEquals("tel:*31#5550100", UriUtils.getDialTarget(Uri.parse("tel:*31%23555%200100")).toString());
        assertTrue(UriUtils.shouldLoadInWebView(Uri.parse("file:///android_asset/Html110442/index.html")));
        assertFalse(UriUtils.shouldLoadInWebView(Uri.parse("mailto:a@example.com")));
    }

    @Test
    public void aTextLinkSendsToItsNumberWithItsBody() {
        // The body is taken from the query and decoded, so %20 and %26 come back as a space and an
        // ampersand, while the data keeps only the number.
        Intent withBody = IntentUtils.createSchemeIntent(Uri.parse("sms:+15550100?body=Hello%20there%26more"), "sms");
        assertEquals(Intent.ACTION_SENDTO, withBody.getAction());
        assertEquals("sms:+15550100", withBody.getDataString());
        assertEquals("Hello there&more", withBody.getStringExtra("sms_body"));

        Intent plain = IntentUtils.createSchemeIntent(Uri.parse("smsto:5550100"), "smsto");
        assertEquals("smsto:5550100", plain.getDataString());
        assertNull(plain.getStringExtra("sms_body"));
    }

    @Test
    public void anInternalLinkThatNamesNoScreenOrStoreLinkIsRefused() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(Dashboard.class).setup().get();
        // The host here names no screen and no store link, so openInternalLink returns false.
        assertFalse(IntentUtils.openInternalLink(activity, Uri.parse("andromo://R")));
    }
}
