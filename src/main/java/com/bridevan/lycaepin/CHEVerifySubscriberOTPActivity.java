package com.bridevan.lycaepin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.getsubscriberdetails.GetSubscriberDetailsRequest;
import com.bridevan.model.getsubscriberdetails.response.GETSUBSCRIBERDETAILSRESPONSE;
import com.bridevan.model.getsubscriberdetails.response.GetSubscriberDetailsJSONResponse;
import com.bridevan.model.getsubscriberswiss.request.GetSubscriberSwissRequest;
import com.bridevan.model.getsubscriberswiss.response.GetPersonalInfoSwissResponse;
import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itggenerategenericotp.response.ITGGenerateGenericOTPResponse;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.response.ITGValidateGenericOTPResponse;

import app.analytics.SwissSubscriberSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.AnalyticsTracker;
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
 * Two-step check of a mobile number. The number is first looked up with getSubscriberSwiss, then a
 * generic OTP is requested for it, and the entered code is validated against the returned token.
 * What happens after a valid code depends on the registration mode from the intent. The class also
 * receives OK from the "already registered" dialog through onOk.
 */
public class CHEVerifySubscriberOTPActivity extends BaseActivity implements DialogHelper.OkListener {

    /**
     * Stays -1 when the intent carries no REGISTRATION_MODE extra. setupToolbar then sets no
     * title, and a valid code leads to no next step.
     */
    private int registrationMode = -1;
    private LycaEditText mobileInput, otpInput;
    private LycaButton generateOtpButton;
    private LycaTextView resendView;
    /**
     * Becomes true only once a non-empty token id has come back. It turns the main button from
     * "generate" into "reset" and is required before a typed code is validated.
     */
    private boolean otpGenerated = false;
    private boolean showRetry;
    private boolean awaitingOtp;
    private AlertDialog dialog;
    /**
     * Token from the last generation that returned one. It is sent with the validation request,
     * and a later generation without a token leaves the previous value in place.
     */
    private String tokenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_verify_subscriber);
        // Must be read before setupToolbar, which picks the title from it.
        registrationMode = getIntent().getIntExtra("REGISTRATION_MODE", -1);
        initViews();
        setupToolbar();
    }

    /**
     * Every request is built with an empty token id and a fresh transaction id. The resend link
     * also calls this, reusing the number still shown in the disabled field.
     */
    private void requestGenericOtp(String msisdn) {
        ITGGenerateGenericOTPRequest requestModel = new ITGGenerateGenericOTPRequest();
        requestModel.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        requestModel.setMSISDN(msisdn);
        requestModel.setREQUESTTYPE("0");
        requestModel.setTOKEN_ID("");
        requestModel.setREASONOTPGENERATION("MYACC_LOGIN");
        requestModel.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        sendGenerateOtp(requestModel);
    }

    /**
     * The number is read from the field at call time. ICCID and IMSI are sent empty, so the lookup
     * uses the number alone.
     */
    private void fetchSubscriberSwiss() {
        GetSubscriberSwissRequest requestModel = new GetSubscriberSwissRequest();
        requestModel.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        requestModel.setMSISDN(mobileInput.getText().toString());
        requestModel.setICCID("");
        requestModel.setIMSI("");
        requestModel.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        sendSubscriberSwiss(requestModel);
    }

    /**
     * Returns the screen to its first state and clears the number as well as the code. tokenId is
     * left untouched.
     */
    private void resetOtpState() {
        otpGenerated = false;
        mobileInput.setText("");
        mobileInput.setEnabled(true);
        generateOtpButton.setText(R.string.verification_code);
        otpInput.setVisibility(View.GONE);
        otpInput.setText("");
        resendView.setVisibility(View.GONE);
    }

    /**
     * Locks the number field so the code being typed belongs to the number the OTP was requested
     * for.
     */
    private void showOtpInput() {
        mobileInput.setEnabled(false);
        generateOtpButton.setText(R.string.txt_reset);
        otpInput.setVisibility(View.VISIBLE);
        resendView.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is hidden only when a view has focus, because the window token comes from the
     * focused view.
     */
    private void validateOtp(String otpValue) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        ITGValidateGenericOTPRequest otpValidationRequest = new ITGValidateGenericOTPRequest();
        otpValidationRequest.setOTP(otpValue);
        otpValidationRequest.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        otpValidationRequest.setTOKENID(tokenId);
        otpValidationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        sendOtpValidation(otpValidationRequest);
    }

    /**
     * On error code 0 in modes 1 and 2, the progress stays visible: the details lookup takes over
     * or the activity finishes. Every other result hides it in this callback.
     */
    private void sendOtpValidation(ITGValidateGenericOTPRequest request) {
        showProgress();
        try {
            GenericOtpManager.getInstance().validateOtp(request, ApiFactory.createServiceWithUrl(this, SwissSubscriberSession.getInstance().getItgUrl()), new WeakReference<>(this), new GenericOtpManager.OtpCallback() {
                @Override
                public void onResult(boolean success, Object response) {
                    if (success && response != null) {
                        ITGValidateGenericOTPResponse otpValidationResponse = (ITGValidateGenericOTPResponse) response;
                        if (otpValidationResponse.getRespCode() != null) {
                            switch (otpValidationResponse.getRespCode().getERRORCODE()) {
                                case "0":
                                    AnalyticsTracker.logCustomEvent(CHEVerifySubscriberOTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_SUCCESS");
                                    // Mode 1 re-registers from the subscriber details, mode 2 edits the registration
                                    if (registrationMode == 1) {
                                        fetchSubscriberDetails();
                                    } else if (registrationMode == 2) {
                                        openNewUserRegistration(2);
                                    } else {
                                        hideProgress();
                                    }
                                    break;
                                default:
                                    AnalyticsTracker.logCustomEvent(CHEVerifySubscriberOTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_FAILURE");
                                    MaterialDialogs.showText(CHEVerifySubscriberOTPActivity.this, otpValidationResponse.getRespCode().getERRORDESC());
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
        } catch (Exception e) {
            hideProgress();
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the registration check as a raw JSON body. Codes 1, 12 and 14 share one dialog. Code
     * 13 opens new-user registration with type 1.
     */
    private void submitRegistration(ValidateRegistrationRequest request) {
        showProgress();
        Gson jsonSerializer = new Gson();
        String requestString = jsonSerializer.toJson(request);
        MediaType jsonType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(jsonType, requestString);
        ApiService switzerlandService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        switzerlandService.validateRegistration(body).enqueue(new NetworkCallback<ValidateRegistrationResponse>(this) {
            @Override
            protected void onResult(Response<ValidateRegistrationResponse> apiResponse, Throwable throwable, boolean success) {
                // A missing link anywhere in the chain down to the error code ends quietly, with
                // only the progress hidden.
                if (!success || apiResponse == null || apiResponse.body() == null || apiResponse.body().getRespCode() == null || apiResponse.body().getRespCode().getERRORCODE() == null) {
                    hideProgress();
                    return;
                }

                String responseCode = apiResponse.body().getRespCode().getERRORCODE();
                switch (responseCode) {

                    case "0":
                        MaterialDialogs.showMessage(CHEVerifySubscriberOTPActivity.this, R.string.alert_common_network_error);
                        hideProgress();
                        break;
                    case "1":
                    case "14":
                    case "12":
                        String errorMessage = apiResponse.body().getRespCode().getERRORDESC();
                        // This tag must match the one checked in onOk, or pressing OK will not
                        // close the screen.
                        dialog = DialogHelper.createTextOkDialog(CHEVerifySubscriberOTPActivity.this, errorMessage, "DIALOG_USER_ALREADY_REGISTERED");
                        // Not cancelable, so OK is the only way out, and OK finishes the activity.
                        dialog.setCancelable(false);
                        dialog.show();
                        hideProgress();
                        break;
                    case "13":
                        openNewUserRegistration(1);
                        hideProgress();
                        break;
                    default:
                        MaterialDialogs.showText(CHEVerifySubscriberOTPActivity.this, apiResponse.body().getRespCode().getERRORDESC());
                        hideProgress();
                        break;
                }
            }
        });


    }

    /**
     * The registration type is always "1" and the PUK is always empty here. ICCID and MSISDN come
     * from the subscriber details response, not from the input field.
     */
    private void registerSubscriber(String iccid, String msisdn) {
        ValidateRegistrationRequest validateRegistrationRequest = new ValidateRegistrationRequest();
        String country = SwissSubscriberSession.getInstance().getCountryCode();
        validateRegistrationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        validateRegistrationRequest.setCOUNTRY(country);
        validateRegistrationRequest.setICCID(iccid);
        validateRegistrationRequest.setMSISDN(msisdn);
        validateRegistrationRequest.setPUKCODE("");
        validateRegistrationRequest.setRegistrationType(String.valueOf(1));
        submitRegistration(validateRegistrationRequest);
    }

    private void sendGenerateOtp(ITGGenerateGenericOTPRequest request) {
        showProgress();
        try {
            ApiService apiService = ApiFactory.createServiceWithUrl(this, SwissSubscriberSession.getInstance().getItgUrl());
            GenericOtpManager.getInstance().generateOtp(request, apiService, new WeakReference<>(this), new GenericOtpManager.OtpCallback() {
                @Override
                public void onResult(boolean success, Object object) {
                    if (!success || object == null) {
                        hideProgress();
                        return;
                    }
                    ITGGenerateGenericOTPResponse otpGenerationResponse = (ITGGenerateGenericOTPResponse) object;
                    if (otpGenerationResponse.getRespCode() == null) {
                        hideProgress();
                        return;
                    }

                    String responseCode = otpGenerationResponse.getRespCode().getERRORCODE();
                    // Both 0 and 11 count as a generated OTP. Any other code shows the server's
                    // error description.
                    switch (responseCode) {
                        case "11":
                        case "0":
                            if (otpGenerationResponse.getResponse().getGENERATEGENERICONETIMEPASSWORDRESPONSE() != null) {
                                tokenId = otpGenerationResponse.getResponse().getGENERATEGENERICONETIMEPASSWORDRESPONSE().getTOKENID();
                            }
                            // The state advances only when a non-empty token arrived. Without one,
                            // the success toast still shows, but a four-character code then
                            // reports that no OTP was generated.
                            if (tokenId != null && !tokenId.isEmpty()) {
                                otpGenerated = true;
                                awaitingOtp = false;
                            }
                            Toast toast = Toast.makeText(CHEVerifySubscriberOTPActivity.this, R.string.otp_mobile_or_email_success, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        default:
                            MaterialDialogs.showText(CHEVerifySubscriberOTPActivity.this, otpGenerationResponse.getRespCode().getERRORDESC());
                            break;
                    }
                    // Runs after every branch of the switch, so each handled code ends with the
                    // progress hidden.
                    hideProgress();
                }
            });
        } catch (Exception e) {
            ErrorReporter.logException(e);
            hideProgress();
        }
    }

    /**
     * On code 0, the progress is not hidden here. The OTP request started next shows progress
     * itself and hides it in its own callback.
     */
    private void sendSubscriberSwiss(GetSubscriberSwissRequest request) {
        showProgress();
        ApiService apiService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        try {
            apiService.getSubscriberSwiss(request).enqueue(new NetworkCallback<GetPersonalInfoSwissResponse>(this) {
                @Override
                protected void onResult(Response<GetPersonalInfoSwissResponse> response, Throwable errorOccurred, boolean notSure) {
                    // A missing response, body or response code shows a non-cancelable network error.
                    if (response == null || response.body() == null || response.body().getRespCode() == null) {
                        MaterialDialogs.showMessageCancelable(CHEVerifySubscriberOTPActivity.this, R.string.alert_common_network_error, false);
                        hideProgress();
                        return;
                    }
                    GetPersonalInfoSwissResponse result = response.body();
                    switch (result.getRespCode().getERRORCODE()) {
                        case "0":
                            if (result.getResponse() != null && result.getResponse().getGETSUBSCRIBERSWISSRESPONSE() != null) {
                                // Stored only when present. The OTP request and the switch to code
                                // entry happen either way.
                                SwissSubscriberSession.getInstance().setSubscriberResponse(result.getResponse().getGETSUBSCRIBERSWISSRESPONSE());
                            }
                            requestGenericOtp(mobileInput.getText().toString());
                            showOtpInput();
                            break;
                        case "1":
                            MaterialDialogs.showMessage(CHEVerifySubscriberOTPActivity.this, R.string.invalid_mobile_no);
                            // Code 1 means the number was not accepted, so the field is cleared
                            // for a new entry.
                            mobileInput.setText("");
                            hideProgress();
                            break;
                        default:
                            MaterialDialogs.showText(CHEVerifySubscriberOTPActivity.this, result.getRespCode().getERRORDESC());
                            hideProgress();
                            break;
                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            MaterialDialogs.showMessage(this, R.string.serverError);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Next step in mode 1 after a valid code. It looks up the subscriber details for the entered
     * number and passes the returned ICCID and MSISDN on to registerSubscriber. A non-zero code or
     * missing details resets the screen so the flow starts over.
     */
    private void fetchSubscriberDetails() {
        showProgress();
        String strCountry = SwissSubscriberSession.getInstance().getCountryCode();
        String mMSISDN = mobileInput.getText().toString();

        GetSubscriberDetailsRequest subscriberDetailsRequest = new GetSubscriberDetailsRequest();
        subscriberDetailsRequest.setCountryCode(strCountry);
        subscriberDetailsRequest.setMSISDN(mMSISDN);
        subscriberDetailsRequest.setTransactionId(new RandomCodeGenerator().generateCode());

        Gson gson = new Gson();
        String json = gson.toJson(subscriberDetailsRequest);

        MediaType jsonType = MediaType.parse("application/json");
        RequestBody subscriberDetailsBody = RequestBody.create(jsonType, json);
        ApiService switzerlandService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());

        switzerlandService.getSubscriberDetails(subscriberDetailsBody).enqueue(new NetworkCallback<GetSubscriberDetailsJSONResponse>(this) {
            @Override
            protected void onResult(Response<GetSubscriberDetailsJSONResponse> apiResponse,
                                    Throwable throwable,
                                    boolean responsePresent) {
                if (!responsePresent || apiResponse == null || apiResponse.body() == null || apiResponse.body().getRespCode() == null || apiResponse.body().getRespCode().getERRORCODE() == null) {
                    hideProgress();
                    return;
                }

                if (apiResponse.body().getRespCode().getERRORCODE().equalsIgnoreCase("0") && apiResponse.body().getResponse().getGETSUBSCRIBERDETAILSRESPONSE() != null) {
                    GETSUBSCRIBERDETAILSRESPONSE subscriberDetailsResponse = apiResponse.body().getResponse().getGETSUBSCRIBERDETAILSRESPONSE();
                    String ICCID = subscriberDetailsResponse.getICCID();
                    String MSISDN = subscriberDetailsResponse.getMSISDN();
                    registerSubscriber(ICCID, MSISDN);
                } else {
                    MaterialDialogs.showMessage(CHEVerifySubscriberOTPActivity.this, R.string.alert_common_network_error);
                    resetOtpState();
                    hideProgress();
                }
            }
        });


    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHEVerifySubscriberOTPActivity.this.finish();
            }
        });
        // Mode 0 is new registration, 1 re-registration and 2 editing. Any other mode leaves the
        // title unset here.
        if (registrationMode == 0) {
            getSupportActionBar().setTitle(getString(R.string.new_user_reg));
        } else if (registrationMode == 1) {
            getSupportActionBar().setTitle(getString(R.string.re_reg));
        } else if (registrationMode == 2) {
            getSupportActionBar().setTitle(getString(R.string.menu_edit_reg));
        }
    }

    /**
     * Only rejects an empty number. No format or length check is made.
     */
    private boolean isMobileNumberValid() {
        String mobileNumber = mobileInput.getText().toString();
        if (mobileNumber.isEmpty()) {
            MaterialDialogs.showMessage(this, R.string.alert_mobile_number_empty);
            return false;
        }
        return true;
    }

    /**
     * Only rejects an empty code. The watcher already requires exactly four characters before
     * calling this.
     */
    private boolean isOtpValid() {
        String otp = otpInput.getText().toString();
        if (otp.isEmpty()) {
            MaterialDialogs.showMessage(this, R.string.alert_otp_empty);
            return false;
        }
        return true;
    }

    private void onResendClicked(View unused) {
        requestGenericOtp(mobileInput.getText().toString());
    }

    private void initViews() {
        mobileInput = (LycaEditText) findViewById(R.id.input_germany_mobile_no);
        otpInput = (LycaEditText) findViewById(R.id.germanyinputOTP);
        generateOtpButton = (LycaButton) findViewById(R.id.btn_germany_generate_otp);
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMobileNumberValid()) {
                    showRetry = false;
                    awaitingOtp = true;
                    // After a generation that returned a token, the button resets the screen
                    // instead of requesting again.
                    if (otpGenerated) {
                        otpGenerated = false;
                        awaitingOtp = false;
                        resetOtpState();
                    } else {
                        fetchSubscriberSwiss();
                    }
                }
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String otpValue = s.toString();
                // The code is validated as soon as four characters have been entered
                if (otpValue.length() == 4) {
                    if (!otpGenerated) {
                        MaterialDialogs.showMessage(CHEVerifySubscriberOTPActivity.this, R.string.otp_not_generated);
                    } else {
                        if (isOtpValid() && otpGenerated) {
                            validateOtp(otpValue);
                        }
                    }
                }
            }
        };
        otpInput.addTextChangedListener(textWatcher);

        resendView = (LycaTextView) findViewById(R.id.resendOTP);
        SpannableString content = new SpannableString(getString(R.string.resend_verification_code));
        // Underlines the whole resend text so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        resendView.setText(content);
        resendView.setOnClickListener(view -> onResendClicked(view));
    }

    /**
     * The argument goes out as BUNDLE_REGISTRATION_TYPE. This screen finishes so that Back does
     * not return to the OTP step.
     */
    private void openNewUserRegistration(int nationality) {
        Intent intent = new Intent(this, CHENewUserRegistration.class);
        intent.putExtra("BUNDLE_REGISTRATION_TYPE", nationality);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOk(String tag) {
        // Only the already-registered dialog closes the screen. Other tags are ignored.
        if (tag.equals("DIALOG_USER_ALREADY_REGISTERED")) {
            if (dialog != null) {
                dialog.dismiss();
                finish();
            }
        }
    }
}
