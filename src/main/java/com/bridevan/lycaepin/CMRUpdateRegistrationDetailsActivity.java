package com.bridevan.lycaepin;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridevan.custom.adapters.DialogListAdapter;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.decoration.DividerItemDecoration;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.messages.SelectionListener;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.common.ATTACHMENT;
import com.bridevan.model.common.ATTACHMENTS;
import com.bridevan.model.getpersonalinfocmr.response.ADDRESS;
import com.bridevan.model.getpersonalinfocmr.response.GETPERSONALINFORMATIONCMRRESPONSE;
import com.bridevan.model.itgupdatesubscribercmr.request.DIGITALSIGNATURE;
import com.bridevan.model.itgupdatesubscribercmr.request.ITGUpdateSubscriberCMRRequest;
import com.bridevan.model.itgupdatesubscribercmr.response.ITGUpdateSubscriberCMRResponse;
import com.google.gson.Gson;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;

import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.DigitPadder;
import app.analytics.ImageUtils;
import app.analytics.ItgRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CMRUpdateRegistrationDetailsActivity extends BaseActivity implements SelectionListener,
        DialogHelper.OkListener {
    private static boolean regulaInitialized = false; // static to avoid multiple initialization

    private MRZData mrzData;
    private ItgRegistrationSession scanSession;

    private LycaEditText docTypeInput, docNumberInput, dobInput;
    private RadioButton cmrNationalRadio, otherNationalRadio;
    private MaterialDialog docTypeDialog;
    private SharedPreferences prefs;
    private LinearLayout backScanLayout, frontScanLayout;
    private boolean cvFrontEnabled = false, cvBackEnabled = false;

    private LycaButton captureSignatureButton;
    private ImageView signatureImage;
    private MaterialDialog progressDialog5;
    private LycaTextView frontScanLabel, backScanLabel;
    private ImageView frontScanImage, backScanImage;
    private AlertDialog alertDialog;
    private GETPERSONALINFORMATIONCMRRESPONSE personalInfo;
    private ITGUpdateSubscriberCMRRequest updateRequest;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearScanSession();
                finish();
            }
        });
    }

    private void initDocumentReader() {
        if (!regulaInitialized) {
            MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(this);
            alertDialogBuilder.title("Initializing ..");
            alertDialogBuilder.content(R.string.strPleaseWait);
            alertDialogBuilder.progress(true, 0);
            alertDialogBuilder.cancelable(false);
            progressDialog5 = alertDialogBuilder.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream rawResource = getResources().openRawResource(R.raw.regula);
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int nRead;
                        try {
                            nRead = rawResource.read();
                            while (nRead != -1) {
                                buffer.write(nRead);
                                nRead = rawResource.read();
                            }
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                        byte[] license = buffer.toByteArray();
                        regulaInitialized =
                                DocumentReader.Instance().initializeReader(CMRUpdateRegistrationDetailsActivity.this, license);
                        rawResource.close();
                        buffer.close();
                        progressDialog5.dismiss();
                    } catch (IOException e1) {
                        ErrorReporter.logException(e1);
                        progressDialog5.dismiss();
                    }
                }
            }).start();
        }
    }

    private void bindViews() {
        prefs = getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        scanSession = ItgRegistrationSession.getInstance();
        scanSession.setRegistrationId(personalInfo.getICCID());
        mrzData = scanSession.getMrzData() == null ? new MRZData() : scanSession.getMrzData();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_nationality);
        cmrNationalRadio = (RadioButton) findViewById(R.id.radio_cmr_national);
        otherNationalRadio = (RadioButton) findViewById(R.id.radio_other_national);

        Button mrzScanButton = (LycaButton) findViewById(R.id.btn_mrz_scan);
        Button btnSubmit = (LycaButton) findViewById(R.id.btn_submit);

        docTypeInput = (LycaEditText) findViewById(R.id.inputDocType);
        docNumberInput = (LycaEditText) findViewById(R.id.inputDocNo);
        dobInput = (LycaEditText) findViewById(R.id.inputDOB);

        frontScanLayout = (LinearLayout) findViewById(R.id.viewFrontScan);
        backScanLayout = (LinearLayout) findViewById(R.id.viewBackScan);

        FrameLayout cvBtnFrontNormal = (CardView) findViewById(R.id.cvScanFront1);
        FrameLayout cvBtnFrontActive = (CardView) findViewById(R.id.cvScanFront2);
        FrameLayout cvBtnBackNormal = (CardView) findViewById(R.id.cvScanBack1);
        FrameLayout cvBtnBackActive = (CardView) findViewById(R.id.cvScanBack2);

        frontScanLabel = (LycaTextView) findViewById(R.id.tv_label_front_scan);
        backScanLabel = (LycaTextView) findViewById(R.id.tv_label_back_scan);

        frontScanImage = (ImageView) findViewById(R.id.btnScanFront);
        backScanImage = (ImageView) findViewById(R.id.btnScanBack);

        docTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocTypeDialog();
            }
        });

        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(107);
            }
        });

        mrzScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMrzScan();
            }
        });

        cvBtnFrontNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFrontImage();
            }
        });
        cvBtnFrontActive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureFrontImage();
            }
        });

        cvBtnBackNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureBackImage();
            }
        });

        cvBtnBackActive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureBackImage();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        captureSignatureButton = (LycaButton) findViewById(R.id.btn_capture_signature);
        captureSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CMRUpdateRegistrationDetailsActivity.this, SignatureActivity.class);
                startActivityForResult(intent, 108);
            }
        });
        signatureImage = (ImageView) findViewById(R.id.iv_signature);
        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CMRUpdateRegistrationDetailsActivity.this, SignatureActivity.class);
                startActivityForResult(intent, 108);
            }
        });
    }

    private void validateAndSubmit() {
        String docType = docTypeInput.getText().toString();
        String docNo = docNumberInput.getText().toString();
        String dob = dobInput.getText().toString();
        if (scanSession.getSignaturePath() == null) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this, R.string.älert_digital_sign_missing);
            return;
        } else
            scanSession.setSignatureBase64(ImageUtils.encodeFileToBase64(scanSession.getSignaturePath()));

        if (docType.isEmpty()) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this,
                    R.string.txt_doc_type_passport);
            return;
        }

        if (docNo.isEmpty()) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this,
                    R.string.alert_enter_doc_number);
            return;
        }

        if (dob.isEmpty()) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this,
                    R.string.älert_enter_document_expiry_date);
            return;
        }

        if (!AppUtils.isTodayOrLater(dobInput.getText().toString().trim())) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this,
                    R.string.alert_document_expiried);
            return;
        }

        if (!cvFrontEnabled) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.red));
            if (docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this,
                        R.string.alert_scan_front_side_of_passport);
            } else {
                MaterialDialogs.showText(CMRUpdateRegistrationDetailsActivity.this, String.format(getString(R.string.alert_cmr_scan_back_side_of_document), docType));
            }
            return;
        }

        if (!docTypeInput.getText().toString().equals(getResources().getString(R.string.doc_type_passport))) {
            if (!cvBackEnabled) { // only non-passport
                backScanLabel.setTextColor(getResources().getColor(R.color.red));
                MaterialDialogs.showText(CMRUpdateRegistrationDetailsActivity.this, String.format(getString(R.string.alert_cmr_scan_back_side_of_document), docType));
                return;
            }
        }

        if (scanSession.getSignatureBase64() == null) {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this, R.string.älert_digital_sign_missing);
            return;
        }

        updateRequest = new ITGUpdateSubscriberCMRRequest();
        updateRequest.setDOCUMENTTYPE(docType);
        updateRequest.setDOCUMENTIDNUMBER(docNo);
        updateRequest.setDOCEXPIRYDATE(dob);

        // Populate other fields from personal info (map null -> empty strings)
        updateRequest.setTITLE(nullToEmpty(personalInfo.getTITLE()));
        updateRequest.setFIRSTNAME(nullToEmpty(personalInfo.getFIRSTNAME()));
        updateRequest.setLASTNAME(nullToEmpty(personalInfo.getLASTNAME()));
        updateRequest.setMIDDLENAME(nullToEmpty(personalInfo.getMIDDLENAME()));
        updateRequest.setDATEOFBIRTH(nullToEmpty(personalInfo.getDATEOFBIRTH()));
        updateRequest.setEMAILADDRESS(nullToEmpty(personalInfo.getEMAILADDRESS()));
        updateRequest.setICCID(nullToEmpty(personalInfo.getICCID()));
        updateRequest.setIMSI(nullToEmpty(personalInfo.getIMSI()));
        updateRequest.setMSISDN(nullToEmpty(personalInfo.getMSISDN()));
        updateRequest.setPUKCODE(nullToEmpty(personalInfo.getPUKCODE()));
        updateRequest.setGENDER(nullToEmpty(personalInfo.getGENDER()));
        updateRequest.setNATIONALITY(nullToEmpty(personalInfo.getNATIONALITY()));
        updateRequest.setPREFFEREDLANGUAGE(nullToEmpty(personalInfo.getPREFFEREDLANGUAGE()));
        updateRequest.setPARENTTITLE(nullToEmpty(personalInfo.getPARENTTITLE()));
        updateRequest.setPARENTGENDER(nullToEmpty(personalInfo.getPARENTGENDER()));
        updateRequest.setPARENTGUARDIANFIRSTNAME(nullToEmpty(personalInfo.getPARENTGUARDIANFIRSTNAME()));
        updateRequest.setPARENTGUARDIANLASTNAME(nullToEmpty(personalInfo.getPARENTGUARDIANLASTNAME()));
        updateRequest.setPARENTDOCUMENTTYPE(nullToEmpty(personalInfo.getPARENTDOCUMENTTYPE()));
        updateRequest.setPARENTDOCUMENTIDNUMBER(nullToEmpty(personalInfo.getPARENTDOCUMENTIDNUMBER()));
        updateRequest.setPARENTDOCUMENTEXPIRYDATE("");
        updateRequest.setMAJORMINOR(nullToEmpty(personalInfo.getMAJORMINOR()));

        updateRequest.setCOUNTRY(getString(R.string.country_code_cmr));
        updateRequest.setCHKTERMS("true");

        // Address
        ADDRESS address = personalInfo.getADDRESS();
        if (address == null) {
            address = new ADDRESS();
            address.setmADMINISTRATIVEAREA("");
            address.setmCITY("");
            address.setmCOUNTRY("");
            address.setmNEIGHBOURHOOD("");
            address.setmSTREET("");
            address.setmHOUSENO("");
        } else {
            address.setmADMINISTRATIVEAREA(nullToEmpty(personalInfo.getADDRESS().getmADMINISTRATIVEAREA()));
            address.setmCITY(nullToEmpty(personalInfo.getADDRESS().getmCITY()));
            address.setmCOUNTRY(nullToEmpty(personalInfo.getADDRESS().getmCOUNTRY()));
            address.setmNEIGHBOURHOOD(nullToEmpty(personalInfo.getADDRESS().getmNEIGHBOURHOOD()));
            address.setmSTREET(nullToEmpty(personalInfo.getADDRESS().getmSTREET()));
            address.setmHOUSENO(nullToEmpty(personalInfo.getADDRESS().getmHOUSENO()));
        }
        updateRequest.setADDRESS(address);

        updateRequest.setRetailerId(SwissSubscriberSession.getInstance().getUserId());

        updateRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

        // Attachments
        ATTACHMENTS attachments = new ATTACHMENTS();
        List<com.bridevan.model.common.ATTACHMENT> attachmentsList = new ArrayList<>();

        if (scanSession.getFrontImageBase64() != null) {
            AppLog.logInfo("FRONT", scanSession.getFrontImageBase64());
            attachmentsList.add(new ATTACHMENT("JPG", scanSession.getFrontImageBase64()));
        }
        if (scanSession.getBackImageBase64() != null) {
            AppLog.logInfo("BACK", scanSession.getBackImageBase64());
            attachmentsList.add(new ATTACHMENT("JPG", scanSession.getBackImageBase64()));
        }

        attachments.setATTACHMENTList(attachmentsList);
        updateRequest.setATTACHMENTS(attachments);

        // Digital signature (if present)
        if (scanSession.getSignatureBase64() != null) {
            DIGITALSIGNATURE digitalsignature = new DIGITALSIGNATURE();
            digitalsignature.setEXTENSION("JPG");
            digitalsignature.setVALUE(scanSession.getSignatureBase64());
            updateRequest.setDIGITALSIGNATURE(digitalsignature);
        }

        // submit to API
        submitUpdateRequest(updateRequest);

    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private void submitUpdateRequest(ITGUpdateSubscriberCMRRequest updateRequest) {
        showProgress();
        String updateUrl = SwissSubscriberSession.getInstance().getItgUrl();
        ApiFactory.createServiceForUrl(updateUrl)
                .updateSubscriberCmr(updateRequest)
                .enqueue(new NetworkCallback<ITGUpdateSubscriberCMRResponse>(this) {
                    @Override
                    protected void onResult(Response<ITGUpdateSubscriberCMRResponse> response, Throwable error, boolean isSuccess) {
                        CMRUpdateRegistrationDetailsActivity.this.hideProgress();
                        if (isSuccess) {
                            if (response != null && response.body() != null) {

                                // if respCode and ERRORCODE exist handle them

                                if (response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                                    String errorcode = response.body().getRespCode().getERRORCODE();
                                    switch (errorcode) {
                                        case "0":
                                            alertDialog = DialogHelper.createOkDialog(CMRUpdateRegistrationDetailsActivity.this, R.string.alert_subscriber_details_updated_successfully, "REGISTRATION_EXIT_OK");
                                            alertDialog.show();
                                            break;

                                        default:
                                            MaterialDialogs.showText(CMRUpdateRegistrationDetailsActivity.this, response.body().getRespCode().getERRORDESC());
                                            break;
                                    }
                                } else {
                                    MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this, R.string.alert_common_network_error);
                                }
                            } else {
                                MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this, R.string.alert_common_network_error);
                            }
                        }
                    }
                });
    }

    private void parseMrzResults(List<com.ralnevio.sdk.results.TextField> records) {
        for (com.ralnevio.sdk.results.TextField r : records) {

            String key = com.ralnevio.sdk.results.FieldNames.getName(this, r.fieldType);

            switch (key) {

                case "Document Class Code":

                    String DocumentClassCode = r.value.replace("^", "\n");

                    mrzData.setDocType(DocumentClassCode);

                    continue;

                case "Document #":
                    mrzData.setDocumentNo(r.value.replace("^", "\n"));
                    docNumberInput.setText(r.value.replace("^", "\n"));

                    continue;

                case "Nationality":
                    mrzData.setNationality(r.value.replace("^", "\n"));
                    continue;

                case "Date of birth":
                    String dob = r.value.replace("^", "\n");

                    String dobValue = "";
                    if (dob != null && !dob.equals("")) {
                        DateFormat df3 = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                        Date result2 = null;
                        try {
                            result2 = df3.parse(dob);

                            long epoch = result2.getTime();
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(epoch);

                            String year = "";
                            if (cal.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR))
                                year = String.valueOf(cal.get(Calendar.YEAR) - 100);
                            else
                                year = String.valueOf(cal.get(Calendar.YEAR));
                            dobValue = DigitPadder.padTwoDigits(cal.get(Calendar.DATE))
                                    + "/"
                                    + DigitPadder.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "/" + year;
                            mrzData.setDateOfBirth(dobValue);
                        } catch (ParseException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                    continue;

                case "Date of expiry":
                    String dt = r.value.replace("^", "\n");
                    DateFormat df2 = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                    Date result1 = null;
                    try {
                        result1 = df2.parse(dt);
                        long epoch = result1.getTime();
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(epoch);
                        String dateExpiry = DigitPadder.padTwoDigits(cal.get(Calendar.DATE))
                                + "/"
                                + DigitPadder.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
                        mrzData.setDocDateOfExpiry(dateExpiry);
                        dobInput.setText(dateExpiry);
                    } catch (ParseException e) {
                        ErrorReporter.logException(e);
                    }
                    continue;

                case "Date of issue":
                    String issueDay, issueMonth, issueYear;
                    dt = r.value.replace("^", "\n");
                    issueDay = issueMonth = issueYear = "";
                    if (dt != null && !dt.equals("")) {
                        issueYear = dt.substring(0, 2);
                        issueMonth = dt.substring(2, 4);
                        issueDay = dt.substring(4, dt.length());
                    }
                    String dateOfIssue = issueDay + "-" + issueMonth + "-" + issueYear;
                    mrzData.setDateOfIssue(dateOfIssue);
                    break;

                case "Sex":

                    switch (r.value.replace("^", "\n")) {
                        case "M":
                        case "m":
                            mrzData.setGender("M");
                            break;
                        case "F":
                        case "f":
                            mrzData.setGender("F");
                            break;
                        default:
                            mrzData.setGender("");
                            break;

                    }
                    continue;

                case "MRZ Lines":
                    String mrzLines = r.value.replace("^", "\n");
                    mrzData.setMRZLines(mrzLines);
                    continue;

                case "Issuing Authority":
                    mrzData.setAuthority(r.value.replace("^", "\n"));
                    continue;

                case "Nationality Code":
                    mrzData.setAuthority(r.value.replace("^", "\n"));
                    mrzData.setNationalityCode(r.value.replace("^", "\n"));
                    continue;

            }
        }

        String docType = mrzData.getDocType();
        if (docType != null && !docType.equals("")) {
            try {
                if ("P".equals(docType)) {

                    String mrzLineVal = mrzData.getMRZLines();
                    int nLine = mrzLineVal.indexOf('\n');
                    String line = mrzLineVal.substring(nLine + 1, mrzLineVal.length());
                    line = line.replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(line);
                } else if ("ID".equals(docType)) {
                    String mrzLineVal = mrzData.getMRZLines();
                    int n2Line = mrzLineVal.lastIndexOf('\n');
                    String line = mrzLineVal.substring(5, n2Line);
                    line = line.replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(line);
                } else {
                    String line = mrzData.getMRZLines();
                    line = line.replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(line);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public void onOk(String s) {
        if (s.equals("REGISTRATION_EXIT_OK")) {
            clearScanSession();
            finish();
        }
    }

    private void captureBackImage() {
        try {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "VoucherStore" + File.separator+scanSession.getImageFileBase());
            scanSession.setUnusedValue(appDirectory.getAbsolutePath());
            File imageFile = new File(appDirectory, scanSession.getBackSideFileName());
            scanSession.setBackImagePath(imageFile.getAbsolutePath());

            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()
                        + ".com.bridevan.lycaepin.provider", imageFile);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(photoIntent, 106);

        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    private void captureFrontImage() {
        try {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "VoucherStore" + File.separator+scanSession.getImageFileBase());
            scanSession.setUnusedValue(appDirectory.getAbsolutePath());
            File imageFile = new File(appDirectory, scanSession.getFrontSideFileName());
            scanSession.setFrontImagePath(imageFile.getAbsolutePath());

            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()
                        + ".com.bridevan.lycaepin.provider", imageFile);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(photoIntent, 105);

        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<com.ralnevio.sdk.results.TextField> records = DocumentReader.Instance().getTextFields();
            parseMrzResults(records);
        }
        if (requestCode == 105 && resultCode == RESULT_OK) {
            cvFrontEnabled = true;
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (scanSession != null) {
                String path = scanSession.getFrontImagePath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(bitmap, path);

                        frontScanImage.setImageBitmap(bitmap);
                        scanSession.setFrontImageBase64(ImageUtils.encodeFileToBase64(path));
                    }
                }
            }
            updateDocumentScanState();
        }
        if (requestCode == 106 && resultCode == RESULT_OK) {
            cvBackEnabled = true;
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (scanSession != null) {
                String path = scanSession.getBackImagePath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(bitmap, path);
                        backScanImage.setImageBitmap(bitmap);

                        scanSession.setBackImageBase64(ImageUtils.encodeFileToBase64(path));

                    }
                }
                updateDocumentScanState();
            }
        }

        if (requestCode == 108 && resultCode == RESULT_OK) {
            if (intent != null) {
                String signaturePath = intent.getStringExtra("SIGNATURE_PATH");
                File imageFile = new File(signaturePath);
                if (imageFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    ImageUtils.saveScaledBitmap(myBitmap, signaturePath);
                    signatureImage.setImageBitmap(myBitmap);
                    signatureImage.setVisibility(View.VISIBLE);
                    captureSignatureButton.setVisibility(View.GONE);
                }
            }
        }
    }

    void updateDocumentScanState() {

        String docType = mrzData.getDocType();
        if (docType == null || docType.length() <= 0) {
            return;
        }

        if ("P".equals(docType)
                || docType.equals(getString(R.string.doc_type_passport))) {
            setFrontScanVisible(true);
            setBackScanVisible(false);
            docTypeInput.setText(R.string.doc_type_passport);
        } else {
            setFrontScanVisible(true);
            setBackScanVisible(true);
        }
    }

    private void startMrzScan() {
        if (!docTypeInput.getText().toString().isEmpty()) {
            Intent intent = new Intent(CMRUpdateRegistrationDetailsActivity.this, CaptureActivity.class);
            int cameraID = prefs.getInt("cameraId", -1);
            if (cameraID != -1) {
                intent.putExtra("CameraId", cameraID);
            }
            startActivityForResult(intent, 1);
        } else {
            MaterialDialogs.showMessage(CMRUpdateRegistrationDetailsActivity.this, R.string.txt_doc_type_passport);
        }
    }

    private void setBackScanVisible(boolean backScanVisible) {
        if (backScanVisible)
            backScanLayout.setVisibility(View.VISIBLE);
        else
            backScanLayout.setVisibility(View.GONE);
    }

    private void setFrontScanVisible(boolean frontScanVisible) {
        if (frontScanVisible)
            frontScanLayout.setVisibility(View.VISIBLE);
        else
            frontScanLayout.setVisibility(View.GONE);
    }

    private void showDatePicker(final int requestCode) {
        final Calendar currentCalendar = Calendar.getInstance();
        int defaultYear = currentCalendar.get(Calendar.YEAR);
        int defaultMonth = currentCalendar.get(Calendar.MONTH);
        int defaultDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        String dateStr = "";
        if (requestCode == 107) {
            dateStr = dobInput.getText().toString();
        }

        if (!dateStr.isEmpty()) {
            final DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                long epoch = df.parse(dateStr).getTime();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(epoch);
                defaultYear = cal.get(Calendar.YEAR);
                defaultMonth = cal.get(Calendar.MONTH);
                defaultDay = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                defaultYear = currentCalendar.get(Calendar.YEAR);
                defaultMonth = currentCalendar.get(Calendar.MONTH);
                defaultDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month's index starts from 0 (e.g. "0" for January...)
                String dateStr = DigitPadder.padTwoDigits(dayOfMonth) + "/"
                        + DigitPadder.padTwoDigits(monthOfYear + 1) + "/" + year;
                if (requestCode == 107) {
                    dobInput.setText(dateStr);
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.Theme_AppCompat_Light_Dialog_Alert, listener, defaultYear, defaultMonth,
                defaultDay);

        if (requestCode == 107) {
            datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTime().getTime());
        } else {
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        datePickerDialog.show();
    }

    private void setDocTypeEnabled(boolean enabled) {
        if (enabled) {
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_down_arrow), null);
            docTypeInput.setEnabled(true);
        } else {
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            docTypeInput.setEnabled(false);
        }
    }

    private void showDocTypeDialog() {
        MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(this);
        alertDialogBuilder.customView(R.layout.dialog_document_type, false);
        alertDialogBuilder.cancelable(true);
        docTypeDialog = alertDialogBuilder.show();
        View rootView = docTypeDialog.getCustomView();
        if (rootView != null) {
            LycaTextView dialogTitle = (LycaTextView) rootView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_doc_type);
            RecyclerView optionsList = (RecyclerView) rootView.findViewById(R.id.doc_type_list_recycler_view);
            DividerItemDecoration dividerItem = new DividerItemDecoration(this, 1);
            optionsList.addItemDecoration(dividerItem);
            optionsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            List<String> options = Arrays.asList(getResources().getStringArray(
                    R.array.cmr_national_doc_types));
            DialogListAdapter adapter = new DialogListAdapter(CMRUpdateRegistrationDetailsActivity.this,
                    CMRUpdateRegistrationDetailsActivity.this, options,
                    301);
            optionsList.setAdapter(adapter);
        }

    }

    @Override
    public void onOptionSelected(int requestCode, String selectedOption) {
        switch (requestCode) {
            case 301:
                docTypeInput.setText(selectedOption);
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.cmr_doc_type_passport))) {
                    setFrontScanVisible(true);
                    setBackScanVisible(false);
                } else {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                }
                mrzData.setDocType(selectedOption);
                cvFrontEnabled = cvBackEnabled = false;
                docNumberInput.setText("");
                dobInput.setText("");
                deleteCapturedImages();
                frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
                backScanImage.setImageResource(R.drawable.ic_document_back_scan);
                docTypeDialog.dismiss();
                break;
        }

    }

    private void deleteCapturedImages() {
        try {
            String path = scanSession.getFrontImagePath();
            if (path != null && !path.equals("")) {
                File file = new File(path);
                file.delete();
                scanSession.setFrontImagePath("");
            }

            path = scanSession.getBackImagePath();
            if (path != null && !path.equals("")) {
                File file = new File(path);
                file.delete();
                scanSession.setBackImagePath("");
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

    }

    private void clearScanSession() {
        ItgRegistrationSession.getInstance().clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearScanSession();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmr_update_reg_details);
        Intent data = getIntent();
        if (data != null) {
            personalInfo = new Gson().fromJson(data.getStringExtra("CMR_PERSONALINFO_OBJECT"), GETPERSONALINFORMATIONCMRRESPONSE.class);
        }
        setupToolbar();
        bindViews();
        populateFields();
        initDocumentReader();
        ensureStorageDirectory();
    }

    private void populateFields() {
        String nationality = personalInfo.getNATIONALITY();
        if (nationality != null && !nationality.isEmpty()) {
            if (nationality.equalsIgnoreCase(getString(R.string.Cameroon))) {
                cmrNationalRadio.setChecked(true);
                otherNationalRadio.setChecked(false);
                setDocTypeEnabled(true);
            } else {
                cmrNationalRadio.setChecked(false);
                otherNationalRadio.setChecked(true);
                setDocTypeEnabled(false);
            }
        } else {
            cmrNationalRadio.setChecked(false);
            otherNationalRadio.setChecked(true);
            setDocTypeEnabled(false);
        }

        String docType = personalInfo.getDOCUMENTTYPE();
        if (docType != null && docType.equalsIgnoreCase(getResources().getString(R.string.cmr_doc_type_passport))) {
            setFrontScanVisible(true);
            setBackScanVisible(false);
        } else {
            setFrontScanVisible(true);
            setBackScanVisible(true);
        }

        docTypeInput.setText(personalInfo.getDOCUMENTTYPE());
        docNumberInput.setText(personalInfo.getDOCUMENTIDNUMBER());
        dobInput.setText(personalInfo.getDOCUMENTEXPIRYDATE());

    }

    private void ensureStorageDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                createAppDirectory();
            }
        }
    }

    private boolean checkAndRequestPermissions() {

        int readExtStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int readCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeExtStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readExtStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (readCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writeExtStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 100: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                createAppDirectory();
                            }
                            break;
                    }
                }
                break;
            }
        }
    }

    private void createAppDirectory() {
        File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
                + "VoucherStore");
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
    }

}
