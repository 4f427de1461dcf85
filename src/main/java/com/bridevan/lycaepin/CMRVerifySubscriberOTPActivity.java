package com.bridevan.lycaepin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.GenericOtpManager;
import app.network.util.ErrorReporter;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itggenerategenericotp.response.ITGGenerateGenericOTPResponse;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.response.ITGValidateGenericOTPResponse;

import java.lang.ref.WeakReference;

/**
 * Verifies a subscriber's mobile number by one-time password, then opens the edit preview for that
 * number. One button both generates an OTP and resets the form.
 */
public class CMRVerifySubscriberOTPActivity extends BaseActivity {

    private LycaEditText mobileInput;
    private LycaEditText otpInput;
    private LycaButton generateButton;
    private LycaButton validateButton;

    /**
     * Token from the generate response, sent back with the OTP on validation.
     */
    private String tokenId;
    /**
     * Set by isMobileValid from the mobile field and passed to the preview as "MSISDN".
     */
    private String msisdn;

    /**
     * True once a non-empty token has been received. It turns the generate button into a reset and
     * allows validation.
     */
    private boolean otpGenerated = false;

    private void requestOtp(ITGGenerateGenericOTPRequest request) {
        showProgress();
        try {
            ApiService apiService = ApiFactory.createServiceWithUrl
            (this, SwissSubscriberSession.getInstance().getItgUrl());

            // Held weakly, so the manager's reference does not keep this activity from being
            // collected.
            WeakReference<Context> weakReference = new WeakReference<>(this);

            GenericOtpManager manager = GenericOtpManager.getInstance();
            manager.generateOtp(request, apiService, weakReference, new GenericOtpManager.OtpCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    hideProgress();

                    // When success is false or the result is null, nothing is shown beyond hiding
                    // progress.
                    if (success) {
                        if (result != null) {
                            ITGGenerateGenericOTPResponse response = (ITGGenerateGenericOTPResponse) result;
                            if (response.getRespCode() != null) {
                                switch (response.getRespCode().getERRORCODE()) {
                                    // "0" is success. Without a non-empty token the form stays
                                    // unchanged.
                                    case "0":
                                        tokenId = response.getResponse().getGENERATEGENERICONETIMEPASSWORDRESPONSE().getTOKENID();
                                        if (tokenId != null && !tokenId.isEmpty()) {
                                            otpGenerated = true;
                                            showOtpFields();
                                        }
                                        break;
                                    // Every code other than "0" shows the server's error
                                    // description.
                                    case "11":
                                        MaterialDialogs.showText(CMRVerifySubscriberOTPActivity.this, response.getRespCode().getERRORDESC());
                                        break;
                                    default:
                                        MaterialDialogs.showText(CMRVerifySubscriberOTPActivity.this, response.getRespCode().getERRORDESC());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logException(e);
            hideProgress();
        }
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
                finish();
            }
        });

    }

    private boolean isMobileValid() {
        msisdn = mobileInput.getText().toString();

        // Only emptiness is checked here.
        if (msisdn.isEmpty()) {
            MaterialDialogs.showMessage(CMRVerifySubscriberOTPActivity.this, R.string.alert_mobile_number_empty);
            return false;
        }

        return true;
    }

    private boolean isOtpValid() {
        String otp = otpInput.getText().toString();

        if (otp.isEmpty()) {
            MaterialDialogs.showMessage(CMRVerifySubscriberOTPActivity.this, R.string.alert_otp_empty);
            return false;
        } else if (otp.length() < 6) {
            MaterialDialogs.showMessage(CMRVerifySubscriberOTPActivity.this, R.string.cmr_form_otp_min);
            return false;
        }

        return true;
    }

    /**
     * Finishes this screen so that going back from the preview does not return to OTP entry.
     */
    private void goToPreview() {
        Intent intent = new Intent(this, CMREditRegistrationPreViewDetailsActivity.class);
        intent.putExtra("MSISDN", msisdn);
        startActivity(intent);
        finish();
    }

    private void generateOtp(String phoneNumber) {
        ITGGenerateGenericOTPRequest request = new ITGGenerateGenericOTPRequest();
        request.setCOUNTRY(getString(R.string.country_code_cmr));
        request.setMSISDN(phoneNumber);
        // Each request carries a new transaction id from RandomCodeGenerator.
        request.setREASONOTPGENERATION("SUBSCRIBER_VALIDATION");

        RandomCodeGenerator random = new RandomCodeGenerator();
        String transactionId = random.generateCode();
        request.setTRANSACTIONID(transactionId);
        requestOtp(request);
    }

    private void resetOtpForm() {
        mobileInput.setText("");
        mobileInput.setEnabled(true);
        generateButton.setText(R.string.get_otp);
        otpInput.setVisibility(View.GONE);
        validateButton.setVisibility(View.GONE);
    }

    private void showOtpFields() {
        mobileInput.setEnabled(false);
        generateButton.setText(R.string.txt_reset);
        otpInput.setVisibility(View.VISIBLE);
        validateButton.setVisibility(View.VISIBLE);
    }

    private void validateOtp(String otp) {
        InputMethodManager inputManager = (InputMethodManager)
        getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        ITGValidateGenericOTPRequest request = new ITGValidateGenericOTPRequest();

        request.setOTP(otp);
        request.setCOUNTRY(getString(R.string.country_code_cmr));
        request.setTOKENID(tokenId);

        RandomCodeGenerator random = new RandomCodeGenerator();
        String transactionId = random.generateCode();
        request.setTRANSACTIONID(transactionId);

        sendValidateOtp(request);
    }

    private void sendValidateOtp(ITGValidateGenericOTPRequest request) {
        showProgress();
        try {
            ApiService apiService = ApiFactory.createServiceWithUrl(this, SwissSubscriberSession.getInstance().getItgUrl());
            WeakReference<Context> weakReference = new WeakReference<>(this);
            GenericOtpManager manager = GenericOtpManager.getInstance();
            manager.validateOtp(request, apiService, weakReference, new GenericOtpManager.OtpCallback() {
                @Override
                public void onResult(boolean success, Object result) {

                    hideProgress();

                    if (success) {
                        if (result != null) {

                            ITGValidateGenericOTPResponse response = (ITGValidateGenericOTPResponse) result;
                            if (response.getRespCode() != null) {
                                switch (response.getRespCode().getERRORCODE()) {
                                    // "0" means validated. Any other code logs a failure and shows
                                    // the server's description.
                                    case "0":
                                        AnalyticsTracker.INSTANCE.logCustomEvent(CMRVerifySubscriberOTPActivity.this,
                                                SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_SUCCESS");
                                        goToPreview();
                                        break;
                                    case "3":
                                        AnalyticsTracker.INSTANCE.logCustomEvent(CMRVerifySubscriberOTPActivity.this,
                                                SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_FAILURE");
                                        MaterialDialogs.showText(CMRVerifySubscriberOTPActivity.this, response.getRespCode().getERRORDESC());
                                        break;
                                    case "4":
                                        AnalyticsTracker.INSTANCE.logCustomEvent(CMRVerifySubscriberOTPActivity.this,
                                                SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_FAILURE");
                                        MaterialDialogs.showText(CMRVerifySubscriberOTPActivity.this, response.getRespCode().getERRORDESC());
                                        break;
                                    default:
                                        AnalyticsTracker.INSTANCE.logCustomEvent(CMRVerifySubscriberOTPActivity.this,
                                                SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_SUBSCRIBER_OTP_FAILURE");
                                        MaterialDialogs.showText(CMRVerifySubscriberOTPActivity.this, response.getRespCode().getERRORDESC());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logException(e);
            hideProgress();
        }
    }

    private void bindViews() {
        mobileInput = findViewById(R.id.input_mobile_no);
        otpInput = findViewById(R.id.inputOTP);
        generateButton = findViewById(R.id.btn_generate_otp);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMobileValid()) {
                    if (otpGenerated) {
                        // The flag is cleared before resetting, so the next tap requests a new
                        // OTP. The emptied mobile field makes isMobileValid fail until a number is
                        // entered again.
                        otpGenerated = false;
                        resetOtpForm();
                    } else {
                        generateOtp(msisdn);
                    }
                }
            }
        });

        validateButton = findViewById(R.id.btn_validate_otp);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation requires a generated OTP and token.
                if (otpGenerated) {
                    if (isOtpValid()) {
                        if (otpGenerated) {
                            String otp = otpInput.getText().toString();
                            validateOtp(otp);
                        }
                    }
                } else {
                    MaterialDialogs.showMessage(CMRVerifySubscriberOTPActivity.this, R.string.otp_not_generated);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmr_subscriber_otp_verification);
        // Both run after setContentView, since they look up views from this layout.
        bindViews();
        setupToolbar();
    }
}
