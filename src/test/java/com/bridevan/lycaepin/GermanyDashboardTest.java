/*
 * Checks the German dashboard's tiles and the verify screen that finds an existing subscriber
 * before re-registration. A number is typed or scanned and Get OTP is pressed; the code the tests
 * read back from Host.verificationCodes is then typed in. A right code either opens
 * re-registration as type 1 with the subscriber's numbers or, when a registration stands, ends in
 * a blocking dialog. The constants name two subscribers the tests expect in the server's data, and
 * each test logs in afresh as the German retailer.
 */
package com.bridevan.lycaepin;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

// J18 the German dashboard and J19 verifying an existing subscriber before re-registration.
@RunWith(RobolectricTestRunner.class)
public class GermanyDashboardTest {

    // In data.json: a subscriber registered before, with a minor, who may register again; and one
    // whose registration stands.
    private static final String MAY_RE_REGISTER_MSISDN = "4915200000101";
    /**
     * The SIM paired with MAY_RE_REGISTER_MSISDN; re-registration must receive it in the ICCID
     * extra.
     */
    private static final String MAY_RE_REGISTER_ICCID = "8949210000000000101";
    private static final String REGISTERED_MSISDN = "4915200000102";
    /**
     * Scanning this ICCID sends the code to REGISTERED_MSISDN.
     */
    private static final String REGISTERED_ICCID = "8949210000000000102";

    private DashboardActivity dashboard;

    @Before
    public void logIn() throws Exception {
        dashboard = Host.logIn("Germany", "deshop");
    }

    /**
     * Clicks the verify tile and returns the screen it started.
     */
    private GermanyVerifySubsOTPActivity openVerify() throws Exception {
        dashboard.findViewById(R.id.viewUserNewRegistration).performClick();
        return Host.next(dashboard);
    }

    // Presses "Get OTP" and waits for the code field, then returns the code the subscriber got.
    private static String getCode(GermanyVerifySubsOTPActivity verify, String msisdn) throws InterruptedException {
        // Counting before the press proves that exactly one new code was sent: 0 before gives 1
        // after.
        int sent = Host.verificationCodes(msisdn).size();
        verify.findViewById(R.id.btn_germany_generate_otp).performClick();
        // The code field becoming visible marks the server's answer.
        Host.waitUntil(() -> verify.findViewById(R.id.germanyinputOTP).getVisibility() == View.VISIBLE, "the code field");
        List<String> codes = Host.verificationCodes(msisdn);
        assertEquals(sent + 1, codes.size());
        // Once a code has been sent, the button reads Reset.
        assertEquals(verify.getString(R.string.txt_reset), Host.text(verify, R.id.btn_germany_generate_otp));
        // The newest code counts when several have been sent.
        return codes.get(codes.size() - 1);
    }

    @Test
    public void dashboardShowsTheRetailerAndItsTilesOpenTheirScreens() throws Exception {
        assertEquals("deshop", Host.text(dashboard, R.id.tvUserName));
        // The balance is shown with the euro sign and two decimals.
        assertEquals("€ 100.00", Host.text(dashboard, R.id.tv_account_bal));
        // A compliance alert is expected to be open on arrival.
        assertTrue(Host.dialogTexts().toString().contains(dashboard.getString(R.string.alert_compliance_text)));

        dashboard.findViewById(R.id.viewUserRegistration).performClick();
        Intent registration = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UserRegistrationHomeActivity.class.getName(), registration.getComponent().getClassName());
        // Registration from this tile is type 0; the -1 default would show only if the extra were
        // absent.
        assertEquals(0, registration.getIntExtra("BUNDLE_GER_REGISTRATION_TYPE", -1));

        GermanyVerifySubsOTPActivity verify = openVerify();
        assertEquals(verify.getString(R.string.label_mobile_no), Host.text(verify, R.id.title));

        // Vouchers: logging out there ends the dashboard too, and the launcher reopens login.
        dashboard.findViewById(R.id.viewPinGenerator).performClick();
        // Vouchers are opened for a result with request code 100, which is how a logout there
        // reaches the dashboard.
        assertEquals(100, shadowOf(dashboard).peekNextStartedActivityForResult().requestCode);
        PinGenerationHomeActivity vouchers = Host.next(dashboard);
        Host.waitForNetwork();
        vouchers.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle();
        assertTrue(vouchers.isFinishing());
        Host.returnResult(dashboard, vouchers);
        assertTrue(dashboard.isFinishing());
        // The dashboard ends with result 1000, and the launcher answers it with a fresh login.
        assertEquals(1000, shadowOf(dashboard).getResultCode());
        Host.returnResult(Host.launcher, dashboard);
        assertEquals(LoginActivity.class, Host.next(Host.launcher).getClass());
    }

    @Test
    public void subscriberFoundByNumberAndCodeOpensReRegistrationWithTheirNumbers() throws Exception {
        GermanyVerifySubsOTPActivity verify = openVerify();
        ((EditText) verify.findViewById(R.id.input_germany_mobile_no)).setText(MAY_RE_REGISTER_MSISDN);
        String code = getCode(verify, MAY_RE_REGISTER_MSISDN);
        // Once a code has been requested, the number can't be edited.
        assertFalse(verify.findViewById(R.id.input_germany_mobile_no).isEnabled());

        EditText codeField = verify.findViewById(R.id.germanyinputOTP);
        // Types a code different from the sent one: 1111 if the real code is 0000, otherwise 0000.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        Host.waitUntil(() -> Host.dialogTexts().toString().contains("Invalid verification code"), "the refusal");
        assertFalse(verify.isFinishing());

        codeField.setText(code);
        Host.waitUntil(verify::isFinishing, "the subscriber check");
        Intent registration = shadowOf(verify).peekNextStartedActivity();
        assertEquals(UserRegistrationHomeActivity.class.getName(), registration.getComponent().getClassName());
        // Type 1 marks re-registration, and IS_MINOR is set because this subscriber was registered
        // with a minor.
        assertEquals(1, registration.getIntExtra("BUNDLE_GER_REGISTRATION_TYPE", -1));
        assertEquals(MAY_RE_REGISTER_ICCID, registration.getStringExtra("ICCID"));
        assertEquals(MAY_RE_REGISTER_MSISDN, registration.getStringExtra("MSISDN"));
        assertTrue(registration.getBooleanExtra("IS_MINOR", false));
        UserRegistrationHomeActivity reRegistration = Host.next(verify);
        List<String> texts = Host.texts(reRegistration.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(reRegistration.getString(R.string.re_reg))
                && texts.contains(MAY_RE_REGISTER_ICCID) && texts.contains(MAY_RE_REGISTER_MSISDN));
    }

    @Test
    public void scannedIccidOfASimWhoseRegistrationStandsEndsInTheBlockingDialog() throws Exception {
        GermanyVerifySubsOTPActivity verify = openVerify();
        // ICCID mode relabels the title and hides the mobile number field.
        verify.findViewById(R.id.radio_iccid).performClick();
        assertEquals(verify.getString(R.string.label_iccid), Host.text(verify, R.id.title));
        assertEquals(View.GONE, verify.findViewById(R.id.input_germany_mobile_no).getVisibility());

        Host.scan(verify.findViewById(R.id.btn_germany_scan), REGISTERED_ICCID);
        assertEquals(REGISTERED_ICCID, Host.text(verify, R.id.input_germany_iccid_no));

        // The code goes to the number the SIM belongs to.
        ((EditText) verify.findViewById(R.id.germanyinputOTP)).setText(getCode(verify, REGISTERED_MSISDN));
        Host.waitUntil(() -> Host.dialogTexts().toString().contains("The subscriber is already registered"), "the blocking dialog");
        androidx.appcompat.app.AlertDialog blocking = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The blocking dialog can't be cancelled, so its button is the way out.
        assertFalse(shadowOf(blocking).isCancelable());
        blocking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(verify.isFinishing());
        // The positive button finishes the verify screen without starting a registration.
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void emptyAndUnknownNumbersAreRefusedAndResetStartsAgain() throws Exception {
        GermanyVerifySubsOTPActivity verify = openVerify();
        EditText number = verify.findViewById(R.id.input_germany_mobile_no);
        // With the number empty, Get OTP is refused.
        verify.findViewById(R.id.btn_germany_generate_otp).performClick();
        Host.idle();
        assertTrue(Host.dialogTexts().toString().contains(verify.getString(R.string.alert_mobile_number_empty)));

        number.setText("4915299999999");
        verify.findViewById(R.id.btn_germany_generate_otp).performClick();
        // An unknown number is refused once the server answers: the field is cleared and no code
        // field appears.
        Host.waitUntil(() -> Host.dialogTexts().toString().contains(verify.getString(R.string.invalid_mobile_no)), "the refusal");
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, verify.findViewById(R.id.germanyinputOTP).getVisibility());

        number.setText(MAY_RE_REGISTER_MSISDN);
        getCode(verify, MAY_RE_REGISTER_MSISDN);
        // The second press, now Reset, clears and unlocks the number, hides the code field and
        // brings back the Get OTP label.
        verify.findViewById(R.id.btn_germany_generate_otp).performClick();
        Host.idle();
        assertEquals("", number.getText().toString());
        assertTrue(number.isEnabled());
        assertEquals(View.GONE, verify.findViewById(R.id.germanyinputOTP).getVisibility());
        assertEquals(verify.getString(R.string.get_otp), Host.text(verify, R.id.btn_germany_generate_otp));
    }
}
