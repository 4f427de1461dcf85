package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.analytics.ItgRegistrationSession;
import app.analytics.SwissRegistrationSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J9: the confirm tabs open SignatureActivity for a result; the signature drawn is saved as a
// picture whose path comes back as SIGNATURE_PATH and, for Switzerland and Cameroon, in the
// country's registration session, which their confirm tabs read.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    // Signs a horizontal line across the middle of the pad, saves, and returns the path handed back.
    private static String signAndSave(Activity caller) throws IOException {
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class,
                new Intent(caller, SignatureActivity.class)).setup().get();
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        View save = screen.findViewById(R.id.save_button);
        View clear = screen.findViewById(R.id.clear_button);
        assertTrue(pad.getWidth() > 100 && pad.getHeight() > 100);
        assertFalse(save.isEnabled());

        float y = pad.getHeight() / 2f;
        Host.stroke(pad, 20, y - 40, 40, y - 30, 60, y - 40, 80, y - 30);
        assertTrue(save.isEnabled() && clear.isEnabled());
        clear.performClick();
        assertTrue(pad.isEmpty());
        assertFalse(save.isEnabled() || clear.isEnabled());

        float[] line = new float[24];
        for (int i = 0; i < 12; i++) {
            line[2 * i] = 20 + i * (pad.getWidth() - 40) / 11f;
            line[2 * i + 1] = y;
        }
        Host.stroke(pad, line);
        save.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("SIGNATURE_PATH");

        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(pad.getWidth(), saved.getWidth());
        assertTrue(Color.red(saved.getPixel(pad.getWidth() / 2, (int) y)) < 100);
        assertTrue(Color.red(saved.getPixel(pad.getWidth() / 2, (int) y - 40)) > 200);
        return path;
    }

    @Test
    public void aSavedSignatureComesBackWhereEachCountrysConfirmTabReadsIt() throws Exception {
        Activity dashboard = Host.logIn("Switzerland", "chshop");
        SwissRegistrationSession.getInstance().setRegistrationId("8941000000000000101");
        String path = signAndSave(dashboard);
        assertEquals(path, SwissRegistrationSession.getInstance().getScanMessage());
        assertEquals(new File(dashboard.getExternalFilesDir(null), "LycaEPin/8941000000000000101").getPath(),
                new File(path).getParent());

        dashboard = Host.logIn("Cameroon", "cmshop");
        ItgRegistrationSession.getInstance().setRegistrationId("8923700000000000101");
        path = signAndSave(dashboard);
        assertEquals(path, ItgRegistrationSession.getInstance().getSignaturePath());
        assertTrue(path, new File(path).getParentFile().getName().startsWith("EPOS_8923700000000000101_"));

        dashboard = Host.logIn("Germany", "deshop");
        path = signAndSave(dashboard);
        assertEquals(new File(dashboard.getExternalFilesDir(null), "LycaEPin").getPath(), new File(path).getParent());
    }
}
