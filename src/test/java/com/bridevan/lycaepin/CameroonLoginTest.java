package com.bridevan.lycaepin;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.network.ApiConstants;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J3: a Cameroon retailer picks the country on the login screen, logs in through ITG and its code
// is checked by ITG. The first ITG call of the process carries no token, so it goes through the
// back end's 401 and the app's key fetch and retry.
@RunWith(RobolectricTestRunner.class)
public class CameroonLoginTest {

    @Test
    public void cameroonRetailerLogsInThroughItgAndLandsOnItsDashboard() throws Exception {
        LoginActivity first = Host.openLogin();
        LoginActivity login = Host.pickCountry(Host.launcher, first, "Cameroon");

        Host.fillLogin(login, "cmshop", "shop1234", false);
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, "the code screen");
        assertNotNull("the token fetched after the 401", ApiConstants.apiToken);
        OTPActivity otp = Host.next(login);

        // Resend asks ITG's retailerLogin again: a new code, and the first no longer holds.
        otp.findViewById(R.id.tv_resend_otp).performClick();
        Host.waitUntil(() -> Host.loginCodes("237650000101").size() == 2, "a second code");
        List<String> codes = Host.loginCodes("237650000101");
        EditText field = otp.findViewById(R.id.et_otp);
        field.setText(codes.get(0));
        Host.waitUntil(() -> field.getText().length() == 0, "the old code to be refused");
        assertTrue(Host.dialogTexts().contains("Invalid login code"));
        field.setText(codes.get(1));
        Host.waitUntil(otp::isFinishing, "the code screen to finish");
        Host.returnResult(login, otp);
        Host.returnResult(Host.launcher, login);
        CMRDashboardActivity dashboard = Host.next(Host.launcher);
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("cmshop") && texts.contains("FCFA 50000"));
    }
}
