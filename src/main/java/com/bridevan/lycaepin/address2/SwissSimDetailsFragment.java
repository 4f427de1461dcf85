/*
 * Collects SIM details for a Swiss registration (ICCID plus either PUK or MSISDN, with optional
 * email and alternate number), checks them locally and saves them into the shared
 * SwissRegistrationSession. A Proceed click runs validateInputs, then either looks the ICCID up
 * remotely or, for a known subscriber, uses prefilled values without any network call. In the
 * lookup path, fetchSubscriberDetails compares the typed PUK or MSISDN with the returned record.
 * On a match, validateRegistration confirms it and saveRegistrationData stores the data before the
 * host activity moves to page 1. The pukSelected flag links the radio listener, validation and the
 * saved session, and a scanned barcode can fill the ICCID field.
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

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.getsubscriberdetails.request.GetSubscriberDetailsRequest;
import com.bridevan.model.getsubscriberdetails.response.GETSUBSCRIBERDETAILSRESPONSE;
import com.bridevan.model.getsubscriberdetails.response.GetSubscriberDetailsJSONResponse;
import com.bridevan.model.getsubscriberdetails.response.RespCode;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;

import app.network.util.NetworkCallback;
import app.network.ApiFactory;
import app.analytics.RandomCodeGenerator;
import app.analytics.AppUtils;
import app.analytics.AnalyticsTracker;
import app.analytics.SwissSubscriberSession;
import app.analytics.SwissRegistrationSession;
import app.network.util.ErrorReporter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * All view fields are bound in onCreateView, so every click, scan and network handler below
 * assumes that method has already run; the host activity must be a CHENewUserRegistration, since
 * several methods cast to it.
 */
public class SwissSimDetailsFragment extends ProgressFragment {
    private LycaEditText inputIccid;
    private LycaEditText inputMsisdnPuk;
    private LycaEditText inputEmail;
    private LycaEditText inputAlternateNo;
    private RadioGroup radioGroup;
    private LycaRadioButton radioPuk;
    private LycaRadioButton radioMsisdn;

    /**
     * True in PUK mode, which is the default and matches the initial 8-character filter; it
     * chooses the length rule in validateInputs and is stored in the session.
     */
    private boolean pukSelected = true;
    /**
     * Last scanned barcode, kept only so it can be written to and read back from the saved
     * instance state.
     */
    private Barcode scanResult;
    /**
     * Set only in the known-subscriber branch of onCreateView and read by onProceedClick when no
     * lookup is done.
     */
    private String msisdn, iccid;

    /**
     * Cleared for a known subscriber, which makes onProceedClick skip both service calls.
     */
    private boolean lookupRequired = true;

    private FirebaseAnalytics analytics;

    /**
     * The scanner is bound to the host activity and uses the back camera; its result goes to
     * onBarcodeScanned. It is also started once camera permission arrives under request code 2.
     */
    private void startScan() {
        MaterialBarcodeScannerBuilder materialBarcodeScanner = new MaterialBarcodeScannerBuilder();
        materialBarcodeScanner.withActivity(getActivity());
        materialBarcodeScanner.withEnableAutoFocus(true);
        materialBarcodeScanner.withBleepEnabled(true);
        materialBarcodeScanner.withBackfacingCamera();
        materialBarcodeScanner.withCenterTracker();
        materialBarcodeScanner.withText(getResources().getString(R.string.txt_loading));
        materialBarcodeScanner.withResultListener(barcode -> onBarcodeScanned(barcode));
        materialBarcodeScanner.build().startScan();
    }

    /**
     * Posts the request as JSON to the ITG URL from the subscriber session. ERRORCODE "0" saves
     * the data and advances to page 1, and any other code shows the server's ERRORDESC. When
     * status is false or the code is missing, only the progress dialog is hidden.
     */
    private void validateRegistration(ValidateRegistrationRequest request) {
        // The progress dialog shown here is closed as the first step of onResult, whatever the
        // outcome.
        showProgress(getActivity(), false);
        final String json = new Gson().toJson(request);
        RequestBody toBeSent = RequestBody.create(MediaType.parse("application/json"), json);
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
            .validateRegistration(toBeSent).enqueue(new NetworkCallback<ValidateRegistrationResponse>((
            CHENewUserRegistration) getActivity()) {
            @Override
            protected void onResult(Response<ValidateRegistrationResponse> response, Throwable t,
                                    boolean status) {
                hideProgressDialog();
                if (status) {
                    if (response != null && response.body() != null &&
                        response.body().getRespCode() != null && response.body().getRespCode()
                        .getERRORCODE() != null) {

                        // The values saved come from the request, whose PUK and MSISDN were copied
                        // from the server's lookup record rather than from the input field.
                        if (response.body().getRespCode().getERRORCODE().equalsIgnoreCase("0")) {
                            // no errors, continue to next screen
                            saveRegistrationData(request.getICCID(), request.getPUKCODE(),
                                request.getMSISDN());
                            ((CHENewUserRegistration) getActivity()).setCurrentPage(1);
                        } else {
                            MaterialDialogs.showText(getActivity(), response.body().getRespCode().getERRORDESC());
                        }
                    }
                }
            }
        });
    }
    /**
     * First network step: looks the SIM up by ICCID only, then checks the typed PUK or MSISDN
     * against the record returned.
     */
    private void fetchSubscriberDetails() {
        showProgress(getActivity(), false);
        final String json = new Gson().toJson(buildSubscriberDetailsRequest());
        RequestBody toBeSent = RequestBody.create(MediaType.parse("application/json"), json);
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
            .getSubscriberDetails(toBeSent).enqueue(new NetworkCallback<GetSubscriberDetailsJSONResponse>(
            (CHENewUserRegistration) getActivity()) {
            @Override
            protected void onResult(Response<GetSubscriberDetailsJSONResponse> response, Throwable t,
                                    boolean status) {
                hideProgressDialog();
                if (status) {
                    try {
                        if (response != null && response.body() != null &&
                            response.body().getRespCode() != null) {
                            RespCode errorCodeDescription = response.body().getRespCode();
                            if (errorCodeDescription != null && errorCodeDescription.getERRORCODE() != null) {
                                // The code is compared as a string, so "0" means success and every
                                // other value, even a numeric-looking one like "00", falls to the
                                // default branch.
                                switch (errorCodeDescription.getERRORCODE()) {
                                    case "0":
                                        // no errors, continue to registration

                                        GETSUBSCRIBERDETAILSRESPONSE details = response.body().getResponse()
                                            .getGETSUBSCRIBERDETAILSRESPONSE();
                                        // The trimmed input must equal the server value exactly;
                                        // for example, a typed "12345678 " becomes "12345678" and
                                        // matches a PUKCODE of "12345678".
                                        String pukOrMsisdn = inputMsisdnPuk.getText().toString().trim();
                                        if (details != null) {
                                            ValidateRegistrationRequest request = null;

                                            // The checked radio button, not pukSelected, picks the
                                            // comparison here, and pukSelected is then set to
                                            // agree with it before the session is saved.
                                            if (radioGroup.getCheckedRadioButtonId() == radioPuk
                                                .getId()) {
                                                if (pukOrMsisdn.equals(details.getPUKCODE())) {
                                                    pukSelected = true;
                                                    request = buildValidateRegistrationRequest(
                                                        details.getPUKCODE(),details.getMSISDN());
                                                } else {
                                                    // PUK does not match
                                                    MaterialDialogs.showMessage(getActivity(),
                                                        R.string.alert_enter_valid_puk);
                                                }
                                            } else {
                                                if (pukOrMsisdn.equals(details.getMSISDN())) {
                                                    pukSelected = false;
                                                    request = buildValidateRegistrationRequest(
                                                        details.getPUKCODE(),
                                                        details.getMSISDN());
                                                } else {
                                                    // MSISDN does not match
                                                    MaterialDialogs.showMessage(getActivity(),
                                                        R.string.alert_enter_valid_msisdn);
                                                }
                                            }

                                            // Request stays null when the typed value did not
                                            // match, in which case a dialog has already been shown
                                            // and no second call is made.
                                            if (request != null) {
                                                validateRegistration(request);
                                            }
                                        }
                                        break;
                                    default:
                                        MaterialDialogs.showText(getActivity(), response.body().getRespCode().getERRORDESC());
                                }
                            } else {
                                // A response with no error code is reported as an invalid ICCID,
                                // the same as a missing body at the outer check.
                                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
                            }
                        } else {
                            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
                        }



                    } catch (Exception e) {
                        // Any exception inside the response handling, such as a null
                        // getResponse(), is logged and shown as a general network error instead of
                        // escaping the callback.
                        ErrorReporter.logException(e);
                        MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                    }
                }
            }
        });
    }

    /**
     * Each call gets a fresh random transaction ID; the country comes from the subscriber session.
     */
    private GetSubscriberDetailsRequest buildSubscriberDetailsRequest() {
        String transactionId = new RandomCodeGenerator().generateCode();
        final String country = SwissSubscriberSession.getInstance().getCountryCode();

        final GetSubscriberDetailsRequest request = new GetSubscriberDetailsRequest();
        request.setICCID(inputIccid.getText().toString().trim());
        request.setTRANSACTIONID(transactionId);
        request.setCOUNTRY(country);

        return request;
    }

    /**
     * The ICCID is read again from the input field, while the PUK and MSISDN passed in come from
     * the lookup record.
     */
    private ValidateRegistrationRequest buildValidateRegistrationRequest(String pukNo, String msisdn) {
        final String transactionId = new RandomCodeGenerator().generateCode();
        final String country = SwissSubscriberSession.getInstance().getCountryCode();

        final ValidateRegistrationRequest request = new ValidateRegistrationRequest();
        request.setTRANSACTIONID(transactionId);
        request.setCOUNTRY(country);
        request.setICCID(inputIccid.getText().toString().trim());
        request.setPUKCODE(pukNo);
        request.setMSISDN(msisdn);

        return request;
    }

    /**
     * Shows the message for the first failed rule and returns false; only the ICCID is trimmed
     * here, so spaces count toward the PUK/MSISDN and alternate number lengths.
     */
    private boolean validateInputs() {
        String iccid = inputIccid.getText().toString().trim();
        String msisdnPuk = inputMsisdnPuk.getText().toString();
        String email = inputEmail.getText().toString();
        String alternateNo = inputAlternateNo.getText().toString();

        // ICCID must be all digits and at least 19 characters; a 19-digit value passes, while one
        // with a letter fails the regex.
        if (iccid.isEmpty() || iccid.length() < 19 || !iccid.matches("[0-9]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
            return false;
        } else if (pukSelected) {
            // With the 8-character length filter in PUK mode, passing this rule means exactly 8
            // characters.
            if (msisdnPuk.isEmpty() || msisdnPuk.length() < 8) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_puk);
                return false;
            }
        } else {
            // With the 11-character filter in MSISDN mode, passing this rule means exactly 11
            // characters.
            if (msisdnPuk.isEmpty() || msisdnPuk.length() < 11) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_msisdn);
                return false;
            }
        }

        // Email is optional and checked only when something was entered.
        if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_valid_email);
            return false;
        }

        // Alternate number is optional; when given it needs at least 10 characters, and its
        // characters are not checked.
        if (!alternateNo.isEmpty() && alternateNo.length() < 10) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_alternate_no);
            return false;
        }

        return true;
    }

    private void onScanClick(View view) {
        startScan();
    }

    /**
     * Switching modes clears the shared field and swaps its hint and length filter (8 for PUK, 11
     * for MSISDN), so a value typed for one mode never carries over to the other.
     */
    private void onPukMsisdnChecked(RadioGroup group,int checkedId) {
        if (checkedId == R.id.radio_puk) {
            pukSelected = true;
            inputMsisdnPuk.setHint(R.string.hint_puk);
            inputMsisdnPuk.setText("");
            inputMsisdnPuk.requestFocus();
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(8);
            inputMsisdnPuk.setFilters(FilterArray);
            AppUtils.showKeyboard(getActivity(), inputMsisdnPuk);
        } else if (checkedId == R.id.radio_msisdn) {
            inputMsisdnPuk.setHint(R.string.hint_swiss_msisdn);
            inputMsisdnPuk.setText("");
            Selection.setSelection(inputMsisdnPuk.getText(),inputMsisdnPuk.getText().length());
            inputMsisdnPuk.requestFocus();
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(11);
            inputMsisdnPuk.setFilters(FilterArray);
            pukSelected = false;
            AppUtils.showKeyboard(getActivity(), inputMsisdnPuk);
        }
    }

    /**
     * Validation runs even for a known subscriber whose fields are locked; that path saves with an
     * empty PUK and the prefilled ICCID and MSISDN, then advances without any network call.
     */
    private void onProceedClick(View v) {
        ((CHENewUserRegistration) getActivity()).hideKeyboard(v);

        if (validateInputs()) {
            if (lookupRequired) {
                fetchSubscriberDetails();
            } else {
                saveRegistrationData(iccid, "", msisdn);
                ((CHENewUserRegistration) getActivity()).setCurrentPage(1);
            }
        }
    }

    /**
     * The raw barcode text becomes the ICCID, and the PUK/MSISDN field is cleared because it
     * belonged to the previous SIM.
     */
    private void onBarcodeScanned(Barcode barcode) {
        scanResult = barcode;

        inputIccid.setText(barcode.rawValue);
        inputMsisdnPuk.setText("");
    }

    /**
     * Updates the request object held by the registration session singleton. Blank email and
     * alternate number are stored as empty strings, and the business phone and fax are always
     * blank. The ICCID doubles as the registration ID, and the current mode is recorded.
     */
    private void saveRegistrationData(String iccid, String pukcode, String msisdn) {
        SwissRegistrationSession session = SwissRegistrationSession.getInstance();
        RegisterSubscriberSWIRequest request = session.getRequest();
        request.setICCID(iccid);
        request.setPUKCODE(pukcode);
        request.setMSISDN(msisdn);
        if (!inputEmail.getText().toString().trim().isEmpty()) {
            request.setEMAILID(inputEmail.getText().toString().trim());
        } else {
            request.setEMAILID("");
        }
        if (!inputAlternateNo.getText().toString().trim().isEmpty()) {
            request.setPRIVATEPHONENUMBER(inputAlternateNo.getText().toString().trim());
        } else {
            request.setPRIVATEPHONENUMBER("");
        }
        request.setBUSINESSPHONENUMBER("");
        request.setFAXNUMBER("");
        session.setRequest(request);

        session.setRegistrationId(iccid);
        session.setPukSelected(pukSelected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   int[] grantResults) {
        // Only request code 2 is handled here as the camera request; every other code goes to the
        // superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, as when the request is interrupted, is treated like a denial and
        // shows the error dialog.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
            return;
        }

        final DialogInterface.OnClickListener listener = (dialog, which) -> dialog.cancel();
        new AlertDialog.Builder(getActivity())
            .setTitle("Error")
            .setMessage(R.string.no_camera_permission)
            .setPositiveButton(android.R.string.ok, listener)
            .show();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Barcode is Parcelable, so the scan survives recreation under the "BARCODE" key read in
        // onCreate.
        state.putParcelable("BARCODE", scanResult);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            Barcode barcode = savedInstanceState.getParcelable("BARCODE");

            if (barcode != null) {

                // On a new instance onCreate runs before onCreateView, so inputIccid is still null
                // and only scanResult is restored here.
                if (inputIccid != null) {
                    inputIccid.setText(barcode.rawValue);
                }

                scanResult = barcode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_swiss_sim_details, container, false);

        inputIccid = v.findViewById(R.id.inputICCID);
        // Logs a "sim_details" event whose parameter is the country code plus "_sim_details", e.g.
        // "CH" gives "CH_sim_details".
        analytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params = new Bundle();
        params.putString("sim_details",
            SwissSubscriberSession.getInstance().getCountryCode()+"_"+
                "sim_details");
        analytics.logEvent("sim_details", params);
        LycaButton btnScan = v.findViewById(R.id.btnScanICCID);
        btnScan.setOnClickListener(v1 -> onScanClick(v1));

        inputMsisdnPuk = v.findViewById(R.id.input_msisdn_puk);
        // Starts with the PUK length limit, matching the default pukSelected value.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(8);
        inputMsisdnPuk.setFilters(FilterArray);
        inputEmail = v.findViewById(R.id.inputEmail);
        inputAlternateNo = v.findViewById(R.id.input_alternate_no);

        radioGroup = v.findViewById(R.id.radio_group_puk_msisdn);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onPukMsisdnChecked(group,checkedId));
        radioPuk = v.findViewById(R.id.radio_puk);
        radioMsisdn = v.findViewById(R.id.radio_msisdn);

        LycaButton btnProceed = v.findViewById(R.id.btn_proceed_sim_details);
        btnProceed.setOnClickListener(v1 -> onProceedClick(v1));

        // known subscriber: prefill the SIM fields and lock them
        if (((CHENewUserRegistration) getActivity()).getRegistrationType() != 0) {
            // Known-subscriber mode: registration type is anything other than 0.
            lookupRequired = false;

            iccid = ((CHENewUserRegistration) getActivity()).getSubscriberResponse().getICCID();
            msisdn = ((CHENewUserRegistration) getActivity()).getSubscriberResponse().getMSISDN();
            radioPuk.setChecked(false);
            // Checking the MSISDN button fires the group listener, which clears the field, so it
            // has to happen before the prefilled MSISDN is set below.
            radioMsisdn.setChecked(true);
            InputFilter[] MsisdnFilterArray = new InputFilter[1];
            MsisdnFilterArray[0] = new InputFilter.LengthFilter(11);
            inputMsisdnPuk.setFilters(MsisdnFilterArray);
            inputIccid.setText(iccid);
            inputMsisdnPuk.setText(msisdn);
            pukSelected = false;

            // Locking the SIM fields, scan button and radio buttons keeps the prefilled values
            // tied to the subscriber record; they still pass through validateInputs on Proceed.
            inputIccid.setEnabled(false);
            btnScan.setEnabled(false);
            radioPuk.setEnabled(false);
            radioMsisdn.setEnabled(false);
            inputMsisdnPuk.setEnabled(false);
        }

        if (getActivity() != null) {
            // A second, custom analytics event tagged with the country code, sent only while the
            // fragment is attached.
            AnalyticsTracker.logCustomEvent(getActivity(),
                SwissSubscriberSession.getInstance().getCountryCode(),
                "SIM_DETAILS");
        }

        return v;
    }

}
