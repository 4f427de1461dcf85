package com.bridevan.lycaepin;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private LauncherActivity launcher;
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        Host.start();
        Host.watchConsole();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        login = Host.next(launcher);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private void pickCountry(String name) throws Exception {
        login.findViewById(R.id.et_selectConutry).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.component_list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            TextView row = rows.getView(i, null, list).findViewById(R.id.txtCountryName);
            if (row.getText().toString().equals(name)) {
                list.performItemClick(null, i, rows.getItemId(i));
            }
        }
        Host.returnResult(launcher, login);
        login = Host.next(launcher);
        assertEquals(name, text(R.id.et_selectConutry));
    }

    private void logIn(String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.et_userid)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        CheckBox box = login.findViewById(R.id.ckb_save_data);
        if (box.isChecked() != remember) {
            box.performClick();
        }
        login.findViewById(R.id.bt_login).performClick();
    }

    // Login is done: the launcher opens the dashboard, which checks the app version on resume.
    private <T extends Activity> T dashboard(Class<T> type, String user, String balance) throws Exception {
        Host.waitUntil(login::isFinishing, "login to finish");
        Host.returnResult(launcher, login);
        T dashboard = Host.next(launcher);
        assertEquals(type, dashboard.getClass());
        Host.waitForNetwork();
        assertFalse(dashboard.isFinishing());
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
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
        assertEquals(1000, shadowOf(dashboard).getResultCode());
        Host.returnResult(launcher, dashboard);
        login = Host.next(launcher);
    }

    @Test
    public void ukLogoutKeepsARememberedLoginFilledIn() throws Exception {
        logIn("ukshop", "shop1234", true);
        logOut(dashboard(PinGenerationHomeActivity.class, "ukshop", "50.00"));
        assertEquals("United Kingdom", text(R.id.et_selectConutry));
        assertEquals("ukshop", text(R.id.et_userid));
        assertEquals("shop1234", text(R.id.et_password));
    }

    @Test
    public void eachCountrysDashboardOpensAndLogsOutToLogin() throws Exception {
        pickCountry("Germany");
        logIn("deshop", "shop1234", false);
        logOut(dashboard(DashboardActivity.class, "deshop", "100.00"));
        assertEquals("Germany", text(R.id.et_selectConutry));
        assertEquals("", text(R.id.et_userid));

        pickCountry("Austria");
        logIn("atshop", "shop1234", false);
        logOut(dashboard(AUTDashboardActivity.class, "atshop", "100.00"));

        pickCountry("Switzerland");
        logIn("chshop", "shop1234", false);
        logOut(dashboard(CHEDashboardActivity.class, "chshop", "100.00"));

        pickCountry("Cameroon");
        logIn("cmshop", "shop1234", false);
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, "the code screen");
        OTPActivity otp = Host.next(login);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(Host.loginCodes("237650000101").get(0));
        Host.waitUntil(otp::isFinishing, "the code screen to finish");
        Host.returnResult(login, otp);
        logOut(dashboard(CMRDashboardActivity.class, "cmshop", "50000"));
        assertEquals("Cameroon", text(R.id.et_selectConutry));
    }
}
