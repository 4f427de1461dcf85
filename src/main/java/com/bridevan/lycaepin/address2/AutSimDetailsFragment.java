/*
 * Collects the ICCID, a PUK or mobile number, and an optional email and alternate number for the
 * first registration step, checks them locally, then asks the ITG service to validate the SIM. A
 * radio group switches one input between PUK mode (8 characters max) and mobile-number mode (13
 * characters max), and the usePuk flag decides which value is checked, sent and stored. The ICCID
 * can be typed or filled by the barcode scanner, and the last scan is kept in barcodeResult across
 * state saves. On response code "0", saveSimRegistration writes the values into the shared
 * AutRegistrationSession request and the host moves to page 1. Other codes show the service's
 * description.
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

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.AUTNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.ValidateITGRegistration.Request.ValidateRegistrationRequest;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.autregistration.request.RegisterSubscriberAUTRequest;

import app.analytics.AppUtils;
import app.analytics.AutRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.NetworkCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * SIM details screen for the Austria SIM registration.
 */
public class AutSimDetailsFragment extends ProgressFragment {

    private LycaEditText iccidInput;
    private LycaEditText pukOrMsisdnInput;
    private LycaEditText emailInput;
    private LycaEditText alternateNumberInput;
    private RadioGroup pukOrMsisdnGroup;

    /**
     * Defaults to PUK mode, which matches the initial 8-character filter set in onCreateView.
     */
    private boolean usePuk = true;
    /**
     * Last scanned barcode, saved into the instance state bundle under "BARCODE".
     */
    private Barcode barcodeResult;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_autsimdetails, container, false);

        iccidInput = rootView.findViewById(R.id.inputICCID);
        final LycaButton scanIccidButton = rootView.findViewById(R.id.btnScanICCID);
        scanIccidButton.setOnClickListener(this::onScanIccidClick);

        pukOrMsisdnInput = rootView.findViewById(R.id.input_msisdn_puk);
        // setFilters replaces the whole filter array, so the input starts with the single PUK
        // length limit.
        final InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(8);
        pukOrMsisdnInput.setFilters(filters);

        emailInput = rootView.findViewById(R.id.inputEmail);
        alternateNumberInput = rootView.findViewById(R.id.input_alternate_no);

        pukOrMsisdnGroup = rootView.findViewById(R.id.radio_group_puk_msisdn);
        pukOrMsisdnGroup.setOnCheckedChangeListener(this::onPukMsisdnChanged);

        final LycaRadioButton pukButton = rootView.findViewById(R.id.radio_puk);

        final LycaButton proceedButton = rootView.findViewById(R.id.btn_proceed_sim_details);
        proceedButton.setOnClickListener(this::onProceedClick);

        return rootView;
    }

    private void onScanIccidClick(final View view) {
        startBarcodeScanner();
    }

    /**
     * Switching mode clears the input so a value typed for one mode is never checked or sent as
     * the other. Each branch installs that mode's length limit and sets usePuk to match.
     */
    private void onPukMsisdnChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == R.id.radio_puk) {
            usePuk = true;
            pukOrMsisdnInput.setHint(R.string.hint_puk);
            pukOrMsisdnInput.setText("");
            pukOrMsisdnInput.requestFocus();
            final InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(8);
            pukOrMsisdnInput.setFilters(filters);
            AppUtils.showKeyboard(getActivity(), pukOrMsisdnInput);
        } else if (checkedId == R.id.radio_msisdn) {
            pukOrMsisdnInput.setHint(R.string.hint_austria_msisdn);
            pukOrMsisdnInput.setText("");
            // The text has just been cleared, so this places the cursor at position 0.
            Selection.setSelection(pukOrMsisdnInput.getText(), pukOrMsisdnInput.getText().length());
            pukOrMsisdnInput.requestFocus();
            final InputFilter[] filtersC = new InputFilter[1];
            filtersC[0] = new InputFilter.LengthFilter(13);
            pukOrMsisdnInput.setFilters(filtersC);
            usePuk = false;
            AppUtils.showKeyboard(getActivity(), pukOrMsisdnInput);
        }
    }

    private void onProceedClick(final View view) {
        ((AUTNewUserRegistration) getActivity()).hideKeyboard(view);
        if (validateInputs()) {
            submitValidation();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array, as from an interrupted request, is treated like a denial
                // and shows the no-camera-permission dialog.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBarcodeScanner();
                } else {
                    final DialogInterface.OnClickListener clickListener = (dialog, which) -> dialog.cancel();
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Error")
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(android.R.string.ok, clickListener)
                            .show();
                }
                break;
            // Any other request code is passed to the base fragment unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stores the last scan under "BARCODE". onCreate reads the same key to restore the ICCID text.
        outState.putParcelable("BARCODE", barcodeResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            final Barcode value = savedInstanceState.getParcelable("BARCODE");
            if (value != null) {
                if (iccidInput != null) {
                    iccidInput.setText(value.rawValue);
                }
                // The restored scan is kept so that the next onSaveInstanceState writes it out
                // again.
                barcodeResult = value;
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its own alert and returns false. The ICCID
     * is trimmed and needs at least 19 characters, all digits: 19 digits pass, while 18 digits or
     * any letter fail.
     */
    private boolean validateInputs() {
        final String iccid = iccidInput.getText().toString().trim();
        final String msisdnOrPuk = pukOrMsisdnInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String alternateNumber = alternateNumberInput.getText().toString();

        if (iccid.isEmpty() || iccid.length() < 19 || !iccid.matches("[0-9]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_iccid);
            return false;
        }

        if (usePuk) {
            // The minimum length equals the input's length limit, so a PUK passes only at exactly
            // 8 characters. The same holds for a mobile number at 13 characters.
            if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 8) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_puk);
                return false;
            }
        } else {
            if (msisdnOrPuk.isEmpty() || msisdnOrPuk.length() < 13) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_msisdn);
                return false;
            }
        }

        // Email and alternate number are optional and are checked only when something was typed.
        // An alternate number needs at least 10 characters.
        if (!email.isEmpty() && !AppUtils.matchesEmailPattern(email)) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_valid_email);
            return false;
        }

        if (!alternateNumber.isEmpty() && alternateNumber.length() < 10) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_alternate_no);
            return false;
        }

        return true;
    }

    /**
     * A new scan replaces the ICCID and clears the PUK or number, since that value belongs to the
     * previously entered SIM.
     */
    private void applyBarcodeResult(final Barcode result) {
        barcodeResult = result;
        iccidInput.setText(result.rawValue);
        pukOrMsisdnInput.setText("");
    }

    /**
     * Called only after the service returns code "0", with the trimmed values from the validation
     * request. The other mode's field is set to "", so changing mode after an earlier save does
     * not leave a stale PUK or number in the request.
     */
    private void saveSimRegistration(final String iccid, final String puk, final String msisdn) {
        final AutRegistrationSession subscriberSession = AutRegistrationSession.getInstance();
        final RegisterSubscriberAUTRequest request = subscriberSession.getRequest();
        request.setICCID(iccid);
        if (usePuk) {
            request.setPUK(puk);
            request.setMOBILENUMBER("");
        } else {
            request.setMOBILENUMBER(msisdn);
            request.setPUK("");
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

        subscriberSession.setRequest(request);
        subscriberSession.setRegistrationId(iccid);
        // AutConfirmDetailsFragment reads this flag to choose between showing the PUK and showing
        // the mobile number.
        subscriberSession.setPukSelected(usePuk);
    }

    private void startBarcodeScanner() {
        final MaterialBarcodeScannerBuilder scannerBuilder = new MaterialBarcodeScannerBuilder();
        scannerBuilder.withActivity(getActivity());
        scannerBuilder.withEnableAutoFocus(true);
        scannerBuilder.withBleepEnabled(true);
        scannerBuilder.withBackfacingCamera();
        scannerBuilder.withCenterTracker();
        scannerBuilder.withText(getResources().getString(R.string.txt_loading));

        // The scanner delivers its result through this listener, which fills the ICCID input.
        scannerBuilder.withResultListener(result -> applyBarcodeResult(result));

        scannerBuilder.build().startScan();
    }

    /**
     * Builds the validation request from the trimmed inputs with a newly generated transaction id.
     * Only the value for the current mode is set, and the other field is sent as "".
     */
    private void submitValidation() {
        final ValidateRegistrationRequest request = new ValidateRegistrationRequest();
        final String country = SwissSubscriberSession.getInstance().getCountryCode();

        final RandomCodeGenerator generator = new RandomCodeGenerator();
        request.setTRANSACTIONID(generator.generateCode());

        request.setCOUNTRY(country);
        request.setICCID(iccidInput.getText().toString().trim());
        if (usePuk) {
            request.setPUKCODE(pukOrMsisdnInput.getText().toString().trim());
            request.setMSISDN("");
        } else {
            request.setMSISDN(pukOrMsisdnInput.getText().toString().trim());
            request.setPUKCODE("");
        }

        sendValidation(request);
    }

    private void sendValidation(ValidateRegistrationRequest request) {
        this.showProgress(getActivity(), false);
        // The request is serialized with Gson and sent as a raw application/json body.
        final Gson serializer = new Gson();
        final String reqJson = serializer.toJson(request);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), reqJson);
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .validateRegistration(requestBody)
                .enqueue(new NetworkCallback<ValidateRegistrationResponse>((AUTNewUserRegistration) getActivity()) {
                    @Override
                    protected void onResult(final Response<ValidateRegistrationResponse> response, final Throwable throwable, final boolean isSuccess) {
                        // The progress dialog is hidden before any branching, so every outcome
                        // clears it.
                        hideProgressDialog();
                        if (isSuccess) {
                            if (response != null && response.body() != null) {
                                if (response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                                    String respCode = response.body().getRespCode().getERRORCODE();
                                    if (respCode.equalsIgnoreCase("0")) {
                                        // Stores the values captured in the validation request, so
                                        // edits made while the call was pending are not saved.
                                        saveSimRegistration(request.getICCID(), request.getPUKCODE(), request.getMSISDN());
                                        ((AUTNewUserRegistration) AutSimDetailsFragment.this.getActivity()).setCurrentPage(1);
                                    } else {
                                        MaterialDialogs.showText(AutSimDetailsFragment.this.getActivity(), response.body().getRespCode().getERRORDESC());
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
