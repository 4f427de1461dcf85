package com.bridevan.lycaepin.address2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.CMRNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.GermanyRegistration.GetGermanySubscriberDetailsResponse;
import com.bridevan.model.GermanyRegistration.RespCode;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.getsubscriberdetails.GetSubscriberDetailsRequest;
import com.bridevan.model.getsubscriberdetails.GetSubscriberDetailsResponse;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;

import i.b.a.b.n.f.a;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.ItgRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.AppUtils;
import app.analytics.SwissSubscriberSession;

import m.a0;
import m.f0;

import p.t;

public class CmrSimDetailsFragment extends ProgressFragment {

    private boolean pukSelected = true;

    private LycaEditText iccidInput;
    private LycaEditText msisdnPukInput;
    private LycaEditText emailInput;
    private RadioGroup radioGroup;
    private LycaRadioButton pukRadioButton;
    private a barcodeResult;

    public CmrSimDetailsFragment() {
        // Required empty public constructor
    }

    public static CmrSimDetailsFragment newInstance() {
        return new CmrSimDetailsFragment();
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_cmr_sim_details, container, false);
        iccidInput = (LycaEditText) fragment.findViewById(R.id.inputICCID);
        LycaButton btnScanICCID = (LycaButton) fragment.findViewById(R.id.btnScanICCID);
        btnScanICCID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScan();
            }
        });

        msisdnPukInput = (LycaEditText) fragment.findViewById(R.id.input_msisdn_puk);
        InputFilter[] maxLength = {new InputFilter.LengthFilter(8)};
        msisdnPukInput.setFilters(maxLength);
        emailInput = (LycaEditText) fragment.findViewById(R.id.inputEmail);
        LycaEditText alternateNumberInput = (LycaEditText) fragment.findViewById(R.id.input_alternate_no);

        radioGroup = (RadioGroup) fragment.findViewById(R.id.radio_group_puk_msisdn);
        pukRadioButton = (LycaRadioButton) fragment.findViewById(R.id.radio_puk);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_puk) {
                    msisdnPukInput.setHint(R.string.hint_puk);
                    msisdnPukInput.setText("");
                    msisdnPukInput.requestFocus();
                    InputFilter[] maxLength = {new InputFilter.LengthFilter(8)};
                    msisdnPukInput.setFilters(maxLength);
                    showKeyboard(msisdnPukInput);

                } else if (checkedId == R.id.radio_msisdn) {
                    msisdnPukInput.setHint(R.string.hint_cmr_msisdn);
                    msisdnPukInput.setText("");
                    Selection.setSelection(msisdnPukInput.getText(), msisdnPukInput.getText().length());
                    msisdnPukInput.requestFocus();
                    InputFilter[] maxLength = {new InputFilter.LengthFilter(12)};
                    msisdnPukInput.setFilters(maxLength);
                    showKeyboard(msisdnPukInput);
                }
            }
        });

        LycaButton btnProceed = (LycaButton) fragment.findViewById(R.id.btn_proceed_sim_details);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CMRNewUserRegistration) k()).hideKeyboard();
                if (validateInputs()) {
                    checkSubscriberDetails();
                }
            }
        });
        if(k() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(k(), SwissSubscriberSession.getInstance().getCountryCode(), "SIM_DETAILS");
        }
        return fragment;
    }

    private void checkSubscriberDetails() {
        showProgress(k(), false);
        GetSubscriberDetailsRequest request = buildSubscriberDetailsRequest();
        i.b.b.f serializer = new i.b.b.f();
        String body = serializer.r(request);
        f0 requestBody = f0.c(a0.g("application/json"), body);

        (ApiFactory.create(SwissSubscriberSession.getInstance().getBaseUrl()).getSubscriberDetails(requestBody))
                .A(new NetworkCallback<GetGermanySubscriberDetailsResponse>((CMRNewUserRegistration) k()) {
                    @Override
                    protected void onResult(t<GetGermanySubscriberDetailsResponse> apiResponse,
                                            Throwable error, boolean success) {
                        hideProgressDialog();
                        if (success) {
                            try {
                                if (apiResponse != null && apiResponse.a() != null && apiResponse.a().getRespCode() != null) {
                                    RespCode respCode = apiResponse.a().getRespCode();
                                    if (respCode != null && respCode.getErrorCODE() != null) {
                                        switch (respCode.getErrorCODE()) {
                                            case "0":
                                                GetSubscriberDetailsResponse details = apiResponse.a().getResponse().getGetSubscriberDetailsResponse();
                                                String pukOrMsisdn = msisdnPukInput.getText().toString().trim();
                                                ValidateRegistrationRequest validateRequest = null;
                                                if (details != null) {
                                                    if (radioGroup.getCheckedRadioButtonId() == pukRadioButton.getId()) { // PUK
                                                        if (pukOrMsisdn.equals(details.getPukCode())) {
                                                            pukSelected = true;
                                                            validateRequest = buildValidateRequest(details.getPukCode(), details.getMsisdn());
                                                        } else {
                                                            MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_puk);
                                                        }
                                                    } else {// MSISDN
                                                        if (pukOrMsisdn.equals(details.getMsisdn())) {
                                                            pukSelected = false;
                                                            validateRequest = buildValidateRequest(details.getPukCode(), details.getMsisdn());
                                                        } else {
                                                            MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_msisdn);
                                                        }
                                                    }
                                                    if (validateRequest != null) {
                                                        validateRegistration(validateRequest);
                                                    }
                                                }
                                                break;
                                            case "1":
                                            default:
                                                MaterialDialogs.showText(k(), apiResponse.a().getRespCode().getErrorDESC());
                                                break;
                                        }
                                    } else {
                                        MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);

                                    }
                                } else {
                                    MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);
                                }
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }
                    }
                });
    }

    private GetSubscriberDetailsRequest buildSubscriberDetailsRequest() {
        GetSubscriberDetailsRequest request = new GetSubscriberDetailsRequest();
        request.setIccid(iccidInput.getText().toString().trim());
        request.setTransactionId(new RandomCodeGenerator().generateCode());
        request.setCountryCode(T(R.string.country_code_cmr));
        return request;
    }

    private ValidateRegistrationRequest buildValidateRequest(String pukCode, String msisdn) {
        ValidateRegistrationRequest validateRegistrationRequest = new ValidateRegistrationRequest();
        validateRegistrationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        validateRegistrationRequest.setCOUNTRY(T(R.string.country_code_cmr));
        validateRegistrationRequest.setICCID(iccidInput.getText().toString().trim());
        validateRegistrationRequest.setPUKCODE(pukCode);
        validateRegistrationRequest.setMSISDN(msisdn);

        return validateRegistrationRequest;
    }

    private void validateRegistration(final ValidateRegistrationRequest request) {
        showProgress(k(), false);
        i.b.b.f serializer = new i.b.b.f();
        String body = serializer.r(request);
        f0 requestBody = f0.c(a0.g("application/json"), body);

        (ApiFactory.create(SwissSubscriberSession.getInstance().getBaseUrl()).validateRegistration(requestBody)).A(new NetworkCallback<ValidateRegistrationResponse>((CMRNewUserRegistration) k()) {
            @Override
            protected void onResult(t<ValidateRegistrationResponse> response, Throwable error, boolean success) {
                hideProgressDialog();
                if (success) {
                    if (response != null && response.a() != null) {
                        if (response.a().getRespCode() != null && response.a().getRespCode().getERRORCODE() != null) {
                            if (response.a().getRespCode().getERRORCODE().equals("0")) {
                                saveRegistrationData(request.getICCID(), request.getPUKCODE(), request.getMSISDN());
                                ((CMRNewUserRegistration) k()).selectTab(1);
                            } else {
                                MaterialDialogs.showText(k(), response.a().getRespCode().getERRORDESC());
                            }
                        } else {
                            MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);

                        }
                    } else {
                        MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);
                    }
                }
            }
        });
    }

    private boolean validateInputs() {
        String iccid = iccidInput.getText().toString().trim();
        String msisdnOrPuk = msisdnPukInput.getText().toString();
        String email = emailInput.getText().toString();

        boolean valid = true;

        if (iccid.isEmpty()) {
            valid = false;
            MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);
        } else if (iccid.length() < 19) {
            valid = false;
            MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_iccid);
        }

        if (valid) {
            if (radioGroup.getCheckedRadioButtonId() == pukRadioButton.getId()) {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 8) {
                    valid = false;
                    MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_puk);
                }
            } else {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 12) {
                    valid = false;
                    MaterialDialogs.showMessage(k(), R.string.alert_enter_valid_msisdn);
                }
            }
        }

        if (valid) {
            if (email.isEmpty()) {
                valid = false;
                MaterialDialogs.showMessage(k(), R.string.alert_enter_email_address);
            } else if (!AppUtils.isValidEmail(email)) {
                valid = false;
                MaterialDialogs.showMessage(k(), R.string.alert_valid_email);
            }
        }

        return valid;
    }

    private void saveRegistrationData(String iccid, String pukCode, String msisdn) {
        ItgRegistrationSession registrationSession = ItgRegistrationSession.getInstance();
        ITGRegisterSubscriberCMRRequest request = registrationSession.getRegisterRequest();
        request.setICCID(iccid);
        request.setMSISDN(msisdn);

        if (!emailInput.getText().toString().trim().isEmpty()) {
            request.setEMAILADDRESS(emailInput.getText().toString().trim());
        } else {
            request.setEMAILADDRESS("");
        }

        registrationSession.setRegisterRequest(request);
        registrationSession.setIccid(iccid);
        registrationSession.setPukSelected(pukSelected);
        if (pukSelected) {
            registrationSession.setPukCode(pukCode);
        }
    }

    /**
     * Shows the soft keyboard for the given input.
     *
     * @param inputText Input text.
     **/
    private void showKeyboard(EditText inputText) {
        android.view.inputmethod.InputMethodManager inputMethodManager = (android.view.inputmethod.InputMethodManager) k().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void startBarcodeScan() {
        com.edwardvanraak.materialbarcodescanner.f scanner = new com.edwardvanraak.materialbarcodescanner.f();
        scanner.n(k());
        scanner.r(true);
        scanner.p(true);
        scanner.o();
        scanner.q();
        scanner.t(N().getString(R.string.txt_loading));
        scanner.s(new com.edwardvanraak.materialbarcodescanner.e.b() {
            @Override
            public void a(a barcodeResult) {
                CmrSimDetailsFragment.this.barcodeResult = barcodeResult;
                iccidInput.setText(barcodeResult.k);
                msisdnPukInput.setText("");
            }
        });

        scanner.a().d();
    }

    @Override
    public void K0(int requestCode, String[] permissions,
                   int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startBarcodeScan();
                } else {
                    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };

                    new AlertDialog.Builder(k())
                            .setTitle("Error")
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(android.R.string.ok, buttonListener)
                            .show();
                }
                break;
            }
            default:
                super.K0(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void L0() {
        super.L0();
        ((CMRNewUserRegistration) k()).hideKeyboard();
    }

    @Override
    public void M0(Bundle outState) {
        outState.putParcelable("BARCODE", barcodeResult);

        super.M0(outState);
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);

        if (savedInstanceState != null) {
            a barcodeResult = savedInstanceState.getParcelable("BARCODE");
            if (barcodeResult != null) {
                if (iccidInput != null) {
                    iccidInput.setText(barcodeResult.k);
                }

                this.barcodeResult = barcodeResult;
            }
        }
    }
}
