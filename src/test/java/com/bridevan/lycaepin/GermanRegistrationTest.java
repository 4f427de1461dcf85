/*
 * Walks the German registration flow in Robolectric, from the SIM tab through the identity tab
 * with its document photos and name check, the address tab filled from lookup lists and the
 * confirmation page, ending on a status screen. Helpers act like the retailer: they type, click
 * and idle the main looper, answer the latest dialog and wait for network calls before each check.
 * The tests treat Host.page as 0 on the SIM tab up to 3 on confirmation, and assert it after a
 * step to show the step was accepted or refused. Switches set through Host.setting, such as
 * complyCube and idCheckDown, are reset in finally blocks so that later tests see the default.
 */
package com.bridevan.lycaepin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J20: a German retailer registers a new subscriber from the dashboard to the status screen.
@RunWith(RobolectricTestRunner.class)
public class GermanRegistrationTest {

    /**
     * Dashboard reached by logging in as the German retailer; the registration and verify screens
     * are opened from its tiles.
     */
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        // The user allows the camera and storage when the registration asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test starts from a fresh login, after the permissions above are granted.
        dashboard = Host.logIn("Germany", "deshop");
    }

    /**
     * Clicks the registration tile, takes the started screen and waits for pending network calls,
     * so the form has settled before anything is typed.
     */
    private UserRegistrationHomeActivity openRegistration() throws Exception {
        dashboard.findViewById(R.id.viewUserRegistration).performClick();
        UserRegistrationHomeActivity reg = Host.next(dashboard);
        Host.waitForNetwork();
        return reg;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Every click idles the main looper afterwards, so posted work such as a dialog or a page
     * change has happened before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    // The message the latest dialog shows, and it is closed.
    private static List<String> dialogTexts() {
        // The texts are captured first; dismissing and idling then leave no dialog for the next
        // step's checks.
        List<String> texts = Host.dialogTexts();
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();
        return texts;
    }

    // The camera screen the registration opened hands back the picture taken. The camera is a
    // device: its picture is written to the file the screen was given, then Continue is pressed.
    private static void photo(UserRegistrationHomeActivity reg, int scanView) throws Exception {
        // A small 64 by 40 grey frame keeps the default photo far below the size that triggers
        // shrinking.
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        photo(reg, scanView, picture);
    }

    /**
     * Opens the camera from the given scan button and writes the bitmap as a JPEG at quality 90 to
     * the path in the OutputFilePath extra. It then presses Continue and passes the camera's
     * result back to the registration.
     */
    private static void photo(UserRegistrationHomeActivity reg, int scanView, Bitmap picture) throws Exception {
        click(reg, scanView);
        Activity camera = Host.next(reg);
        // The file must be written before Continue is pressed; try-with-resources closes the
        // stream so that all bytes are on disk.
        try (FileOutputStream out = new FileOutputStream(camera.getIntent().getStringExtra("OutputFilePath"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        camera.findViewById(R.id.ibContinue).performClick();
        Host.idle();
        // Continue must have ended the camera screen, or there is no result to return.
        assertTrue(camera.isFinishing());
        Host.returnResult(reg, camera);
    }

    /**
     * The second field holds a PUK, or a mobile number once the MSISDN radio is chosen; the e-mail
     * is fixed, and Proceed then waits for the server's answer.
     */
    private static void simTab(UserRegistrationHomeActivity reg, String iccid, String puk) throws Exception {
        type(reg, R.id.inputICCID, iccid);
        type(reg, R.id.input_msisdn_puk, puk);
        type(reg, R.id.inputEmail, "anna@example.com");
        click(reg, R.id.btn_proceed_sim_details);
        Host.waitForNetwork();
    }

    /**
     * Opens the document type picker and taps the entry whose text matches type in the dialog's
     * view tree.
     */
    private static void chooseDocument(UserRegistrationHomeActivity reg, String type) {
        click(reg, R.id.inputDocType);
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    // Ms <first name> Schmidt, born 15/05/1990, nationality and issuer German, the document's
    // photos; then Proceed, which has the names checked.
    private static void idTab(UserRegistrationHomeActivity reg, String type, String number, String firstName) throws Exception {
        idFields(reg, type, number, firstName);
        photo(reg, R.id.btnScanFront);
        // Passports take the front photo only; every other type also needs the back.
        if (!type.equals("Passport")) {
            photo(reg, R.id.btnScanBack);
        }
        click(reg, R.id.btn_proceed_user_id_details);
        Host.waitForNetwork();
    }

    /**
     * Sets the document type, title, names, birth date, number, issuer and nationality, but takes
     * no photos and does not proceed, so tests can check those refusals on their own.
     */
    private static void idFields(UserRegistrationHomeActivity reg, String type, String number, String firstName) throws Exception {
        chooseDocument(reg, type);
        Host.tap(reg.findViewById(R.id.rv_title_selector), "Ms");
        type(reg, R.id.inputFirstName, firstName);
        type(reg, R.id.inputLastName, "Schmidt");
        // The month is zero based as in Calendar: 4 is May, which the summary shows as 15/05/1990.
        Host.pickDate(reg.findViewById(R.id.inputDOB), 1990, 4, 15);
        type(reg, R.id.inputDocNo, number);
        click(reg, R.id.inputIssuingAuthority);
        // The issuer and nationality buttons each open a list, and Germany is picked from it.
        Host.pickFromList(reg, "Germany");
        click(reg, R.id.inputNationality);
        Host.pickFromList(reg, "Germany");
    }

    // Presses a button of the latest alert after checking it shows `text`.
    private static void answer(String text, int button) {
        // The dialog is taken before its texts are read, so the button pressed belongs to the
        // dialog that was checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = Host.dialogTexts();
        // Matches by substring, so a message with words around text still passes; on failure the
        // assertion message lists every dialog text.
        assertTrue(text + " in " + texts, texts.stream().anyMatch(t -> t.contains(text)));
        // The press may open a further dialog, which the caller answers in turn.
        dialog.getButton(button).performClick();
        Host.idle();
    }

    // 10115 Berlin, Ost-West-Strasse <house>, picked from the address service's lists; the app asks for the houses
    // of "Ost West Strasse".
    private static void addressTab(UserRegistrationHomeActivity reg, String house) throws Exception {
        // Each lookup waits for the network because the next list comes from the previous answer:
        // the post code gives cities, a city gives streets and a street gives houses.
        type(reg, R.id.edt_post_code, "10115");
        click(reg, R.id.btnPostCodeSearch);
        Host.waitForNetwork();
        click(reg, R.id.inputCity);
        Host.pickFromList(reg, "Berlin");
        Host.waitForNetwork();
        click(reg, R.id.inputStreet);
        Host.pickFromList(reg, "Ost-West-Strasse");
        Host.waitForNetwork();
        click(reg, R.id.inputHouseNo);
        Host.pickFromList(reg, house);
        // Proceed is clicked without waiting; callers then check the page or the dialog that
        // follows.
        click(reg, R.id.btn_proceed_confirm_details);
    }

    // Ticks the two declarations, confirms, and opens the status screen the registration ends on.
    private static UserRegistrationStatus confirm(UserRegistrationHomeActivity reg) throws Exception {
        ((CheckBox) reg.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        click(reg, R.id.btn_confirm);
        Host.waitForNetwork();
        // If the registration is not finishing, the failure message is the open dialog's texts,
        // which shows what was said instead.
        assertTrue(Host.dialogTexts().toString(), reg.isFinishing());
        UserRegistrationStatus status = Host.next(reg);
        // Success means the localised success string appears somewhere in the status screen's view
        // tree.
        assertTrue(Host.texts(status.getWindow().getDecorView()).contains(status.getString(R.string.reg_success)));
        return status;
    }

    @Test
    public void newSubscriberIsRegisteredAndShownOnTheStatusScreen() throws Exception {
        UserRegistrationHomeActivity reg = openRegistration();
        // A start from the registration tile is titled as a new registration; the start from the
        // verify screen below gets the re-registration title.
        assertEquals(reg.getString(R.string.new_user_reg), reg.getSupportActionBar().getTitle().toString());

        simTab(reg, "8949210000000000021", "12345021");
        // The ICCID and PUK were accepted, so the identity tab, page 1, follows.
        assertEquals(1, Host.page(reg));
        // The document reader has no licence: its capture reads nothing, and the form is typed in.
        chooseDocument(reg, "Passport");
        // The MRZ scan opens the reader's capture screen, which only shows the missing-licence
        // toast.
        click(reg, R.id.btn_mrz_scan);
        Activity capture = Host.next(reg);
        assertEquals(reg.getString(R.string.docreader_no_licence), ShadowToast.getTextOfLatestToast());
        Host.returnResult(reg, capture);
        // Nothing was read, so the document number stays empty.
        assertEquals("", Host.text(reg, R.id.inputDocNo));
        idTab(reg, "Passport", "C01X00T47", "Anna");
        // A positive answer to the passed name check moves on to the address tab.
        answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Host.page(reg));
        addressTab(reg, "117");
        assertEquals(3, Host.page(reg));

        // ids and values are parallel arrays of 16: the summary field at each index must show the
        // value at the same index, and the MSISDN row shows what was typed in the PUK field.
        int[] ids = {R.id.tv_value_iccid, R.id.tv_value_msisdn, R.id.tv_value_email, R.id.tv_value_title,
                R.id.tv_value_first_name, R.id.tv_value_last_name, R.id.tv_value_dob, R.id.tv_value_doc_no,
                R.id.tv_value_doc_type, R.id.tv_value_doc_issuing_authority, R.id.tv_value_doc_nationality,
                R.id.tv_value_country, R.id.tv_value_postcode, R.id.tv_value_city, R.id.tv_value_street, R.id.tv_value_houseno};
        String[] values = {"8949210000000000021", "12345021", "anna@example.com", "Ms", "Anna", "Schmidt", "15/05/1990",
                "C01X00T47", "Passport", "Germany", "Germany", "Germany", "10115", "Berlin", "Ost-West-Strasse", "117"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], Host.text(reg, ids[i]));
        }
        // The terms link opens its own screen; finishing it leaves the registration on the
        // confirmation page.
        click(reg, R.id.tv_termsandconditions);
        Activity terms = Host.next(reg);
        assertEquals(TermsConditionsActivity.class, terms.getClass());
        terms.finish();
        UserRegistrationStatus status = confirm(reg);

        // The server keeps the subscriber: the same SIM is refused as registered.
        status.findViewById(R.id.btn_proceed).performClick();
        assertTrue(status.isFinishing());
        reg = openRegistration();
        simTab(reg, "8949210000000000021", "12345021");
        // Running the same ICCID through the SIM tab again now draws the server's refusal.
        assertTrue(dialogTexts().contains("The SIM is already registered"));
    }

    // A photo file of 3.5 MB or more is shrunk before it is sent: a 2600 pixel square is halved.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeDocumentPhotoIsShrunk() throws Exception {
        UserRegistrationHomeActivity reg = openRegistration();
        simTab(reg, "8949210000000000001", "12345001");
        // Random pixels barely compress as a JPEG, so the 2600 by 2600 file is large enough to be
        // shrunk; seed 1 makes the pixels the same on every run.
        int[] noise = new java.util.Random(1).ints(2600 * 2600).toArray();
        photo(reg, R.id.btnScanFront, Bitmap.createBitmap(noise, 2600, 2600, Bitmap.Config.ARGB_8888));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the bounds of the stored front image are decoded; the expected width, 1300, is half
        // of 2600.
        BitmapFactory.decodeFile(app.analytics.RegistrationSession.getInstance().getFrontImage(), bounds);
        assertEquals(1300, bounds.outWidth);
    }

    // The identity check runs when the country information says so: client, document, both
    // photos, check, and its result a while later. While its service can't be reached, the
    // network error shows and Proceed can be pressed again.
    @Test
    public void identityCheckRunsWhenTheCountryUsesIt() throws Exception {
        // Turns on the identity check; the finally block turns it off again even when an assertion
        // fails.
        Host.setting("complyCube", "true");
        try {
            UserRegistrationHomeActivity reg = openRegistration();
            simTab(reg, "8949210000000000022", "12345022");
            // Set after the SIM tab, so only the identity service is unreachable.
            Host.setting("idCheckDown", "true");
            idTab(reg, "Identity card", "L01X00T48", "Anna");
            answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
            Host.waitForNetwork();
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_common_network_error)));
            // The failed call leaves the identity tab, page 1, open.
            assertEquals(1, Host.page(reg));
            Host.setting("idCheckDown", "false");
            click(reg, R.id.btn_proceed_user_id_details);
            Host.waitForNetwork();
            answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
            Host.waitForNetwork();
            // The check has started but its result is not back, so the page is still 1.
            assertEquals(1, Host.page(reg));
            // Moving the main looper's clock on by 20 seconds runs the delayed work for the result
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            Host.waitForNetwork();
            answer("Outcome: clear", DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, Host.page(reg));
            addressTab(reg, "2");
            // The identity card type carries through to the summary.
            assertEquals("Identity card", Host.text(reg, R.id.tv_value_doc_type));
            confirm(reg);
        } finally {
            Host.setting("complyCube", "false");
            Host.setting("idCheckDown", "false");
        }
    }

    // Each tab refuses what it can't take, with its own or the server's message; a refusal by the
    // identity check offers Retry, Edit and Skip.
    @Test
    public void tabsRefuseBadInputAndAFailedIdentityCheckCanBeSkipped() throws Exception {
        Host.setting("complyCube", "true");
        try {
            UserRegistrationHomeActivity reg = openRegistration();
            // A 12-digit ICCID draws the app's own message.
            simTab(reg, "894921000000", "12345023");
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_enter_valid_iccid)));
            // A 4-digit PUK is refused the same way.
            simTab(reg, "8949210000000000023", "1234");
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_enter_valid_puk)));
            // A well-formed PUK that the server does not pair with this SIM gets the server's
            // literal message.
            simTab(reg, "8949210000000000023", "99999999");
            assertTrue(dialogTexts().contains("The PUK does not match the SIM"));
            // In MSISDN mode the second field is a mobile number: its length is checked first,
            // then the server checks it against the SIM.
            click(reg, R.id.radio_msisdn);
            simTab(reg, "8949210000000000023", "491520000");
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_enter_valid_msisdn)));
            simTab(reg, "8949210000000000023", "4915200000021");
            assertTrue(dialogTexts().contains("The mobile number does not match the SIM"));
            // None of these refusals left the SIM tab.
            assertEquals(0, Host.page(reg));
            // The ICCID scanned (the scanner asks for the code it reads) replaces the typed one.
            type(reg, R.id.inputICCID, "");
            // The ICCID field was cleared first, so the value must come from the scan that
            // Host.scan feeds through the button.
            Host.scan(reg.findViewById(R.id.btnScanICCID), "8949210000000000023");
            assertEquals("8949210000000000023", Host.text(reg, R.id.inputICCID));
            type(reg, R.id.input_msisdn_puk, "4915200000023");
            click(reg, R.id.btn_proceed_sim_details);
            Host.waitForNetwork();
            assertEquals(1, Host.page(reg));

            click(reg, R.id.btn_proceed_user_id_details);
            // Proceeding with no document type chosen shows the passport hint.
            assertTrue(dialogTexts().contains(reg.getString(R.string.txt_doc_type_passport)));
            // Ann4 contains a digit, so the name check fails later.
            idFields(reg, "Passport", "C01X00T49", "Ann4");
            click(reg, R.id.btn_proceed_user_id_details);
            // Without the front photo the tab refuses.
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_scan_front_side_of_passport)));
            photo(reg, R.id.btnScanFront);
            click(reg, R.id.btn_proceed_user_id_details);
            Host.waitForNetwork();
            // A negative answer to the failed name check lets the details go on to the identity
            // check, which refuses the first name.
            answer(reg.getString(R.string.name_validation_fail), DialogInterface.BUTTON_NEGATIVE);
            Host.waitForNetwork();
            String refused = "personDetails.firstName must contain letters only";
            // Negative on the refusal retries, and the same refusal comes back.
            answer(refused, DialogInterface.BUTTON_NEGATIVE);
            Host.waitForNetwork();
            // Neutral leaves the form on page 1 for editing.
            answer(refused, DialogInterface.BUTTON_NEUTRAL);
            assertEquals(1, Host.page(reg));
            click(reg, R.id.btn_proceed_user_id_details);
            Host.waitForNetwork();
            answer(reg.getString(R.string.name_validation_fail), DialogInterface.BUTTON_NEGATIVE);
            Host.waitForNetwork();
            // Positive skips the check and moves on to the address tab.
            answer(refused, DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, Host.page(reg));

            click(reg, R.id.btn_proceed_confirm_details);
            // Proceed without a post code is refused.
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_enter_post_code)));
            // 99999 finds no address, so the lookup ends in the invalid post code message.
            type(reg, R.id.edt_post_code, "99999");
            click(reg, R.id.btnPostCodeSearch);
            Host.waitForNetwork();
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_enter_valid_post_code)));
            addressTab(reg, "1");
            assertEquals(3, Host.page(reg));
            // The MSISDN row shows the mobile number typed in MSISDN mode.
            assertEquals("4915200000023", Host.text(reg, R.id.tv_value_msisdn));

            click(reg, R.id.btn_confirm);
            // With neither box ticked, the first declaration is asked for; with only that one
            // ticked, the terms message follows.
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_accept_declaration)));
            ((CheckBox) reg.findViewById(R.id.cb_verified_docs)).setChecked(true);
            click(reg, R.id.btn_confirm);
            assertTrue(dialogTexts().contains(reg.getString(R.string.alert_accept_terms_and_conditions)));
            confirm(reg);
        } finally {
            Host.setting("complyCube", "false");
        }
    }

    // A registered subscriber, found through the verify screen, is registered again (type 1) with
    // the SIM filled in and locked; the same document at another address brings the server's
    // "address on record" questions.
    @Test
    public void registeredSubscriberIsRegisteredAgainFromTheVerifyScreen() throws Exception {
        UserRegistrationHomeActivity reg = openRegistration();
        simTab(reg, "8949210000000000024", "12345024");
        assertEquals(1, Host.page(reg));
        idTab(reg, "Passport", "C01X00T50", "Anna");
        answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Host.page(reg));
        addressTab(reg, "3");
        assertEquals(3, Host.page(reg));
        // The first registration must stand before the subscriber can be found again; Proceed
        // closes the status screen.
        confirm(reg).findViewById(R.id.btn_proceed).performClick();

        // The verify tile opens the screen that finds a subscriber by number and a sent code.
        dashboard.findViewById(R.id.viewUserNewRegistration).performClick();
        GermanyVerifySubsOTPActivity verify = Host.next(dashboard);
        type(verify, R.id.input_germany_mobile_no, "4915200000024");
        click(verify, R.id.btn_germany_generate_otp);
        // Waits until exactly one code has been sent to this number.
        Host.waitUntil(() -> Host.verificationCodes("4915200000024").size() == 1, "the code");
        Host.waitForNetwork();
        // Typing the code is enough: no button is pressed, and the screen finishes once the
        // subscriber has been checked.
        type(verify, R.id.germanyinputOTP, Host.verificationCodes("4915200000024").get(0));
        Host.waitUntil(verify::isFinishing, "the subscriber's check");
        reg = Host.next(verify);
        Host.waitForNetwork();

        // Started from the verify screen, the form has the re-registration title and carries the
        // numbers found, with the ICCID field disabled.
        assertEquals(reg.getString(R.string.re_reg), reg.getSupportActionBar().getTitle().toString());
        assertEquals("8949210000000000024", Host.text(reg, R.id.inputICCID));
        assertEquals("4915200000024", Host.text(reg, R.id.input_msisdn_puk));
        assertFalse(reg.findViewById(R.id.inputICCID).isEnabled());
        // The prefilled SIM tab proceeds without a network wait.
        click(reg, R.id.btn_proceed_sim_details);
        assertEquals(1, Host.page(reg));
        // Same passport number as before, but house 1 instead of 3, so the server sees a changed
        // address.
        idTab(reg, "Passport", "C01X00T50", "Anna");
        answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
        addressTab(reg, "1");
        assertEquals("4915200000024", Host.text(reg, R.id.tv_value_msisdn));

        ((CheckBox) reg.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        click(reg, R.id.btn_confirm);
        Host.waitForNetwork();
        // Negative to the address-match question, then positive to using the last address, lets
        // the registration finish.
        answer(reg.getString(R.string.alert_address_match), DialogInterface.BUTTON_NEGATIVE);
        answer(reg.getString(R.string.alert_confirm_use_of_last_address), DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil(reg::isFinishing, "the registration");
        UserRegistrationStatus status = Host.next(reg);
        assertTrue(Host.texts(status.getWindow().getDecorView()).contains(status.getString(R.string.reg_success)));
    }

    /**
     * Passes the Calendar's year, zero-based month and day to the date picker helper.
     */
    private static void pickDate(UserRegistrationHomeActivity reg, int field, Calendar date) {
        Host.pickDate(reg.findViewById(field), date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    // A subscriber born 16 to 18 years ago is a minor: the retailer is asked for an adult, whose
    // details take the main fields, and the minor's go in their own section.
    @Test
    public void minorIsRegisteredWithAnAdultsDetails() throws Exception {
        UserRegistrationHomeActivity reg = openRegistration();
        simTab(reg, "8949210000000000025", "12345025");
        // Today 17 years ago falls within the 16 to 18 year minor range.
        Calendar minorBirth = Calendar.getInstance();
        minorBirth.add(Calendar.YEAR, -17);
        // The expected summary text, in the same dd/MM/yyyy form as 15/05/1990.
        String minorDob = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(minorBirth.getTime());
        type(reg, R.id.inputFirstName, "Lena");
        pickDate(reg, R.id.inputDOB, minorBirth);
        // Declining the minor prompt clears the typed first name and keeps the minor section
        // hidden.
        answer(reg.getString(R.string.alert_confirm_is_minor_reg), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", Host.text(reg, R.id.inputFirstName));
        assertEquals(View.GONE, reg.findViewById(R.id.view_minor_details_view).getVisibility());
        pickDate(reg, R.id.inputDOB, minorBirth);
        // Accepting shows the minor section, and the main fields then take the adult.
        answer(reg.getString(R.string.alert_confirm_is_minor_reg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.view_minor_details_view).getVisibility());

        // The adult Maria, born 15/05/1990, fills the main fields.
        idFields(reg, "Passport", "C01X00T51", "Maria");
        photo(reg, R.id.btnScanFront);
        click(reg, R.id.btn_proceed_user_id_details);
        // Proceeding before the minor's title is chosen is refused.
        assertTrue(dialogTexts().contains(reg.getString(R.string.alert_select_minor_title)));
        minorDetails(reg, minorBirth);
        addressTab(reg, "117");

        assertEquals(View.VISIBLE, reg.findViewById(R.id.card_view_minor_details).getVisibility());
        assertEquals("Maria", Host.text(reg, R.id.tv_value_first_name));
        assertEquals("15/05/1990", Host.text(reg, R.id.tv_value_dob));
        assertEquals("Miss", Host.text(reg, R.id.tv_value_minor_title));
        assertEquals("Lena", Host.text(reg, R.id.tv_value_minor_first_name));
        assertEquals(minorDob, Host.text(reg, R.id.tv_value_minor_dob));
        confirm(reg);
    }

    // For a minor the identity check gets the adult's birth date, not the minor's picked after it.
    @Test
    public void identityCheckGetsTheAdultsBirthDateForAMinor() throws Exception {
        Host.setting("complyCube", "true");
        try {
            UserRegistrationHomeActivity reg = openRegistration();
            simTab(reg, "8949210000000000005", "12345005");
            Calendar minorBirth = Calendar.getInstance();
            minorBirth.add(Calendar.YEAR, -17);
            pickDate(reg, R.id.inputDOB, minorBirth);
            answer(reg.getString(R.string.alert_confirm_is_minor_reg), DialogInterface.BUTTON_POSITIVE);
            idFields(reg, "Passport", "C01X00T52", "Maria");
            photo(reg, R.id.btnScanFront);
            minorDetails(reg, minorBirth);
            Host.waitForNetwork();
            // The identity check's client request is logged under the tag Client Request, and
            // exactly one must have been made.
            List<ShadowLog.LogItem> clients = ShadowLog.getLogsForTag("Client Request");
            assertEquals(1, clients.size());
            // The logged message ends with the adult's birth date in ISO form, 1990-05-15, not the
            // minor's.
            assertTrue(clients.get(0).msg, clients.get(0).msg.endsWith("1990-05-15"));
        } finally {
            Host.setting("complyCube", "false");
        }
    }

    // Fills the minor's section (Miss Lena Schmidt, born on the given day) and proceeds past the
    // name check.
    private static void minorDetails(UserRegistrationHomeActivity reg, Calendar minorBirth) throws Exception {
        // Host.tap picks the Miss entry inside the minor title selector.
        Host.tap(reg.findViewById(R.id.rv_minor_title_selector), "Miss");
        type(reg, R.id.inputMinorFirstName, "Lena");
        type(reg, R.id.inputMinorLastName, "Schmidt");
        pickDate(reg, R.id.inputMinorDOB, minorBirth);
        ((RadioButton) reg.findViewById(R.id.radio_minor_female)).setChecked(true);
        click(reg, R.id.btn_proceed_user_id_details);
        Host.waitForNetwork();
        answer(reg.getString(R.string.name_validation_success), DialogInterface.BUTTON_POSITIVE);
    }
}
