/*
 * Checks the login screen against the running back end. Each test starts from a new process with
 * login open, from Host.openLogin in the @Before method. A wrong password must bring the server's
 * message in a dialog, empty the password field and leave login open. The right password for
 * ukshop must reach the voucher dashboard through Host.dashboardAfter.
 */
package com.bridevan.lycaepin;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        login = Host.openLogin();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsTheField() throws Exception {
        Host.fillLogin(login, "ukshop", "wrong", false);
        EditText password = login.findViewById(R.id.et_password);
        // The answer arrives on another thread, so the test waits for the cleared field before it
        // reads the dialog.
        Host.waitUntil(() -> password.getText().length() == 0, "the password to be cleared");
        assertTrue(Host.dialogTexts().contains("Invalid user name or password"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void ukRetailerLandsOnTheVoucherDashboard() throws Exception {
        Host.fillLogin(login, "ukshop", "shop1234", false);
        PinGenerationHomeActivity dashboard = Host.dashboardAfter(login);
        java.util.List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        // The list has to hold "£" and "50.00" as two separate texts, since contains matches whole
        // entries.
        assertTrue(texts.toString(), texts.contains("ukshop") && texts.contains("£") && texts.contains("50.00"));
    }
}
