package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J17: the back end names version 41 as a mandatory upgrade (data.json); this build is 41, so the
// dashboards stay (LogoutTest), while an older install is sent from each dashboard to the update screen.
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private Activity dashboardOfAnOldInstall(String country, String user) throws Exception {
        Host.start();
        Host.watchConsole();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 40;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LoginActivity login = Host.pickCountry(launcher, Host.next(launcher), country);
        Host.fillLogin(login, user, "shop1234", false);
        if (user.equals("cmshop")) {
            Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, "the code screen");
            OTPActivity otp = Host.next(login);
            ((EditText) otp.findViewById(R.id.et_otp)).setText(Host.loginCodes("237650000101").get(0));
            Host.waitUntil(otp::isFinishing, "the code screen to finish");
            Host.returnResult(login, otp);
        }
        Host.waitUntil(login::isFinishing, "login to finish");
        Host.returnResult(launcher, login);
        Activity dashboard = Host.next(launcher);
        Host.waitForNetwork();
        return dashboard;
    }

    @Test
    public void eachDashboardSendsAnOlderInstallToTheUpdateScreen() throws Exception {
        String[][] logins = {{"Germany", "deshop"}, {"Austria", "atshop"}, {"Switzerland", "chshop"}, {"Cameroon", "cmshop"}};
        for (String[] login : logins) {
            Activity dashboard = dashboardOfAnOldInstall(login[0], login[1]);
            assertTrue(login[0], dashboard.isFinishing());
            Activity update = Host.next(dashboard);
            assertEquals(AppUpdateActivity.class, update.getClass());
            assertTrue(Host.texts(update.getWindow().getDecorView()).contains(update.getString(R.string.app_update_title)));
        }
    }
}
