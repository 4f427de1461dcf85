package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;

import com.ralnevio.sdk.AboutActivity;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J13: the document reader. Its About screen shows the reader's version; with no licence shipped,
// an MRZ capture started as the personal-details tabs start it comes back at once with no fields,
// so the tab is filled in by hand.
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

    @Test
    public void aCaptureWithoutALicenceReturnsNoFields() throws Exception {
        Activity dashboard = Host.logIn("Switzerland", "chshop");
        dashboard.startActivityForResult(new Intent(dashboard, CaptureActivity.class), 1);
        CaptureActivity capture = Host.next(dashboard);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(capture.getString(R.string.docreader_no_licence), ShadowToast.getTextOfLatestToast());
        assertTrue(DocumentReader.Instance().getTextFields().isEmpty());
    }
}
