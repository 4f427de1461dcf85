/*
 * Runs the Austrian new-subscriber flow after a Host login as an Austrian shop. The dashboard's
 * new-registration button opens a paged registration screen whose SIM, personal-details and
 * confirm tabs are reached through the proceed buttons. Helpers type text one character at a time
 * and tap a button and wait for the expected page. Another reads the message dialog shown on a
 * refusal and closes it, so the next check sees a new one. One test takes a valid subscriber to
 * the success status and then sees the server refuse the same SIM. Another feeds each tab bad
 * input in the order the checks run, and a third checks the working folder.
 */
package com.bridevan.lycaepin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J21: an Austrian retailer registers a new subscriber: SIM, personal details, confirm, status.
@RunWith(RobolectricTestRunner.class)
public class AustriaRegistrationTest {

    /**
     * Set by the login before each test and used to start every registration.
     */
    private AUTDashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        dashboard = Host.logIn("Austria", "atshop");
    }

    /**
     * Each call opens a fresh registration from the same dashboard, which the first test uses to
     * try the registered SIM again.
     */
    private AUTNewUserRegistration newRegistration() throws Exception {
        dashboard.findViewById(R.id.btn_new_regisration).performClick();
        AUTNewUserRegistration registration = Host.next(dashboard);
        Host.waitForNetwork();
        return registration;
    }

    @Test
    public void registersASubscriberFromTheDashboardToTheStatusScreen() throws Exception {
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        // The dashboard must show the shop name and a text ending in 100.00; the list of texts is
        // the failure message.
        assertTrue(texts.toString(), texts.contains("atshop") && texts.stream().anyMatch(t -> t.endsWith("100.00")));
        AUTNewUserRegistration registration = newRegistration();

        // SIM: the ICCID comes from the scanner, then the PUK.
        Host.scan(registration.findViewById(R.id.btnScanICCID), "8943100000000000001");
        // The scanned ICCID fills the ICCID field.
        assertEquals("8943100000000000001", Host.text(registration, R.id.inputICCID));
        type(registration, R.id.input_msisdn_puk, "12345001");
        type(registration, R.id.inputEmail, "anna@example.com");
        // Page 1 is the personal-details tab, and proceed waits until the pager is there.
        proceed(registration, R.id.btn_proceed_sim_details, 1);

        // Personal details: the document reader has no licence, so the fields are typed in.
        fillPersonalDetails(registration);
        registration.findViewById(R.id.btn_mrz_scan).performClick();
        // The document reader finishes at once with a no-licence toast, and returning its result
        // keeps the first name typed earlier.
        Activity reader = Host.next(registration);
        assertTrue(reader.isFinishing());
        assertEquals(registration.getString(R.string.docreader_no_licence), ShadowToast.getTextOfLatestToast());
        Host.returnResult(registration, reader);
        assertEquals("Anna", Host.text(registration, R.id.inputFirstName));
        registration.findViewById(R.id.btnScanFront).performClick();
        // After a gray photo for the front scan, the front-scan label turns lyca_blue.
        Host.photograph(registration, Color.GRAY);
        assertEquals(registration.getColor(R.color.lyca_blue),
                ((TextView) registration.findViewById(R.id.tv_label_front_scan)).getCurrentTextColor());
        proceed(registration, R.id.btn_proceed_user_id_details, 2);

        // Confirm: the details as entered, a signature, the declarations, then register.
        View confirm = registration.findViewById(R.id.btn_confirm).getRootView();
        // Every value entered on the earlier tabs, including the picked title, document type,
        // country and language, must appear as a text on the confirm page.
        texts = Host.texts(confirm);
        for (String shown : new String[]{"8943100000000000001", "12345001", "anna@example.com", "Ms", "Anna",
                "Berger", "12/03/1990", "P1234567", "01/01/2031", "Passport", "Austria", "German"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        Host.sign(registration, registration.findViewById(R.id.btn_capture_signature));
        // Back to the SIM page and forward again: the confirm page is built anew and shows the
        // signature kept in the session.
        registration.findViewById(R.id.btn_edit_sim_details).performClick();
        // Going forward again rebuilds the confirm page.
        proceed(registration, R.id.btn_proceed_sim_details, 1);
        proceed(registration, R.id.btn_proceed_user_id_details, 2);
        // The kept signature shows, and the capture button is gone.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.iv_signature).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.btn_capture_signature).getVisibility());
        ((CheckBox) registration.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((CheckBox) registration.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        registration.findViewById(R.id.btn_confirm).performClick();
        // Confirming does not finish the screen at once, so the test waits until it does.
        Host.waitUntil(registration::isFinishing, "the registration to finish");
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // The status screen started next shows the success text.
        UserRegistrationStatus status = Host.next(registration);
        assertEquals(status.getString(R.string.reg_success), Host.text(status, R.id.tv_reg_status));

        // The server keeps the subscriber: the same SIM is refused for a new registration.
        registration = newRegistration();
        type(registration, R.id.inputICCID, "8943100000000000001");
        type(registration, R.id.input_msisdn_puk, "12345001");
        registration.findViewById(R.id.btn_proceed_sim_details).performClick();
        assertEquals("The SIM is already registered", serverMessage());
    }

    @Test
    public void eachTabRefusesBadInputWithItsMessage() throws Exception {
        AUTNewUserRegistration registration = newRegistration();

        // SIM
        assertEquals(registration.getString(R.string.alert_enter_valid_iccid), proceedRefused(registration, R.id.btn_proceed_sim_details));
        // An 18-digit ICCID is refused; the 19-digit one typed next passes the ICCID check.
        type(registration, R.id.inputICCID, "894310000000000000");
        assertEquals(registration.getString(R.string.alert_enter_valid_iccid), proceedRefused(registration, R.id.btn_proceed_sim_details));
        type(registration, R.id.inputICCID, "8943100000000000002");
        // A 7-digit PUK is refused; the PUKs that pass in these tests have 8 digits.
        type(registration, R.id.input_msisdn_puk, "1234567");
        assertEquals(registration.getString(R.string.alert_enter_valid_puk), proceedRefused(registration, R.id.btn_proceed_sim_details));
        registration.findViewById(R.id.radio_msisdn).performClick();
        // Switching to MSISDN clears the field that PUK and MSISDN share.
        assertEquals("", Host.text(registration, R.id.input_msisdn_puk));
        type(registration, R.id.input_msisdn_puk, "436610000000");
        // A 12-digit MSISDN is refused, and the 13-digit one typed next passes.
        assertEquals(registration.getString(R.string.alert_enter_valid_msisdn), proceedRefused(registration, R.id.btn_proceed_sim_details));
        type(registration, R.id.input_msisdn_puk, "4366100000002");
        type(registration, R.id.inputEmail, "anna@");
        assertEquals(registration.getString(R.string.alert_valid_email), proceedRefused(registration, R.id.btn_proceed_sim_details));
        // A blank email passes, so it is cleared before the alternate number check, where a
        // 6-digit number is refused.
        type(registration, R.id.inputEmail, "");
        type(registration, R.id.input_alternate_no, "436601");
        assertEquals(registration.getString(R.string.alert_enter_valid_alternate_no), proceedRefused(registration, R.id.btn_proceed_sim_details));
        type(registration, R.id.input_alternate_no, "");
        // With every local check passing, an ICCID the server does not know comes back as the
        // server's message.
        type(registration, R.id.inputICCID, "8943100000000000099");
        registration.findViewById(R.id.btn_proceed_sim_details).performClick();
        assertEquals("The SIM is not known", serverMessage());
        // Back in PUK mode, a PUK that does not match a known SIM is refused by the server, and
        // the matching one moves on to page 1.
        registration.findViewById(R.id.radio_puk).performClick();
        type(registration, R.id.inputICCID, "8943100000000000002");
        type(registration, R.id.input_msisdn_puk, "12345999");
        registration.findViewById(R.id.btn_proceed_sim_details).performClick();
        assertEquals("The PUK does not match the SIM", serverMessage());
        type(registration, R.id.input_msisdn_puk, "12345002");
        proceed(registration, R.id.btn_proceed_sim_details, 1);

        // Personal details: the checks run in order, the age and expiry rules among them.
        int button = R.id.btn_proceed_user_id_details;
        // With no document type chosen, the refusal text is the passport document-type string.
        assertEquals(registration.getString(R.string.txt_doc_type_passport), proceedRefused(registration, button));
        registration.findViewById(R.id.inputDocTypeAUT).performClick();
        // Identity Card shows both the front and the back scan views, whereas Passport shows only
        // the front.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Identity Card");
        assertEquals(View.VISIBLE, registration.findViewById(R.id.viewFrontScan).getVisibility());
        assertEquals(View.VISIBLE, registration.findViewById(R.id.viewBackScan).getVisibility());
        assertEquals(registration.getString(R.string.alert_select_title), proceedRefused(registration, button));
        Host.tap(registration.findViewById(R.id.rv_title_selector), "Mr");
        // A two-letter first name is refused, and four letters pass.
        type(registration, R.id.inputFirstName, "Al");
        assertEquals(registration.getString(R.string.alert_enter_valid_first_name), proceedRefused(registration, button));
        type(registration, R.id.inputFirstName, "Alex");
        assertEquals(registration.getString(R.string.alert_enter_last_name), proceedRefused(registration, button));
        type(registration, R.id.inputLastName, "Huber");
        // A birth date exactly 17 years back is refused as a minor, and the date field is cleared.
        Calendar seventeen = Calendar.getInstance();
        seventeen.add(Calendar.YEAR, -17);
        type(registration, R.id.inputDOB, new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(seventeen.getTime()));
        assertEquals(registration.getString(R.string.subscriber_minor), proceedRefused(registration, button));
        assertEquals("", Host.text(registration, R.id.inputDOB));
        // A one-digit day typed with its slash is not a day: the date fields are cleared.
        for (int field : new int[]{R.id.inputDOB, R.id.input_doc_expiry_date}) {
            EditText date = registration.findViewById(field);
            date.setText("1");
            date.append("/");
            assertEquals("", date.getText().toString());
        }
        type(registration, R.id.inputDOB, "05/11/1985");
        type(registration, R.id.inputDocNo, "A12");
        assertEquals(registration.getString(R.string.alert_enter_valid_document_number), proceedRefused(registration, button));
        type(registration, R.id.inputDocNo, "A1234567");
        // An expiry already past is refused, and so is one in the year 21 years after the current
        // one; the next value gets through to the nationality check.
        type(registration, R.id.input_doc_expiry_date, "01/01/2020");
        assertEquals(registration.getString(R.string.alert_doc_expired_invalid), proceedRefused(registration, button));
        type(registration, R.id.input_doc_expiry_date, "01/01/" + (Calendar.getInstance().get(Calendar.YEAR) + 21));
        assertEquals(registration.getString(R.string.alert_doc_expired_invalid), proceedRefused(registration, button));
        type(registration, R.id.input_doc_expiry_date, "01/01/2031");
        assertEquals(registration.getString(R.string.alert_select_nationality), proceedRefused(registration, button));
        // fillPersonalDetails enters every field again and switches the document type back to
        // Passport.
        fillPersonalDetails(registration);
        proceed(registration, button, 2);

        // Confirm: both declarations must be ticked.
        assertEquals(registration.getString(R.string.alert_accept_declaration), proceedRefused(registration, R.id.btn_confirm));
        ((CheckBox) registration.findViewById(R.id.cb_verified_docs)).setChecked(true);
        assertEquals(registration.getString(R.string.alert_accept_terms_and_conditions), proceedRefused(registration, R.id.btn_confirm));
        assertFalse(registration.isFinishing());
    }

    // With storage and camera already allowed, the registration's working folder is there once it opens.
    @Test
    public void theWorkingFolderIsMadeWhenStorageIsAllowed() throws Exception {
        // Storage and camera are granted before the registration opens.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        newRegistration();
        // The folder is RetailPinApp under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RetailPinApp").isDirectory());
    }

    // Taps the button; the app refuses with a message, which is read and closed.
    private static String proceedRefused(AUTNewUserRegistration registration, int button) {
        // The page must be the same before and after the tap, so a refusal never moves the pager.
        int page = Host.page(registration);
        registration.findViewById(button).performClick();
        Host.idle();
        assertEquals(page, Host.page(registration));
        return message();
    }

    private static void fillPersonalDetails(AUTNewUserRegistration registration) throws Exception {
        registration.findViewById(R.id.inputDocTypeAUT).performClick();
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Passport");
        assertEquals(View.VISIBLE, registration.findViewById(R.id.viewFrontScan).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.viewBackScan).getVisibility());
        Host.tap(registration.findViewById(R.id.rv_title_selector), "Ms");
        type(registration, R.id.inputFirstName, "Anna");
        type(registration, R.id.inputLastName, "Berger");
        type(registration, R.id.inputDOB, "12/03/1990");
        type(registration, R.id.inputDocNo, "P1234567");
        type(registration, R.id.input_doc_expiry_date, "01/01/2031");
        pickFromList(registration, R.id.inputNationality, "Austria");
        pickFromList(registration, R.id.inputIssuingCountry, "Austria");
        registration.findViewById(R.id.inputPreferredLanguage).performClick();
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "German");
    }

    // Types into a field as the keyboard would, one character at a time (the date fields add
    // their slashes as the user types).
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Clearing first makes the loop start from an empty field.
        field.setText("");
        for (int i = 0; i < text.length(); i++) {
            // A character is appended only while the field is shorter than i+1, so a slash the
            // date field added by itself is not typed twice: after "05" the field may already hold
            // "05/", and the "/" at index 2 is skipped.
            if (field.getText().length() <= i) {
                field.getText().append(text.charAt(i));
            }
        }
        // The field must end up exactly equal to the intended text.
        assertEquals(text, field.getText().toString());
        Host.idle();
    }

    private static void proceed(AUTNewUserRegistration registration, int button, int page) throws Exception {
        registration.findViewById(button).performClick();
        // The page may not change on the click itself, so this waits until Host.page reports the
        // target page.
        Host.waitUntil(() -> Host.page(registration) == page, "page " + page);
    }

    // The message the back end's answer brings.
    private static String serverMessage() throws Exception {
        // The server's answer comes after the click, so this waits for a showing MaterialDialog.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), "a message");
        return message();
    }

    // The message on screen, which is then closed.
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing MaterialDialog is read, and its text comes from the content view.
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        String text = ((MaterialDialog) dialog).getContentView().getText().toString();
        // Once dismissed, the dialog fails the isShowing check, so a later serverMessage waits for
        // a new one.
        dialog.dismiss();
        Host.idle();
        return text;
    }

    // Opens the list picker from a field and picks the named entry.
    private static void pickFromList(AUTNewUserRegistration registration, int field, String entry) throws Exception {
        registration.findViewById(field).performClick();
        Host.pickFromList(registration, entry);
        // The picked entry must then fill the field.
        assertEquals(entry, Host.text(registration, field));
    }
}
