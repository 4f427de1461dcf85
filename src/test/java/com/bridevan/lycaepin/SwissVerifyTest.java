/*
 * Checks the Swiss look-up flows, where a subscriber is found by mobile number and unlocked by a
 * verification code. verify opens the code screen from a dashboard menu entry and asks for a code.
 * enterCode types the newest code recorded for that number and returns the registration screen it
 * opens, with the menu entry deciding whether that screen edits or registers again. The tests
 * cover refusals of a wrong number and a wrong code, a saved update, a re-registration with a
 * foreign address, and the code screen opened directly in mode 0. confirm ends a flow the same way
 * each time and closes the status screen.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.bridevan.lycaepin.Host.page;
import static com.bridevan.lycaepin.SwissRegistrationTest.fragment;
import static com.bridevan.lycaepin.SwissRegistrationTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// J23: a Swiss subscriber is found by number and verified by code, then updated or registered again.
@RunWith(RobolectricTestRunner.class)
public class SwissVerifyTest {

    /**
     * Set again before each test by logIn; the menus of verify are tapped on it.
     */
    private CHEDashboardActivity dashboard;

    @Before
    public void logIn() throws Exception {
        // Every test starts from a fresh Swiss login.
        dashboard = Host.logIn("Switzerland", "chshop");
    }

    // Opens the verify screen from the dashboard menu and asks for a code for the number.
    private CHEVerifySubscriberOTPActivity verify(int menu, String msisdn) throws Exception {
        // The menu text both opens the code screen and, as the tests check, becomes the title of
        // the registration that follows.
        Host.tap(dashboard.getWindow().getDecorView(), dashboard.getString(menu));
        CHEVerifySubscriberOTPActivity otp = Host.next(dashboard);
        ((EditText) otp.findViewById(R.id.input_germany_mobile_no)).setText(msisdn);
        otp.findViewById(R.id.btn_germany_generate_otp).performClick();
        Host.waitForNetwork();
        return otp;
    }

    private CHENewUserRegistration enterCode(CHEVerifySubscriberOTPActivity otp, String msisdn) throws Exception {
        // The newest code is used because the same number may have been sent codes earlier in the
        // test.
        List<String> codes = Host.verificationCodes(msisdn);
        ((EditText) otp.findViewById(R.id.germanyinputOTP)).setText(codes.get(codes.size() - 1));
        Host.waitUntil(otp::isFinishing, "the code to be accepted");
        CHENewUserRegistration reg = Host.next(otp);
        Host.waitForNetwork();
        return reg;
    }

    @Test
    public void storedSubscriberIsFoundVerifiedAndUpdated() throws Exception {
        CHEVerifySubscriberOTPActivity otp = verify(R.string.menu_edit_reg, "41780000099");
        assertEquals(otp.getString(R.string.invalid_mobile_no), message());
        // An unknown number is refused and the number field is emptied.
        assertEquals("", Host.text(otp, R.id.input_germany_mobile_no));

        ((EditText) otp.findViewById(R.id.input_germany_mobile_no)).setText("41780000011");
        otp.findViewById(R.id.btn_germany_generate_otp).performClick();
        Host.waitForNetwork();
        String code = Host.verificationCodes("41780000011").get(0);
        ((EditText) otp.findViewById(R.id.germanyinputOTP)).setText(code.equals("0000") ? "1111" : "0000");
        Host.waitForNetwork();
        assertEquals("Invalid verification code", message());
        // A wrong code keeps the code screen open for another try.
        assertFalse(otp.isFinishing());

        CHENewUserRegistration reg = enterCode(otp, "41780000011");
        assertEquals(reg.getString(R.string.menu_edit_reg), reg.getSupportActionBar().getTitle().toString());
        View sim = fragment(reg, 0).getView();
        assertEquals("8941010000000000011", ((EditText) sim.findViewById(R.id.inputICCID)).getText().toString());
        // In edit mode the stored ICCID is filled in and locked.
        assertFalse(sim.findViewById(R.id.inputICCID).isEnabled());
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.idle();
        // Idle is enough here because the SIM details are already known and proceeding needs no
        // network wait.
        assertEquals(1, page(reg));

        View personal = fragment(reg, 1).getView();
        assertEquals("Marc", ((EditText) personal.findViewById(R.id.inputFirstName)).getText().toString());
        // Name and document number come back from the stored subscriber.
        assertEquals("C00114711", ((EditText) personal.findViewById(R.id.inputDocNo)).getText().toString());
        ((EditText) personal.findViewById(R.id.inputLastName)).setText("Kellerman");
        // A fresh front photo is needed before the personal page lets the flow go on.
        personal.findViewById(R.id.btnScanFront).performClick();
        Host.photograph(reg, 0xFF336699);
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        assertEquals(2, page(reg));

        View address = fragment(reg, 2).getView();
        // The stored street is filled in, but the country still has to be typed before proceeding.
        assertEquals("Limmatquai", ((EditText) address.findViewById(R.id.inputStreet)).getText().toString());
        ((EditText) address.findViewById(R.id.inptCountry)).setText("Switzerland");
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();
        assertEquals(3, page(reg));

        confirm(reg);

        // The server keeps the update: the next look-up shows the new name.
        reg = enterCode(verify(R.string.menu_edit_reg, "41780000011"), "41780000011");
        fragment(reg, 0).getView().findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.idle();
        assertEquals("Kellerman", ((EditText) fragment(reg, 1).getView().findViewById(R.id.inputLastName)).getText().toString());
    }

    @Test
    public void registeredSubscriberIsRegisteredAgain() throws Exception {
        CHENewUserRegistration reg = enterCode(verify(R.string.re_reg, "41780000012"), "41780000012");
        assertEquals(reg.getString(R.string.re_reg), reg.getSupportActionBar().getTitle().toString());
        View sim = fragment(reg, 0).getView();
        // In re-registration the number is placed in the PUK/MSISDN field.
        assertEquals("41780000012", ((EditText) sim.findViewById(R.id.input_msisdn_puk)).getText().toString());
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.idle();
        assertEquals(1, page(reg));

        SwissRegistrationTest.fillPersonal(reg, "Passport", true);
        // fillPersonal with a photo proceeds at once, so the address page is checked without
        // waiting.
        assertEquals(2, page(reg));
        // A foreign address: the country from the address service's list, then the address found.
        View address = fragment(reg, 2).getView();
        address.findViewById(R.id.radio_foreign_national).performClick();
        Host.idle();
        address.findViewById(R.id.btnSearchAddress).performClick();
        Host.idle();
        // Searching a foreign address before choosing a country is refused.
        assertEquals(reg.getString(R.string.select_doc_issuing_country), message());
        SwissRegistrationTest.pickFromList(reg, address.findViewById(R.id.input_global_Country), "France");
        ((EditText) address.findViewById(R.id.edt_post_code)).setText("75001");
        ((EditText) address.findViewById(R.id.inputCity)).setText("Paris");
        ((EditText) address.findViewById(R.id.inputStreet)).setText("Rue de Rivoli");
        ((EditText) address.findViewById(R.id.inputHouseNo)).setText("10");
        // A failed look-up says so, and the button searches again.
        Host.setting("addressDown", "true");
        address.findViewById(R.id.btnSearchAddress).performClick();
        Host.waitForNetwork();
        Host.setting("addressDown", "false");
        assertEquals(reg.getString(R.string.alert_common_network_error), message());
        address.findViewById(R.id.btnSearchAddress).performClick();
        Host.waitForNetwork();
        // A null field because the successful search opens the list of results itself.
        SwissRegistrationTest.pickFromList(reg, null, "10 Rue de Rivoli, 75001 Paris");
        // Picking a result fills the second address line with post code and city.
        assertEquals("75001 Paris", ((EditText) address.findViewById(R.id.input_address_2)).getText().toString());
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();
        assertEquals(3, page(reg));
        // The address picked from the list and left as it was is not sent as typed by hand.
        assertEquals("1", app.analytics.SwissRegistrationSession.getInstance().getRequest().getADDRESS_INPUT_TYPE());
        List<String> shown = Host.texts(fragment(reg, 3).getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("France", "75001", "10 Rue de Rivoli", "75001 Paris")));
        confirm(reg);
    }

    // Opened for a new registration (mode 0), a right code ends the progress instead of leaving the
    // screen behind it.
    @Test
    public void aRightCodeForANewRegistrationEndsTheProgress() throws Exception {
        // Mode 0 is a new registration, the case where an accepted code must only end the
        // progress.
        Intent intent = new Intent(dashboard, CHEVerifySubscriberOTPActivity.class).putExtra("REGISTRATION_MODE", 0);
        CHEVerifySubscriberOTPActivity otp = Robolectric.buildActivity(CHEVerifySubscriberOTPActivity.class, intent).setup().get();
        ((EditText) otp.findViewById(R.id.input_germany_mobile_no)).setText("41780000011");
        otp.findViewById(R.id.btn_germany_generate_otp).performClick();
        Host.waitForNetwork();
        // The progress shown while the code is sent must end before the code is typed.
        Host.waitUntil(() -> !otp.isProgressShowing(), "the code to be sent");
        ((EditText) otp.findViewById(R.id.germanyinputOTP)).setText(Host.verificationCodes("41780000011").get(0));
        Host.waitForNetwork();
        Host.waitUntil(() -> !otp.isProgressShowing(), "the progress to end");
        // With a right code the screen stays open instead of moving on.
        assertFalse(otp.isFinishing());
    }

    // Signs, ticks both boxes and confirms: the status screen reports success.
    private void confirm(CHENewUserRegistration reg) throws Exception {
        // Signature and both boxes come first, since the confirm page refuses without them.
        View confirm = fragment(reg, 3).getView();
        Host.sign(reg, confirm.findViewById(R.id.btn_capture_signature));
        ((CheckBox) confirm.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((CheckBox) confirm.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.waitUntil(reg::isFinishing, "the registration to be sent");
        UserRegistrationStatus status = Host.next(reg);
        assertEquals(reg.getString(R.string.reg_success), Host.text(status, R.id.tv_reg_status));
        // Closing the status screen returns to the dashboard for any later look-up in the same
        // test.
        status.finish();
    }
}
