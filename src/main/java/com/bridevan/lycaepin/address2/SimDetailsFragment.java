/*
 * Collects a SIM's ICCID, either its PUK or its MSISDN, and an optional email and alternate
 * number, validates them, and stores them in the shared RegistrationSession. The proceed button
 * runs validateInputs. For a new registration, submitValidateRequest posts the typed values, and a
 * "0" answer saves them and moves the activity to page 1. When the activity reports registration
 * type 1, the ICCID and MSISDN come from the activity, their inputs are disabled, and proceeding
 * saves them without any server call. pukSelected follows the radio group and decides which value
 * is checked, sent and stored.
 */
package com.bridevan.lycaepin.address2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.UserRegistrationHomeActivity;
import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;

import com.google.android.gms.vision.barcode.Barcode;
import app.network.ApiFactory;
import app.network.util.NetworkCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.RegistrationSession;
import app.analytics.SwissSubscriberSession;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SimDetailsFragment extends ProgressFragment {

    private LycaEditText iccidInput;
    private LycaEditText msisdnPukInput;
    private LycaEditText emailInput;
    private LycaEditText alternateNumberInput;

    /**
     * True in PUK mode and false in MSISDN mode; the radio listener and the locked-details setup
     * keep it current.
     */
    private boolean pukSelected = true;
    /**
     * False when the activity supplies locked SIM details, which skips the server validation on
     * proceed.
     */
    private boolean isNewRegistration = true;

    /**
     * ICCID and MSISDN taken from the activity in the locked case and reused when proceeding.
     */
    private String savedIccid;
    private String savedMsisdn;
    private Barcode barcodeResult;

    public SimDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sim_details, container,
                false);
        iccidInput = rootView.findViewById(R.id.inputICCID);
        LycaButton btnScanICCID = rootView.findViewById(R.id.btnScanICCID);
        btnScanICCID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScan();
            }
        });

        LycaRadioButton pukRadioButton = rootView.findViewById(R.id.radio_puk);
        LycaRadioButton msisdnRadioButton = rootView.findViewById(R.id.radio_msisdn);
        msisdnPukInput = rootView.findViewById(R.id.input_msisdn_puk);
        // The input starts with the 8-character PUK cap, matching pukSelected's initial value of
        // true.
        InputFilter[] maxLength = {new InputFilter.LengthFilter(8)};
        msisdnPukInput.setFilters(maxLength);

        emailInput = rootView.findViewById(R.id.inputEmail);
        alternateNumberInput = rootView.findViewById(R.id.input_alternate_no);

        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group_puk_msisdn);
        // Switching modes clears the input and resets its cap: 8 for PUK and 13 for MSISDN. These
        // equal the minimums in validateInputs, so an accepted value has exactly that length.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_puk) {
                    pukSelected = true;
                    msisdnPukInput.setHint(R.string.hint_puk);
                    msisdnPukInput.setText("");
                    msisdnPukInput.requestFocus();
                    InputFilter[] maxLength = {new InputFilter.LengthFilter(8)};
                    msisdnPukInput.setFilters(maxLength);
                    AppUtils.showKeyboard(getActivity(), msisdnPukInput);

                } else if (checkedId == R.id.radio_msisdn) {
                    msisdnPukInput.setHint(R.string.hint_msisdn);
                    msisdnPukInput.setText("");
                    Selection.setSelection(msisdnPukInput.getText(), msisdnPukInput.getText().length());
                    msisdnPukInput.requestFocus();
                    InputFilter[] maxLength = {new InputFilter.LengthFilter(13)};
                    msisdnPukInput.setFilters(maxLength);
                    pukSelected = false;
                    AppUtils.showKeyboard(getActivity(), msisdnPukInput);
                }
            }
        });

        LycaButton btnProceed = rootView.findViewById(R.id.btn_proceed_sim_details);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).hideKeyboard(v);
                if (validateInputs()) {
                    if (isNewRegistration) {
                        submitValidateRequest();
                    } else {
                        // The locked case passes an empty PUK. Because pukSelected is false there,
                        // saveRegistrationData stores the MSISDN and blanks the PUK.
                        saveRegistrationData(savedIccid, "", savedMsisdn);
                        ((UserRegistrationHomeActivity) getActivity()).goToPage(1);
                    }
                }
            }
        });
        if (((UserRegistrationHomeActivity) getActivity()).getRegistrationType() == 1) { // SIM details come from the activity and are locked
            isNewRegistration = false;

            savedIccid = ((UserRegistrationHomeActivity) getActivity()).getIccid();
            savedMsisdn = ((UserRegistrationHomeActivity) getActivity()).getMsisdn();

            // Checking the MSISDN button runs the group's listener, which clears the input, so the
            // cap and the saved text are set only after it.
            pukRadioButton.setChecked(false);
            msisdnRadioButton.setChecked(true);
            InputFilter[] msisdnMaxLength = {new InputFilter.LengthFilter(13)};
            msisdnPukInput.setFilters(msisdnMaxLength);
            iccidInput.setText(savedIccid);
            msisdnPukInput.setText(savedMsisdn);

            pukSelected = false;
            iccidInput.setEnabled(false);
            btnScanICCID.setEnabled(false);
            pukRadioButton.setEnabled(false);
            msisdnRadioButton.setEnabled(false);
            msisdnPukInput.setEnabled(false);
        }
        if(getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "SIM_DETAILS");
        }
        return rootView;
    }

    /**
     * Checks run in order, and a failure skips every later check. The trimmed ICCID needs at least
     * 19 characters, all digits. The PUK needs at least 8 characters, or the MSISDN at least 13.
     * An email, if given, must match AppUtils.matchesEmailPattern, and an alternate number, if
     * given, needs at least 10 characters. For example, an empty email with a 9-character
     * alternate number fails only on the number.
     */
    private boolean validateInputs() {
        String iccid = iccidInput.getText().toString().trim();
        String msisdnOrPuk = msisdnPukInput.getText().toString();
        String email = emailInput.getText().toString();
        String alternateNumber = alternateNumberInput.getText().toString();

        boolean valid = true;

        if (iccid.isEmpty()) {
            valid = false;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
        } else if (iccid.length() < 19) {
            valid = false;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
        } else if (!iccid.matches("[0-9]+")) {
            valid = false;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
        }

        if (valid) {
            if (pukSelected) {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 8) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_puk);
                }
            } else {
                if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 13) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_msisdn);
                }
            }
        }

        if (valid) {
            if (!email.isEmpty()) {
                if (!AppUtils.matchesEmailPattern(email)) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_valid_email);
                }
            }
        }

        if (valid) {
            if (!alternateNumber.isEmpty()) {
                if (alternateNumber.length() < 10) {
                    valid = false;
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_alternate_no);
                }
            }
        }
        return valid;
    }


    /**
     * Writes into the register request held by the RegistrationSession singleton. Exactly one of
     * PUK and MSISDN is filled, chosen by pukSelected, and the other is set to an empty string. A
     * blank email or contact number is also stored as an empty string.
     */
    private void saveRegistrationData(String iccid, String pukCode, String msisdn) {
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();
        registrationSession.setPukSelected(pukSelected);
        request.setICCID(iccid);

        if (pukSelected) {
            request.setPUKCODE(pukCode);
            request.setMSISDN("");
        } else {
            request.setMSISDN(msisdn);
            request.setPUKCODE("");
        }

        if (!emailInput.getText().toString().trim().isEmpty()) {
            request.setEMAILADDRESS(emailInput.getText().toString().trim());
        } else {
            request.setEMAILADDRESS("");
        }

        if (!alternateNumberInput.getText().toString().trim().isEmpty()) {
            request.setCONTACTNUMBER(alternateNumberInput.getText().toString().trim());
        } else {
            request.setCONTACTNUMBER("");
        }

        registrationSession.setRegisterRequest(request);
    }

    /**
     * A scan result replaces the ICCID text with the raw value and clears the PUK or MSISDN input
     * typed for the previous ICCID.
     */
    private void startBarcodeScan() {
        com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder scanner = new com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder();
        scanner.withActivity(getActivity());
        scanner.withEnableAutoFocus(true);
        scanner.withBleepEnabled(true);
        scanner.withBackfacingCamera();
        scanner.withCenterTracker();
        scanner.withText(getResources().getString(R.string.txt_loading));
        scanner.withResultListener(new com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner.OnResultListener() {
            @Override
            public void onResult(Barcode barcodeResult) {
                SimDetailsFragment.this.barcodeResult = barcodeResult;
                iccidInput.setText(barcodeResult.rawValue);
                msisdnPukInput.setText("");
            }
        });

        scanner.build().startScan();
    }

    /**
     * Builds the validate request from the typed values. The country comes from the session's
     * country code, the registration type is sent as its decimal string, and only the selected one
     * of PUK or MSISDN is filled. For example, MSISDN mode sends PUKCODE as an empty string.
     */
    private void submitValidateRequest() {
        ValidateRegistrationRequest validateRegistrationRequest = new ValidateRegistrationRequest();
        String country = SwissSubscriberSession.getInstance().getCountryCode();

        validateRegistrationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        validateRegistrationRequest.setCOUNTRY(country);
        validateRegistrationRequest.setICCID(iccidInput.getText().toString().trim());
        validateRegistrationRequest.setRegistrationType(String.valueOf(((UserRegistrationHomeActivity) getActivity()).getRegistrationType()));

        if (pukSelected) {
            validateRegistrationRequest.setPUKCODE(msisdnPukInput.getText().toString().trim());
            validateRegistrationRequest.setMSISDN("");
        } else {
            validateRegistrationRequest.setMSISDN(msisdnPukInput.getText().toString().trim());
            validateRegistrationRequest.setPUKCODE("");
        }

        validateRegistration(validateRegistrationRequest);

    }

    /**
     * Only an ERRORCODE of "0", compared ignoring case, saves the request's own values and moves
     * to page 1; any other code shows ERRORDESC. A failed call, or a missing body or code, just
     * hides the progress dialog and shows no message.
     */
    private void validateRegistration(final ValidateRegistrationRequest request) {
        showProgress(getActivity(), false);
        com.google.gson.Gson serializer = new com.google.gson.Gson();
        String body = serializer.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

        (ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl()).validateRegistration(requestBody)).enqueue(new NetworkCallback<ValidateRegistrationResponse>((UserRegistrationHomeActivity) getActivity()) {
            @Override
            protected void onResult(Response<ValidateRegistrationResponse> response, Throwable error, boolean success) {
                hideProgressDialog();
                if (success) {
                    if (response != null && response.body() != null) {
                        if (response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                            if (response.body().getRespCode().getERRORCODE().equalsIgnoreCase("0")) {
                                saveRegistrationData(request.getICCID(), request.getPUKCODE(), request.getMSISDN());
                                ((UserRegistrationHomeActivity) getActivity()).goToPage(1);
                            } else {
                                MaterialDialogs.showText(getActivity(), response.body().getRespCode().getERRORDESC());
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   int[] grantResults) {
        // Request code 2 is the only code handled here. If the first result is granted, the scan
        // starts; otherwise the no-camera-permission dialog appears. Other codes go to the
        // superclass.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the last scan, possibly null, under the "BARCODE" key that onCreate reads.
        outState.putParcelable("BARCODE", barcodeResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the saved scan so it is written again on the next save. The ICCID text is set
        // only if the input already exists.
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
