/*
 * Shows the final confirmation page of a subscriber registration and submits it. It reads the
 * shared request from RegistrationSession.getInstance(), displays it, and requires two declaration
 * checkboxes. It then splits the house number and calls an ID-and-address validation service. Code
 * "0" submits straight away. Codes "2" and "3" store the response and ask the user through yes/no
 * dialogs whether to keep the entered address or use the returned one; onPositive and onNegative
 * then call submitRegistration with the chosen mode. The fields validateAddressResponse and
 * lastAddressRequired carry the validation result from the network callback to the dialog
 * callbacks and to applyAddressAndCustomerIds.
 */
package com.bridevan.lycaepin.address2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.TermsConditionsActivity;
import com.bridevan.lycaepin.UserRegistrationHomeActivity;
import com.bridevan.lycaepin.UserRegistrationStatus;
import com.bridevan.model.DoRegistrationITG.Request.ATTACHMENT;
import com.bridevan.model.DoRegistrationITG.Request.ATTACHMENTS1;
import com.bridevan.model.DoRegistrationITG.Request.ATTACHMENTS2;
import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.DoRegistrationITG.Response.RespCodeWrapper;
import com.bridevan.model.gerIdAddressverify.request.ADDRESS;
import com.bridevan.model.gerIdAddressverify.request.GERValidateIDAndAddressRequest;
import com.bridevan.model.gerIdAddressverify.response.GERValidateIDAndAddressResponse;
import com.bridevan.model.gerIdAddressverify.response.VALIDATEIDANDADDRESSRESPONSE;

import app.network.ApiService;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.ImageUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.RegistrationSession;
import app.analytics.SwissSubscriberSession;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that implements DialogHelper.DialogActionListener, so both address dialogs report their
 * button tags back to onPositive and onNegative here.
 */
public class ConfirmDetailsFragment2 extends ProgressFragment implements DialogHelper.DialogActionListener {

    private LycaTextView tvIccid, tvKeyMsisdn, tvMsisdn, tvAlternateMobileNo, tvEmail, tvTitle, tvFirstName, tvLastName, tvDob, tvDocNo, tvDocType, tvDocExpiryDate, tvDocIssuingAuthority, tvKeyDocNationality, tvDocNationality, tvCountry, tvPostcode, tvCity, tvStreet, tvHouseNo;
    private ImageView imageIdFrontScan, imageIdBackScan;
    private CheckBox cbVerifiedDocs, cbAcceptTermsAndConditions, cbCheckMail, cbCheckDirectoryServices;
    private CardView cardViewMinorDetails;
    private LycaTextView tvMinorTitle, tvMinorFirstName, tvMinorLastName, tvMinorDob, tvMinorGender;
    /**
     * Replaced on every network call by a service built from the ITG URL held in the session at
     * that moment.
     */
    private ApiService apiCall;
    private AlertDialog addressMatchDialog;
    /**
     * Set only by the validation callback for codes "2" and "3". The code "0" path passes -1 and
     * false to submitRegistration, so an older value kept here is never read on that path.
     */
    private GERValidateIDAndAddressResponse validateAddressResponse;
    private AlertDialog lastAddressDialog;
    /**
     * True after code "3" and false after code "2". When the user answers No to the address-match
     * dialog, this decides whether the last-address dialog follows or the returned address is
     * submitted at once.
     */
    boolean lastAddressRequired = false;

    /**
     * Copies the entered address from the session request into a separate validation ADDRESS
     * model. Returns null when the request or its address is missing, and validateIdAndAddress
     * treats that null as an error. Each call generates a new transaction ID.
     */
    private GERValidateIDAndAddressRequest buildValidateRequest() {
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();

        if (request != null && request.getADDRESS() != null) {
            ADDRESS address = new ADDRESS();
            address.setCOUNTRY(request.getADDRESS().getCOUNTRY());
            address.setPOSTCODE(request.getADDRESS().getPOSTCODE());
            address.setCITY(request.getADDRESS().getCITY());
            address.setSTREET(request.getADDRESS().getSTREET());
            address.setHOUSENO(request.getADDRESS().getHOUSENO());

             // A null or empty add-on is sent as an empty string, not left unset.
             if (request.getADDRESS().getHOUSENOADDON()!=null && !request.getADDRESS().getHOUSENOADDON().isEmpty())

                address.setHOUSENOADDON(request.getADDRESS().getHOUSENOADDON());
            else{
                 address.setHOUSENOADDON("");
             }

            GERValidateIDAndAddressRequest gerValidateIdAddressRequest = new GERValidateIDAndAddressRequest();
            gerValidateIdAddressRequest.setADDRESS(address);

            // Same mapping as in submitRegistration: a value matching the passport string
            // resource, ignoring case, becomes "Passport", and any other non-empty value becomes
            // "Identity Card". A null or empty value is passed through unchanged.
            String docType = registrationSession.getDocumentType();
            if (docType != null && !docType.isEmpty()) {
                if (docType.equalsIgnoreCase(getString(R.string.doc_type_passport))) {
                    docType = "Passport";
                } else {
                    docType = "Identity Card";
                }
            }
            gerValidateIdAddressRequest.setDOCUMENTTYPE(docType);
            gerValidateIdAddressRequest.setDOCUMENTID(request.getDOCUMENTID1());
            // The alternate document fields are always sent as empty strings.
            gerValidateIdAddressRequest.setALTERNATEDOCUMENTID("");
            gerValidateIdAddressRequest.setALTERNATEDOCUMENTTYPE("");
            gerValidateIdAddressRequest.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
            String transactionId = new RandomCodeGenerator().generateCode();
            gerValidateIdAddressRequest.setTRANSACTIONID(transactionId);

            return gerValidateIdAddressRequest;
        }
        return null;
    }

    /**
     * Inflates the layout, wires the edit buttons to pages of the host activity, binds every view
     * to its field, and loads the scan images. The text values are not filled here; populateFields
     * does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_confirm_details, container, false);

        // Both the minor-details and ID-details edit buttons go to page 1. SIM goes to page 0 and
        // address to page 2.
        ImageButton btnEditSim   = rootView.findViewById(R.id.btn_edit_sim_details);
        ImageButton btnEditMinor = rootView.findViewById(R.id.btn_edit_minor_details);
        ImageButton btnEditId    = rootView.findViewById(R.id.btn_edit_id_details);
        ImageButton btnEditAddr  = rootView.findViewById(R.id.btn_edit_address_details);

        // Each edit handler casts getActivity() to UserRegistrationHomeActivity, so this fragment
        // must be hosted by that activity.
        btnEditSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).goToPage(0);
            }
        });

        btnEditMinor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).goToPage(1);
            }
        });

        btnEditId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).goToPage(1);
            }
        });

        btnEditAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).goToPage(2);
            }
        });

        LycaTextView TermsTextview = rootView.findViewById(R.id.tv_termsandconditions);

        tvKeyMsisdn = rootView.findViewById(R.id.tv_key_msisdn);
        tvIccid = rootView.findViewById(R.id.tv_value_iccid);
        tvMsisdn = rootView.findViewById(R.id.tv_value_msisdn);
        tvAlternateMobileNo = rootView.findViewById(R.id.tv_value_alternate_mobile_no);
        tvEmail = rootView.findViewById(R.id.tv_value_email);
        cardViewMinorDetails = rootView.findViewById(R.id.card_view_minor_details);
        tvMinorTitle = rootView.findViewById(R.id.tv_value_minor_title);
        tvMinorFirstName = rootView.findViewById(R.id.tv_value_minor_first_name);
        tvMinorLastName = rootView.findViewById(R.id.tv_value_minor_last_name);
        tvMinorDob = rootView.findViewById(R.id.tv_value_minor_dob);
        tvMinorGender = rootView.findViewById(R.id.tv_value_minor_gender);
        tvTitle = rootView.findViewById(R.id.tv_value_title);
        tvFirstName = rootView.findViewById(R.id.tv_value_first_name);
        tvLastName = rootView.findViewById(R.id.tv_value_last_name);
        tvDob = rootView.findViewById(R.id.tv_value_dob);
        tvDocNo = rootView.findViewById(R.id.tv_value_doc_no);
        tvDocType = rootView.findViewById(R.id.tv_value_doc_type);
        tvDocExpiryDate = rootView.findViewById(R.id.tv_value_doc_expiry_date);
        tvDocIssuingAuthority = rootView.findViewById(R.id.tv_value_doc_issuing_authority);
        tvDocNationality = rootView.findViewById(R.id.tv_value_doc_nationality);
        tvKeyDocNationality = rootView.findViewById(R.id.tv_key_doc_nationality);
        tvCountry = rootView.findViewById(R.id.tv_value_country);
        tvPostcode = rootView.findViewById(R.id.tv_value_postcode);
        tvCity = rootView.findViewById(R.id.tv_value_city);
        tvStreet = rootView.findViewById(R.id.tv_value_street);
        tvHouseNo = rootView.findViewById(R.id.tv_value_houseno);
        imageIdFrontScan = rootView.findViewById(R.id.image_id_front_scan);
        imageIdBackScan = rootView.findViewById(R.id.image_id_back_scan);
        cbVerifiedDocs = rootView.findViewById(R.id.cb_verified_docs);
        cbAcceptTermsAndConditions = rootView.findViewById(R.id.cb_accept_terms_and_conditions);
        cbCheckMail = rootView.findViewById(R.id.cb_check_mail);
        cbCheckDirectoryServices = rootView.findViewById(R.id.cb_check_directory_services);


        LycaButton btnConfirm = rootView.findViewById(R.id.btn_confirm);
        // The button itself is passed in so that onConfirmClicked can disable it temporarily.
        btnConfirm.setOnClickListener(v -> onConfirmClicked(btnConfirm, v));

        // Images are loaded once, when the view is created, from the file paths stored in the
        // session.
        loadScanImages();

        TermsTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TermsConditionsActivity.class);
                startActivity(intent);
            }
        });

        // The analytics event is logged only while a host activity is attached, tagged with the
        // session country code.
        if (getActivity() != null) {
            AnalyticsTracker.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "CONFIRM_DETAILS");

        }

        return rootView;
    }

    /**
     * Checks the declaration box first and then the terms box. It shows at most one message per
     * tap. The mail and directory-services boxes are optional and are not checked.
     */
    private boolean validateCheckBoxes() {
        if (!cbVerifiedDocs.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_declaration);
            return false;
        }

        if (!cbAcceptTermsAndConditions.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_terms_and_conditions);
            return false;
        }
        return true;
    }

    private void onConfirmClicked(LycaButton btnConfirm, View v) {
        // The button is disabled before the checkbox check, so it is disabled even when validation
        // fails and returns early.
        AppUtils.disableTemporarily(btnConfirm);
        if (!validateCheckBoxes())
            return;
        // Must run before validateIdAndAddress, because buildValidateRequest copies HOUSENO and
        // HOUSENOADDON from the request that this call rewrites.
        splitHouseNumber();

        validateIdAndAddress();
    }

    // Leading digits become the house number, everything from the first non-digit on the add-on
    private void splitHouseNumber() {
        // Reads the raw input from getHouseNumber(), not the request's HOUSENO, so repeated
        // confirms re-split the same text. For example, "12a" gives "12" and "a", and "a12" gives
        // "" and "a12". "12b3" gives "12" and "b3", because once inAddOn is set, later digits stay
        // in the add-on. An empty string leaves both parts empty.
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();
        String houseNo = "";
        String houseNoAddOn = "";
        if (request != null && request.getADDRESS() != null) {
            String addressNumber = registrationSession.getHouseNumber();
            boolean inAddOn = false;
            for (char character : addressNumber.toCharArray()) {

                if (Character.isDigit(character) && !inAddOn) {

                    houseNo += character;

                } else {
                    houseNoAddOn += character;
                    inAddOn = true;
                }
            }
            // Removes only one leading separator. For example, "12/3" gives an add-on of "3",
            // while "12 - b" becomes " - b" and then "- b".
            if (houseNoAddOn.startsWith("/") || houseNoAddOn.startsWith("-") ||
                    houseNoAddOn.startsWith(" ") || houseNoAddOn.startsWith(".")) {
                houseNoAddOn = houseNoAddOn.substring(1, houseNoAddOn.length()); // Strip starting "/", dash, space or dot
            }

            // Writes the split values back into the shared request object. The page's house-number
            // field still shows the raw session value.
            request.getADDRESS().setHOUSENO(houseNo);
            request.getADDRESS().setHOUSENOADDON(houseNoAddOn);
        }


    }

    /**
     * Fills the remaining request fields and posts the request. updateAddressId and
     * isUsingLastAddress come from the validation outcome or the dialog answer and are passed
     * unchanged to applyAddressAndCustomerIds.
     */
    private void submitRegistration(int updateAddressId, boolean isUsingLastAddress) {
        showProgress(getActivity(), false);
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();

        if (request != null) {
            String docType = registrationSession.getDocumentType();

            if (docType != null && !docType.isEmpty()) {
                if (docType.equalsIgnoreCase(getString(R.string.doc_type_passport))) {
                    docType = "Passport";
                } else {
                    docType = "Identity Card";
                }
            }
            // Doc type is mapped the same way as in buildValidateRequest before it is stored as
            // DOCUMENTTYPE1.
            request.setDOCUMENTTYPE1(docType);
            request.setBIRTHPLACE("GERMANY");

            // Both flags are sent as "true" because every route here starts from onConfirmClicked,
            // after validateCheckBoxes has passed.
            request.setCHKTERMS("true");
            request.setVERIFIEDCUSTDOCUMENTS("true");
            request.setRetailerId(SwissSubscriberSession.getInstance().getUserId());
            // Retailer ID and retailer name are both set from the session user ID.
            request.setRetailerName(SwissSubscriberSession.getInstance().getUserId());
            request.setRegistrationType(String.valueOf(((UserRegistrationHomeActivity) getActivity()).getRegistrationType()));

            // May replace the request's address with the one returned by validation, so it runs
            // before serialization in postRegistration.
            applyAddressAndCustomerIds(request, updateAddressId, isUsingLastAddress);

            request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
            // A new transaction ID, separate from the one generated for the validation request.
            String transactionId = new RandomCodeGenerator().generateCode();
            request.setTRANSACTIONID(transactionId);

            // Optional boxes are sent as the strings "true" or "false", not as booleans.
            if (cbCheckMail.isChecked()) {
                request.setCHKMAIL("true");
            } else {
                request.setCHKMAIL("false");
            }

            if (cbCheckDirectoryServices.isChecked()) {
                request.setDIRECTORYSERVICES("true");
            } else {
                request.setDIRECTORYSERVICES("false");
            }

            // The front scan is attached as a one-element list of a JPEG attachment, with the file
            // at the stored path Base64-encoded. Without a path, ATTACHMENTS1 keeps whatever value
            // the request already held.
            if (registrationSession.getFrontImage() != null && !registrationSession.getFrontImage().isEmpty()) {
                List<ATTACHMENTS1> list = new ArrayList<ATTACHMENTS1>();

                ATTACHMENTS1 attachment = new ATTACHMENTS1();
                AppLog.logInfo("FRONT", registrationSession.getFrontImage());
                ATTACHMENT att = new ATTACHMENT("JPEG", ImageUtils.encodeFileToBase64(registrationSession.getFrontImage()));
                attachment.setATTACHMENT(att);
                list.add(attachment);
                request.setATTACHMENTS1(list);


            }

            // Unlike the front scan, a missing back scan (for example a passport) still sets an
            // empty list. Gson omits null fields by default, so this makes ATTACHMENTS2 appear as
            // an empty array in the JSON.
            if (registrationSession.getBackImage() != null && !registrationSession.getBackImage().isEmpty()) {
                List<ATTACHMENTS2> list2 = new ArrayList<ATTACHMENTS2>();
                ATTACHMENTS2 attachment2 = new ATTACHMENTS2();
                AppLog.logInfo("BACK", registrationSession.getBackImage());
                ATTACHMENT att = new ATTACHMENT("JPEG", ImageUtils.encodeFileToBase64(registrationSession.getBackImage()));
                attachment2.setATTACHMENT(att);
                list2.add(attachment2);
                request.setATTACHMENTS2(list2);
            }else{
                List<ATTACHMENTS2> list2 = new ArrayList<ATTACHMENTS2>();
                request.setATTACHMENTS2(list2);
            }

            postRegistration(request);
        }
    }

    /**
     * Serializes the whole request with Gson and posts it as JSON to the ITG URL from the session.
     * ERRORCODE "0" opens the status screen. Any other code shows the server's ERRORDESC. A
     * missing body, response code or error code shows the generic network-error message. When
     * success is false, the callback here only logs.
     */
    private void postRegistration(RegisterSubscriberGERRequest request) {
        showProgress(getActivity(), false);
        Gson jsonSerializer = new Gson();
        String requestJson = jsonSerializer.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestJson);
        apiCall = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        apiCall.doRegistrationItg(requestBody)
                .enqueue(new NetworkCallback<RespCodeWrapper>((UserRegistrationHomeActivity) getActivity()) {
                    @Override
                    protected void onResult(Response<RespCodeWrapper> result, Throwable t, boolean success) {
                        // The progress dialog is hidden first, so it is hidden on every branch
                        // that follows.
                        hideProgressDialog();
                        if (success) {
                            if (result != null && result.body() != null) {
                                if (result.body().getRespCode() != null && result.body().getRespCode().getERRORCODE() != null) {

                                    switch (result.body().getRespCode().getERRORCODE()) {

                                        case "0":
                                            openRegistrationStatus(true);
                                            AppLog.logInfo("REGISTRATION_ITG", "Success");
                                            break;

                                        default:
                                            // The error dialog is cancelable and stays on this
                                            // page, so the user can correct the data and confirm
                                            // again.
                                            MaterialDialogs.showTextCancelable(getActivity(), result.body().getRespCode().getERRORDESC(), false);

                                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                            break;
                                    }
                                } else {
                                    MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                                    AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                }
                            } else {
                                MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                                AppLog.logInfo("REGISTRATION_ITG", "Failed");

                            }
                        } else {
                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        // Checkbox state is saved on every pause, so populateFields can restore it when the user
        // returns from another page or from the terms screen.
        super.onPause();
        AppLog.logInfo("Alex", "In ConfirmDetails onPause");
        saveCheckBoxState();
    }

    private void saveCheckBoxState() {
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        registrationSession.setDocsVerified(cbVerifiedDocs.isChecked());
        registrationSession.setTermsAccepted(cbAcceptTermsAndConditions.isChecked());
        registrationSession.setCheckMail(cbCheckMail.isChecked());
        registrationSession.setDirectoryServices(cbCheckDirectoryServices.isChecked());
    }

    /**
     * Passes the status and the ICCID taken from the displayed text to the status screen, then
     * asks the host activity to finish with a result.
     */
    private void openRegistrationStatus(boolean status) {
        Intent intent = new Intent(getActivity(), UserRegistrationStatus.class);
        intent.putExtra("USER_REGISTRATION_STATUS", status);
        intent.putExtra("ICCID", tvIccid.getText().toString().trim());
        startActivity(intent);
        ((UserRegistrationHomeActivity) getActivity()).finishWithResult();
    }

    /**
     * The front image is loaded whenever its path is non-null. For a passport the back image view
     * is hidden. For any other or missing doc type it is shown and loaded, but only when a
     * register request exists.
     */
    private void loadScanImages() {
        RegistrationSession registrationSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();
        String frontImage = registrationSession.getFrontImage();
        if (frontImage != null) {
            ImageUtils.loadImageIntoView(imageIdFrontScan, frontImage);
        }
        if (request != null) {
            String docType = registrationSession.getDocumentType();
            if (docType != null && !docType.isEmpty() && docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                imageIdBackScan.setVisibility(View.GONE);
            } else {
                imageIdBackScan.setVisibility(View.VISIBLE);
                String backImage = registrationSession.getBackImage();
                if (backImage != null) {
                    ImageUtils.loadImageIntoView(imageIdBackScan, backImage);
                }
            }
        }

    }


    /**
     * Fills every text view from the session request and restores the checkbox states saved by
     * saveCheckBoxState. Any exception is reported through ErrorReporter and swallowed, so fields
     * after the failing line keep their previous text.
     */
    public void populateFields() {
        try {
            RegistrationSession registrationSession = RegistrationSession.getInstance();
            RegisterSubscriberGERRequest request = registrationSession.getRegisterRequest();
            if (request != null) {
                // Sim Details
                setTextOrNotAvailable(tvIccid, request.getICCID());

                // With PUK selected, both the label and the value switch to the PUK code.
                // Otherwise they show the MSISDN.
                if (registrationSession.isPukSelected()) {
                    setTextFromResource(tvKeyMsisdn, R.string.form_key_puk);
                    setTextOrNotAvailable(tvMsisdn, request.getPUKCODE());
                } else {
                    setTextFromResource(tvKeyMsisdn, R.string.form_key_msisdn);
                    setTextOrNotAvailable(tvMsisdn, request.getMSISDN());
                }

                setTextOrNotAvailable(tvAlternateMobileNo, request.getCONTACTNUMBER());
                setTextOrNotAvailable(tvEmail, request.getEMAILADDRESS());

                // Minor Details
                if (registrationSession.isMinor()) {
                    cardViewMinorDetails.setVisibility(View.VISIBLE);
                    setTextOrNotAvailable(tvMinorTitle, request.getMINORTITLE());
                    setTextOrNotAvailable(tvMinorFirstName, request.getMINORFIRSTNAME());
                    setTextOrNotAvailable(tvMinorLastName, request.getMINORLASTNAME());
                    setTextOrNotAvailable(tvMinorDob, request.getMINORDOB());
                    // Defaults to the male text. Only "FEMALE", compared ignoring case, shows the
                    // female text, so any other value displays as male.
                    String genderText = getString(R.string.txt_male);
                    if (request.getMINORGENDER().equalsIgnoreCase( "FEMALE")) {
                        genderText = getString(R.string.txt_female);
                    }
                    setTextOrNotAvailable(tvMinorGender, genderText);
                } else {
                    cardViewMinorDetails.setVisibility(View.GONE);
                }


                // ID Details
                setTextOrNotAvailable(tvTitle, request.getTITLE());
                setTextOrNotAvailable(tvFirstName, request.getFIRSTNAME());
                setTextOrNotAvailable(tvLastName, request.getLASTNAME());
                setTextOrNotAvailable(tvDob, request.getDATEOFBIRTH());
                setTextOrNotAvailable(tvDocNo, request.getDOCUMENTID1());
                setTextOrNotAvailable(tvDocExpiryDate, request.getDATEOFEXPIRY());
                // Shows the raw session doc type, not the "Passport" or "Identity Card" value sent
                // to the server.
                setTextOrNotAvailable(tvDocType, registrationSession.getDocumentType());
                setTextOrNotAvailable(tvDocIssuingAuthority, request.getIssuingAuthority1());
                // The label and value of the nationality row are hidden together when the name is
                // null or empty.
                if (request.getNATIONALITYNAME() != null && !request.getNATIONALITYNAME().isEmpty()) {
                    tvDocNationality.setVisibility(View.VISIBLE);
                    tvKeyDocNationality.setVisibility(View.VISIBLE);
                    setTextOrNotAvailable(tvDocNationality, request.getNATIONALITYNAME());
                } else {
                    tvDocNationality.setVisibility(View.GONE);
                    tvKeyDocNationality.setVisibility(View.GONE);
                }

                // Address Details
                com.bridevan.model.DoRegistrationITG.Request.ADDRESS address = request.getADDRESS();
                if (address != null) {
                    setTextOrNotAvailable(tvCountry, address.getCOUNTRY());
                    setTextOrNotAvailable(tvPostcode, address.getPOSTCODE());
                    setTextOrNotAvailable(tvCity, address.getCITY());
                    setTextOrNotAvailable(tvStreet, address.getSTREET());
                    // Shows the raw house-number input rather than the HOUSENO and HOUSENOADDON
                    // produced by splitHouseNumber.
                    setTextOrNotAvailable(tvHouseNo, registrationSession.getHouseNumber());
                }

                // Load and set checkbox state
                cbVerifiedDocs.setChecked(registrationSession.isDocsVerified());
                cbAcceptTermsAndConditions.setChecked(registrationSession.isTermsAccepted());
                cbCheckMail.setChecked(registrationSession.isCheckMail());
                cbCheckDirectoryServices.setChecked(registrationSession.isDirectoryServices());
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }


    /**
     * Ignores a null view, so a missing layout element does not interrupt populateFields.
     */
    private void setTextFromResource(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * A null or empty value shows the txt_na resource instead of an empty field.
     */
    private void setTextOrNotAvailable(TextView textView, String strValue) {
        if (textView != null) {
            if (strValue != null && !strValue.isEmpty()) {
                textView.setText(strValue);
            } else {
                textView.setText(R.string.txt_na);
            }
        }
    }

    /**
     * Shows progress and posts the validation request. Code "0" submits right away, keeping
     * progress visible because submitRegistration continues the work. Codes "2" and "3" hide
     * progress, store the response and show the address-match dialog. Any other code shows the
     * server's ERRORDESC.
     */
    private void validateIdAndAddress() {
        showProgress(getActivity(), false);
        GERValidateIDAndAddressRequest request = buildValidateRequest();
        if (request != null) {
            Gson jsonSerializer = new Gson();
            // Builds the request a second time, so the serialized copy carries its own newly
            // generated transaction ID. The copy held in request serves only for the null check.
            String requestJson = jsonSerializer.toJson(buildValidateRequest());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestJson);
            apiCall = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
            apiCall.validateIdAndAddress(requestBody)
                    .enqueue(new NetworkCallback<GERValidateIDAndAddressResponse>((UserRegistrationHomeActivity) getActivity()) {
                        @Override
                        protected void onResult(Response<GERValidateIDAndAddressResponse> result, Throwable t, boolean success) {
                            if (success) {
                                if (result != null && result.body() != null) {
                                    if (result.body().getRespCode() != null && result.body().getRespCode().getERRORCODE() != null) {

                                        switch (result.body().getRespCode().getERRORCODE()) {
                                            case "0":
                                                // -1 and false leave UPDATEADDRESSID and both
                                                // customer IDs empty and keep the entered address.
                                                submitRegistration(-1,false);
                                                break;
                                            case "2":
                                                hideProgressDialog();
                                                lastAddressRequired=false;
                                                validateAddressResponse = result.body();
                                                showAddressMatchDialog();
                                                break;

                                            case "3":
                                                hideProgressDialog();
                                                lastAddressRequired=true;
                                                validateAddressResponse = result.body();
                                                showAddressMatchDialog();
                                                break;
                                            default:
                                                hideProgressDialog();
                                                MaterialDialogs.showText(getActivity(), result.body().getRespCode().getERRORDESC());
                                        }
                                    } else {
                                        MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                                        AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                        hideProgressDialog();
                                    }
                                } else {
                                    MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                                    AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                    hideProgressDialog();
                                }
                            } else {
                                AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                hideProgressDialog();
                            }
                        }
                    });
        } else {
            // Reached when buildValidateRequest returned null because the session has no request
            // or no address.
            MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
            hideProgressDialog();
        }
    }

    private void showAddressMatchDialog() {
        // The yes and no tags are routed back through this fragment's onPositive and onNegative.
        addressMatchDialog = DialogHelper.createCallbackDialog(getActivity(), this,
                R.string.alert_address_match,
                R.string.str_yes,
                R.string.str_no,
                "UPDATE_ALL_OLD_ADDRESS_WITH_NEW_ADDRESS_CLICKED_YES",
                "UPDATE_LAST_ADD_FOR_NEW_ADD_CLICKED_NO");
        addressMatchDialog.show();
    }

    private void showLastAddressDialog() {
        // Shown only after a No on the address-match dialog following code "3".
        lastAddressDialog = DialogHelper.createCallbackDialog(getActivity(), this,
                R.string.alert_confirm_use_of_last_address,
                R.string.str_yes,
                R.string.str_no,
                "YES_UPDATE_LAST_ADDRESS",
                "NO_DONT_UPDATE_LAST_ADDRESS");
        lastAddressDialog.show();
    }


    @Override
    public void onPositive(String tag) {
        // Yes on the match dialog sends UPDATEADDRESSID "1" with the entered address kept. Yes on
        // the last-address dialog sends "0" and replaces the address with the returned one. Both
        // copy the customer IDs from the stored response.
        switch (tag) {
            case "UPDATE_ALL_OLD_ADDRESS_WITH_NEW_ADDRESS_CLICKED_YES":
                submitRegistration(1, false);
                // The dialog is dismissed after submission has started, because submitRegistration
                // runs synchronously up to enqueueing the call.
                addressMatchDialog.dismiss();
                break;
            case "YES_UPDATE_LAST_ADDRESS":
                submitRegistration(0, true);
                lastAddressDialog.dismiss();
                break;
        }
    }

    @Override
    public void onNegative(String tag) {
        // No on the match dialog after code "2" submits at once with the returned address (0,
        // true). After code "3" it asks the last-address question instead. No on that second
        // dialog only dismisses it, so nothing is submitted and the user stays on this page.
        switch (tag) {
             case "UPDATE_LAST_ADD_FOR_NEW_ADD_CLICKED_NO":
                addressMatchDialog.dismiss();

                if (lastAddressRequired) {
                    showLastAddressDialog();
                } else {
                    submitRegistration(0, true);
                    // The last-address dialog may never have been created on the code "2" path,
                    // hence the null check.
                    if (lastAddressDialog != null)
                        lastAddressDialog.dismiss();
                }
                break;
             case "NO_DONT_UPDATE_LAST_ADDRESS":
                lastAddressDialog.dismiss();
                break;
        }
    }

    /**
     * updateAddressId is -1 on the direct path (code "0"), 1 when the user accepts the
     * matched address, and 0 when the returned address is used. With -1, UPDATEADDRESSID and both
     * customer IDs are sent as empty strings.
     */
    private void applyAddressAndCustomerIds(RegisterSubscriberGERRequest request, int updateAddressId, boolean isUsingLastAddress) {
        // All three values start as empty strings, so -1 leaves them empty. For example, code "2"
        // followed by No gives (0, true): UPDATEADDRESSID "0", the address replaced from the
        // response, and both customer IDs copied. Code "2" followed by Yes gives (1, false): "1"
        // with the entered address kept.
        String updateId = "";
        String fromCustomerId = "";
        String toCustomerId = "";

        // 1. UPDATEADDRESSID logic
        if (updateAddressId == 1) {
            updateId = String.valueOf(1);
        } else if (updateAddressId == 0) {
            updateId = String.valueOf(0);
        }

        // 2. If applying latest or validated address
        if (isUsingLastAddress) {
            // If the stored response or its nested part is null, the entered address stays in the
            // request even though isUsingLastAddress is true.
            if (validateAddressResponse != null &&
                    validateAddressResponse.getResponse() != null &&
                    validateAddressResponse.getResponse().getVALIDATEIDANDADDRESSRESPONSE() != null) {

                VALIDATEIDANDADDRESSRESPONSE addr = validateAddressResponse
                        .getResponse()
                        .getVALIDATEIDANDADDRESSRESPONSE();

                com.bridevan.model.DoRegistrationITG.Request.ADDRESS latestAddress = new com.bridevan.model.DoRegistrationITG.Request.ADDRESS();
                latestAddress.setCOUNTRY(addr.getCOUNTRY());
                latestAddress.setPOSTCODE(addr.getPOSTCODE());
                latestAddress.setCITY(addr.getCITY());
                latestAddress.setSTREET(addr.getSTREET());
                latestAddress.setHOUSENO(addr.getHOUSENO());
                // A null add-on from the service is stored as an empty string, matching
                // buildValidateRequest.
                latestAddress.setHOUSENOADDON(addr.getHOUSENOADDON()!=null ? addr.getHOUSENOADDON() : "");

                request.setADDRESS(latestAddress);
            }
        }

        // 3. Customer IDs logic
        if (updateAddressId != -1 &&
                validateAddressResponse != null &&
                validateAddressResponse.getResponse() != null &&
                validateAddressResponse.getResponse().getVALIDATEIDANDADDRESSRESPONSE() != null) {

            VALIDATEIDANDADDRESSRESPONSE addr = validateAddressResponse
                    .getResponse()
                    .getVALIDATEIDANDADDRESSRESPONSE();

            // A null or empty customer ID from the response is sent as an empty string.
            fromCustomerId = (addr.getFROMCUSTOMERID() != null && !addr.getFROMCUSTOMERID().isEmpty())
                    ? addr.getFROMCUSTOMERID() : "";
            toCustomerId = (addr.getTOCUSTOMERID() != null && !addr.getTOCUSTOMERID().isEmpty())
                    ? addr.getTOCUSTOMERID() : "";
        }

        // 4. Set all values in request
        request.setUPDATEADDRESSID(updateId);
        request.setFROMCUSTOMERID(fromCustomerId);
        request.setTOCUSTOMERID(toCustomerId);
    }

}
