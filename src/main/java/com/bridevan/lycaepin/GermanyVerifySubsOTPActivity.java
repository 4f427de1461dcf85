package com.bridevan.lycaepin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.getpersonalinfoger.request.ITGGetPersonalInfoGERRequest;
import com.bridevan.model.getpersonalinfoger.response.ITGGetPersonalInfoGERResponse;
import com.bridevan.model.getsubscriberdetails.GetSubscriberDetailsRequest;
import com.bridevan.model.getsubscriberdetails.response.GETSUBSCRIBERDETAILSRESPONSE;
import com.bridevan.model.getsubscriberdetails.response.GetSubscriberDetailsJSONResponse;
import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itggenerategenericotp.response.ITGGenerateGenericOTPResponse;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.response.ITGValidateGenericOTPResponse;

import app.analytics.AnalyticsTracker;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.GenericOtpManager;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Checks a German subscriber by mobile number or by ICCID, then with a one-time password. Mobile
 * mode: personal info, then OTP, then subscriber details, then registration check. ICCID mode:
 * subscriber lookup by ICCID first, then OTP for the MSISDN it returns.
 */
public class GermanyVerifySubsOTPActivity extends BaseActivity implements DialogHelper.OkListener {

    private LycaEditText otpInput;
    private LycaEditText mobileNumberInput;
    private LycaEditText iccidInput;
    private LycaButton generateOtpButton;
    private LycaButton scanButton;
    /**
     * Token from the last OTP generation response; it is sent back when the typed OTP is
     * validated.
     */
    private String tokenId;
    /**
     * True once an OTP token was received. It turns the generate button into a reset button and
     * gates automatic verification.
     */
    private boolean otpGenerated = false;
    private androidx.appcompat.app.AlertDialog dialog;
    private com.google.android.gms.vision.barcode.Barcode barcodeResult;
    private TextView titleView;
    /**
     * Set only when personal info carries both a minor first and last name; cleared on every
     * generate-button press and passed on to registration.
     */
    private boolean isMinor = false;
    /**
     * Chosen by the radio buttons; decides which input is validated and where the MSISDN for the
     * subscriber lookup comes from.
     */
    private boolean isIccidMode = false;
    /**
     * Filled only by the ICCID lookup. It replaces the mobile field, which is cleared and hidden
     * in ICCID mode.
     */
    private String msisdn;

    /**
     * Only emptiness is checked here; any other content goes to the server as typed.
     */
    private boolean validateMobileNumber() {
        if (mobileNumberInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(this, R.string.alert_mobile_number_empty);
            return false;
        }
        return true;
    }

    private boolean validateOtp() {
        if (otpInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(this, R.string.alert_otp_empty);
            return false;
        }
        return true;
    }

    private void onScanClick(final View button) {
        openBarcodeScanner();
    }

    /**
     * Keeps the result so onSaveInstanceState can store it, and puts its raw value into the ICCID
     * field.
     */
    private void showBarcodeResult(final com.google.android.gms.vision.barcode.Barcode barcodeResult) {
        this.barcodeResult = barcodeResult;

        iccidInput.setText(barcodeResult.rawValue);
    }

    /**
     * Registration type 1 here matches the type sent in validateRegistration. finish() removes
     * this screen, so back does not return to a used OTP.
     */
    private void navigateToRegistration(final String iccid, final String puk, final String msisdn) {
        Intent intent = new Intent(this, UserRegistrationHomeActivity.class);
        intent.putExtra("BUNDLE_GER_REGISTRATION_TYPE", 1);
        intent.putExtra("ICCID", iccid);
        intent.putExtra("MSISDN", msisdn);
        intent.putExtra("IS_MINOR", isMinor);
        startActivity(intent);
        finish();
    }

    /**
     * Every request gets a new transaction id, so a retry never reuses one.
     */
    private void generateOtp(String msisdn) {
        ITGGenerateGenericOTPRequest req = new ITGGenerateGenericOTPRequest();
        req.setCOUNTRY(getString(R.string.country_code_germany));
        req.setMSISDN(msisdn);
        req.setREASONOTPGENERATION("SUBSCRIBER_VALIDATION");
        req.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

        executeGenerateOtp(req);
    }

    /**
     * The lookup is by MSISDN only, so ICCID and PUK are sent empty.
     */
    private void fetchPersonalInfo(String msisdn) {
        ITGGetPersonalInfoGERRequest req = new ITGGetPersonalInfoGERRequest();
        req.setCOUNTRY(getString(R.string.country_code_germany));
        req.setMSISDN(msisdn);
        req.setICCID("");
        req.setPUKCODE("");
        req.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

        executePersonalInfoRequest(req);
    }

    /**
     * Returns to the starting state: number cleared and editable again, OTP field hidden and
     * emptied, button labelled for a new OTP.
     */
    private void resetOtpState() {
        otpGenerated = false;
        mobileNumberInput.setText("");
        mobileNumberInput.setEnabled(true);
        generateOtpButton.setText(R.string.get_otp);

        otpInput.setVisibility(View.GONE);
        otpInput.setText("");
    }

    /**
     * The number is locked while an OTP is pending, so the OTP always belongs to the number shown.
     */
    private void showOtpInput() {
        mobileNumberInput.setEnabled(false);

        generateOtpButton.setText(R.string.txt_reset);

        otpInput.setVisibility(View.VISIBLE);
    }

    private void verifyOtp(String otp) {

        //Hide Soft keyboard.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to pass, so the keyboard is left alone.
        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        ITGValidateGenericOTPRequest req = new ITGValidateGenericOTPRequest();
        req.setOTP(otp);
        req.setCOUNTRY(getString(R.string.country_code_germany));
        // Uses whatever token the last successful generation stored.
        req.setTOKENID(tokenId);
        req.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

        executeVerifyOtp(req);
    }

    private void openBarcodeScanner() {
        final MaterialBarcodeScannerBuilder materialBarcodeScanner = new MaterialBarcodeScannerBuilder();
        materialBarcodeScanner.withActivity(this);
        materialBarcodeScanner.withEnableAutoFocus(true);
        materialBarcodeScanner.withBleepEnabled(true);
        materialBarcodeScanner.withBackfacingCamera();
        materialBarcodeScanner.withCenterTracker();
        materialBarcodeScanner.withText(getResources().getString(R.string.txt_loading));
        materialBarcodeScanner.withResultListener(this::showBarcodeResult);
        materialBarcodeScanner.build().startScan();
    }

    private void executeVerifyOtp(ITGValidateGenericOTPRequest req) {
        showProgress();
        try {
            ApiService apiService = ApiFactory.createServiceWithUrl(
                    GermanyVerifySubsOTPActivity.this,
                    SwissSubscriberSession.getInstance().getItgUrl());
            GenericOtpManager.getInstance().validateOtp(
                    req,
                    apiService,
                    new WeakReference<>(GermanyVerifySubsOTPActivity.this),
                    new GenericOtpManager.OtpCallback() {
                        @Override
                        public void onResult(boolean success, Object data) {
                            if (success && data != null) {
                                ITGValidateGenericOTPResponse resp = (ITGValidateGenericOTPResponse) data;
                                // If the response has no code, or the call failed, only the
                                // progress is hidden and no message is shown.
                                if (resp.getRespCode() != null) {
                                    switch (resp.getRespCode().getERRORCODE()) {
                                        case "0":

                                            // Success goes on to the subscriber lookup, which
                                            // shows its own progress.
                                            AnalyticsTracker.INSTANCE.logCustomEvent(GermanyVerifySubsOTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_SUCCESS");

                                            fetchSubscriberByMobile();

                                            hideProgress();
                                            break;

                                        default:

                                            AnalyticsTracker.INSTANCE.logCustomEvent(GermanyVerifySubsOTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_FAILURE");

                                            MaterialDialogs.showText(
                                                    GermanyVerifySubsOTPActivity.this,
                                                    resp.getRespCode().getERRORDESC());
                                            hideProgress();
                                            break;
                                    }
                                } else {
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
            hideProgress();
        }
    }

    private void registerSubscriber(final ValidateRegistrationRequest req) {
        showProgress();

        String param = new com.google.gson.Gson().toJson(req);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);

        ApiFactory.createServiceForUrl(
                SwissSubscriberSession.getInstance().getItgUrl())
                .validateRegistration(body)
                .enqueue(new NetworkCallback<ValidateRegistrationResponse>(this) {
                             @Override
                             protected void onResult(
                                     Response<ValidateRegistrationResponse> response,
                                     Throwable error,
                                     boolean success) {
                                 // Codes 1, 12 and 14 stop the flow through the OK dialog; 13
                                 // continues to registration; any other code shows the server's
                                 // description. No response or no code only hides the progress.
                                 if (success && response != null && response.body() != null) {
                                     if (response.body().getRespCode() != null
                                             && response.body().getRespCode().getERRORCODE() != null) {
                                         switch (response.body().getRespCode().getERRORCODE()) {
                                             case "0":
                                                 MaterialDialogs.showMessage(
                                                         GermanyVerifySubsOTPActivity.this,
                                                         R.string.alert_common_network_error);
                                                 hideProgress();
                                                 break;
                                             case "1":
                                             case "12":
                                             case "14":
                                                 dialog = DialogHelper.createTextOkDialog(GermanyVerifySubsOTPActivity.this, response.body().getRespCode().getERRORDESC(), "DIALOG_USER_ALREADY_REGISTERED");
                                                 // Not cancelable, so the screen can only be left
                                                 // through onOk, which finishes the activity.
                                                 dialog.setCancelable(false);
                                                 dialog.show();
                                                 hideProgress();
                                                 break;
                                             case "13":

                                                 // The PUK is read from the request but not put into
                                                 // the registration intent.
                                                 navigateToRegistration(req.getICCID(), req.getPUKCODE(), req.getMSISDN());
                                                 hideProgress();
                                                 break;
                                             default:

                                                 MaterialDialogs.showText(
                                                         GermanyVerifySubsOTPActivity.this,
                                                         response.body().getRespCode().getERRORDESC());
                                                 hideProgress();
                                                 break;
                                         }
                                     } else {
                                         hideProgress();
                                     }
                                 } else {
                                     hideProgress();
                                 }
                             }
                         }
                );
    }

    private void validateRegistration(String iccid, String msisdn) {
        ValidateRegistrationRequest req = new ValidateRegistrationRequest();

        String mobileNumber = SwissSubscriberSession.getInstance().getCountryCode();
        req.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        req.setCOUNTRY(mobileNumber);
        req.setICCID(iccid);
        req.setMSISDN(msisdn);
        req.setPUKCODE("");
        // Type 1, the same value navigateToRegistration puts under BUNDLE_GER_REGISTRATION_TYPE.
        req.setRegistrationType(String.valueOf(1));

        registerSubscriber(req);
    }

    private void executeGenerateOtp(ITGGenerateGenericOTPRequest req) {
        showProgress();
        try {
            ApiService apiService =
                    ApiFactory.createServiceWithUrl(GermanyVerifySubsOTPActivity.this,
                            SwissSubscriberSession.getInstance().getItgUrl());
            GenericOtpManager.getInstance().generateOtp(
                    req,
                    apiService,
                    new WeakReference<>(GermanyVerifySubsOTPActivity.this),
                    new GenericOtpManager.OtpCallback() {
                        @Override
                        public void onResult(boolean success, Object data) {
                            if (success && data != null) {
                                ITGGenerateGenericOTPResponse resp = (ITGGenerateGenericOTPResponse) data;
                                if (resp.getRespCode() != null) {
                                    String VerifyOTPErrorCode = resp.getRespCode().getERRORCODE();

                                    switch (VerifyOTPErrorCode) {
                                        // Codes 0 and 11 are both treated as having issued a
                                        // token.
                                        case "0":
                                        case "11":
                                            // If the response has no token block, tokenId keeps
                                            // its earlier value, and the check below then tests
                                            // that value.
                                            if (resp.getResponse()
                                                    .getGENERATEGENERICONETIMEPASSWORDRESPONSE() != null) {
                                                tokenId = resp.getResponse().getGENERATEGENERICONETIMEPASSWORDRESPONSE().getTOKENID();
                                            }
                                            // The OTP field opens only with a non-empty token.
                                            // Otherwise nothing is shown, and the user can press
                                            // the button again.
                                            if (tokenId != null && !tokenId.isEmpty()) {
                                                otpGenerated = true;
                                                showOtpInput();
                                            }
                                            break;
                                        default:
                                            MaterialDialogs.showText(
                                                    GermanyVerifySubsOTPActivity.this,
                                                    resp.getRespCode().getERRORDESC());
                                            break;
                                    }
                                }
                            }
                            // Runs on every callback path, success or failure.
                            hideProgress();
                        }
                    });
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
            hideProgress();
        }
    }

    private void executePersonalInfoRequest(final ITGGetPersonalInfoGERRequest req) {
        showProgress();

        ApiService apiService =
                ApiFactory.createServiceForUrl(
                        SwissSubscriberSession.getInstance().getItgUrl());
        try {
            apiService.getPersonalInfoGer(req).enqueue(
                    new NetworkCallback<ITGGetPersonalInfoGERResponse>(this) {
                        @Override
                        protected void onResult(Response<ITGGetPersonalInfoGERResponse> response,
                                Throwable error,
                                boolean success) {
                            // Hidden up front because every branch either shows a dialog or calls
                            // generateOtp, which shows its own progress.
                            hideProgress();

                            if (response != null && response.body() != null) {

                                ITGGetPersonalInfoGERResponse getPersonalInfoGERResponse =
                                        response.body();

                                if (getPersonalInfoGERResponse != null) {
                                    switch (getPersonalInfoGERResponse.getRespCode()
                                            .getERRORCODE()) {
                                        // Code 0 means the number is known. The minor check runs
                                        // before the OTP request so isMinor is final before
                                        // registration reads it.
                                        case "0":
                                            //check for minor flag

                                            if (getPersonalInfoGERResponse.getResponse() != null &&
                                                    getPersonalInfoGERResponse.getResponse()
                                                            .getGETPERSONALINFORMATIONGERRESPONSE() != null && getPersonalInfoGERResponse.getResponse()
                                                    .getGETPERSONALINFORMATIONGERRESPONSE().getPERSONALINFORMATION() != null) {
                                                String firstName = getPersonalInfoGERResponse.getResponse().getGETPERSONALINFORMATIONGERRESPONSE().getPERSONALINFORMATION().getMINORFIRSTNAME();
                                                String lastName = getPersonalInfoGERResponse.getResponse().getGETPERSONALINFORMATIONGERRESPONSE().getPERSONALINFORMATION().getMINORLASTNAME();

                                                if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
                                                    isMinor = true;
                                                }
                                            }

                                            // Uses the number still in the field, which is the one
                                            // the lookup was made for.
                                            generateOtp(mobileNumberInput.getText().toString());
                                            break;
                                        // Code 1 is treated as an unknown number; the field is
                                        // cleared for a new entry.
                                        case "1":

                                            MaterialDialogs.showMessage(
                                                    GermanyVerifySubsOTPActivity.this,
                                                    R.string.invalid_mobile_no);
                                            mobileNumberInput.setText("");
                                            break;
                                        default:
                                            MaterialDialogs.showText(
                                                    GermanyVerifySubsOTPActivity.this,
                                                    getPersonalInfoGERResponse.getRespCode()
                                                            .getERRORDESC());
                                            break;
                                    }
                                }
                            } else {
                                // No response body gets a network error dialog; false is passed as
                                // the cancelable flag.
                                MaterialDialogs.showMessageCancelable(
                                        GermanyVerifySubsOTPActivity.this,
                                        R.string.alert_common_network_error,
                                        false);
                            }
                        }
                    });
        } catch (Exception ex) {
            hideProgress();
            MaterialDialogs.showMessage(this, R.string.serverError);
            ErrorReporter.logException(ex);
        }
    }

    private void fetchSubscriberByMobile() {
        showProgress();

        final String countryCode = SwissSubscriberSession.getInstance().getCountryCode();

        GetSubscriberDetailsRequest req = new GetSubscriberDetailsRequest();
        req.setCountryCode(countryCode);

        // In ICCID mode the mobile field was cleared when the mode was chosen, so the MSISDN from
        // the ICCID lookup is used instead.
        if (isIccidMode) {
            req.setMSISDN(msisdn);
        } else {
            req.setMSISDN(mobileNumberInput.getText().toString());
        }


        req.setTransactionId(new RandomCodeGenerator().generateCode());

        String param = new com.google.gson.Gson().toJson(req);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);

        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getSubscriberDetails(body)
                .enqueue(new NetworkCallback<GetSubscriberDetailsJSONResponse>(this) {
                    @Override
                    protected void onResult(Response<GetSubscriberDetailsJSONResponse> response,
                                            Throwable error,
                                            boolean success) {
                        if (success && response != null && response.body() != null) {
                            if (response.body().getRespCode() != null
                                    && response.body().getRespCode().getERRORCODE() != null) {
                                // Registration is checked only with code 0 and a details block.
                                // Any other code resets the OTP state, so the user has to start
                                // again.
                                if (response.body().getRespCode().getERRORCODE()
                                        .equalsIgnoreCase("0")
                                        && response.body().getResponse().getGETSUBSCRIBERDETAILSRESPONSE()
                                        != null) {
                                    GETSUBSCRIBERDETAILSRESPONSE temp =
                                            response.body().getResponse()
                                                    .getGETSUBSCRIBERDETAILSRESPONSE();

                                    // Uses the ICCID and MSISDN the server returned, not the typed
                                    // values.
                                    validateRegistration(temp.getICCID(),
                                            temp.getMSISDN());
                                    hideProgress();
                                } else {
                                    MaterialDialogs.showMessage(
                                            GermanyVerifySubsOTPActivity.this,
                                            R.string.alert_common_network_error);
                                    resetOtpState();
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        } else {
                            hideProgress();
                        }
                    }
                });
    }

    private void fetchSubscriberByIccid() {
        showProgress();

        final String countryCode = SwissSubscriberSession.getInstance().getCountryCode();

        GetSubscriberDetailsRequest req = new GetSubscriberDetailsRequest();
        req.setCountryCode(countryCode);
        req.setIccid(iccidInput.getText().toString());

        req.setTransactionId(new RandomCodeGenerator().generateCode());

        String param = new com.google.gson.Gson().toJson(req);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);

        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getSubscriberDetails(body)
                .enqueue(new NetworkCallback<GetSubscriberDetailsJSONResponse>(this) {
                    @Override
                    protected void onResult(Response<GetSubscriberDetailsJSONResponse> response,
                                            Throwable error,
                                            boolean success) {
                        if (success && response != null && response.body() != null) {
                            if (response.body().getRespCode() != null
                                    && response.body().getRespCode().getERRORCODE() != null) {
                                // Hidden before branching because generateOtp shows its own
                                // progress on the success path.
                                hideProgress();
                                // A non-zero code or a missing details block ends with no message
                                // to the user.
                                if (response.body().getRespCode().getERRORCODE()
                                        .equalsIgnoreCase("0")) {
                                    if (response.body().getResponse().getGETSUBSCRIBERDETAILSRESPONSE()
                                            != null) {
                                        GETSUBSCRIBERDETAILSRESPONSE temp =
                                                response.body().getResponse()
                                                        .getGETSUBSCRIBERDETAILSRESPONSE();
                                        // Stored for fetchSubscriberByMobile, which runs after the
                                        // OTP is validated.
                                        msisdn = temp.getMSISDN();

                                        generateOtp(msisdn);
                                    }
                                }
                            } else {
                                hideProgress();
                            }
                        } else {
                            hideProgress();
                        }
                    }
                });
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        mobileNumberInput = findViewById(R.id.input_germany_mobile_no);
        iccidInput = findViewById(R.id.input_germany_iccid_no);
        otpInput = findViewById(R.id.germanyinputOTP);

        scanButton = findViewById(R.id.btn_germany_scan);

        // Scanning only fills the ICCID field; the lookup still waits for the generate button.
        scanButton.setOnClickListener(v -> onScanClick(v));

        generateOtpButton = findViewById(R.id.btn_germany_generate_otp);

        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In mobile mode the button toggles: the first press starts the lookup, and the
                // press after an OTP was issued resets. In ICCID mode every press repeats the
                // ICCID lookup, even after the label changes to reset.
                if (!isIccidMode && validateMobileNumber()) {

                    // Cleared before each new lookup, so a minor found for an earlier number is
                    // not carried over.
                    isMinor = false;//reset flag

                    if (otpGenerated) {
                        otpGenerated = false;
                        resetOtpState();
                    } else {
                        fetchPersonalInfo(mobileNumberInput.getText().toString());
                    }
                } else if (isIccidMode && validateIccid()) {
                    fetchSubscriberByIccid();
                }
            }
        });

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String otp = s.toString();

                // Verification starts as soon as the field holds exactly 4 characters, with no
                // submit button. Editing back to 4 characters sends it again, and a fifth
                // character does not.
                if (otp.length() == 4) {

                    // The field can reach 4 characters without a token, for example after a reset;
                    // without a token no validation is sent.
                    if (!otpGenerated) {
                        MaterialDialogs.showMessage(GermanyVerifySubsOTPActivity.this,
                                R.string.otp_not_generated);
                        return;
                    }

                    if (validateOtp() && otpGenerated) {
                        verifyOtp(otp);
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Back navigation in the toolbar simply closes the screen.
        myToolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    /**
     * Only emptiness is checked; the ICCID format is left to the server.
     */
    private boolean validateIccid() {
        if (iccidInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(this, R.string.alert_enter_valid_iccid);
            return false;
        }
        return true;
    }


    @Override
    public void onOk(String tag) {
        // Only the already-registered dialog is handled; other tags are ignored. The screen closes
        // only if this activity still holds that dialog.
        switch (tag) {
            case "DIALOG_USER_ALREADY_REGISTERED":
                if (dialog != null) {
                    dialog.dismiss();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the last scanned barcode so that onSaveInstanceState stores it again on the
        // next recreation.
        final Bundle bundle = savedInstanceState;
        if (bundle != null) {
            com.google.android.gms.vision.barcode.Barcode savedBarcodeResult = bundle.getParcelable("BARCODE");
            if (savedBarcodeResult != null) {
                if (iccidInput != null) {
                    iccidInput.setText(savedBarcodeResult.rawValue);
                }
                barcodeResult = savedBarcodeResult;
            }
        }

        setContentView(R.layout.activity_germany_verify_subs_otp);
        bindViews();
        setupToolbar();
    }

    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // Each mode clears the other mode's input, so a hidden value is never sent.
            case R.id.radio_mobile:
                if (checked) {
                    isIccidMode = false;//this will indicate Mobile based check ,
                    iccidInput.setText("");
                    titleView.setText(R.string.label_mobile_no);
                    scanButton.setVisibility(View.GONE);
                    mobileNumberInput.setVisibility(View.VISIBLE);
                    iccidInput.setVisibility(View.GONE);


                }
                break;
            case R.id.radio_iccid:
                if (checked) {
                    isIccidMode = true;//this will indicate Iccid based check ,
                    mobileNumberInput.setText("");
                    titleView.setText(R.string.label_iccid);
                    scanButton.setVisibility(View.VISIBLE);
                    iccidInput.setVisibility(View.VISIBLE);
                    mobileNumberInput.setVisibility(View.GONE);
                }
                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The value may be null when nothing was scanned; onCreate checks for null before using
        // it.
        outState.putParcelable("BARCODE", barcodeResult);
        super.onSaveInstanceState(outState);
    }
}
