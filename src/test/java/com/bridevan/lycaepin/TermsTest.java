/*
 * Logs in as each of four country retailers, opens the terms screen with an intent from that
 * dashboard, and checks three things: the web view loaded the bundled asset named for the country
 * and the session's language, that asset has a real body, and tapping the toolbar's image button
 * finishes the screen.
 */
package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.analytics.SwissSubscriberSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J10: the confirm tabs open the terms screen; it shows the terms page shipped for the country and
// language logged in with, and the toolbar's arrow closes it.
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void eachCountryShowsItsTermsInTheLoginLanguageAndCloses() throws Exception {
        // Each row holds the country, the user name and a file-name pattern whose %s takes the
        // language code. The patterns differ in order and spelling, so each is written exactly as
        // the asset is named.
        String[][] cases = {
                {"Germany", "deshop", "%s_termsandconditions.html"},
                {"Austria", "atshop", "termsandconditions_aut_%s.html"},
                {"Switzerland", "chshop", "termsandconditions_swiss_%s.html"},
                {"Cameroon", "cmshop", "termsandcondition_cmr_%s.html"}};
        for (String[] c : cases) {
            Activity dashboard = Host.logIn(c[0], c[1]);
            // The code is read after logging in, so it belongs to that login. A code of en with
            // the Austria pattern gives termsandconditions_aut_en.html.
            String page = String.format(c[2], SwissSubscriberSession.getInstance().getLanguageCode());
            TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class,
                    new Intent(dashboard, TermsConditionsActivity.class)).setup().get();

            WebView web = terms.findViewById(R.id.webview);
            // The country is the failure message, so a mismatch names its case.
            assertEquals(c[0], "file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
            try (InputStream in = terms.getAssets().open(page)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Stripping every tag and requiring over 100 characters of remaining text rejects
                // a page that is only markup.
                assertTrue(page, html.contains("<body") && html.replaceAll("<[^>]*>", "").trim().length() > 100);
            }

            Toolbar toolbar = terms.findViewById(R.id.toolbar);
            // The navigation arrow is reached as an ImageButton child of the toolbar, not by id,
            // so every such child is clicked.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    child.performClick();
                }
            }
            assertTrue(terms.isFinishing());
        }
    }
}
