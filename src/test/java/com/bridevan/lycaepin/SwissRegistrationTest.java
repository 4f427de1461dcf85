/*
 * Walks a Swiss retailer through the four-page new-subscriber registration: SIM, personal details,
 * address and confirm. It checks the refusals each page gives and the paths that reach the status
 * screen. The static helpers are shared with SwissVerifyTest. fragment finds the page in the view
 * pager by its class in PAGES, the fill helpers type into a page and press its proceed button, and
 * message reads and dismisses the latest dialog so the flow can continue. Each test logs in first,
 * so every flow starts at the Swiss dashboard.
 */
package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// J22: a Swiss retailer registers a new subscriber (SIM, personal details, Swiss address, confirm).
@RunWith(RobolectricTestRunner.class)
public class SwissRegistrationTest {

    /**
     * Set again before each test by logIn and used by openRegistration as the screen to leave
     * from.
     */
    private CHEDashboardActivity dashboard;

    /**
     * Runs before every test, so the dashboard holds a fresh Swiss login each time.
     */
    @Before
    public void logIn() throws Exception {
        dashboard = Host.logIn("Switzerland", "chshop");
    }

    @Test
    public void newSubscriberIsRegisteredFromTheDashboard() throws Exception {
        CHENewUserRegistration reg = openRegistration();
        // The ICCID comes from the scan button, so fillSim is given null below to keep the scanned
        // value instead of typing one.
        Host.scan(fragment(reg, 0).getView().findViewById(R.id.btnScanICCID), "8941010000000000001");
        fillSim(reg, null, "12345001");
        // Proceeding from the SIM page waits on the network, hence waiting for the page index
        // rather than checking it at once.
        Host.waitUntil(() -> Host.page(reg) == 1, "the personal details page");

        fillPersonal(reg, "Passport", true);
        Host.waitUntil(() -> Host.page(reg) == 2, "the address page");

        View address = zurichStreet(reg);
        pickFromList(reg, address.findViewById(R.id.inputHouseNo), "12");
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();
        // The address is otherwise complete, so the missing country is the only refusal, and the
        // page stays at 2 until it is typed.
        assertEquals("Enter Country", message());
        ((EditText) address.findViewById(R.id.inptCountry)).setText("Switzerland");
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();
        assertEquals(3, Host.page(reg));

        View confirm = fragment(reg, 3).getView();
        List<String> shown = Host.texts(confirm);
        // The confirm page gathers values from all three earlier pages, including post code 8001
        // and the chosen language.
        assertTrue(shown.toString(), shown.containsAll(List.of("8941010000000000001", "Anna", "Muster", "Passport",
                "X1234567", "8001", "Zürich", "Bahnhofstrasse", "12", "German")));
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.idle();
        // The first refusal on confirm is the missing signature, checked before either box.
        assertEquals(reg.getString(R.string.älert_digital_sign_missing), message());

        Host.sign(reg, confirm.findViewById(R.id.btn_capture_signature));
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_verified_docs)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.idle();
        // With the signature and the documents box done, the terms box is what remains, so the
        // checks run signature, documents, terms in that order.
        assertEquals(reg.getString(R.string.alert_accept_terms_and_conditions), message());
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.waitUntil(reg::isFinishing, "the registration to be sent");

        // A successful send finishes the registration and opens UserRegistrationStatus with the
        // success text.
        UserRegistrationStatus status = Host.next(reg);
        assertEquals(reg.getString(R.string.reg_success), Host.text(status, R.id.tv_reg_status));

        // The server keeps the SIM as registered: it is refused a second time.
        status.finish();
        CHENewUserRegistration again = openRegistration();
        // A second registration reuses the same ICCID and PUK, and the server's refusal keeps the
        // flow on the SIM page.
        fillSim(again, "8941010000000000001", "12345001");
        assertEquals("The SIM is already registered", message());
        assertEquals(0, Host.page(again));
    }

    @Test
    public void eachTabRefusesBadInput() throws Exception {
        CHENewUserRegistration reg = openRegistration();
        View sim = fragment(reg, 0).getView();
        // Eight digits of ICCID are refused before any look-up.
        fillSim(reg, "89410100", "12345002");
        assertEquals(reg.getString(R.string.alert_enter_valid_iccid), message());
        // A four-digit PUK is refused as well.
        fillSim(reg, "8941010000000000002", "1234");
        assertEquals(reg.getString(R.string.alert_enter_valid_puk), message());
        ((EditText) sim.findViewById(R.id.input_msisdn_puk)).setText("12345002");
        ((EditText) sim.findViewById(R.id.inputEmail)).setText("anna@");
        // With ICCID and PUK valid, the malformed email "anna@" is the next refusal.
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.idle();
        assertEquals(reg.getString(R.string.alert_valid_email), message());
        fillSim(reg, "8941010000000000999", "12345002");
        // An ICCID the server does not know is refused with the server's own message.
        assertEquals("Subscriber not found", message());
        fillSim(reg, "8941010000000000002", "12345009");
        // A PUK that is well formed but wrong for a known SIM gets the same message as a short
        // one.
        assertEquals(reg.getString(R.string.alert_enter_valid_puk), message());
        // Switching the radio makes the second field an MSISDN, so a wrong number is refused with
        // the MSISDN message and the matching one proceeds.
        sim.findViewById(R.id.radio_msisdn).performClick();
        fillSim(reg, "8941010000000000002", "41780000003");
        assertEquals(reg.getString(R.string.alert_enter_valid_msisdn), message());
        fillSim(reg, "8941010000000000002", "41780000002");
        Host.waitUntil(() -> Host.page(reg) == 1, "the personal details page");

        View personal = fragment(reg, 1).getView();
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        // With nothing filled in, the first complaint on the personal page is the document expiry
        // date.
        assertEquals(reg.getString(R.string.alert_enter_doc_expiry_date), message());
        personal.findViewById(R.id.btn_mrz_scan).performClick();
        Host.idle();
        // Pressing the MRZ scan before a document type is picked answers with the
        // txt_doc_type_passport text.
        assertEquals(reg.getString(R.string.txt_doc_type_passport), message());
        Host.pickDate(personal.findViewById(R.id.inputDOB), Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        // A birth date 17 years back is refused as a minor and the date field is emptied.
        assertEquals(reg.getString(R.string.subscriber_minor), message());
        assertEquals("", ((EditText) personal.findViewById(R.id.inputDOB)).getText().toString());
        fillPersonal(reg, "Passport", false);
        // Everything but the photo is filled, so the front side of the passport is what is still
        // asked for.
        assertEquals(reg.getString(R.string.alert_scan_front_side_of_passport), message());
        // The document reader has no licence: its capture reads nothing and the typed details stay.
        personal.findViewById(R.id.btn_mrz_scan).performClick();
        // The document capture screen is returned to the registration unchanged.
        Activity capture = Host.next(reg);
        Host.returnResult(reg, capture);
        assertEquals("Anna", ((EditText) personal.findViewById(R.id.inputFirstName)).getText().toString());
        personal.findViewById(R.id.btnScanFront).performClick();
        // With the front photo taken, proceeding reaches the address page.
        Host.photograph(reg, 0xFF336699);
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        assertEquals(2, Host.page(reg));

        View address = fragment(reg, 2).getView();
        ((EditText) address.findViewById(R.id.edt_post_code)).setText("80");
        address.findViewById(R.id.btnPostCodeSearch).performClick();
        // Idle rather than a network wait, because the two-digit code is refused on the page
        // itself.
        Host.idle();
        assertEquals(reg.getString(R.string.alert_enter_valid_postcode), message());
        ((EditText) address.findViewById(R.id.edt_post_code)).setText("9999");
        address.findViewById(R.id.btnPostCodeSearch).performClick();
        Host.waitForNetwork();
        // A code the look-up does not know is refused, and the field is emptied for a new try.
        assertEquals(reg.getString(R.string.alert_enter_valid_post_code), message());
        assertEquals("", ((EditText) address.findViewById(R.id.edt_post_code)).getText().toString());

        // Leaving asks first; yes drops what was entered.
        reg.onBackPressed();
        Host.idle();
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.dialogTexts().contains(reg.getString(R.string.registration_exit_alert)));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(reg.isFinishing());
        // Confirming the exit also empties the shared Swiss session, so the request no longer
        // holds an ICCID.
        assertEquals(null, app.analytics.SwissRegistrationSession.getInstance().getRequest().getICCID());
    }

    // A large photo of the document is kept at about 600x400: 2400x1600 is read at a quarter.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeDocumentPhotoIsShrunk() throws Exception {
        CHENewUserRegistration reg = openRegistration();
        fillSim(reg, "8941010000000000003", "12345003");
        Host.waitUntil(() -> Host.page(reg) == 1, "the personal details page");
        fragment(reg, 1).getView().findViewById(R.id.btnScanFront).performClick();
        Host.photograph(reg, 0xFF336699, 2400, 1600);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(app.analytics.SwissRegistrationSession.getInstance().getFrontImagePath(), bounds);
        // inJustDecodeBounds reads only the size of the stored file, so its width is checked
        // without decoding the pixels.
        assertEquals(600, bounds.outWidth);
    }

    @Test
    public void aTypedHouseNumberIsSentWithItsLetter() throws Exception {
        CHENewUserRegistration reg = openRegistration();
        fillSim(reg, "8941010000000000005", "12345005");
        Host.waitUntil(() -> Host.page(reg) == 1, "the personal details page");
        fillPersonal(reg, "Passport", true);
        Host.waitUntil(() -> Host.page(reg) == 2, "the address page");

        View address = zurichStreet(reg);
        // Picking the "type house number" entry leaves the field open for free text, so a number
        // with a letter can be entered.
        pickFromList(reg, address.findViewById(R.id.inputHouseNo), reg.getString(R.string.type_house_number));
        ((EditText) address.findViewById(R.id.inputHouseNo)).setText("12a");
        ((EditText) address.findViewById(R.id.inptCountry)).setText("Switzerland");
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();

        View confirm = fragment(reg, 3).getView();
        Host.sign(reg, confirm.findViewById(R.id.btn_capture_signature));
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Read straight after the click and before the send completes: the request already holds
        // the typed "12a", letter included.
        assertEquals("12a", app.analytics.SwissRegistrationSession.getInstance().getRequest().getHOUSENUMBER());
        Host.waitUntil(reg::isFinishing, "the registration to be sent");
    }

    /**
     * Opens the registration from the dashboard menu and waits until its opening network work is
     * done and no dialog from the document reader is still showing.
     */
    CHENewUserRegistration openRegistration() throws Exception {
        Host.tap(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.new_user_reg));
        CHENewUserRegistration reg = Host.next(dashboard);
        Host.waitForNetwork();
        // getLatestDialog can return a dialog that has already closed, so the wait accepts either
        // no dialog or one no longer showing.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(),
                "the document reader to start");
        return reg;
    }

    /**
     * Fills the SIM page with a fixed valid email and proceeds; a null iccid keeps whatever the
     * field already holds, such as a scanned value.
     */
    static void fillSim(CHENewUserRegistration reg, String iccid, String puk) throws Exception {
        View sim = fragment(reg, 0).getView();
        if (iccid != null) {
            ((EditText) sim.findViewById(R.id.inputICCID)).setText(iccid);
        }
        ((EditText) sim.findViewById(R.id.input_msisdn_puk)).setText(puk);
        ((EditText) sim.findViewById(R.id.inputEmail)).setText("anna@example.ch");
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.waitForNetwork();
    }

    /**
     * Fills every personal field with the same subscriber and proceeds; scan=false leaves the
     * front photo out so its refusal can be checked.
     */
    static void fillPersonal(CHENewUserRegistration reg, String docType, boolean scan) throws Exception {
        View personal = fragment(reg, 1).getView();
        personal.findViewById(R.id.inputDocType).performClick();
        Host.idle();
        // The document type and the language are picked by tapping their text in the list dialog
        // that the field opens.
        Host.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), docType);
        Host.tap(personal.findViewById(R.id.rv_title_selector), "Mrs");
        ((EditText) personal.findViewById(R.id.inputFirstName)).setText("Anna");
        ((EditText) personal.findViewById(R.id.inputLastName)).setText("Muster");
        Host.pickDate(personal.findViewById(R.id.inputDOB), 1990, 4, 12);
        // The expiry date is five years from now, so it stays in the future whenever the test
        // runs.
        Host.pickDate(personal.findViewById(R.id.input_doc_expiry_date), Calendar.getInstance().get(Calendar.YEAR) + 5, 0, 31);
        ((EditText) personal.findViewById(R.id.inputDocNo)).setText("X1234567");
        ((EditText) personal.findViewById(R.id.inputAuthority)).setText("Zürich");
        pickFromList(reg, personal.findViewById(R.id.inputNationality), "Austria");
        personal.findViewById(R.id.inputPreferredLanguage).performClick();
        Host.idle();
        Host.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), "German");
        personal.findViewById(R.id.radio_female).performClick();
        if (scan) {
            personal.findViewById(R.id.btnScanFront).performClick();
            Host.photograph(reg, 0xFF336699);
        }
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
    }

    // Searches post code 8001 on the address page and picks its city and street.
    static View zurichStreet(CHENewUserRegistration reg) throws Exception {
        View address = fragment(reg, 2).getView();
        ((EditText) address.findViewById(R.id.edt_post_code)).setText("8001");
        address.findViewById(R.id.btnPostCodeSearch).performClick();
        // Each pick waits on the network, because the city list comes from the post code search
        // and the street list from the chosen city.
        Host.waitForNetwork();
        pickFromList(reg, address.findViewById(R.id.inputCity), "Zürich");
        Host.waitForNetwork();
        pickFromList(reg, address.findViewById(R.id.inputStreet), "Bahnhofstrasse");
        Host.waitForNetwork();
        return address;
    }

    // Taps the field, which opens the list screen, and picks the entry there.
    // With a null field, the app has opened the list itself.
    static void pickFromList(Activity reg, View field, String entry) throws Exception {
        if (field != null) {
            field.performClick();
        }
        Host.pickFromList(reg, entry);
    }

    /**
     * Picks the fragment for a page by its class in PAGES, looking only among fragments whose view
     * is a direct child of the view pager; it fails the test if none matches.
     */
    static Fragment fragment(CHENewUserRegistration reg, int page) {
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && ((ViewGroup) reg.findViewById(R.id.viewpager)).indexOfChild(f.getView()) >= 0
                    && f.getClass() == PAGES[page]) {
                return f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Index order matches the page numbers that Host.page reports: 0 SIM, 1 personal, 2 address, 3
     * confirm.
     */
    private static final Class<?>[] PAGES = {
            com.bridevan.lycaepin.address2.SwissSimDetailsFragment.class,
            com.bridevan.lycaepin.address2.SwissPersonalDetailsFragment.class,
            com.bridevan.lycaepin.address2.SwissAddressFragment.class,
            com.bridevan.lycaepin.address2.ConfirmDetailsFragment.class};

    // The text of the dialog shown last.
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A MaterialDialog's text is read from its own view, and any other dialog's from its
        // window.
        View root = dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getView() : dialog.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        // Dismissed after reading so the screen behind can be driven next; a dialog with no text
        // gives "".
        dialog.dismiss();
        return texts.isEmpty() ? "" : texts.get(0);
    }
}
