/*
 * Logs in as a retailer of one country, checks the dashboard the launcher opens, then logs out
 * through the confirmation dialog and checks the login screen the launcher reopens. dashboard and
 * logOut carry the shared steps. logOut replaces the login field with the reopened screen, so the
 * next pickCountry and fillLogin act on it. Each round must go in this order: pickCountry,
 * fillLogin, dashboard, logOut.
 */
package com.bridevan.lycaepin;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J5: logging out of a dashboard returns to the login screen.
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        login = Host.openLogin();
    }

    // Login is done: the launcher opens the dashboard, which checks the app version on resume.
    private <T extends Activity> T dashboard(Class<T> type, String user, String balance) throws Exception {
        T dashboard = Host.dashboardAfter(login);
        assertEquals(type, dashboard.getClass());
        assertFalse(dashboard.isFinishing());
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        // The user name must match a whole text, while the balance only has to end one, so text
        // before the amount still counts.
        assertTrue(texts.toString(), texts.contains(user) && texts.stream().anyMatch(t -> t.endsWith(balance)));
        return dashboard;
    }

    // Log out, Yes: the dashboard ends with 1000 and the launcher reopens login.
    private void logOut(Activity dashboard) throws Exception {
        dashboard.findViewById(R.id.logout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getView()).contains(dashboard.getString(R.string.logout_alert)));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle();
        assertTrue(dashboard.isFinishing());
        // The dashboard must have finished with 1000 before the launcher gets it. returnResult
        // hands the result over, and next starts the login screen the launcher asked for.
        assertEquals(1000, shadowOf(dashboard).getResultCode());
        Host.returnResult(Host.launcher, dashboard);
        login = Host.next(Host.launcher);
    }

    @Test
    public void ukLogoutKeepsARememberedLoginFilledIn() throws Exception {
        // remember is true here, so the user and password are expected still filled in after
        // logout. The Germany round passes false and expects an empty user field.
        Host.fillLogin(login, "ukshop", "shop1234", true);
        logOut(dashboard(PinGenerationHomeActivity.class, "ukshop", "50.00"));
        assertEquals("United Kingdom", Host.text(login, R.id.et_selectConutry));
        assertEquals("ukshop", Host.text(login, R.id.et_userid));
        assertEquals("shop1234", Host.text(login, R.id.et_password));
    }

    @Test
    public void eachCountrysDashboardOpensAndLogsOutToLogin() throws Exception {
        // Each round picks the country on the current login screen, which the launcher reopens in
        // that country. The dashboard class and balance differ by country, and Cameroon's balance
        // has no decimals.
        login = Host.pickCountry(Host.launcher, login, "Germany");
        Host.fillLogin(login, "deshop", "shop1234", false);
        logOut(dashboard(DashboardActivity.class, "deshop", "100.00"));
        assertEquals("Germany", Host.text(login, R.id.et_selectConutry));
        assertEquals("", Host.text(login, R.id.et_userid));

        login = Host.pickCountry(Host.launcher, login, "Austria");
        Host.fillLogin(login, "atshop", "shop1234", false);
        logOut(dashboard(AUTDashboardActivity.class, "atshop", "100.00"));

        login = Host.pickCountry(Host.launcher, login, "Switzerland");
        Host.fillLogin(login, "chshop", "shop1234", false);
        logOut(dashboard(CHEDashboardActivity.class, "chshop", "100.00"));

        login = Host.pickCountry(Host.launcher, login, "Cameroon");
        Host.fillLogin(login, "cmshop", "shop1234", false);
        logOut(dashboard(CMRDashboardActivity.class, "cmshop", "50000"));
        assertEquals("Cameroon", Host.text(login, R.id.et_selectConutry));
    }
}
