/*
 * Drives the code screen that login opens for ukcode. Before each test, login is filled in, the
 * test waits until login asks for the code screen, starts it and checks that exactly one login
 * code was texted. Codes are read from the console copy that Host.watchConsole resets in
 * openLogin, so every count covers only this test.
 */
package com.bridevan.lycaepin;

import android.view.View;
import android.widget.EditText;

import com.bridevan.custom.components.LycaEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J2 for a retailer whose login needs a code (ukcode): login → code screen → dashboard.
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    /**
     * The number the back end texts ukcode's codes to; loginCodes matches it in the printed lines.
     */
    private static final String MSISDN = "447700900102";

    private LoginActivity login;
    private OTPActivity otp;

    @Before
    public void openCodeScreen() throws Exception {
        login = Host.openLogin();
        Host.fillLogin(login, "ukcode", "code1234", false);
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, "the code screen");
        otp = Host.next(login);
        assertEquals(1, Host.loginCodes(MSISDN).size());
    }

    // Types the code a key at a time; the screen sends it by itself at the sixth character.
    private void type(String code) {
        EditText field = otp.findViewById(R.id.et_otp);
        for (char c : code.toCharArray()) {
            // append adds one character per call, so the field sees each keystroke as typing
            // would, not one replaced text.
            field.append(String.valueOf(c));
        }
    }

    private void resend(int codesAfter) throws InterruptedException {
        // The toast count is taken before the tap, so one more toast shows this resend was
        // answered. codesAfter counts every code sent since openLogin, the first included.
        int toasts = ShadowToast.shownToastCount();
        otp.findViewById(R.id.tv_resend_otp).performClick();
        Host.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1, "the answer to resend");
        assertEquals(otp.getString(R.string.otp_sent_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(codesAfter, Host.loginCodes(MSISDN).size());
    }

    @Test
    public void resentCodeReplacesTheOldOneAndLandsOnTheDashboard() throws Exception {
        resend(2);
        List<String> codes = Host.loginCodes(MSISDN);
        // The two codes differ, so typing the first proves that an old code is refused after a
        // resend rather than passing by chance.
        assertNotEquals(codes.get(0), codes.get(1));

        type(codes.get(0));
        EditText field = otp.findViewById(R.id.et_otp);
        Host.waitUntil(() -> field.getText().length() == 0, "the refused code to be cleared");
        assertTrue(Host.dialogTexts().contains("Invalid login code"));
        assertFalse(otp.isFinishing());

        type(codes.get(1));
        Host.waitUntil(otp::isFinishing, "the code screen to finish");
        Host.returnResult(login, otp);
        // Login only finishes once it has the code screen's result; only then can the launcher
        // take login's result and open the dashboard.
        assertTrue(login.isFinishing());
        Host.returnResult(Host.launcher, login);
        PinGenerationHomeActivity dashboard = Host.next(Host.launcher);
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("15.00") && texts.contains("ukcode"));
    }

    // A prefix drawn in the code field after it was laid out moves the typed text past all of it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void codeFieldMakesRoomForALongerPrefixSetLater() {
        LycaEditText field = otp.findViewById(R.id.et_otp);
        // The laid-out width stays fixed and the height is left free, so only the prefix changes
        // the left padding between measures. NATIVE graphics mode gives real text widths.
        int width = View.MeasureSpec.makeMeasureSpec(field.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int padding = field.getPaddingLeft();
        field.setPrefix("#");
        field.measure(width, height);
        int shortPrefix = field.getPaddingLeft();
        field.setPrefix("### ###");
        field.measure(width, height);
        assertTrue(padding + " " + shortPrefix + " " + field.getPaddingLeft(),
                padding < shortPrefix && shortPrefix < field.getPaddingLeft());
    }

    @Test
    public void resendLinkGoesAfterTheThirdCodeSent() throws Exception {
        View link = otp.findViewById(R.id.tv_resend_otp);
        // After the second and third codes the link still shows; the fourth code, the third
        // resend, makes it INVISIBLE.
        resend(2);
        resend(3);
        assertEquals(View.VISIBLE, link.getVisibility());
        resend(4);
        assertEquals(View.INVISIBLE, link.getVisibility());
    }
}
