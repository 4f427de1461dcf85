package com.bridevan.lycaepin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.getpersonalinfocmr.request.ITGGetPersonalInfoCMRRequest;
import com.bridevan.model.getpersonalinfocmr.response.GETPERSONALINFORMATIONCMRRESPONSE;
import com.bridevan.model.getpersonalinfocmr.response.ITGGetPersonalInfoCMRResponse;
import com.google.gson.Gson;

import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import retrofit2.Response;

/**
 * Shows a subscriber's registration details, fetched by the MSISDN passed in the intent, and opens
 * the edit screen from here. A server error dialog closes the screen on OK.
 */
public class CMREditRegistrationPreViewDetailsActivity extends BaseActivity implements
        DialogHelper.OkListener {
    private GETPERSONALINFORMATIONCMRRESPONSE personalInfo;
    private androidx.appcompat.app.AlertDialog dialog;
    private LycaTextView iccidView;
    private LycaTextView msisdnView;
    private LycaTextView emailView;
    private LycaTextView alternateMobileView;
    private LycaTextView titleView;
    private LycaTextView firstNameView;
    private LycaTextView lastNameView;
    private LycaTextView dobView;
    private LycaTextView docNumberView;
    private LycaTextView docTypeView;
    private LycaTextView docExpiryView;
    private LycaTextView addressView;

    private LinearLayout signatureLayout;
    private ImageView signatureImage;
    private String msisdn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmr_edit_registration);

        Intent intent = getIntent();
        if (intent != null) {
            msisdn = intent.getStringExtra("MSISDN");
        }

        // With no MSISDN no request is made, and the fields stay empty.
        if (msisdn != null && !msisdn.isEmpty()) {
            // The request starts before bindViews. populateDetails writes to the views bound
            // there, so a response must not be handled before bindViews has run.
            requestPersonalInfo();
        }

        setupToolbar();
        bindViews();
    }

    private void fetchPersonalInfo(ITGGetPersonalInfoCMRRequest request) {
        showProgress();
        ApiService service = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        // This catch covers only failures while creating or queuing the call. A failed or empty
        // result in onResult just hides the progress without a message.
        try {
            service.getPersonalInfoCmr(request).enqueue(new NetworkCallback<ITGGetPersonalInfoCMRResponse>(this) {

                @Override
                protected void onResult(Response<ITGGetPersonalInfoCMRResponse> response,
                                        Throwable error, boolean success) {
                    hideProgress();
                    if (response != null && response.body() != null) {
                        ITGGetPersonalInfoCMRResponse resp = response.body();
                        if (resp != null) {
                            // ERRORCODE "0" means success. Any other code shows ERRORDESC in a
                            // dialog tagged "GENERIC_DIALOG_API_RESPONSE", and onOk uses that tag
                            // to close the screen.
                            switch (resp.getRespCode().getERRORCODE()) {
                                case "0":
                                    // The edit button forwards whatever personalInfo holds when
                                    // tapped. It stays null until this branch runs.
                                    personalInfo = resp.getResponse().getGETPERSONALINFORMATIONCMRRESPONSE();
                                    populateDetails();
                                    break;
                                default:
                                    dialog = DialogHelper.createTextOkDialog(CMREditRegistrationPreViewDetailsActivity.this,
                                            resp.getRespCode().getERRORDESC(), "GENERIC_DIALOG_API_RESPONSE");
                                    dialog.show();
                                    break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            MaterialDialogs.showMessage(this, R.string.serverError);
            ErrorReporter.logException(e);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onOk(String id) {
        // Only the API error dialog closes the screen. Other dialog ids are ignored.
        if (id.equalsIgnoreCase("GENERIC_DIALOG_API_RESPONSE")) {
            finish();
        }
    }

    private void requestPersonalInfo() {
        ITGGetPersonalInfoCMRRequest request = new ITGGetPersonalInfoCMRRequest();
        request.setCOUNTRY(getString(R.string.country_code_cmr));
        request.setMSISDN(msisdn);
        // ICCID and PUK are sent empty, so the lookup is by MSISDN alone.
        request.setICCID("");
        request.setPUKCODE("");
        request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        fetchPersonalInfo(request);
    }

    private void openEditScreen() {
        Intent intent = new Intent(this, CMRUpdateRegistrationDetailsActivity.class);
        intent.putExtra("CMR_PERSONALINFO_OBJECT", new Gson().toJson(personalInfo));
        startActivity(intent);
        // The preview is finished, so back from the edit screen does not return here.
        finish();
    }

    private void populateDetails() {
        if (personalInfo != null) {
            iccidView.setText(personalInfo.getICCID());
            msisdnView.setText(personalInfo.getMSISDN());
            emailView.setText(personalInfo.getEMAILADDRESS());

            // Always shown blank, whatever the response holds.
            alternateMobileView.setText("");


            titleView.setText(personalInfo.getTITLE());
            firstNameView.setText(personalInfo.getFIRSTNAME());
            lastNameView.setText(personalInfo.getLASTNAME());
            dobView.setText(personalInfo.getDATEOFBIRTH());

            docNumberView.setText(personalInfo.getDOCUMENTIDNUMBER());
            docTypeView.setText(personalInfo.getDOCUMENTTYPE());
            docExpiryView.setText(personalInfo.getDOCUMENTEXPIRYDATE());

            // Separators are appended even when a part is missing. For example, house "12", no
            // street and city "Town" give "12, , Town" on the first line, then "Region, Country".
            // A null address leaves the field empty.
            StringBuffer buffer = new StringBuffer("");
            if (personalInfo.getADDRESS() != null) {
                if (personalInfo.getADDRESS().getmHOUSENO() != null && !personalInfo.getADDRESS().getmHOUSENO().isEmpty()) {
                    buffer.append(personalInfo.getADDRESS().getmHOUSENO());
                }
                buffer.append(", ");
                if (personalInfo.getADDRESS().getmSTREET() != null && !personalInfo.getADDRESS().getmSTREET().isEmpty()) {
                    buffer.append(personalInfo.getADDRESS().getmSTREET());
                }
                buffer.append(", ");
                if (personalInfo.getADDRESS().getmCITY() != null && !personalInfo.getADDRESS().getmCITY().isEmpty()) {
                    buffer.append(personalInfo.getADDRESS().getmCITY());
                }
                buffer.append("\n");
                if (personalInfo.getADDRESS().getmADMINISTRATIVEAREA() != null && !personalInfo.getADDRESS().getmADMINISTRATIVEAREA().isEmpty()) {
                    buffer.append(personalInfo.getADDRESS().getmADMINISTRATIVEAREA());
                }
                buffer.append(", ");
                if (personalInfo.getADDRESS().getmCOUNTRY() != null && !personalInfo.getADDRESS().getmCOUNTRY().isEmpty()) {
                    buffer.append(personalInfo.getADDRESS().getmCOUNTRY());
                }
            }
            addressView.setText(buffer);
            // The signature is a Base64 string decoded into a bitmap. When the signature or its
            // value is missing, the whole signature section is hidden.
            if (personalInfo.getDIGITALSIGNATURE() != null && personalInfo.getDIGITALSIGNATURE().getVALUE() != null) {
                byte[] imageAsBytes = Base64.decode(personalInfo.getDIGITALSIGNATURE().getVALUE(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                signatureImage.setImageBitmap(bitmap);
            } else {
                signatureLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        iccidView = findViewById(R.id.tv_value_iccid);
        msisdnView = findViewById(R.id.tv_value_msisdn);
        emailView = findViewById(R.id.tv_value_email);
        alternateMobileView = findViewById(R.id.tv_value_alternate_mobileno);
        titleView = findViewById(R.id.tv_value_title);
        firstNameView = findViewById(R.id.tv_value_first_name);
        lastNameView = findViewById(R.id.tv_value_last_name);
        dobView = findViewById(R.id.tv_value_dob);
        docNumberView = findViewById(R.id.tv_value_doc_no);
        docTypeView = findViewById(R.id.tv_value_doc_type);
        docExpiryView = findViewById(R.id.tv_value_doc_expiry);
        addressView = findViewById(R.id.tv_value_address);

        signatureLayout = findViewById(R.id.layoutDigitalSignature);
        signatureImage = findViewById(R.id.image_digital_signature);

        // Opens the edit screen with the loaded details and closes this preview.
        findViewById(R.id.btnEditDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditScreen();
            }
        });
    }
}
