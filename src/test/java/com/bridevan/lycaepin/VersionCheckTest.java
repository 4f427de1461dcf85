package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J17: the back end names version 41 as a mandatory upgrade (data.json); this build is 41, so the
// dashboards stay (LogoutTest), while an older install is sent from each dashboard to the update screen.
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void eachDashboardSendsAnOlderInstallToTheUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 40;
        String[][] logins = {{"Germany", "deshop"}, {"Austria", "atshop"}, {"Switzerland", "chshop"}, {"Cameroon", "cmshop"}};
        for (String[] login : logins) {
            Activity dashboard = Host.logIn(login[0], login[1]);
            assertTrue(login[0], dashboard.isFinishing());
            Activity update = Host.next(dashboard);
            assertEquals(AppUpdateActivity.class, update.getClass());
            assertTrue(Host.texts(update.getWindow().getDecorView()).contains(update.getString(R.string.app_update_title)));
        }
    }
}
