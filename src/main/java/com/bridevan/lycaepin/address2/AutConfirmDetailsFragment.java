/*
 * Shows the registration request held in the AutRegistrationSession singleton for review, collects
 * a signature and the declaration and terms consents, then sends the request to the ITG
 * registration service. populateDetails copies request fields into the value views and shows the
 * "not available" string for null or empty values, and it swaps the signature button for the saved
 * image once a path exists. The confirm button checks both consent boxes, then submitRegistration
 * fills the remaining fields and sendRegistration enqueues the call. Codes 0, 46, 167, 168, 169
 * and 170 open the status screen and finish the host activity, and any other outcome hides the
 * progress dialog. Signature capture goes through SignatureActivity under request code 100, and
 * the returned path is stored in the session and displayed.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.AUTNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.SignatureActivity;
import com.bridevan.lycaepin.TermsConditionsActivity;
import com.bridevan.lycaepin.UserRegistrationStatus;
import com.bridevan.model.autregistration.request.ADDRESS;
import com.bridevan.model.autregistration.request.DOCUMENTATTACHMENT;
import com.bridevan.model.autregistration.request.RegisterSubscriberAUTRequest;
import com.bridevan.model.autregistration.response.RegisterSubscriberAUTResponse;

import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.AutRegistrationSession;
import app.analytics.ImageUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import retrofit2.Response;

import java.io.File;

/**
 * Confirm details screen for the Austria SIM registration.
 */
public class AutConfirmDetailsFragment extends ProgressFragment {

    /**
     * Shared singleton that holds the request built by the earlier steps, assigned in
     * onCreateView. submitRegistration and onActivityResult use it without a null check, so they
     * rely on the view having been created first.
     */
    private AutRegistrationSession subscriberSession;

    /**
     * Key label beside msisdnView, switched between the PUK and MSISDN key strings so it always
     * matches the value shown.
     */
    private LycaTextView keyLabelView;
    private LycaTextView iccidView;
    private LycaTextView msisdnView;
    private LycaTextView alternateMobileView;
    private LycaTextView emailView;
    private LycaTextView titleView;
    private LycaTextView firstNameView;
    private LycaTextView lastNameView;
    private LycaTextView academicTitleView;
    private LycaTextView occupationView;
    private LycaTextView dobView;
    private LycaTextView documentNoView;
    private LycaTextView documentExpiryView;
    private LycaTextView documentIssuerView;
    private LycaTextView documentTypeView;
    private LycaTextView nationalityView;
    private LycaTextView languageView;
    private LycaTextView countryView;
    private LycaTextView stateView;
    private LycaTextView postcodeView;
    private LycaTextView cityView;
    private LycaTextView streetView;
    private LycaTextView houseNoView;
    private LycaTextView houseNoExtView;
    private LycaTextView apartmentNoView;
    /**
     * The declaration and terms boxes must both be checked before anything is sent. The marketing
     * box only sets the ISMARKETING flag.
     */
    private CheckBox declarationCheckBox;
    private CheckBox termsCheckBox;
    private CheckBox marketingCheckBox;
    /**
     * The signature button and signature image are shown one at a time: once a signature exists,
     * the image replaces the button.
     */
    private LycaButton signatureButton;
    private ImageView signatureImage;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_autconfirm_details, container, false);

        // This is the same singleton instance AutSimDetailsFragment writes into, so the values it
        // stored are the ones shown and submitted here.
        subscriberSession = AutRegistrationSession.getInstance();

        final ImageButton editSimDetailsButton = rootView.findViewById(R.id.btn_edit_sim_details);
        editSimDetailsButton.setOnClickListener(this::onEditSimClick);

        final ImageButton editIdDetailsButton = rootView.findViewById(R.id.btn_edit_id_details);
        editIdDetailsButton.setOnClickListener(this::onEditIdClick);

        final LycaTextView termsLabel = rootView.findViewById(R.id.tv_termsandconditions);

        keyLabelView = rootView.findViewById(R.id.tv_key_msisdn);
        iccidView = rootView.findViewById(R.id.tv_value_iccid);
        msisdnView = rootView.findViewById(R.id.tv_value_msisdn);
        alternateMobileView = rootView.findViewById(R.id.tv_value_alternate_mobile_no);
        emailView = rootView.findViewById(R.id.tv_value_email);
        titleView = rootView.findViewById(R.id.tv_value_title);
        firstNameView = rootView.findViewById(R.id.tv_value_first_name);
        lastNameView = rootView.findViewById(R.id.tv_value_last_name);
        academicTitleView = rootView.findViewById(R.id.tv_value_academic_title);
        occupationView = rootView.findViewById(R.id.tv_value_occupation);
        dobView = rootView.findViewById(R.id.tv_value_dob);
        documentNoView = rootView.findViewById(R.id.tv_value_doc_no);
        documentExpiryView = rootView.findViewById(R.id.tv_value_doc_expiry_date);
        documentIssuerView = rootView.findViewById(R.id.tv_value_doc_issuing_authority);
        documentTypeView = rootView.findViewById(R.id.tv_value_doc_type);
        nationalityView = rootView.findViewById(R.id.tv_value_nationality);
        languageView = rootView.findViewById(R.id.tv_value_preferred_lang);
        countryView = rootView.findViewById(R.id.tv_value_country);
        stateView = rootView.findViewById(R.id.tv_value_state);
        postcodeView = rootView.findViewById(R.id.tv_value_postcode);
        cityView = rootView.findViewById(R.id.tv_value_city);
        streetView = rootView.findViewById(R.id.tv_value_street);
        houseNoView = rootView.findViewById(R.id.tv_value_houseno);
        houseNoExtView = rootView.findViewById(R.id.tv_value_houseno_ext);
        apartmentNoView = rootView.findViewById(R.id.tv_value_apartment_no);
        final ImageView frontScanImage = rootView.findViewById(R.id.image_id_front_scan);
        final ImageView backScanImage = rootView.findViewById(R.id.image_id_back_scan);
        declarationCheckBox = rootView.findViewById(R.id.cb_verified_docs);
        termsCheckBox = rootView.findViewById(R.id.cb_accept_terms_and_conditions);

        final LycaButton confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);

        signatureButton = rootView.findViewById(R.id.btn_capture_signature);
        signatureButton.setOnClickListener(this::onCaptureSignatureClick);
        signatureImage = rootView.findViewById(R.id.iv_signature);
        // Tapping the existing signature image opens capture again, so a signature can be redone
        // after the button is hidden.
        signatureImage.setOnClickListener(this::onSignatureImageClick);
        termsLabel.setOnClickListener(this::onTermsClick);
        marketingCheckBox = rootView.findViewById(R.id.cb_check_mail);

        return rootView;
    }

    /** Refreshes all displayed values from the current in-memory registration session. */
    public void populateDetails() {
        // Any exception from the session or the views is reported through ErrorReporter and not
        // rethrown, so fields after the failing one keep their old text.
        try {
            final RegisterSubscriberAUTRequest request = subscriberSession.getRequest();
            // With no request in the session, only the signature section below is refreshed.
            if (request != null) {
                setTextOrNa(iccidView, request.getICCID());

                // The PUK flag is the PUK/MSISDN choice saved by the SIM screen. The
                // label and the value switch together, so the screen shows either the PUK or the
                // mobile number, never one label with the other value.
                if (subscriberSession.isPukSelected()) {
                    setTextResource(keyLabelView, R.string.form_key_puk);
                    setTextOrNa(msisdnView, request.getPUK());
                } else {
                    setTextResource(keyLabelView, R.string.form_key_msisdn);
                    setTextOrNa(msisdnView, request.getMOBILENUMBER());
                }

                setTextOrNa(alternateMobileView, request.getCONTACTNUMBER());
                setTextOrNa(emailView, request.getEMAILADDRESS());
                setTextOrNa(titleView, request.getTITLE());
                setTextOrNa(firstNameView, request.getFIRSTNAME());
                setTextOrNa(lastNameView, request.getLASTNAME());
                setTextOrNa(academicTitleView, request.getACADEMICTITLE());
                setTextOrNa(occupationView, request.getOCCUPATION());
                setTextOrNa(dobView, request.getDATEOFBIRTH());

                setTextOrNa(documentNoView, request.getDOCUMENTID());
                setTextOrNa(documentExpiryView, request.getDOCUMENTIDEXPIRYDATE());
                setTextOrNa(documentIssuerView, request.getDOCUMENTIDISSUECOUNTRY());
                setTextOrNa(documentTypeView, request.getDOCUMENTTYPE());
                setTextOrNa(nationalityView, request.getNATIONALITY());
                setTextOrNa(languageView, request.getLANGUAGE());

                final ADDRESS address = request.getADDRESS();
                // A missing address object is mapped to "", which setTextOrNa turns into the
                // not-available text for every address field.
                setTextOrNa(countryView, address != null ? address.getCOUNTRY() : "");
                setTextOrNa(stateView, address != null ? address.getSTATE() : "");
                setTextOrNa(postcodeView, address != null ? address.getPOSTCODE() : "");
                setTextOrNa(cityView, address != null ? address.getCITY() : "");
                setTextOrNa(streetView, address != null ? address.getSTREET() : "");
                setTextOrNa(houseNoView, address != null ? address.getHOUSENO() : "");
                setTextOrNa(houseNoExtView, address != null ? address.getHOUSENOEXTN() : "");
                setTextOrNa(apartmentNoView, address != null ? address.getAPARTMENTNO() : "");
            }

            final String signaturePath = subscriberSession.getSignaturePath();
            // A null path means no signature has been captured yet, so the capture button stays
            // visible. The view null checks cover a call made before onCreateView.
            if (signatureImage != null && signatureButton != null && signaturePath != null) {
                signatureImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImageIntoView(signatureImage, signaturePath);
                signatureButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    private void onEditSimClick(final View view) {
        // The host is assumed to be AUTNewUserRegistration, and the cast fails for any other
        // activity. Page 0 is the first registration step.
        if (getActivity() != null) {
            ((AUTNewUserRegistration) getActivity()).setCurrentPage(0);
        }
    }

    private void onEditIdClick(final View view) {
        // Page index 1 is the page AutSimDetailsFragment moves to after a successful validation.
        if (getActivity() != null) {
            ((AUTNewUserRegistration) getActivity()).setCurrentPage(1);
        }
    }

    private void onConfirmClick(final View view) {
        AppUtils.disableTemporarily(view);
        // Nothing is submitted unless both consent checks pass.
        if (isDeclarationValid()) {
            submitRegistration();
        }
    }

    private void onCaptureSignatureClick(final View view) {
        final Intent signatureIntent = new Intent(getActivity(), SignatureActivity.class);
        // Request code 100 must match the check in onActivityResult, or the captured signature
        // path is ignored.
        startActivityForResult(signatureIntent, 100);
    }

    private void onSignatureImageClick(final View view) {
        final Intent signatureIntent = new Intent(getActivity(), SignatureActivity.class);
        startActivityForResult(signatureIntent, 100);
    }

    private void onTermsClick(final View view) {
        final Intent termsIntent = new Intent(getActivity(), TermsConditionsActivity.class);
        startActivity(termsIntent);
    }

    /**
     * Checks the declaration box first and then the terms box. Only the first unchecked box gets
     * its alert, and true is returned only when both are checked.
     */
    private boolean isDeclarationValid() {
        if (!declarationCheckBox.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_declaration);
            return false;
        }
        if (!termsCheckBox.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_terms_and_conditions);
            return false;
        }
        return true;
    }

    /** Fills the remaining request fields, including the marketing flag and a fresh transaction id, and sends it. */
    private void submitRegistration() {
        showProgress(getActivity(), false);
        final RegisterSubscriberAUTRequest request = subscriberSession.getRequest();
        if (request != null) {
            // Fields that these screens do not collect are set to empty strings instead of being
            // left unset.
            request.setQUALIFICATION("");
            request.setSECRETQUESTION("");
            request.setSECRETANSWER("");
            request.setHEARABOUTUS("");

            request.setCALLMOSTCOUNTRY("");
            request.setISGAFVERFIED("");
            request.setDYNAMICALLOCATIONSTATUS("");
            request.setPHONEBOOK("");

            // The retailer values come from the logged-in user's id in SwissSubscriberSession.
            request.setRETAILERID(SwissSubscriberSession.getInstance().getUserId());
            request.setRETAILERNAME(SwissSubscriberSession.getInstance().getUserId());

            // Sent as the literal "true" because isDeclarationValid has already required the terms
            // box.
            request.setCHKTERMS("true");
            request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());

            // A new transaction id is generated on every confirm, so a retry after a failed
            // submission carries a different id.
            final RandomCodeGenerator generator = new RandomCodeGenerator();
            request.setTRANSACTIONID(generator.generateCode());

            // The attachment entry declares type "JPG" with empty content.
            request.setDOCUMENTATTACHMENT(new DOCUMENTATTACHMENT("JPG", ""));
            // The marketing choice is sent as the string "true" or "false", not as a boolean.
            if (marketingCheckBox.isChecked())
                request.setISMARKETING("true");
            else
                request.setISMARKETING("false");

            final ADDRESS address = new ADDRESS();
            address.setAPARTMENTNO("");
            address.setCITY("");
            address.setCOUNTRY("");
            address.setCOUNTY("");
            address.setHOUSENO("");
            address.setHOUSENOEXTN("");
            address.setPOSTCODE("");
            address.setSTATE("");
            address.setSTREET("");
            request.setADDRESS(address);

            sendRegistration(request);

        }
    }

    private void sendRegistration(RegisterSubscriberAUTRequest request) {
        showProgress(getActivity(), false);
        // The base URL is the ITG URL from SwissSubscriberSession, the same service
        // AutSimDetailsFragment uses for validation.
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .registerSubscriberAut(request)
                .enqueue(new NetworkCallback<RegisterSubscriberAUTResponse>((AUTNewUserRegistration) getActivity()) {
                    @Override
                    protected void onResult(final Response<RegisterSubscriberAUTResponse> response, final Throwable throwable, final boolean isSuccess) {
                        // When the call is not successful, this callback only hides the progress
                        // dialog and logs, without showing a dialog of its own.
                        if (isSuccess) {
                            if (response != null && response.body() != null) {
                                // A body without a response code or error code is handled like an
                                // empty body, with the generic network error alert.
                                if (response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                                    final String respCode = response.body().getRespCode().getERRORCODE();
                                    // The server's error code is compared as a string. For
                                    // example, "168" goes to the status screen, while "12" falls
                                    // to default and shows the server's ERRORDESC text.
                                    switch (respCode) {
                                        case "0":
                                            openRegistrationStatus(true);
                                            AppLog.logInfo("REGISTRATION_ITG", "Success");
                                            break;
                                        // These codes take the same path as "0": the status screen
                                        // opens and the host finishes.
                                        case "46":
                                        case "167":
                                        case "168":
                                        case "169":
                                        case "170":
                                            openRegistrationStatus(true);
                                            AppLog.logInfo("REGISTRATION_ITG", "Success");
                                            break;
                                        default:
                                            hideProgressDialog();
                                            MaterialDialogs.showText(AutConfirmDetailsFragment.this.getActivity(), response.body().getRespCode().getERRORDESC());
                                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                            break;
                                    }
                                } else {
                                    hideProgressDialog();
                                    MaterialDialogs.showMessage(AutConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                                    AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                }
                            } else {
                                hideProgressDialog();
                                MaterialDialogs.showMessage(AutConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                                AppLog.logInfo("REGISTRATION_ITG", "Failed");
                            }
                        } else {
                            hideProgressDialog();
                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                        }
                    }
                });
    }


    /**
     * Reads the ICCID from iccidView, so it passes whatever populateDetails last displayed, or the
     * not-available text if the ICCID was empty. The progress dialog is hidden before the status
     * screen starts, and then the host activity is finished with an OK result.
     */
    private void openRegistrationStatus(final boolean isSuccess) {
        final Intent intent = new Intent(getActivity(), UserRegistrationStatus.class);
        intent.putExtra("USER_REGISTRATION_STATUS", isSuccess);
        intent.putExtra("ICCID", iccidView.getText().toString().trim());
        hideProgressDialog();
        startActivity(intent);

        if (getActivity() != null) {
            ((AUTNewUserRegistration) getActivity()).finishWithResultOk();
        }
    }

    /**
     * Null-safe setter so refreshes do nothing before the views exist.
     */
    private void setTextResource(final TextView view, final int resourceId) {
        if (view != null) {
            view.setText(resourceId);
        }
    }

    /**
     * Shows the value only when it is non-null and non-empty. For example, null or "" shows
     * txt_na, while " " (a single space) is not empty and is shown as is.
     */
    private void setTextOrNa(final TextView view, final String value) {
        if (view != null) {
            if (value != null && !value.isEmpty()) {
                view.setText(value);
            } else {
                view.setText(R.string.txt_na);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a completed signature capture (code 100 with RESULT_OK) is handled. A cancelled
        // capture leaves any previous signature in place.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            final String path = data.getStringExtra("SIGNATURE_PATH");
            // The path is stored in the session before the existence check, so a later
            // populateDetails reloads it from the session.
            subscriberSession.setSignaturePath(path);
            final File signatureFile = new File(path);
            if (signatureFile.exists()) {
                // The decoded bitmap and the same path are passed to ImageUtils.saveScaledBitmap,
                // and the view gets the bitmap exactly as decoded.
                final Bitmap signatureBitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
                ImageUtils.saveScaledBitmap(signatureBitmap, path);
                signatureImage.setImageBitmap(signatureBitmap);
                signatureImage.setVisibility(View.VISIBLE);
                signatureButton.setVisibility(View.GONE);
            }
        }
    }
}
