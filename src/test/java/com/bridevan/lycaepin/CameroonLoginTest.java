package com.bridevan.lycaepin;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.network.ApiConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J3: a Cameroon retailer picks the country on the login screen, logs in through ITG and its code
// is checked by ITG. The first ITG call of the process carries no token, so it goes through the
// back end's 401 and the app's key fetch and retry.
@RunWith(RobolectricTestRunner.class)
public class CameroonLoginTest {

    @Before
    public void freshStart() throws Exception {
        Host.start();
        Host.watchConsole();
    }

    private static View rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.txtCountryName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in the country list " + Host.texts(list));
    }

    @Test
    public void cameroonRetailerLogsInThroughItgAndLandsOnItsDashboard() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LoginActivity login = Host.next(launcher);

        login.findViewById(R.id.et_selectConutry).performClick();
        Host.idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.component_list);
        View row = rowWithText(list, "Cameroon");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.idle();
        assertEquals(2000, shadowOf(login).getResultCode());
        Host.returnResult(launcher, login);
        login = Host.next(launcher);
        assertEquals("Cameroon", ((TextView) login.findViewById(R.id.et_selectConutry)).getText().toString());

        ((EditText) login.findViewById(R.id.et_userid)).setText("cmshop");
        ((EditText) login.findViewById(R.id.et_password)).setText("shop1234");
        login.findViewById(R.id.bt_login).performClick();
        LoginActivity shown = login;
        Host.waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null, "the code screen");
        assertNotNull("the token fetched after the 401", ApiConstants.apiToken);
        OTPActivity otp = Host.next(login);

        // Resend asks ITG's retailerLogin again: a new code, and the first no longer holds.
        otp.findViewById(R.id.tv_resend_otp).performClick();
        Host.waitUntil(() -> Host.loginCodes("237650000101").size() == 2, "a second code");
        List<String> codes = Host.loginCodes("237650000101");
        EditText field = otp.findViewById(R.id.et_otp);
        field.setText(codes.get(0));
        Host.waitUntil(() -> field.getText().length() == 0, "the old code to be refused");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid login code"));
        field.setText(codes.get(1));
        Host.waitUntil(otp::isFinishing, "the code screen to finish");
        Host.returnResult(login, otp);
        Host.returnResult(launcher, login);
        CMRDashboardActivity dashboard = Host.next(launcher);
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("cmshop") && texts.contains("FCFA 50000"));
    }
}
