package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;

import com.ralnevio.sdk.AboutActivity;
import com.ralnevio.sdk.DocumentReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J13: the document reader's About screen shows the reader's version. A capture with no licence
// is followed by the countries' registration tests, whose forms are then filled in by hand.
@RunWith(RobolectricTestRunner.class)
public class DocumentReaderTest {

    @Test
    public void aboutShowsTheReadersVersionAndOpensThePrivacyPage() throws Exception {
        Activity dashboard = Host.logIn("Switzerland", "chshop");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(dashboard, AboutActivity.class)).setup().get();
        assertEquals(DocumentReader.Instance().getVersion(), Host.text(about, R.id.about_version));
        assertTrue(Host.text(about, R.id.about_copyright).endsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        about.findViewById(R.id.about_privacy).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }
}
