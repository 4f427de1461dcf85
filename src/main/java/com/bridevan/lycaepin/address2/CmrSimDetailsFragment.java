/*
 * Collects a SIM's ICCID, either its PUK or its MSISDN, and an email address, checks them with the
 * server in two steps, and stores them for the later registration steps. The proceed button runs
 * validateInputs. checkSubscriberDetails then posts the ICCID, and on a "0" answer the typed PUK
 * or MSISDN must equal the value the server returned. validateRegistration then posts both
 * returned values, and on a "0" answer saveRegistrationData writes into the shared
 * ItgRegistrationSession and the activity selects tab 1. A radio group switches the single input
 * between PUK and MSISDN mode, and a barcode scan fills the ICCID field.
 */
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

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.ItgRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.AppUtils;
import app.analytics.SwissSubscriberSession;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CmrSimDetailsFragment extends ProgressFragment {

    /**
     * Records which of PUK or MSISDN the server check matched. Only checkSubscriberDetails sets
     * it, on a match, and saveRegistrationData reads it to decide whether the PUK is stored.
     */
    private boolean pukSelected = true;

    private LycaEditText iccidInput;
    private LycaEditText msisdnPukInput;
    private LycaEditText emailInput;
    private RadioGroup radioGroup;
    private LycaRadioButton pukRadioButton;
    /**
     * Holds the last scanned barcode so onSaveInstanceState can put it in the bundle under
     * "BARCODE".
     */
    private Barcode barcodeResult;

    public CmrSimDetailsFragment() {
        // Required empty public constructor
    }

    public static CmrSimDetailsFragment newInstance() {
        return new CmrSimDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_cmr_sim_details, container, false);
        iccidInput = fragment.findViewById(R.id.inputICCID);
        LycaButton btnScanICCID = fragment.findViewById(R.id.btnScanICCID);
        btnScanICCID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScan();
            }
        });

        msisdnPukInput = fragment.findViewById(R.id.input_msisdn_puk);
        // The field starts with the 8-character PUK cap, the same cap the radio listener sets in
        // PUK mode.
        InputFilter[] maxLength = {new InputFilter.LengthFilter(8)};
        msisdnPukInput.setFilters(maxLength);
        emailInput = fragment.findViewById(R.id.inputEmail);
        LycaEditText alternateNumberInput = fragment.findViewById(R.id.input_alternate_no);

        radioGroup = fragment.findViewById(R.id.radio_group_puk_msisdn);
        pukRadioButton = fragment.findViewById(R.id.radio_puk);
        // Each switch clears the shared input, because a value typed in one mode is not valid in
        // the other, and resets its cap: 8 for PUK, 12 for MSISDN. These caps equal the minimum
        // lengths in validateInputs, so an accepted entry is exactly 8 or 12 characters long.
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
                    // Puts the cursor at the end of the text just cleared, which is position 0.
                    Selection.setSelection(msisdnPukInput.getText(), msisdnPukInput.getText().length());
                    msisdnPukInput.requestFocus();
                    InputFilter[] maxLength = {new InputFilter.LengthFilter(12)};
                    msisdnPukInput.setFilters(maxLength);
                    showKeyboard(msisdnPukInput);
                }
            }
        });

        LycaButton btnProceed = fragment.findViewById(R.id.btn_proceed_sim_details);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CMRNewUserRegistration) getActivity()).hideKeyboard();
                // Server calls start only after every local check passes; validateInputs shows its
                // own message when a check fails.
                if (validateInputs()) {
                    checkSubscriberDetails();
                }
            }
        });
        // The analytics event is logged each time the view is created, tagged with the session's
        // country code.
        if(getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "SIM_DETAILS");
        }
        return fragment;
    }

    /**
     * First server step: posts the ICCID as JSON to the subscriber details endpoint at the
     * session's ITG URL. On code "0", the returned PUK or MSISDN (whichever mode the radio group
     * is in) must equal the trimmed input. For example, in PUK mode an input of 12345678 proceeds
     * only if the returned PUK is 12345678. The validate request then carries both returned
     * values, not the typed one.
     */
    private void checkSubscriberDetails() {
        showProgress(getActivity(), false);
        GetSubscriberDetailsRequest request = buildSubscriberDetailsRequest();
        Gson serializer = new Gson();
        String body = serializer.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

        (ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl()).getSubscriberSimDetails(requestBody))
                .enqueue(new NetworkCallback<GetGermanySubscriberDetailsResponse>((CMRNewUserRegistration) getActivity()) {
                    @Override
                    protected void onResult(Response<GetGermanySubscriberDetailsResponse> apiResponse,
                                            Throwable error, boolean success) {
                        hideProgressDialog();
                        // When success is false, this callback does nothing beyond hiding the
                        // progress dialog.
                        if (success) {
                            try {
                                if (apiResponse != null && apiResponse.body() != null && apiResponse.body().getRespCode() != null) {
                                    RespCode respCode = apiResponse.body().getRespCode();
                                    if (respCode != null && respCode.getErrorCODE() != null) {
                                        switch (respCode.getErrorCODE()) {
                                            case "0":
                                                // If the nested response is null, this line throws,
                                                // and the catch below only logs the exception.
                                                GetSubscriberDetailsResponse details = apiResponse.body().getResponse().getGetSubscriberDetailsResponse();
                                                String pukOrMsisdn = msisdnPukInput.getText().toString().trim();
                                                ValidateRegistrationRequest validateRequest = null;
                                                if (details != null) {
                                                    if (radioGroup.getCheckedRadioButtonId() == pukRadioButton.getId()) { // PUK
                                                        if (pukOrMsisdn.equals(details.getPukCode())) {
                                                            pukSelected = true;
                                                            validateRequest = buildValidateRequest(details.getPukCode(), details.getMsisdn());
                                                        } else {
                                                            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_puk);
                                                        }
                                                    } else {// MSISDN
                                                        if (pukOrMsisdn.equals(details.getMsisdn())) {
                                                            pukSelected = false;
                                                            validateRequest = buildValidateRequest(details.getPukCode(), details.getMsisdn());
                                                        } else {
                                                            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_msisdn);
                                                        }
                                                    }
                                                    if (validateRequest != null) {
                                                        validateRegistration(validateRequest);
                                                    }
                                                }
                                                break;
                                            // Code "1" and every other unexpected code show the
                                            // server's description text as the message.
                                            case "1":
                                            default:
                                                MaterialDialogs.showText(getActivity(), apiResponse.body().getRespCode().getErrorDESC());
                                                break;
                                        }
                                    } else {
                                        // A missing error code, like a missing body or RespCode
                                        // below, is reported with the invalid ICCID message.
                                        MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);

                                    }
                                } else {
                                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
                                }
                            } catch (Exception e) {
                                // An exception thrown while handling the response is only logged;
                                // the user sees no dialog for it.
                                ErrorReporter.logException(e);
                            }
                        }
                    }
                });
    }

    /**
     * Each call gets a fresh transaction id from RandomCodeGenerator. The country code comes from
     * a string resource, not from the session.
     */
    private GetSubscriberDetailsRequest buildSubscriberDetailsRequest() {
        GetSubscriberDetailsRequest request = new GetSubscriberDetailsRequest();
        request.setIccid(iccidInput.getText().toString().trim());
        request.setTransactionId(new RandomCodeGenerator().generateCode());
        request.setCountryCode(getString(R.string.country_code_cmr));
        return request;
    }

    /**
     * Builds the second-step request from the PUK and MSISDN the server returned, with the trimmed
     * ICCID read again from the field and a new transaction id.
     */
    private ValidateRegistrationRequest buildValidateRequest(String pukCode, String msisdn) {
        ValidateRegistrationRequest validateRegistrationRequest = new ValidateRegistrationRequest();
        validateRegistrationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        validateRegistrationRequest.setCOUNTRY(getString(R.string.country_code_cmr));
        validateRegistrationRequest.setICCID(iccidInput.getText().toString().trim());
        validateRegistrationRequest.setPUKCODE(pukCode);
        validateRegistrationRequest.setMSISDN(msisdn);

        return validateRegistrationRequest;
    }

    /**
     * Second server step. The request is final so the callback can read back the ICCID, PUK and
     * MSISDN it sent.
     */
    private void validateRegistration(final ValidateRegistrationRequest request) {
        showProgress(getActivity(), false);
        Gson serializer = new Gson();
        String body = serializer.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

        (ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl()).validateRegistration(requestBody)).enqueue(new NetworkCallback<ValidateRegistrationResponse>((CMRNewUserRegistration) getActivity()) {
            @Override
            protected void onResult(Response<ValidateRegistrationResponse> response, Throwable error, boolean success) {
                hideProgressDialog();
                if (success) {
                    if (response != null && response.body() != null) {
                        if (response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                            // Only an exact, case-sensitive "0" saves the data and selects tab 1;
                            // any other code shows the server's ERRORDESC.
                            if (response.body().getRespCode().getERRORCODE().equals("0")) {
                                saveRegistrationData(request.getICCID(), request.getPUKCODE(), request.getMSISDN());
                                ((CMRNewUserRegistration) getActivity()).selectTab(1);
                            } else {
                                MaterialDialogs.showText(getActivity(), response.body().getRespCode().getERRORDESC());
                            }
                        } else {
                            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);

                        }
                    } else {
                        MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
                    }
                }
            }
        });
    }

    /**
     * Checks run in order, and a failure skips every later check, so at most one dialog appears.
     * The trimmed ICCID needs at least 19 characters. The PUK needs at least 8 characters and the
     * MSISDN at least 12, which with the input caps means exactly 8 or 12. The email is required
     * and must pass AppUtils.isValidEmail. For example, an 18-digit ICCID fails before the PUK is
     * looked at.
     */
    private boolean validateInputs() {
        String iccid = iccidInput.getText().toString().trim();
        // The PUK or MSISDN is length-checked untrimmed here, while checkSubscriberDetails
        // compares its trimmed form.
        String msisdnOrPuk = msisdnPukInput.getText().toString();
        String email = emailInput.getText().toString();

        boolean valid = true;

        if (iccid.isEmpty()) {
            valid = false;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
        } else if (iccid.length() < 19) {
            valid = false;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
        }

        if (valid) {
            if (radioGroup.getCheckedRadioButtonId() == pukRadioButton.getId()) {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 8) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_puk);
                }
            } else {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 12) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_msisdn);
                }
            }
        }

        if (valid) {
            if (email.isEmpty()) {
                valid = false;
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_email_address);
            } else if (!AppUtils.isValidEmail(email)) {
                valid = false;
                MaterialDialogs.showMessage(getActivity(), R.string.alert_valid_email);
            }
        }

        return valid;
    }

    /**
     * Fills the request object held by the ItgRegistrationSession singleton, which later
     * registration steps read. The ICCID also serves as the registration id. The PUK is stored
     * only when pukSelected is true, so an MSISDN match leaves any PUK already in the session
     * unchanged.
     */
    private void saveRegistrationData(String iccid, String pukCode, String msisdn) {
        ItgRegistrationSession registrationSession = ItgRegistrationSession.getInstance();
        ITGRegisterSubscriberCMRRequest request = registrationSession.getRequest();
        request.setICCID(iccid);
        request.setMSISDN(msisdn);

        if (!emailInput.getText().toString().trim().isEmpty()) {
            request.setEMAILADDRESS(emailInput.getText().toString().trim());
        } else {
            // A blank email field is stored as an empty string, not null.
            request.setEMAILADDRESS("");
        }

        registrationSession.setRequest(request);
        registrationSession.setRegistrationId(iccid);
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
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; in that case the keyboard is simply not shown.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the back-camera scanner with autofocus, a beep and a centre tracker. A result replaces
     * the ICCID text with the barcode's raw value and clears the PUK or MSISDN input, so a value
     * typed for an earlier ICCID is not sent with the new one.
     */
    private void startBarcodeScan() {
        MaterialBarcodeScannerBuilder scanner = new MaterialBarcodeScannerBuilder();
        scanner.withActivity(getActivity());
        scanner.withEnableAutoFocus(true);
        scanner.withBleepEnabled(true);
        scanner.withBackfacingCamera();
        scanner.withCenterTracker();
        scanner.withText(getResources().getString(R.string.txt_loading));
        scanner.withResultListener(new MaterialBarcodeScanner.OnResultListener() {
            @Override
            public void onResult(Barcode barcodeResult) {
                CmrSimDetailsFragment.this.barcodeResult = barcodeResult;
                iccidInput.setText(barcodeResult.rawValue);
                msisdnPukInput.setText("");
            }
        });

        scanner.build().startScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   int[] grantResults) {
        // Only request code 2 is handled here. If the first result is granted, the scan starts; an
        // empty or denied result shows the no-camera-permission dialog. Any other code is passed
        // to the superclass.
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

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Error")
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(android.R.string.ok, buttonListener)
                            .show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The keyboard that the radio listener opens is hidden again whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CMRNewUserRegistration) getActivity()).hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the last scan, which may be null, under the key that onCreate reads back.
        outState.putParcelable("BARCODE", barcodeResult);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the barcode is restored. The field text is set only if the input already exists,
        // and the scan is kept so it is saved again on the next save.
        if (savedInstanceState != null) {
            Barcode barcodeResult = savedInstanceState.getParcelable("BARCODE");
            if (barcodeResult != null) {
                if (iccidInput != null) {
                    iccidInput.setText(barcodeResult.rawValue);
                }

                this.barcodeResult = barcodeResult;
            }
        }
    }
}
