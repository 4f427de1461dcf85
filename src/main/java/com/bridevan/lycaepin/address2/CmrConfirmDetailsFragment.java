/*
 * Shows a read-only summary of a subscriber registration held in the ItgRegistrationSession
 * singleton, and submits it once the user has signed and accepted the terms. onCreateView reads
 * the session and its request, binds the views and wires the edit buttons, which switch tabs on
 * the host CMRNewUserRegistration activity. populateDetails copies request fields into the views
 * and then calls showScannedImages, so it depends on onCreateView having run first. A confirm tap
 * flows through onConfirmClick, buildRegistrationRequest and submitRegistration: the images and
 * signature are attached, fixed fields are set, and the request is posted as JSON. A response
 * whose ERRORCODE is "0" opens UserRegistrationStatus and finishes the host.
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

import androidx.cardview.widget.CardView;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.CMRNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.SignatureActivity;
import com.bridevan.lycaepin.TermsConditionsActivity;
import com.bridevan.lycaepin.UserRegistrationStatus;
import com.bridevan.model.common.ATTACHMENT;
import com.bridevan.model.common.ATTACHMENTS;
import com.bridevan.model.itgregistersubscribercmr.request.ADDRESS;
import com.bridevan.model.itgregistersubscribercmr.request.DIGITALSIGNATURE;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;
import com.bridevan.model.itgregistersubscribercmr.response.ITGRegisterSubscriberCMRResponse;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.ImageUtils;
import app.analytics.ItgRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.analytics.AppLog;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Every view field is bound in onCreateView. Code that reads the fields (populateDetails,
 * showScannedImages, onActivityResult) relies on that binding, and getActivity() is cast to
 * CMRNewUserRegistration in several places, so the host must be that activity.
 */
public class CmrConfirmDetailsFragment extends ProgressFragment {

    /**
     * Filled only by populateDetails. Through setTextIfPresent, a null or empty source value
     * leaves whatever text the view already had.
     */
    private LycaTextView tvKeyMsisdn, tvMsisdn, tvIccid, tvEmail, tvTitle, tvFirstName, tvLastName, tvDob, tvDocNo, tvDocType, tvDocExpiry, tvParentTitle, tvParentFirstName, tvParentLastName, tvParentDocNo, tvParentDocType, tvParentDocExpiry, tvCountry, tvAdministrativeArea, tvNeighbourhood, tvCity, tvStreet, tvHouseNo;
    private CheckBox cbAcceptTerms;
    /**
     * Session singleton read in onCreateView. It supplies image paths, base64 image strings, the
     * signature path, the PUK choice and the request.
     */
    private ItgRegistrationSession registrationData;
    /**
     * Request taken from the session in onCreateView. buildRegistrationRequest completes it and
     * stores it back with setRequest before submitting.
     */
    private ITGRegisterSubscriberCMRRequest subscriberRequest;

    private CardView parentDetailsView;
    private ImageView ivIdFrontScan, ivIdBackScan, ivParentDocFrontScan, ivSignature, ivParentDocBackScan;
    private LycaButton btnCaptureSignature;
    private ApiService registrationService;

    public static CmrConfirmDetailsFragment newInstance() {
        return new CmrConfirmDetailsFragment();
    }

    /**
     * Index 2 is the tab opened by the parent-details edit button. The other edit buttons use 0, 1
     * and 3.
     */
    private void openParentEditor(View v) {
        ((CMRNewUserRegistration) getActivity()).selectTab(2);
    }

    /**
     * Progress is shown before validation, so each early return must hide it again. The signature
     * is checked before the terms box. Example: with no signature path, only the missing-signature
     * message appears and the checkbox is never read.
     */
    private void onConfirmClick(View v) {
        AppUtils.disableTemporarily(v);

        showProgress(getActivity(), false);

        if (registrationData.getSignaturePath() == null) {
            MaterialDialogs.showMessage(getActivity(), R.string.älert_digital_sign_missing);
            hideProgressDialog();
            return;
        }
        // The signature file is re-encoded on every confirm, so a signature captured again to the
        // same path is picked up.
        registrationData.setSignatureBase64(ImageUtils.encodeFileToBase64(
                registrationData.getSignaturePath()));

        if (!cbAcceptTerms.isChecked()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_accept_terms_and_conditions);
            hideProgressDialog();
            return;
        }

        // Progress is still showing here; buildRegistrationRequest either hides it or hands off to
        // submitRegistration.
        buildRegistrationRequest();
    }

    /**
     * Only hides the progress when the session has no request. Attachments are rebuilt from
     * scratch on every confirm, so nothing from an earlier attempt is carried over.
     */
    private void buildRegistrationRequest() {
        if (subscriberRequest != null) {
            // A fresh list on each confirm gives the order: ID front, ID back, parent front, then
            // parent back if room remains.
            ATTACHMENTS subscriberAttachments = new ATTACHMENTS();
            final List<ATTACHMENT> attachmentList = new ArrayList<>();

            // Every attachment is tagged with the fixed extension "JPG"; the image's actual format
            // is not checked.
            if (registrationData.getFrontImageBase64() != null) {
                String frontDocExt = "JPG";
                // The full base64 payload is written to the log under tag FRONT. The parent's
                // front image below uses the same tag.
                AppLog.logInfo("FRONT", registrationData.getFrontImageBase64());
                attachmentList.add(new ATTACHMENT(frontDocExt, registrationData.getFrontImageBase64()));
            }

            if (registrationData.getBackImageBase64() != null) {
                String ext = "JPG";
                AppLog.logInfo("BACK", registrationData.getBackImageBase64());
                attachmentList.add(new ATTACHMENT(ext, registrationData.getBackImageBase64()));
            }

            if (registrationData.getParentFrontImageBase64() != null) {
                String frontMinorExt = "JPG";
                AppLog.logInfo("FRONT", registrationData.getParentFrontImageBase64());
                attachmentList.add(new ATTACHMENT(frontMinorExt, registrationData.getParentFrontImageBase64()));
            }
            // The parent's back image only fills a gap, so the list never holds more than three
            // entries. Example: front image and parent's front image present, back image null gives
            // size 2, so the parent's back image is added for a total of 3.
            if (attachmentList.size() < 3) {

                if (registrationData.getParentBackImageBase64() != null) {
                    String ext = "JPG";
                    AppLog.logInfo("BACK", registrationData.getParentBackImageBase64());
                    attachmentList.add(new ATTACHMENT(ext, registrationData.getParentBackImageBase64()));
                }
            }

            subscriberAttachments.setATTACHMENTList(attachmentList);

            // The new ATTACHMENTS object replaces any set on the request by an earlier confirm.
            subscriberRequest.setATTACHMENTS(subscriberAttachments);

            // When the base64 signature is null, any DIGITALSIGNATURE already on the request is
            // left in place.
            if (registrationData.getSignatureBase64() != null) {
                DIGITALSIGNATURE digitalSig = new DIGITALSIGNATURE();
                digitalSig.setEXTENSION("JPG");
                String sigString = registrationData.getSignatureBase64();
                digitalSig.setVALUE(sigString);
                subscriberRequest.setDIGITALSIGNATURE(digitalSig);
            }

            // TRANSACTIONID comes from a new RandomCodeGenerator on each confirm, so a retried
            // submit sends a different id.
            subscriberRequest.setCOUNTRY(getString(R.string.country_code_cmr));
            subscriberRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
            // Both RETAILERID and RETAILERNAME take the session's getUserId value.
            subscriberRequest.setRETAILERID(SwissSubscriberSession.getInstance().getUserId());
            subscriberRequest.setRETAILERNAME(SwissSubscriberSession.getInstance().getUserId());
            // Reached only after onConfirmClick has seen the terms box checked, so "true" reflects
            // that check.
            subscriberRequest.setCHKTERMS("true");
            // The completed request is stored in the session before the network call, so the
            // session holds it even if the call fails.
            registrationData.setRequest(subscriberRequest);
            submitRegistration(subscriberRequest);
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Shows progress again, serialises the request with Gson, and posts it as an application/json
     * body through a service built for this call.
     */
    private void submitRegistration(ITGRegisterSubscriberCMRRequest subscriberRequest) {
        showProgress(getActivity(), false);
        Gson jsonSerializer = new Gson();
        String requestJson = jsonSerializer.toJson(subscriberRequest);
        // Uses the okhttp3 RequestBody.create(MediaType, String) overload with the JSON string as
        // content.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                requestJson);

        SwissSubscriberSession subscriberSession = SwissSubscriberSession.getInstance();

        // The service is built fresh for each submit from the session's getItgUrl. The
        // registrationService field is replaced each time.
        registrationService = ApiFactory.createServiceForUrl(subscriberSession.getItgUrl());

        // The callback is given the host activity cast to CMRNewUserRegistration; onResult
        // receives the response, any throwable, and the isValid flag that chooses the branch.
        registrationService.registerSubscriberCmr(requestBody).enqueue(new NetworkCallback<ITGRegisterSubscriberCMRResponse>((CMRNewUserRegistration) getActivity()) {
            @Override
            protected void onResult(Response<ITGRegisterSubscriberCMRResponse> result, Throwable error, boolean isValid) {
                // Progress is hidden first, so it is cleared on every outcome before any dialog or
                // navigation.
                hideProgressDialog();
                if (isValid) {
                    if (result != null) {
                        if (result.body() != null) {
                            if (result.body().getRespCode() != null) {
                                if (result.body().getRespCode().getERRORCODE() != null) {
                                    // ERRORCODE is compared as a string. Only "0" counts as
                                    // success; any other code shows the server's ERRORDESC text.
                                    switch (result.body().getRespCode().getERRORCODE()) {
                                        case "0":
                                            openRegistrationStatus(true);
                                            AppLog.logInfo("REGISTRATION_ITG", "Success");
                                            break;
                                        default:
                                            MaterialDialogs.showText(CmrConfirmDetailsFragment.this.getActivity(), result.body().getRespCode().getERRORDESC());
                                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                    }
                                } else {
                                    // A null result, body, respCode or ERRORCODE all end the same
                                    // way: a "Failed" log line and the common network-error
                                    // message.
                                    AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                    MaterialDialogs.showMessage(CmrConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                                }
                            } else {
                                AppLog.logInfo("REGISTRATION_ITG", "Failed");
                                MaterialDialogs.showMessage(CmrConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                            }
                        } else {
                            AppLog.logInfo("REGISTRATION_ITG", "Failed");
                            MaterialDialogs.showMessage(CmrConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                        }
                    } else {
                        AppLog.logInfo("REGISTRATION_ITG", "Failed");
                        MaterialDialogs.showMessage(CmrConfirmDetailsFragment.this.getActivity(), R.string.alert_common_network_error);
                    }
                } else {
                    // A failed call or an error body is only logged; this callback shows no dialog.
                    AppLog.logInfo("REGISTRATION_ITG", "Failed");
                }
            }
        });
    }

    /**
     * The ICCID sent is the trimmed text of tvIccid, meaning what the screen shows, not a fresh
     * read of the request. This class only calls it with true. finishWithOk on the host runs after
     * the status activity is started.
     */
    private void openRegistrationStatus(boolean registrationSuccess) {
        Intent intent = new Intent(getActivity(), UserRegistrationStatus.class);
        intent.putExtra("USER_REGISTRATION_STATUS", registrationSuccess);
        intent.putExtra("ICCID", tvIccid.getText().toString().trim());
        startActivity(intent);
        ((CMRNewUserRegistration) getActivity()).finishWithOk();
    }

    /**
     * Each image is loaded only when its path is non-null; otherwise the view keeps its current
     * content. Nothing runs if the session is null.
     */
    private void showScannedImages() {
        if (registrationData != null) {
            String frontScanFile = registrationData.getFrontImagePath();
            if (frontScanFile != null)
                ImageUtils.loadImageIntoView(ivIdFrontScan, frontScanFile);

            // A missing request or DOCUMENTTYPE is treated as "" so the comparison cannot throw and
            // the back scan stays visible.
            String docType = registrationData.getRequest() != null && registrationData.getRequest().getDOCUMENTTYPE() != null ?
                    registrationData.getRequest().getDOCUMENTTYPE() : "";
            // Example: a DOCUMENTTYPE equal to the passport string resource, ignoring case, hides
            // the back scan. Any other value, including "", shows it and loads the back image if
            // present.
            if (docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                ivIdBackScan.setVisibility(View.GONE);
            } else {
                ivIdBackScan.setVisibility(View.VISIBLE);
                String backScanFile = registrationData.getBackImagePath();
                if (backScanFile != null)
                    ImageUtils.loadImageIntoView(ivIdBackScan, backScanFile);
            }

            // The capture button and the signature image are mutually exclusive: the button shows
            // only while getSignaturePath is null.
            if (registrationData.getSignaturePath() != null && ivSignature != null) {
                btnCaptureSignature.setVisibility(View.GONE);
                ImageUtils.loadImageIntoView(ivSignature, registrationData.getSignaturePath());
                ivSignature.setVisibility(View.VISIBLE);
            } else {
                btnCaptureSignature.setVisibility(View.VISIBLE);
                ivSignature.setVisibility(View.GONE);
            }

            // The parent's front scan is loaded whenever a path exists, whether or not the parent
            // card is visible.
            if (registrationData.getParentFrontImagePath() != null) {
                String parentFrontScanFile = registrationData.getParentFrontImagePath();
                ImageUtils.loadImageIntoView(ivParentDocFrontScan, parentFrontScanFile);
            }

            // The parent back-scan view is always hidden here, even though
            // buildRegistrationRequest may still attach the parent's back image.
            ivParentDocBackScan.setVisibility(View.GONE);
        }
    }

    /**
     * Null views and null or empty strings are skipped, not cleared. Example: an empty
     * EMAILADDRESS leaves tvEmail with its previous text.
     */
    private void setTextIfPresent(LycaTextView tv, String string) {
        if (tv != null && string != null && !string.isEmpty()) {
            tv.setText(string);
        }
    }

    /**
     * Must run after onCreateView, because every field it touches is bound there. Any exception is
     * sent to ErrorReporter and the remaining steps are skipped.
     */
    public void populateDetails() {
        try {
            if (subscriberRequest != null) {

                if (tvKeyMsisdn != null) {
                    // isPukSelected switches both the label (PUK vs MSISDN) and the value
                    // (getPukCode vs getMSISDN). The two blocks must stay in step.
                    if (registrationData.isPukSelected()) {
                        tvKeyMsisdn.setText(getResources().getString(R.string.form_key_puk));
                    } else {
                        tvKeyMsisdn.setText(getResources().getString(R.string.form_key_msisdn));
                    }
                }

                if (tvMsisdn != null) {
                    if (registrationData.isPukSelected()) {
                        tvMsisdn.setText(registrationData.getPukCode());
                    } else {
                        tvMsisdn.setText(subscriberRequest.getMSISDN());
                    }
                }

                setTextIfPresent(tvIccid, subscriberRequest.getICCID());
                setTextIfPresent(tvEmail, subscriberRequest.getEMAILADDRESS());
                setTextIfPresent(tvTitle, subscriberRequest.getTITLE());
                setTextIfPresent(tvFirstName, subscriberRequest.getFIRSTNAME());
                setTextIfPresent(tvLastName, subscriberRequest.getLASTNAME());
                setTextIfPresent(tvDob, subscriberRequest.getDATEOFBIRTH());
                setTextIfPresent(tvDocNo, subscriberRequest.getDOCUMENTIDNUMBER());
                setTextIfPresent(tvDocType, subscriberRequest.getDOCUMENTTYPE());
                setTextIfPresent(tvDocExpiry, subscriberRequest.getDOCEXPIRYDATE());


                // A MAJORMINOR of "1" shows the parent card and fills it; any other value hides
                // it. A null MAJORMINOR throws into the catch below, which skips the address and
                // showScannedImages.
                if (subscriberRequest.getMAJORMINOR().equalsIgnoreCase("1")) {
                    parentDetailsView.setVisibility(View.VISIBLE);
                    setTextIfPresent(tvParentTitle, subscriberRequest.getParentTitle());
                    setTextIfPresent(tvParentFirstName, subscriberRequest.getParentGuardianFirstName());
                    setTextIfPresent(tvParentLastName, subscriberRequest.getParentGuardianLastName());
                    setTextIfPresent(tvParentDocNo, subscriberRequest.getParentDocNumber());
                    setTextIfPresent(tvParentDocType, subscriberRequest.getParentDocType());
                    setTextIfPresent(tvParentDocExpiry, subscriberRequest.getParentDocExpiryDate());
                } else {
                    parentDetailsView.setVisibility(View.GONE);
                }

                // With no ADDRESS, the address views keep their existing text.
                ADDRESS addressResponse = subscriberRequest.getADDRESS();
                if (addressResponse != null) {
                    setTextIfPresent(tvCountry, addressResponse.getCOUNTRY());
                    setTextIfPresent(tvAdministrativeArea, addressResponse.getADMINISTRATIVEAREA());
                    setTextIfPresent(tvNeighbourhood, addressResponse.getNEIGHBOURHOOD());
                    setTextIfPresent(tvCity, addressResponse.getCITY());
                    setTextIfPresent(tvStreet, addressResponse.getSTREET());
                    setTextIfPresent(tvHouseNo, addressResponse.getHOUSENO());
                }

            }

            // Runs even when subscriberRequest is null, so scans and the signature state still
            // refresh.
            showScannedImages();
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    /**
     * Shows the signature image returned by SignatureActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by both signature buttons in onCreateView; other codes and
        // cancelled results are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("SIGNATURE_PATH");
                final File f = new File(path);
                // When the file is missing, nothing on screen changes and the capture button stays
                // as it was.
                if (f.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    // The decoded bitmap is the one shown. The file at the same path is what gets
                    // overwritten. The session is not updated here, so the confirm check still
                    // depends on getSignaturePath.
                    ImageUtils.saveScaledBitmap(myBitmap, path);
                    ivSignature.setImageBitmap(myBitmap);
                    ivSignature.setVisibility(View.VISIBLE);
                    btnCaptureSignature.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the session before binding views and does not call populateDetails itself. Listeners
     * read the view fields only when clicked, so they can be set before the fields are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cmr_confirm_details,
                container, false);

        registrationData = ItgRegistrationSession.getInstance();
        subscriberRequest = registrationData.getRequest();


        // Each edit button selects a host tab by index: SIM details 0, ID details 1, address 3.
        ImageButton btnEditSimDetails = view.findViewById(R.id.btn_edit_sim_details);
        btnEditSimDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CMRNewUserRegistration) getActivity()).selectTab(0);
            }
        });

        ImageButton btnEditIDDetails = view.findViewById(R.id.btn_edit_id_details);
        btnEditIDDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CMRNewUserRegistration) getActivity()).selectTab(1);
            }
        });

        ImageButton btnEditParentDetails = view.findViewById(R.id.btn_edit_parent_details);
        btnEditParentDetails.setOnClickListener(this::openParentEditor);

        ImageButton btnEditAddressDetails = view.findViewById(R.id.btn_edit_address_details);
        btnEditAddressDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CMRNewUserRegistration) getActivity()).selectTab(3);
            }
        });

          // Launches SignatureActivity with the same request code 100 as the capture button, so
          // both paths end in onActivityResult.
          ImageButton btnEditDigSign = view.findViewById(R.id.btn_edit_DigSign_details);
            btnEditDigSign
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // view here is the inflated layout captured from onCreateView, not the
                            // clicked v.
                            final Intent intent = new Intent(view.getContext(),
                                    SignatureActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    });


        LycaButton confirmButton = view.findViewById(R.id.btn_confirm);
        // Confirm runs onConfirmClick, the only path into buildRegistrationRequest and
        // submitRegistration.
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Opening the terms screen does not tick cbAcceptTerms; the user must still check it
        // before confirming.
        LycaTextView termsConditions = view.findViewById(R.id.tv_termsandconditions);
        termsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TermsConditionsActivity.class);
                startActivity(intent);
            }
        });

        tvKeyMsisdn = view.findViewById(R.id.tv_key_msisdn);
        tvIccid = view.findViewById(R.id.tv_value_iccid);
        tvMsisdn = view.findViewById(R.id.tv_value_msisdn);
        tvEmail = view.findViewById(R.id.tv_value_email);
        tvTitle = view.findViewById(R.id.tv_value_title);
        tvFirstName = view.findViewById(R.id.tv_value_first_name);
        tvLastName = view.findViewById(R.id.tv_value_last_name);
        tvDob = view.findViewById(R.id.tv_value_dob);
        tvDocNo = view.findViewById(R.id.tv_value_doc_no);
        tvDocType = view.findViewById(R.id.tv_value_doc_type);
        tvDocExpiry = view.findViewById(R.id.tv_value_doc_expiry);

        parentDetailsView = view.findViewById(R.id.parentDetailsView);
        tvParentTitle = view.findViewById(R.id.tv_value_parent_title);
        tvParentFirstName = view.findViewById(R.id.tv_value_parent_first_name);
        tvParentLastName = view.findViewById(R.id.tv_value_parent_last_name);
        tvParentDocNo = view.findViewById(R.id.tv_value_parent_doc_no);
        tvParentDocType = view.findViewById(R.id.tv_value_parent_doc_type);
        tvParentDocExpiry = view.findViewById(R.id.tv_value_parent_doc_expiry_date);

        tvCountry = view.findViewById(R.id.tv_value_country);
        tvAdministrativeArea = view.findViewById(R.id.tv_value_administrative_area);
        tvNeighbourhood = view.findViewById(R.id.tv_value_neighbourhood);
        tvCity = view.findViewById(R.id.tv_value_city);
        tvStreet = view.findViewById(R.id.tv_value_street);
        tvHouseNo = view.findViewById(R.id.tv_value_houseno);

        ivIdFrontScan = view.findViewById(R.id.image_id_front_scan);
        ivIdBackScan = view.findViewById(R.id.image_id_back_scan);
        ivParentDocFrontScan = view.findViewById(R.id.image_id_parent_doc_front_scan);
        ivParentDocBackScan = view.findViewById(R.id.image_id_parent_doc_back_scan);

        // Read only in onConfirmClick; its state is not saved to the session.
        cbAcceptTerms = view.findViewById(R.id.cb_accept_terms_and_conditions);

        btnCaptureSignature = view.findViewById(R.id.btn_capture_signature);
        btnCaptureSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(getActivity(),
                        com.bridevan.lycaepin.SignatureActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // Bound last; showScannedImages and onActivityResult toggle it against
        // btnCaptureSignature.
        ivSignature = view.findViewById(R.id.iv_signature);

        // The analytics event is logged only when getActivity() is non-null.
        if (getActivity() != null) {
            SwissSubscriberSession subscriberSession = SwissSubscriberSession.getInstance();
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(),
                    subscriberSession.getCountryCode(),
                    "CONFIRM_DETAILS");
        }

        return view;
    }
}
