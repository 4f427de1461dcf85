/*
 * Drives the Cameroon new-registration and edit-registration screens end to end under Robolectric,
 * then reads the result straight from the local back end to check what was stored. Each test
 * starts from the dashboard that the @Before login opens. It follows the screens the app starts
 * through Host.next, fills the registration tabs it finds by fragment class, and waits with
 * Host.waitUntil wherever an answer comes over the network. The helpers type, simDetails and tab
 * fill fields and find tabs, near and centre check the photos shown on the confirm tab, and
 * personalInfo reads the back end's record. personalInfo sends the token the app's login stored in
 * ApiConstants.apiToken, so it works only after the login has run.
 */
package com.bridevan.lycaepin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridevan.lycaepin.address2.CmrAddressDetailsFragment;
import com.bridevan.lycaepin.address2.CmrConfirmDetailsFragment;
import com.bridevan.lycaepin.address2.CmrSimDetailsFragment;
import com.bridevan.lycaepin.address2.ParentGuardianDetailsFragment;
import com.bridevan.lycaepin.address2.PersonalDetailsFragment2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.network.ApiConstants;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubs.server.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J24 and J25: a Cameroon retailer registers a new subscriber, and edits a registered one.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameroonRegistrationTest {

    /**
     * JUnit assigns this again before every test, so each test begins on a new dashboard and no
     * activity carries over from one test to the next.
     */
    private CMRDashboardActivity dashboard;

    // Logs the Cameroon retailer in with the code ITG texts, up to its dashboard.
    @Before
    public void logIn() throws Exception {
        dashboard = Host.logIn("Cameroon", "cmshop");
    }

    /**
     * An adult goes through the SIM, personal, address and confirm tabs (indexes 0, 1, 3 and 4);
     * then the stored record is checked field by field.
     */
    @Test
    public void newSubscriberIsRegisteredThroughTheFiveTabs() throws Exception {
        dashboard.findViewById(R.id.btn_new_regisration).performClick();
        // Host.next returns the activity that the click on the dashboard started.
        CMRNewUserRegistration reg = Host.next(dashboard);
        ViewPager pager = reg.findViewById(R.id.viewpager);

        // SIM: the ICCID and PUK are checked against the SIM stock.
        View sim = tab(reg, CmrSimDetailsFragment.class);
        // simDetails idles only once, and the SIM check is answered over the network, so the wait
        // on the next line is what proves the SIM was accepted.
        simDetails(sim, "8923700000000000001", "12345001", "ama@example.com");
        Host.waitUntil(() -> pager.getCurrentItem() == 1, "the personal tab");

        // Personal: an adult Cameroonian with a national ID card, both sides photographed.
        View personal = tab(reg, PersonalDetailsFragment2.class);
        personal.findViewById(R.id.inputDocType).performClick();
        // The document-type picker is a MaterialDialog whose custom view holds the list, so the
        // entry is picked there by its text.
        Host.pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.doc_type_list_recycler_view), "National ID card");
        // The document reader's licence is refused: its capture reads nothing and the form is typed in.
        personal.findViewById(R.id.btn_mrz_scan).performClick();
        // The reader activity's result is handed back to the registration, which then shows the
        // no-licence toast and leaves the form empty.
        Host.returnResult(reg, Host.next(reg));
        assertEquals(reg.getString(R.string.docreader_no_licence), ShadowToast.getTextOfLatestToast());
        assertEquals("", Host.text(personal, R.id.inputFirstName));
        Host.pick(personal.findViewById(R.id.rv_title_selector), "Mrs");
        type(personal, R.id.inputFirstName, "Ama");
        type(personal, R.id.inputLastName, "Nkeng");
        personal.findViewById(R.id.radio_female).performClick();
        // The month is counted from zero: 1990, 2, 5 is 5 March 1990, shown on the confirm tab as
        // 05/03/1990.
        Host.pickDate(personal.findViewById(R.id.inputDOB), 1990, 2, 5);
        personal.findViewById(R.id.inputPreferredLanguage).performClick();
        Host.pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.doc_type_list_recycler_view), "French");
        type(personal, R.id.inputDocNo, "CM1234567");
        // 2031, 0, 31 gives 31 January 2031, which the confirm tab lists as 31/01/2031.
        Host.pickDate(personal.findViewById(R.id.input_doc_expiry), 2031, 0, 31);
        personal.findViewById(R.id.btnScanFront).performClick();
        // Each side gets a different solid colour, red for the front and blue for the back, so the
        // confirm tab can show whether the photos were swapped.
        Host.photograph(reg, Color.RED);
        personal.findViewById(R.id.btnScanBack).performClick();
        Host.photograph(reg, Color.BLUE);
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        // Index 2 is the parent tab; a date of birth in 1990 makes an adult, so the pager jumps
        // from 1 to 3.
        assertEquals("an adult skips the parent tab", 3, pager.getCurrentItem());

        // Address: the search gives the cities, then a city and a street are picked from lists.
        View address = tab(reg, CmrAddressDetailsFragment.class);
        type(address, R.id.inputNeighbourhood, "Bastos");
        type(address, R.id.inputAdminstrativeArea, "Centre");
        address.findViewById(R.id.btnSearch).performClick();
        // The city field is shown only once the search has been answered, so the test waits for it
        // before clicking it.
        Host.waitUntil(() -> address.findViewById(R.id.inputCity).getVisibility() == View.VISIBLE, "the city field");
        address.findViewById(R.id.inputCity).performClick();
        Host.pickFromList(reg, "Yaoundé");
        assertEquals("Yaoundé", Host.text(address, R.id.inputCity));
        address.findViewById(R.id.inputStreet).performClick();
        Host.pickFromList(reg, "Bastos");
        type(address, R.id.inputCountry, "Cameroon");
        type(address, R.id.inputHouseNo, "12");
        address.findViewById(R.id.btn_proceed_confirm_details).performClick();
        Host.idle();
        // Index 4 is the confirm tab, reached from the address tab.
        assertEquals(4, pager.getCurrentItem());

        // Confirm: the details, the front photo on the front and the back on the back; sign, accept, confirm.
        View confirm = tab(reg, CmrConfirmDetailsFragment.class);
        List<String> texts = Host.texts(confirm);
        // Dates appear as day/month/year, and every value typed or picked on the earlier tabs must
        // appear somewhere on the confirm tab.
        assertTrue(texts.toString(), texts.containsAll(List.of("8923700000000000001", "12345001", "ama@example.com",
                "Mrs", "Ama", "Nkeng", "05/03/1990", "CM1234567", "National ID card", "31/01/2031", "Yaoundé", "Bastos", "12")));
        // Advances the main looper's clock by one second, so main-thread work posted with a delay
        // of up to that long runs before the pixels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the centre pixel is compared, within a tolerance, because the saved JPEG does not
        // keep the exact colour.
        assertTrue("front photo on the front", near(Color.RED, centre((ImageView) confirm.findViewById(R.id.image_id_front_scan))));
        assertTrue("back photo on the back", near(Color.BLUE, centre((ImageView) confirm.findViewById(R.id.image_id_back_scan))));
        Host.sign(reg, confirm.findViewById(R.id.btn_capture_signature));
        ((CheckBox) confirm.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Once the confirmation is accepted, the registration activity finishes and starts the
        // status screen read on the next line.
        Host.waitUntil(reg::isFinishing, "the registration to end");
        UserRegistrationStatus status = Host.next(reg);
        assertTrue(Host.texts(status.getWindow().getDecorView()).contains(status.getString(R.string.reg_success)));

        // The number 237670000001 is never typed in this test; the lookup relies on the back end
        // tying it to the ICCID entered on the SIM tab.
        JsonObject stored = personalInfo("237670000001");
        // An ERROR_CODE of "0" means the back end found the subscriber; any other code fails here
        // before the fields are read.
        assertEquals("0", stored.getAsJsonObject("respCode").get("ERROR_CODE").getAsString());
        JsonObject subscriber = stored.getAsJsonObject("response").getAsJsonObject("GET_PERSONAL_INFORMATION_CMR_RESPONSE");
        assertEquals("Ama", subscriber.get("FIRST_NAME").getAsString());
        assertEquals("cmshop", subscriber.get("RETAILER_ID").getAsString());
        assertEquals("cmshop", subscriber.get("RETAILER_NAME").getAsString());
        assertEquals("Female", subscriber.get("GENDER").getAsString());
        // "0" is expected for this subscriber, who was born in 1990 and so skipped the parent tab.
        assertEquals("0", subscriber.get("MAJOR_MINOR").getAsString());
        assertEquals("Yaoundé", subscriber.getAsJsonObject("ADDRESS").get("CITY").getAsString());
        assertTrue(subscriber.getAsJsonObject("DIGITAL_SIGNATURE").get("VALUE").getAsString().length() > 0);
    }

    /**
     * Every bad entry must leave the pager on its current tab. The tab only moves after a valid
     * SIM, after both photos of an ID card, and after the parent's passport photo.
     */
    @Test
    public void theSimPersonalAndParentTabsRefuseBadInput() throws Exception {
        dashboard.findViewById(R.id.btn_new_regisration).performClick();
        CMRNewUserRegistration reg = Host.next(dashboard);
        ViewPager pager = reg.findViewById(R.id.viewpager);

        View sim = tab(reg, CmrSimDetailsFragment.class);
        simDetails(sim, "89237000000000", "12345002", "ama@example.com");
        assertTrue(Host.dialogTexts().contains(reg.getString(R.string.alert_enter_valid_iccid)));
        // A valid ICCID with an address that has no @ is refused locally for the email alone.
        simDetails(sim, "8923700000000000002", "12345002", "ama.example.com");
        assertTrue(Host.dialogTexts().contains(reg.getString(R.string.alert_valid_email)));
        // The PUK 12345003 is valid in form but does not belong to this ICCID, so the back end
        // refuses it.
        simDetails(sim, "8923700000000000002", "12345003", "ama@example.com");
        Host.waitUntil(() -> Host.dialogTexts().contains(reg.getString(R.string.alert_enter_valid_puk)), "another SIM's PUK to be refused");
        simDetails(sim, "8923700000000000099", "12345002", "ama@example.com");
        Host.waitUntil(() -> Host.dialogTexts().contains("Subscriber not found"), "an unknown SIM to be refused");
        // This SIM already has a subscriber, the same one the edit tests look up by 237670000006.
        simDetails(sim, "8923700000000000006", "12345006", "ama@example.com");
        Host.waitUntil(() -> Host.dialogTexts().contains("The SIM is already registered"), "a registered SIM to be refused");
        assertEquals(0, pager.getCurrentItem());
        // The radio button turns the PUK field into a number field, so the next attempt passes the
        // subscriber's number where a PUK went before.
        sim.findViewById(R.id.radio_msisdn).performClick();
        simDetails(sim, "8923700000000000002", "237670000002", "ama@example.com");
        Host.waitUntil(() -> pager.getCurrentItem() == 1, "the personal tab");

        // Personal: a document type first; an ID card needs its back photographed; a minor goes on to the parent tab.
        View personal = tab(reg, PersonalDetailsFragment2.class);
        // Proceeding before a document type is chosen shows the prompt held in
        // txt_doc_type_passport.
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        assertTrue(Host.dialogTexts().contains(reg.getString(R.string.txt_doc_type_passport)));
        personal.findViewById(R.id.inputDocType).performClick();
        Host.pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.doc_type_list_recycler_view), "National ID card");
        Host.pick(personal.findViewById(R.id.rv_title_selector), "Ms");
        type(personal, R.id.inputFirstName, "Sita");
        type(personal, R.id.inputLastName, "Fon");
        // A birth date in 2015 makes a minor, so this subscriber is later sent to the parent tab
        // at index 2.
        Host.pickDate(personal.findViewById(R.id.inputDOB), 2015, 5, 1);
        personal.findViewById(R.id.inputPreferredLanguage).performClick();
        Host.pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.doc_type_list_recycler_view), "English");
        type(personal, R.id.inputDocNo, "CM2223334");
        Host.pickDate(personal.findViewById(R.id.input_doc_expiry), 2030, 5, 1);
        personal.findViewById(R.id.btnScanFront).performClick();
        Host.photograph(reg, Color.RED);
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        // The prompt names the chosen document type through a format string, and the pager stays
        // on index 1 until the back is photographed.
        assertTrue(Host.dialogTexts().contains(String.format(reg.getString(R.string.alert_cmr_scan_back_side_of_document), "National ID card")));
        assertEquals(1, pager.getCurrentItem());
        personal.findViewById(R.id.btnScanBack).performClick();
        Host.photograph(reg, Color.BLUE);
        personal.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        assertEquals("a minor goes to the parent tab", 2, pager.getCurrentItem());

        // Parent or guardian: a passport needs its front photographed only.
        View parent = tab(reg, ParentGuardianDetailsFragment.class);
        parent.findViewById(R.id.inputParentDocType).performClick();
        Host.pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.doc_type_list_recycler_view), "Passport");
        Host.pick(parent.findViewById(R.id.rv_title_selector), "Mrs");
        type(parent, R.id.inputParentFirstName, "Ama");
        type(parent, R.id.inputParentLastName, "Fon");
        type(parent, R.id.inputParentDocNo, "P1234567");
        Host.pickDate(parent.findViewById(R.id.input_parent_doc_expiry), 2032, 1, 1);
        // A passport with no front photo is refused; once the front is taken, the next line's
        // proceed is accepted without a back photo.
        parent.findViewById(R.id.btn_proceed_user_id_details).performClick();
        assertTrue(Host.dialogTexts().contains(reg.getString(R.string.alert_scan_front_side_of_passport)));
        parent.findViewById(R.id.btnScanFront).performClick();
        Host.photograph(reg, Color.GREEN);
        parent.findViewById(R.id.btn_proceed_user_id_details).performClick();
        Host.idle();
        // After the parent tab the pager goes on to the address tab at index 3.
        assertEquals(3, pager.getCurrentItem());
    }

    // The SIM tab asks for the SIM's details, then for its validation: the progress stays up until
    // the second answer. The back end is held while the first answer is handled.
    @Test
    public void theSimTabKeepsItsProgressUpUntilTheSimIsValidated() throws Exception {
        dashboard.findViewById(R.id.btn_new_regisration).performClick();
        CMRNewUserRegistration reg = Host.next(dashboard);
        View sim = tab(reg, CmrSimDetailsFragment.class);
        type(sim, R.id.inputICCID, "8923700000000000002");
        type(sim, R.id.input_msisdn_puk, "12345002");
        type(sim, R.id.inputEmail, "ama@example.com");
        // The click is done here without simDetails, whose idle would let the answers be handled
        // before the back end is held.
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        // ApiFactory's static loggingClient is private, so reflection reads it to watch its
        // dispatcher.
        java.lang.reflect.Field field = app.network.ApiFactory.class.getDeclaredField("loggingClient");
        field.setAccessible(true);
        // Polls at most 400 times, 50 ms apart (about 20 seconds), until the client has no calls
        // in flight, that is until the first answer has come back.
        for (int i = 0; i < 400 && ((OkHttpClient) field.get(null)).dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        // Locking the object stored as the "backend" system property holds the back end, so the
        // validation request that follows the first answer gets no reply while this block runs.
        Object backEnd = System.getProperties().get("backend");
        synchronized (backEnd) {
            // Idling, sleeping and idling again lets the first answer be handled and the second
            // request start; the progress dialog must still be showing after that.
            Host.idle();
            Thread.sleep(300);
            Host.idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        // The dialog is kept in a variable so the wait watches this dialog and not whichever one
        // is shown last.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitUntil(() -> !progress.isShowing(), "the progress to close");
        assertEquals(1, reg.<ViewPager>findViewById(R.id.viewpager).getCurrentItem());
    }

    /**
     * Fills the three SIM fields, presses proceed and idles the main looper once; it does not wait
     * for network answers, so callers wait for those themselves.
     */
    private static void simDetails(View sim, String iccid, String pukOrNumber, String email) {
        type(sim, R.id.inputICCID, iccid);
        type(sim, R.id.input_msisdn_puk, pukOrNumber);
        type(sim, R.id.inputEmail, email);
        sim.findViewById(R.id.btn_proceed_sim_details).performClick();
        Host.idle();
    }

    /**
     * The edit flow: verify the subscriber's number with a code, check the preview, replace the
     * document and check that only that changed on the back end.
     */
    @Test
    public void registeredSubscriberIsPreviewedAndUpdatedAfterTheirCode() throws Exception {
        dashboard.findViewById(R.id.btn_edit_regisration).performClick();
        CMRVerifySubscriberOTPActivity otp = Host.next(dashboard);
        ((EditText) otp.findViewById(R.id.input_mobile_no)).setText("237670000006");
        otp.findViewById(R.id.btn_generate_otp).performClick();
        Host.waitUntil(() -> otp.findViewById(R.id.inputOTP).getVisibility() == View.VISIBLE, "the code field");
        ((EditText) otp.findViewById(R.id.inputOTP)).setText(Host.verificationCodes("237670000006").get(0));
        otp.findViewById(R.id.btn_validate_otp).performClick();
        Host.waitUntil(otp::isFinishing, "the code to be accepted");

        // The preview shows what ITG holds.
        CMREditRegistrationPreViewDetailsActivity preview = Host.next(otp);
        // The preview fills in after its request is answered, so the test waits until the first
        // name shows.
        Host.waitUntil(() -> Host.text(preview, R.id.tv_value_first_name).equals("Paul"), "the stored details");
        List<String> texts = Host.texts(preview.getWindow().getDecorView());
        // The address line joins house number, street and city, then region and country after a
        // line break.
        assertTrue(texts.toString(), texts.containsAll(List.of("8923700000000000006", "paul@example.com", "Ekane",
                "14/07/1985", "CM7654321", "National ID card", "30/06/2027", "7, Akwa, Douala\nLittoral, Cameroon")));
        preview.findViewById(R.id.btnEditDetails).performClick();

        // The edit screen starts from the stored document; a new one is entered, photographed and signed.
        CMRUpdateRegistrationDetailsActivity edit = Host.next(preview);
        assertEquals("National ID card", Host.text(edit, R.id.inputDocType));
        assertEquals("CM7654321", Host.text(edit, R.id.inputDocNo));
        assertEquals("30/06/2027", Host.text(edit, R.id.inputDOB));
        ((EditText) edit.findViewById(R.id.inputDocNo)).setText("CM1112223");
        edit.findViewById(R.id.cvScanFront1).performClick();
        Host.photograph(edit, Color.GREEN);
        edit.findViewById(R.id.cvScanBack1).performClick();
        Host.photograph(edit, Color.YELLOW);
        Host.sign(edit, edit.findViewById(R.id.btn_capture_signature));
        edit.findViewById(R.id.btn_submit).performClick();
        String updated = edit.getString(R.string.alert_subscriber_details_updated_successfully);
        Host.waitUntil(() -> Host.dialogTexts().contains(updated), "the update to be confirmed");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue("back to the dashboard", edit.isFinishing());

        JsonObject subscriber = personalInfo("237670000006").getAsJsonObject("response").getAsJsonObject("GET_PERSONAL_INFORMATION_CMR_RESPONSE");
        // The document number changed, while first name, city and the retailer stay as before.
        // Empty fields come back as empty strings rather than missing keys, so getAsString works
        // on them.
        assertEquals("CM1112223", subscriber.get("DOCUMENT_ID_NUMBER").getAsString());
        assertEquals("cmshop", subscriber.get("RETAILER_ID").getAsString());
        assertEquals("Paul", subscriber.get("FIRST_NAME").getAsString());
        assertEquals("Douala", subscriber.getAsJsonObject("ADDRESS").get("CITY").getAsString());
        assertEquals("", subscriber.get("MIDDLE_NAME").getAsString());
        assertEquals("", subscriber.get("PARENT_TITLE").getAsString());
        // The attachment list holds two entries, as many as the photos taken on the edit screen.
        assertEquals(2, subscriber.getAsJsonObject("ATTACHMENTS").getAsJsonArray("ATTACHMENT").size());
    }

    /**
     * A number the back end does not know gets no code field; a known number with a wrong code
     * neither finishes the screen nor starts another.
     */
    @Test
    public void anUnknownNumberOrAWrongCodeIsRefused() throws Exception {
        dashboard.findViewById(R.id.btn_edit_regisration).performClick();
        CMRVerifySubscriberOTPActivity otp = Host.next(dashboard);
        ((EditText) otp.findViewById(R.id.input_mobile_no)).setText("237699999999");
        otp.findViewById(R.id.btn_generate_otp).performClick();
        Host.waitUntil(() -> Host.dialogTexts().contains("Invalid mobile number"), "the unknown number to be refused");
        assertEquals(View.GONE, otp.findViewById(R.id.inputOTP).getVisibility());

        ((EditText) otp.findViewById(R.id.input_mobile_no)).setText("237670000006");
        otp.findViewById(R.id.btn_generate_otp).performClick();
        Host.waitUntil(() -> otp.findViewById(R.id.inputOTP).getVisibility() == View.VISIBLE, "the code field");
        String code = Host.verificationCodes("237670000006").get(0);
        ((EditText) otp.findViewById(R.id.inputOTP)).setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_validate_otp).performClick();
        Host.waitUntil(() -> Host.dialogTexts().contains("Invalid verification code"), "the wrong code to be refused");
        // Both checks together show that the screen neither closed nor moved on after the refusal.
        assertTrue(!otp.isFinishing() && shadowOf(otp).peekNextStartedActivity() == null);
    }

    // What ITG holds for a number, asked with the token the app's login fetched.
    private static JsonObject personalInfo(String msisdn) throws Exception {
        // The number is put into the JSON body as it is, so callers pass digits only.
        String json = "{\"COUNTRY\":\"CMR\",\"MSISDN\":\"" + msisdn + "\"}";
        Request request = new Request.Builder().url("http://127.0.0.1:" + BackEnd.PORT + "/itg/getPersonalInfoCmr")
                .header(ApiConstants.apiTokenHeader, ApiConstants.apiToken)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static View tab(CMRNewUserRegistration reg, Class<? extends Fragment> type) {
        // Looks through the fragments attached to the activity's fragment manager and returns the
        // view of the first one of the requested class.
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Reached when no fragment of that class is attached, so the test fails with the tab's
        // class name.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Sets the whole text at once rather than key by key; listeners that watch text changes still
     * see the change.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    // The app saves the photos as JPEG, which shifts a colour a little.
    private static boolean near(int expected, int actual) {
        // Each channel must differ by less than 16: pure red (255, 0, 0) against (250, 8, 3)
        // passes, while (230, 0, 0) fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    private static int centre(ImageView view) {
        // The cast expects the ImageView's drawable to be a BitmapDrawable; any other drawable
        // fails the test with a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Integer division picks the middle pixel: a 640 by 480 bitmap is read at (320, 240).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
