/*
 * Shows the registration data collected on earlier pages for review, checks that a signature
 * exists and both confirmation boxes are ticked, then submits the subscriber request to a register
 * or update endpoint. Data comes from the SwissRegistrationSession singleton. onCreateView binds
 * the views and takes the session's request, populateDetails fills the fields from that session,
 * and onPause writes the checkbox state back to it so the state survives moving between pages. A
 * confirm tap runs isFormValid and then submitRegistration, which completes the request and hands
 * it to sendNewRegistration or sendUpdateRegistration; both end through navigateToStatus. The host
 * activity must be CHENewUserRegistration, because several methods cast getActivity() to it.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.SignatureActivity;
import com.bridevan.lycaepin.TermsConditionsActivity;
import com.bridevan.lycaepin.UserRegistrationStatus;
import com.bridevan.model.common.ATTACHMENT;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;
import com.bridevan.model.swissregistration.response.RegisterSubscriberSWIResponse;

import app.analytics.AnalyticsTracker;
import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.ImageUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.io.File;

import retrofit2.Response;

/**
 * Extends ProgressFragment, whose showProgress and hideProgressDialog wrap the validation and each
 * network call below.
 */
public class ConfirmDetailsFragment extends ProgressFragment {

    /**
     * Value views show request fields. The key views are labels whose text is swapped at runtime,
     * by the PUK choice for the first row and by the address type for the last three address rows.
     */
    private LycaTextView msisdnKeyText, msisdnValueText, alternateMobileText, emailText,
            titleText, firstNameText, lastNameText, dobText, genderText,
            docNumberText, docTypeText, docExpiryText, authorityNameText,
            nationalityText, preferredLanguageText,
            cityKeyText, streetKeyText, houseNoKeyText,
            countryText, postcodeText, cityText, streetText, houseNoText, iccidText;

    /**
     * The scan images come from session file paths. signatureImage and captureSignatureButton
     * switch visibility, so one of the two is shown at a time.
     */
    private ImageView frontScanImage, backScanImage,signatureImage;

    /**
     * Both boxes must be ticked before submitting; their state is stored in the session on pause
     * and restored in populateDetails.
     */
    private CheckBox verifiedCheckBox, termsCheckBox;

    private LycaButton captureSignatureButton;

    /**
     * Both are taken from the singleton in onCreateView; submitRegistration fills and sends
     * registrationRequest, so each confirm tap changes this same request object.
     */
    private SwissRegistrationSession sessionData;
    private RegisterSubscriberSWIRequest registrationRequest;

    private FirebaseAnalytics analytics;


    /**
     * Checks run in a fixed order: signature, then declaration, then terms. The first failure
     * shows its dialog and returns false, so only one message appears per tap. An empty signature
     * path counts as no signature.
     */
    private boolean isFormValid() {if (sessionData.getSignaturePath().isEmpty()) {
        MaterialDialogs.showMessage(getActivity(), R.string.älert_digital_sign_missing);
        hideProgressDialog();
        return false;
    }

        if (!verifiedCheckBox.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_declaration);
            return false;
        }

        if (!termsCheckBox.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_terms_and_conditions);
            return false;
        }
        return true;
    }


    /**
     * Validation runs on every tap, and only a form that passes all three checks reaches
     * submitRegistration.
     */
    private void onConfirmClicked(View view) {
        AppUtils.disableTemporarily(view);
        if (isFormValid()) {
            submitRegistration();
        }
    }

    /**
     * Fills the fixed fields, attachments and transaction id into the shared request, then picks
     * the endpoint by registration type. If the request or getActivity() is null, it goes straight to the
     * failure status screen.
     */
    private void submitRegistration() {
        // Progress appears before the attachments are encoded and before the endpoint is chosen;
        // each send method calls showProgress again.
        showProgress(getActivity(), false);

         if (registrationRequest != null && getActivity() != null) {

                    // Split the house number into its leading digits and the rest
                    String input = registrationRequest.getHOUSENUMBER();
                    String numberPart = "";
                    StringBuilder textPart = new StringBuilder();
                    boolean textStarted = false;

                    // Digits count toward numberPart only until the first non-digit, and
                    // everything after that goes to textPart. For example, "12a" gives "12" and
                    // "a", "4b5" gives "4" and "b5", and "B7" gives an empty numberPart and "B7".
                    for (char c : input.toCharArray()) {
                        if (Character.isDigit(c) && !textStarted) {
                            numberPart += c;
                        } else {
                            textPart.append(c);
                            textStarted = true;
                        }
                    }
                    String remainingString = textPart.toString();

                   if(remainingString.startsWith("/") ||
                            remainingString.startsWith("-")||
                            remainingString.startsWith(" ")||
                           remainingString.startsWith(".")
                    )
                   {
                       remainingString.substring(1,remainingString.length());
                   }



                     // The request has no field for an addition such as "a" in "12a", so the house
                     // number is sent whole, as entered.
                     registrationRequest.setHOUSENUMBER(input);

                     // The four agreement flags are set to "true" without further checks, because
                     // this method is reached only after isFormValid has required a signature and
                     // both ticked boxes.
                     registrationRequest.setPROMOTEDBY("");
                     registrationRequest.setREGISTEREDBY("");
                     registrationRequest.setBUSINESSPHONENUMBER("");
                     registrationRequest.setFAXNUMBER("");
                     registrationRequest.setEULAAGREEMENT("true");
                     registrationRequest.setADDRESSVERIFIED("true");
                     registrationRequest.setPERSONSAMEASINPHOTO("true");
                     registrationRequest.setCUSTOMERSIGNEDAGREEMENT("true");
                     registrationRequest.setCO("");
                     registrationRequest.setNATIONALITYID("");

                    // The retailer id and retailer name both take the logged-in user id, and
                    // COUNTRY takes the subscriber session's country code.
                    registrationRequest.setRETAILERID(SwissSubscriberSession.getInstance().getUserId());
                    registrationRequest.setRETAILERNAME(SwissSubscriberSession.getInstance().getUserId());
                    registrationRequest.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());

                    // A new transaction id is generated on each submit, so a retry after an error
                    // dialog sends a different id.
                    RandomCodeGenerator rnd = new RandomCodeGenerator();
                    registrationRequest.setTRANSACTIONID(rnd.generateCode());


                    // An attachment is set only when its path is non-empty; otherwise the setter
                    // is not called and the request keeps whatever attachment it already held.
                    // Each file is Base64-encoded and labelled "JPEG".
                    if (!sessionData.getFrontImagePath().isEmpty()) {

                        ATTACHMENT attachmentOne = new ATTACHMENT("JPEG", ImageUtils.encodeFileToBase64(sessionData.getFrontImagePath()));
                        registrationRequest.setATTACHMENT1(attachmentOne);
                    }
                    if (!sessionData.getBackImagePath().isEmpty()) {
                        ATTACHMENT attachmentTwo = new ATTACHMENT("JPEG", ImageUtils.encodeFileToBase64(sessionData.getBackImagePath()));
                        registrationRequest.setATTACHMENT2(attachmentTwo);
                    }

                    // The signature goes into DIGITAL_SIGNATURE rather than a numbered attachment.
                    // isFormValid has already required this path to be non-empty.
                    if (!sessionData.getSignaturePath().isEmpty()) {

                        ATTACHMENT attachmentTwo = new ATTACHMENT("JPEG", ImageUtils.encodeFileToBase64(sessionData.getSignaturePath()));
                        registrationRequest.setDIGITAL_SIGNATURE(attachmentTwo);
                    }


                     // TYPE carries the host's registration type as text; for example, type 1
                     // becomes "1". The update path sets it back to null before sending.
                     registrationRequest.setTYPE(String.valueOf(((CHENewUserRegistration) getActivity()).getRegistrationType()));

                     // These optional fields and the legal guardian block are always sent as empty
                     // strings from this screen.
                     registrationRequest.setDIRECTORYSERVICES("");
                     registrationRequest.setID_COUNTRY_OF_ISSUE("");
                     registrationRequest.setOCCUPATION("");

                     registrationRequest.setLEGAL_GUARDIAN_FIRST_NAME("");
                     registrationRequest.setLEGAL_GUARDIAN_LAST_NAME("");
                     registrationRequest.setLEGAL_GUARDIAN_STREET("");
                     registrationRequest.setLEGAL_GUARDIAN_HOUSE_NUMBER("");
                     registrationRequest.setLEGAL_GUARDIAN_ZIP_CODE("");
                     registrationRequest.setLEGAL_GUARDIAN_CITY("");
                     registrationRequest.setLEGAL_GUARDIAN_COUNTRY("");
                     registrationRequest.setLEGAL_GUARDIAN_DOCUMENT_ID_TYPE("");
                     registrationRequest.setLEGAL_GUARDIAN_DOCUMENT_ID_NUMBER("");
                     registrationRequest.setLEGAL_GUARDIAN_ATTACHMENT("");



                // Registration type 2 goes to the update endpoint, and every other type goes to
                // the register endpoint. The update branch then overwrites some of the fields set
                // above.
                if(getActivity() != null && ((CHENewUserRegistration) getActivity()).getRegistrationType() != 2) {
                    sendNewRegistration(registrationRequest);
                }
                else {
                    sendUpdateRegistration(registrationRequest);
                }



        } else {
            // With no request or no host activity, nothing is sent and the user goes straight to
            // the failure status screen.
            navigateToStatus(false);
        }
    }


    /**
     * apiCall is rebuilt on every send from the ITG URL in the subscriber session, so a changed
     * URL takes effect on the next submit.
     */
    ApiService apiCall;
    private void sendNewRegistration(RegisterSubscriberSWIRequest registerRequest)
    {
        showProgress(getActivity(), false);

        apiCall = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        // NetworkCallback receives the host activity and reports back through onResult with a
        // success flag, the response and any network error.
        apiCall.registerSubscriberSwiss(registerRequest).enqueue(new NetworkCallback<RegisterSubscriberSWIResponse>((CHENewUserRegistration)getActivity()) {

            @Override
            protected void onResult(Response<RegisterSubscriberSWIResponse> response, Throwable networkError, boolean success) {

                // Outcomes: a successful call whose error code is "0", "46" or "167" to "170" goes
                // to the success screen; any other code shows the server's ERRORDESC and leaves
                // the user here to retry; a missing body or code shows the generic network error;
                // and a failed call goes to the failure screen.
                if (success) {


                    if(response != null && response.body() != null)
                    {
                        if(response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null)
                        {
                            String errorcode = response.body().getRespCode().getERRORCODE() ;
                            switch (errorcode) {
                                case "0":
                                case "46":
                                case "167":
                                case "168":
                                case "169":
                                case "170":
                                    // navigateToStatus hides the progress dialog itself and also
                                    // finishes the host, so this fragment's screen closes on
                                    // success.
                                    navigateToStatus(true);
                                    hideProgressDialog();
                                    AppLog.logInfo("REGISTRATION_ITG", "Success");
                                    break;
                                default:
                                    hideProgressDialog();
                                    // The error description from the response is shown as plain
                                    // text, and the user stays on this page.
                                    MaterialDialogs.showText(getActivity(),response.body().getRespCode().getERRORDESC());
                                    break;
                            }
                        }
                        else
                        {
                            hideProgressDialog();
                            MaterialDialogs.showMessage(getActivity(),R.string.alert_common_network_error);
                        }

                    }
                    else
                    {
                        hideProgressDialog();
                        MaterialDialogs.showMessage(getActivity(),R.string.alert_common_network_error);
                    }
                }
                else
                {
                    hideProgressDialog();
                    // A transport failure ends on the failure status screen rather than in a
                    // dialog.
                    navigateToStatus(false);
                }
            }
        });
    }

    /**
     * Saves the checkbox state whenever the fragment pauses, so populateDetails can restore it later.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveCheckboxState();
    }

    /**
     * Writes go to the singleton, the same instance that populateDetails reads when the page is
     * shown again.
     */
    private void saveCheckboxState() {
        SwissRegistrationSession session = SwissRegistrationSession.getInstance();
        session.setDocsVerified(verifiedCheckBox.isChecked());
        session.setTermsAccepted(termsCheckBox.isChecked());
    }

    /**
     * The ICCID extra is read from the displayed text and not from the request. If the ICCID was
     * empty, the status screen therefore receives the txt_na string.
     */
    private void navigateToStatus(boolean isSuccess) {
        Intent navigateIntent = new Intent(getActivity(), UserRegistrationStatus.class);
        navigateIntent.putExtra("USER_REGISTRATION_STATUS", isSuccess);
        navigateIntent.putExtra("ICCID",  iccidText.getText().toString().trim());
        hideProgressDialog();
        // The status screen is started before the host is finished through finishWithResult, so
        // going back does not return to this form.
        startActivity(navigateIntent);
        ((CHENewUserRegistration)getActivity()).finishWithResult();
    }

    /**
     * The front image is filled only when a document path exists and is otherwise left as laid
     * out. The back image is hidden when no back scan path is stored.
     */
    private void loadScanImages() {
        SwissRegistrationSession session = SwissRegistrationSession.getInstance();
        session.getRequest();

        // The front image view is filled only when a path exists, and it is never hidden. The back
        // view is hidden when its path is empty.
        String frontScanPath = session.getFrontImagePath();
        if (!frontScanPath.isEmpty()) {
            ImageUtils.loadImageIntoView(frontScanImage, frontScanPath);
        }

        String backScanPath = session.getBackImagePath();
        if (!backScanPath.isEmpty()) {
            ImageUtils.loadImageIntoView(backScanImage, backScanPath);
        } else {
            backScanImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null view is skipped silently, and the label is set from a resource id.
     */
    private void setResourceText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * A null or empty value shows the txt_na string; for example, an EMAILID of "" is shown as
     * that string. A null view is ignored, so a layout without that view does not throw here.
     */
    private void setTextOrNa(TextView targetView, String value) {
        if (targetView == null) {
            return;
        }
        if (value == null || value.isEmpty()) {
            targetView.setText(R.string.txt_na);
        } else {
            targetView.setText(value);
        }
    }

    /**
     * Sends to the update endpoint. TYPE and SUBCOUNTRY are cleared after submitRegistration
     * filled them, IS_EMAIL is forced on, and IMSI comes from the subscriber response held by the
     * host. Results are handled exactly as in sendNewRegistration.
     */
    private void sendUpdateRegistration(RegisterSubscriberSWIRequest registerRequest)
    {
        showProgress(getActivity(), false);

        // These changes apply to the same request object that submitRegistration just filled, so
        // they also remain in place for any later submit.
        registerRequest.setTYPE(null);
        registerRequest.setSUBCOUNTRY(null);
        registerRequest.setIS_EMAIL("true");
        // IMSI comes from the subscriber response held by the host activity, which the
        // new-registration path does not read.
        registerRequest.setIMSI(((CHENewUserRegistration) getActivity()).getSubscriberResponse().getIMSI());


        apiCall = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        // This callback handles results with the same error-code table as sendNewRegistration, so
        // a change to the accepted codes must be made in both places.
        apiCall.updateSubscriberSwiss(registerRequest).enqueue(new NetworkCallback<RegisterSubscriberSWIResponse>((CHENewUserRegistration)getActivity()) {

            @Override
            protected void onResult(Response<RegisterSubscriberSWIResponse> response, Throwable networkError, boolean success) {

                if (success) {

                    if(response != null && response.body() != null)
                    {
                        if(response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null)
                        {
                            String errorcode = response.body().getRespCode().getERRORCODE() ;
                            switch (errorcode) {
                                case "0":
                                case "46":
                                case "167":
                                case "168":
                                case "169":
                                case "170":
                                    navigateToStatus(true);
                                    hideProgressDialog();
                                    AppLog.logInfo("REGISTRATION_ITG", "Success");
                                    break;
                                default:
                                    hideProgressDialog();
                                    MaterialDialogs.showText(getActivity(),response.body().getRespCode().getERRORDESC());
                                    break;
                            }
                        }
                        else
                        {
                            hideProgressDialog();
                            MaterialDialogs.showMessage(getActivity(),R.string.alert_common_network_error);
                        }

                    }
                    else
                    {
                        hideProgressDialog();
                        MaterialDialogs.showMessage(getActivity(),R.string.alert_common_network_error);
                    }
                }
                else
                {
                    hideProgressDialog();
                    navigateToStatus(false);
                }
            }
        });
    }


    /**
     * Fills every review field from the session. Any exception is reported to ErrorReporter and
     * ends the method, so fields after the failing line, including the signature and checkboxes,
     * keep their previous content.
     */
    public void populateDetails() {
        try {
            SwissRegistrationSession session = SwissRegistrationSession.getInstance();
            RegisterSubscriberSWIRequest request = session.getRequest();

            // With no request in the session, the data fields are left untouched, but the
            // signature and checkbox state are still applied.
            if (request != null) {
                // ICCID
                setTextOrNa(iccidText, request.getICCID());

                // MSISDN or PUK Code
                if (session.isPukSelected()) {
                    // With the PUK chosen, the first row shows the PUK code instead of the MSISDN,
                    // and its label changes with it.
                    setResourceText(msisdnKeyText, R.string.form_key_puk);
                    // setTextOrNa shows txt_na when the PUK code is empty.
                    setTextOrNa(msisdnValueText, request.getPUKCODE());
                } else {
                    setResourceText(msisdnKeyText, R.string.form_key_msisdn);
                    setTextOrNa(msisdnValueText, request.getMSISDN());
                }

                // Basic Info
                setTextOrNa(alternateMobileText, request.getPRIVATEPHONENUMBER());
                setTextOrNa(emailText, request.getEMAILID());

                // Personal Info
                setTextOrNa(titleText, request.getTITLE());
                setTextOrNa(firstNameText, request.getFIRSTNAME());
                setTextOrNa(lastNameText, request.getLASTNAME());
                setTextOrNa(dobText, request.getDATEOFBIRTH());
                // "male" in any letter case maps to txt_male, and every other value, including an
                // empty one, maps to txt_female, so gender never shows txt_na.
                setTextOrNa(genderText, request.getGENDER().equalsIgnoreCase("Male") ? getString(R.string.txt_male) : getString(R.string.txt_female));

                // Document Info
                setTextOrNa(docNumberText, request.getIDNUMBER());
                setTextOrNa(docTypeText, request.getIDTYPE());
                setTextOrNa(docExpiryText, request.getID_EXPIRY_DATE());
                setTextOrNa(authorityNameText, request.getAUTHORITYNAME());
                setTextOrNa(nationalityText, request.getNATIONALITY());
                setTextOrNa(preferredLanguageText, request.getPREFLANGUAGE());

                // Address
                if(request.getADDRESS_TYPE().equalsIgnoreCase("0")) {
                    setTextOrNa(countryText, request.getSUBCOUNTRY());
                    setTextOrNa(postcodeText, request.getPOSTCODE());
                    setTextOrNa(cityText, request.getCITY());
                    setTextOrNa(streetText, request.getSTREET());
                    setTextOrNa(houseNoText, request.getHOUSENUMBER());

                    // The labels are reset in both branches because the address type can change
                    // after editing on page 2 and the same views are reused.
                    setTextOrNa(cityKeyText, getString(R.string.form_key_city));
                    setTextOrNa(streetKeyText, getString(R.string.form_key_street));
                    setTextOrNa(houseNoKeyText, getString(R.string.form_key_house_no));

                }
                else
                {
                    setTextOrNa(countryText, request.getFOREIGN_COUNTRY());
                    // For a foreign address, the postcode comes from the session rather than from
                    // the request.
                    setTextOrNa(postcodeText, session.getPostCode());
                    setTextOrNa(cityText, request.getADDRESS_1());
                    setTextOrNa(streetText, request.getADDRESS_2());
                    setTextOrNa(houseNoText, request.getADDRESS_3());
                    setTextOrNa(cityKeyText,getString(R.string.label_address_one));
                    setTextOrNa(streetKeyText,getString(R.string.label_address_two));
                    setTextOrNa(houseNoKeyText,getString(R.string.label_address_three));
                }
            }

            String sigPath = session.getSignaturePath();
            // A stored signature is shown in place of the capture button. Tapping the image starts
            // capture again through the same request code.
            if (signatureImage != null && captureSignatureButton != null && !sigPath.isEmpty()) {
                signatureImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImageIntoView(signatureImage, sigPath);
                captureSignatureButton.setVisibility(View.GONE);
            } else {
                signatureImage.setVisibility(View.GONE);
                captureSignatureButton.setVisibility(View.VISIBLE);
            }



            // Restores the checkbox state that saveCheckboxState stored on the last pause.
            verifiedCheckBox.setChecked(session.isDocsVerified());
            termsCheckBox.setChecked(session.isTermsAccepted());

        } catch (Exception error) {
            ErrorReporter.logException(error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches both signature launchers in onCreateView. Any other code, a
        // cancelled result or missing data is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra("SIGNATURE_PATH");
            File file = new File(path);
            if (file.exists()) {
                // The capture file is decoded, saved scaled back to the same path, and the decoded
                // bitmap is shown, so the view updates without going through populateDetails.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                ImageUtils.saveScaledBitmap(bitmap, path);
                signatureImage.setImageBitmap(bitmap);
                signatureImage.setVisibility(View.VISIBLE);
                captureSignatureButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swiss_confirm_details, container, false);

        // The request is taken once per view creation; later changes made through the session's
        // setters on that object also show up in registrationRequest.
        sessionData =  SwissRegistrationSession.getInstance();
        registrationRequest = sessionData.getRequest();

        ImageButton editSimDetailsButton = view.findViewById(R.id.btn_edit_sim_details);
        // The three edit buttons move the host pager to pages 0, 1 and 2, matching the SIM, ID and
        // address sections named by their view ids.
        editSimDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CHENewUserRegistration) getActivity()).setCurrentPage(0);
            }
        });

        ImageButton editIdDetailsButton = view.findViewById(R.id.btn_edit_id_details);
        editIdDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CHENewUserRegistration) getActivity()).setCurrentPage(1);
            }
        });

        ImageButton editAddressDetailsButton = view.findViewById(R.id.btn_edit_address_details);
        editAddressDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CHENewUserRegistration) getActivity()).setCurrentPage(2);
            }
        });

        analytics = FirebaseAnalytics.getInstance(getContext());

        Bundle bundle = new Bundle();
        // The event value is built as the country code plus "_confirm_details"; for example, the
        // code "CH" gives "CH_confirm_details".
        bundle.putString("confirm_details", SwissSubscriberSession.getInstance().getCountryCode()+ "_" + "confirm_details");
        analytics.logEvent("confirm_details", bundle);


        TextView termsText = view.findViewById(R.id.tv_termsandconditions);


        // Basic Details
        msisdnKeyText = view.findViewById(R.id.tv_key_msisdn);
        iccidText = view.findViewById(R.id.tv_value_iccid);

        msisdnValueText = view.findViewById(R.id.tv_value_msisdn);
        alternateMobileText = view.findViewById(R.id.tv_value_alternate_mobile_no);
        emailText = view.findViewById(R.id.tv_value_email);

        // Personal Details
        titleText = view.findViewById(R.id.tv_value_title);
        firstNameText = view.findViewById(R.id.tv_value_first_name);
        lastNameText = view.findViewById(R.id.tv_value_last_name);
        dobText = view.findViewById(R.id.tv_value_dob);
        genderText = view.findViewById(R.id.tv_value_gender);

        // Document Details
        docNumberText = view.findViewById(R.id.tv_value_doc_no);
        docTypeText = view.findViewById(R.id.tv_value_doc_type);
        docExpiryText = view.findViewById(R.id.tv_value_doc_expiry_date);
        authorityNameText = view.findViewById(R.id.tv_value_authority_name);
        nationalityText = view.findViewById(R.id.tv_value_nationality);
        preferredLanguageText = view.findViewById(R.id.tv_value_preferred_lang);

        // Address
        cityKeyText = view.findViewById(R.id.tv_key_city);
        streetKeyText = view.findViewById(R.id.tv_key_street);
        houseNoKeyText = view.findViewById(R.id.tv_key_houseno);

        countryText = view.findViewById(R.id.tv_value_country);
        postcodeText = view.findViewById(R.id.tv_value_postcode);
        cityText = view.findViewById(R.id.tv_value_city);
        streetText = view.findViewById(R.id.tv_value_street);
        houseNoText = view.findViewById(R.id.tv_value_houseno);

        frontScanImage = view.findViewById(R.id.image_id_front_scan);
        backScanImage = view.findViewById(R.id.image_id_back_scan);

        verifiedCheckBox = view.findViewById(R.id.cb_verified_docs);
        termsCheckBox = view.findViewById(R.id.cb_accept_terms_and_conditions);


        // The lambda passes the tapped button itself, and onConfirmClicked applies
        // disableTemporarily to it.
        LycaButton buttonConfirm = view.findViewById(R.id.btn_confirm);
        buttonConfirm.setOnClickListener(view1 -> onConfirmClicked(view1));

        // Scan images load here, after their views are bound; the signature views are bound
        // afterwards and filled by populateDetails.
        loadScanImages();

        captureSignatureButton = view.findViewById(R.id.btn_capture_signature);
        captureSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                // The signature screen returns its file path under "SIGNATURE_PATH", which
                // onActivityResult reads when this request code comes back.
                startActivityForResult(intent, 100);
            }
        });

        signatureImage = view.findViewById(R.id.iv_signature);
        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        // The terms screen is opened without expecting a result, so reading it does not tick
        // termsCheckBox.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TermsConditionsActivity.class);
                startActivity(intent);
            }
        });

        // A second analytics event goes through AnalyticsTracker, and only while the fragment is
        // attached to an activity.
        if(getActivity() != null) {

            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "CONFIRM_DETAILS");
        }
        return view;
    }



}
