/*
 * Collects identity-document details for one registration page from typed input, an MRZ scan and
 * front/back photos, and stores them in the shared RegistrationSession. Creating the view wires
 * the form, fetches the flag that decides whether a remote document check runs, and loads the
 * country names for the list pickers. Proceeding runs validateForm and then a name validation
 * call. Its dialogs either submit at once or start a chain in which createClient, createDocument,
 * uploadFrontImage, an optional uploadBackImage, runCheck and a delayed checkRunResult each start
 * from the previous step's success. Activity results bring scans, photos and list picks back by
 * request code.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridevan.custom.adapters.DialogListAdapter;
import com.bridevan.custom.adapters.TitleAdapter;
import com.bridevan.custom.camera.CameraNewSurfaceActivity;
import com.bridevan.custom.camera.CameraOldActivity;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.decoration.DividerItemDecoration;
import com.bridevan.custom.decoration.SpacingItemDecoration;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.messages.SelectionListener;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.UserRegistrationHomeActivity;
import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.complycube.checks.CheckRequest;
import com.bridevan.model.complycube.checks.CheckResponse;
import com.bridevan.model.complycube.checks.Options;
import com.bridevan.model.complycube.checkstatus.RunCheckResultResponse;
import com.bridevan.model.complycube.clients.Request.ClientRequest;
import com.bridevan.model.complycube.clients.Request.PersonDetails;
import com.bridevan.model.complycube.clients.Response.ClientResponse;
import com.bridevan.model.complycube.documents.Request.DocumentRequest;
import com.bridevan.model.complycube.documents.Response.DocumentResponse;
import com.bridevan.model.complycube.request.ComplycubeRequest;
import com.bridevan.model.complycube.response.ComplycubeResponse;
import com.bridevan.model.complycube.upload.UploadRequest;
import com.bridevan.model.complycube.upload.UploadResponse;
import com.bridevan.model.gernamevalidation.request.ValidateNamesGERResquest;
import com.bridevan.model.gernamevalidation.response.ValidateNamesGERResponse;
import com.bridevan.model.melissacountries.response.MelissaCountry;
import com.bridevan.model.melissacountries.response.MelissaCountryResponse;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;
import com.ralnevio.sdk.results.FieldNames;
import com.ralnevio.sdk.results.TextField;

import app.analytics.AnalyticsTracker;
import app.analytics.AppLog;
import app.analytics.DigitPadder;
import app.analytics.ImageUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.RegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiClient;
import app.network.ApiConstants;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Progress dialogs come from ProgressFragment through showProgress and hideProgressDialog. The
 * SelectionListener side receives picks from the document type list. The DialogActionListener side
 * receives the yes and no answers of the minor confirmation dialog, told apart by their tags.
 */
public class UserIdDetailsFragment extends ProgressFragment implements SelectionListener, DialogHelper.DialogActionListener {

    /**
     * Ticking this box only asks for confirmation. isMinor changes in setMinorDetailsVisible,
     * which is called from the dialog answers or when the box is unticked.
     */
    private CheckBox cbMinor;
    private LycaTextView tvMinorDetails;
    private TitleAdapter mTitleAdapter;
    private LycaEditText inputDocTypes, inputDocNo, inputIssuingAuthority, inputNationality, inputFirstName, inputLastName,
            inputDOB;
    private TitleAdapter minorTitleAdapter;
    private LycaEditText minorFirstNameInput;
    private LycaEditText minorLastNameInput;
    private LycaEditText minorDobInput;
    private RadioGroup minorGenderRadioGroup;
    private RadioButton radioMinorMale, radioMinorFemale;
    /**
     * Filled by loadCountries from the country list response and null until that call returns a
     * body. getNationalityCode reads it to turn the chosen English name into a two-letter ISO
     * code.
     */
    List<MelissaCountry> countries;
    /**
     * English country names shown by both list pickers. deduplicateCountryNames keeps them free of
     * duplicates, in first-seen order.
     */
    ArrayList<String> countryNames = new ArrayList<>();

    /**
     * Birth date as year-month-day, set by the MRZ birth date or the subscriber date picker and
     * sent as the person's date of birth in clientRequest. The visible field uses day/month/year
     * instead.
     */
    private String dobIso;
    private MaterialDialog docTypeDialog;
    private LinearLayout minorView;
    private SharedPreferences sharedPrefs;

    private RegistrationSession session;
    /**
     * Taken from the session if it already holds one. clearMrzFields replaces it with a fresh
     * object and submitRegistration stores it back.
     */
    private MRZData mrzData;


    /**
     * docTypeCode is the document type sent to the check service and the prefix of the upload file
     * names. Each front and back pair holds a file name and the encoded image set in
     * onActivityResult.
     */
    private String docTypeCode, frontFileName, frontData, backFileName, backData;


    /**
     * Set by createComplycubeCheck. It decides whether the name validation dialogs start the check
     * chain or submit straight away with status 0.
     */
    private boolean complyCubeVerified;
    /**
     * Results of the chain steps, each set only by its own step's success callback and read by the
     * next step and by submitRegistration. complyCubeError keeps the nested error message of the
     * last failed step.
     */
    private CheckResponse checkResponse;
    private RunCheckResultResponse runCheckResult;
    private ClientResponse clientResponse;
    private DocumentResponse documentResponse;
    private String complyCubeError;

    /**
     * Set when a camera capture returns OK and cleared when a new document type is picked.
     * validateForm always needs the front flag, and needs the back flag for every type except
     * passport.
     */
    private boolean scannedFromFront = false, scannedFromBack = false;
    /**
     * Drives the extra minor checks in validateForm and the minor fields in submitRegistration.
     * Only setMinorDetailsVisible and restoreSavedState change it.
     */
    private boolean isMinor =false;

    /**
     * Shown after a name validation error code of 0, and it cannot be cancelled. OK either starts
     * the check chain behind a progress dialog that stays until the chain ends, or, when the check
     * flag is off, submits at once with status 0.
     */
    private void showNameValidationSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.name_validation_success));
        builder.setPositiveButton(R.string.Ok, (dialog, id) -> {
            dialog.dismiss();
            if (complyCubeVerified) {
                showProgress(getActivity(), false);
                createClient();
            } else {
                submitRegistration("0");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prepares the output file before starting the camera, because the camera activity receives
     * only the path in the OutputFilePath extra. The path is stored in the session first so
     * onActivityResult for request 105 can find and encode the image. Any exception, such as a
     * missing external files directory, is reported and shown as a camera error.
     */
    private void launchFrontCamera() {

        try {
            // Create file for captured bitmap.
            File fileDir = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + session.getEPosName());
            session.setDocumentNumber(fileDir.getAbsolutePath());

            File file = new File(fileDir, session.getFrontSideFileName());
            session.setFrontImage(file.getAbsolutePath());

            // Parent folders and an empty file are created only when the file is missing, so a
            // retake reuses the same path.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            Intent intent;
            // Devices on API 21 or later get the newer camera activity. Both activities receive
            // the same extra and return to the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                intent = new Intent(getActivity(), CameraNewSurfaceActivity.class);
            else
                intent = new Intent(getActivity(), CameraOldActivity.class);

            intent.putExtra("OutputFilePath", file.getAbsolutePath());
            startActivityForResult(intent, 105);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    /**
     * Same steps as launchFrontCamera for the back side, using the session's back file name,
     * setBackImage and request code 106.
     */
    private void launchBackCamera() {
        try {
            // Create file for captured bitmap.
            File fileDir = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + session.getEPosName());
            session.setDocumentNumber(fileDir.getAbsolutePath());

            File file = new File(fileDir, session.getBackSideFileName());
            session.setBackImage(file.getAbsolutePath());

            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                intent = new Intent(getActivity(), CameraNewSurfaceActivity.class);
            else
                intent = new Intent(getActivity(), CameraOldActivity.class);
            intent.putExtra("OutputFilePath", file.getAbsolutePath());
            startActivityForResult(intent, 106);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    /**
     * Sends the names to the validation endpoint at the session's ITG URL and picks the follow-up
     * dialog from ERRORCODE. Exactly 0, ignoring case, leads to the success dialog and any other
     * value to the failure dialog. If the call fails, or the body lacks a response code or error
     * code, only the progress dialog is hidden and the user stays on the form.
     */
    private void submitNameValidation(ValidateNamesGERResquest request) {
        showProgress(getActivity(), false);
        ApiService apiService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
        // The callback gets the host activity cast to UserRegistrationHomeActivity, so the
        // fragment must be hosted by that activity.
        apiService.validateNamesGer(request).enqueue(new NetworkCallback<ValidateNamesGERResponse>((UserRegistrationHomeActivity) getActivity()) {
            @Override
            protected void onResult(Response<ValidateNamesGERResponse> response, Throwable throwable, boolean isSuccess) {
                hideProgressDialog();
                if (isSuccess && response != null && response.body() != null && response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null) {
                    if (response.body().getRespCode().getERRORCODE().equalsIgnoreCase("0")) {
                        showNameValidationSuccess();
                    } else {
                        showNameValidationFailed();
                    }
                }
            }
        });
    }

    /**
     * Compares the chosen birth date in milliseconds with points 88, 18 and 16 years before now,
     * and acts only outside the adult window. Ages 16 to 17 (born after the 18-year point but on
     * or before the 16-year point) get the minor question. Anyone younger than 16, or born before
     * the 88-year point, gets the identity fields wiped and a message. Example: a birth date 17
     * years ago opens the minor dialog, while one 30 years ago matches no branch and is accepted
     * silently.
     */
    private void checkDateOfBirth(int day, int month, int year){
        // month is zero-based as Calendar expects. The time of day stays that of the current
        // clock, as it does in the three reference calendars.
        Calendar selectedDOB = Calendar.getInstance(Locale.ENGLISH);
        selectedDOB.set(year, month, day);
        long selectedDOBMills = selectedDOB.getTimeInMillis();


        Calendar validMaxDateCal = Calendar.getInstance();
        validMaxDateCal.add(Calendar.YEAR, -(88));
        long validMaxDateMills = validMaxDateCal.getTimeInMillis();

        Calendar validMinDateCal = Calendar.getInstance();
        validMinDateCal.add(Calendar.YEAR, -(18));
        long validMinDateMills = validMinDateCal.getTimeInMillis();

        Calendar validMinorDateCal = Calendar.getInstance();
        validMinorDateCal.add(Calendar.YEAR, -(16));
        long validMinorDateMills = validMinorDateCal.getTimeInMillis();
        if (selectedDOBMills > validMinDateMills && selectedDOBMills <= validMinorDateMills) {
            showMinorConfirmDialog();
        } else if (selectedDOBMills > validMinorDateMills) {
            clearMrzFields();
            MaterialDialogs.showMessage(getActivity(), R.string.ger_alert_subscriber_minor);
        } else if (validMaxDateMills > selectedDOBMills) {
            clearMrzFields();
            MaterialDialogs.showMessage(getActivity(), R.string.get_alert_subscriber_age_more_than_88);
        }
    }

    /**
     * Deletes the captured files and restores the placeholder images. Only the back file name and
     * data are cleared, which sends uploadFrontImage straight to runCheck until a new back photo
     * is taken.
     */
    private void resetScanImages() {
        deleteScanFiles();
        backFileName = backData = null;

        frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
        backScanImage.setImageResource(R.drawable.ic_document_back_scan);
    }

    /**
     * Drops everything taken from a scan: an empty MRZData replaces the current one, the identity
     * fields are blanked and the photos are removed. Called when the age check rejects a date and
     * after either answer to the minor dialog.
     */
    private void clearMrzFields(){
        mrzData = new MRZData();
        inputFirstName.setText("");
        inputLastName.setText("");
        inputDOB.setText("");
        inputDocNo.setText("");
        inputIssuingAuthority.setText("");
        inputNationality.setText("");
        resetScanImages();
    }

    /**
     * Deletes each recorded photo and sets its session path to an empty string. Paths that are
     * null or empty are skipped, and any exception is only reported.
     */
    private void deleteScanFiles() {
        try {
            String path = session.getFrontImage();
            if(path != null && !path.equals("")) {
                File file = new File(path);
                file.delete();
                session.setFrontImage("");
            }
            path = session.getBackImage();
            if(path != null && !path.equals("")) {
                File file = new File(path);
                file.delete();
                session.setBackImage("");
            }
        }catch (Exception e){
            ErrorReporter.logException(e);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden side also gives up its space in the layout.
     */
    private void setBackScanVisible(boolean visible) {
        if (visible)
            backScanView.setVisibility(View.VISIBLE);
        else
            backScanView.setVisibility(View.GONE);
    }

    private void setFrontScanVisible(boolean visible) {
        if (visible)
            frontScanView.setVisibility(View.VISIBLE);
        else
            frontScanView.setVisibility(View.GONE);
    }

    /**
     * Built from the ids returned by createDocument, so it can only be built after that step has
     * succeeded. It asks for a document check covering consistency and content analysis of the
     * uploaded images.
     */
    private CheckRequest checkRequest() {
        CheckRequest request = new CheckRequest();
        request.setmClientId(documentResponse.getmClientId());
        request.setmDocumentId(documentResponse.getmId());
        request.setmType("document_check");
        List<String> list = new ArrayList<>();
        list.add("consistency_analysis");
        list.add("content_analysis");
        Options options = new Options();
        options.setmAnalysisCoverage(list);
        request.setmOptions(options);

        Log.v("Document Request", " ===> " + request.getmClientId() + " \n " + request.getmDocumentId()
                + "\n" + request.getmType() + "\n" + request.getmOptions());

        return request;

    }

    /**
     * Describes the person for createClient using the typed names, dobIso and the two-letter
     * nationality code from getNationalityCode. The email comes from the registration request when
     * it is non-empty; otherwise a fixed fallback address is sent.
     */
    private ClientRequest clientRequest() {
        ClientRequest request = new ClientRequest();
        request.setmType("person");


        if (session.getRegisterRequest().getEMAILADDRESS() != null && !session.getRegisterRequest().getEMAILADDRESS().isEmpty()) {
            request.setmEmail(session.getRegisterRequest().getEMAILADDRESS());
        } else {
            request.setmEmail("MSISDN@operator.example");
        }

        PersonDetails personDetails = new PersonDetails();
        personDetails.setmFirstName(inputFirstName.getText().toString());
        personDetails.setmLastName(inputLastName.getText().toString());
        personDetails.setmDob(dobIso);
        personDetails.setmNationality(getNationalityCode());

        request.setmPersonDetails(personDetails);

        Log.v("Client Request", " ===> " + request.getmType()
                + request.getmEmail() + " \n " + request.getmPersonDetails().getmNationality() +
                request.getmPersonDetails().getmFirstName() + request.getmPersonDetails().getmLastName() +
                request.getmPersonDetails().getmDob());

        return request;
    }

    /**
     * Fixed request for the country-info lookup in createComplycubeCheck. Nothing in it depends on
     * the form, so it can run as soon as the view is created.
     */
    private ComplycubeRequest complycubeRequest() {
        ComplycubeRequest request = new ComplycubeRequest();
        request.setCOUNTRYREQ("DNK");
        request.setCOUNTRYCODE("DE");
        request.setREQCOUNTRYCODE("DEU");
        request.setAPIVERSION("api_v1");
        request.setLANG("en");
        request.setTRANSACTIONID("");

        Log.v("Complycube Request", " ===> " + request.getCOUNTRYCODE() + " \n " + request.getREQCOUNTRYCODE()
                +" \n "+ request.getCOUNTRYREQ() );
        return request;
    }

    /**
     * Needs clientResponse from createClient. The document type is the code chosen in
     * onOptionSelected, and the issuing country is the nationality's two-letter code.
     */
    private DocumentRequest buildDocumentRequest() {
        DocumentRequest request = new DocumentRequest();
        request.setmClientId(clientResponse.getmId());
        request.setmType(docTypeCode);
        request.setmIssuingCountry(getNationalityCode());


        Log.v("Document Request", " ===> " + request.getmType() + " \n " + request.getmClientId() +
                " \n " + request.getmIssuingCountry());
        return request;
    }

    /**
     * Returns the front pair when side is exactly front, and the back pair for any other value.
     */
    private UploadRequest uploadRequest(String side) {
        UploadRequest request = new UploadRequest();

        if (side.equals("front")) {
            request.setmFileName(frontFileName);
            request.setmData(frontData);
        }
        else {
            request.setmFileName(backFileName);
            request.setmData(backData);
        }
        Log.v("Document Request", " ===> " + request.getmFileName() +
                " \n " + request.getmData());
        return request;
    }



    /**
     * Reads an error body shaped as JSON. The top-level message goes into the failed dialog; the
     * nested error.message is stored in complyCubeError, later sent with the registration, and
     * shown as a toast. The dialog opens before the nested object is read, so a body without error
     * still offers Edit, Retry and Skip. A body that is not JSON, or has no top-level message,
     * shows nothing because the exception is swallowed.
     */
    private void showComplycubeError(String jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            showComplycubeFailedDialog(obj.getString("message"));
            complyCubeError =  obj.getJSONObject("error").getString("message");
            Toast.makeText(getContext(), obj.getJSONObject("error")
                    .getString("message"), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Finds the typed nationality among the loaded countries by English name, ignoring case, and
     * returns its two-letter ISO code. The first match wins, and the result is null when nothing
     * matches, for example for an empty field. It relies on loadCountries having filled countries.
     */
    private String getNationalityCode() {
        String countryCode = null;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getEnglish().equalsIgnoreCase(inputNationality.getText().toString())) {
                countryCode = countries.get(i).getChar2ISO();
                break;
            }
        }
        return countryCode;
    }


    /**
     * Waits 20000 ms (20 seconds) on the main thread, then fetches the check result once so the
     * check has time to finish. The chain's progress dialog stays up during the wait because
     * runCheck does not hide it on success.
     */
    private void scheduleCheckStatus() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRunResult();
            }
        }, 20000);
    }

    /**
     * Gives an empty string for both null and empty input, so optional request fields are never
     * null.
     */
    private String nullToEmpty(String value){
        return value == null || value.isEmpty() ? "" : value;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a matching message,
     * so only one problem is reported per press. The first name needs at least three characters
     * and the last name at least two; a two-letter first name fails even if everything else is
     * filled. Nationality is required only when the country code is GER. The minor fields are
     * checked only after all of this passes, and only when isMinor is set.
     */
    private boolean validateForm() {
        String docType = inputDocTypes.getText().toString();
        String title = mTitleAdapter.getSelectedTitle();
        String firstName = inputFirstName.getText().toString();
        String lastName = inputLastName.getText().toString();
        String dob = inputDOB.getText().toString();
        String docNo = inputDocNo.getText().toString();
        String issuingAuthority = inputIssuingAuthority.getText().toString();

        if (docType.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
            return false;
        } else if (title.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_title);
            return false;
        } else if (firstName.isEmpty() || firstName.length() < 3) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return false;
        } else if (lastName.isEmpty() || lastName.length() < 2) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return false;
        } else if (dob.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_dob);
            return false;
        } else if (docNo.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_number);
            return false;
        } else if (issuingAuthority.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_issuing_authority_empty);
            return false;
        }else if (SwissSubscriberSession.getInstance().getCountryCode().equals("GER") &&
                inputNationality.getText().toString().isEmpty()){
            MaterialDialogs.showMessage(getActivity(), R.string.alert_nationality_empty);
            return false;
        } else if(!scannedFromFront) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.red));
            if(docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_front_side_of_passport);
            }else {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_back_side_of_document);
            }
            return false;
        } else if(!inputDocTypes.getText().toString().equals(getResources().getString(R.string.doc_type_passport))) {
            if(!scannedFromBack) {
                backScanLabel.setTextColor(getResources().getColor(R.color.red));
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_back_side_of_document);
                return false;
            }
        }


        if (isMinor) {
            if (minorTitleAdapter.getSelectedTitle().isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_select_minor_title);
                return false;
            } else if (minorFirstNameInput.getText().toString().isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_minor_first_name);
                return false;
            } else if (minorLastNameInput.getText().toString().isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_minor_last_name);
                return false;
            } else if (minorDobInput.getText().toString().isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_minor_dob);
                return false;
            }
        }


        return true;
    }

    /**
     * Opens the shared list screen in mode 3001 with the country names. The chosen name comes back
     * under request code 108 and is written into the issuing authority field.
     */
    private void openIssuingAuthorityList(View view) {
        Intent intent = new Intent(getActivity(), AddressListActivity.class);
        intent.putExtra("ADDRESS_LIST_MODE", 3001);
        intent.putStringArrayListExtra("ADDRESS_DATA", countryNames);
        startActivityForResult(intent, 108);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
    }

    /**
     * Same list screen in mode 3000. The chosen name comes back under request code 107 and fills
     * the nationality field that getNationalityCode reads.
     */
    private void openNationalityList(View view) {
        Intent intent = new Intent(getActivity(), AddressListActivity.class);
        intent.putExtra("ADDRESS_LIST_MODE", 3000);
        intent.putStringArrayListExtra("ADDRESS_DATA", countryNames);
        startActivityForResult(intent, 107);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
    }

    /**
     * Carries the session country code, a fresh random transaction id and the trimmed names. The
     * names sent later by submitRegistration are not trimmed.
     */
    private ValidateNamesGERResquest buildNameValidationRequest() {
        ValidateNamesGERResquest nameValidationRequest = new ValidateNamesGERResquest();
        nameValidationRequest.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        nameValidationRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        nameValidationRequest.setFIRSTNAME(inputFirstName.getText().toString().trim());
        nameValidationRequest.setLASTNAME(inputLastName.getText().toString().trim());
        return nameValidationRequest;
    }

    /**
     * Copies the text fields returned by the document reader into mrzData and the visible inputs,
     * matching each field by its English display name. The birth date also runs the age check.
     * After the loop the raw MRZ lines are cut down by document type and the document type display
     * is updated. A failure during the trimming is reported, and updateDocTypeUi is then skipped.
     */
    private void handleMrzResult(List<TextField> mrzResult) {
        for (TextField field : mrzResult) {
            switch (FieldNames.getName(getContext(), field.fieldType)) {
                case "Document Class Code":
                    // The reader separates lines with ^, so every value swaps it for a newline
                    // before use.
                    String docType = field.value.replace("^", "\n");
                    mrzData.setDocType(docType);
                    break;
                case "Surname And Given Names":
                    String fullName = field.value.replace("^", "\n");
                    String surname = "";
                    String givenNames = "";
                    // The first space splits the name: DOE JANE ANN gives surname DOE and given
                    // names JANE ANN. With no space, the whole value becomes the surname and the
                    // given names are empty.
                    int i = fullName.indexOf(" ");
                    if (i < 0) i = fullName.length();
                    surname = fullName.substring(0, i);
                    mrzData.setSurname(surname);
                    inputLastName.setText(surname);
                    givenNames = fullName.substring(i, fullName.length());
                    givenNames = givenNames.trim();
                    mrzData.setGivennames(givenNames);
                    inputFirstName.setText(givenNames);
                    break;
                case "Document #":
                    mrzData.setDocumentNo(field.value.replace("^", "\n"));
                    inputDocNo.setText(field.value.replace("^", "\n"));
                    break;
                case "Issuing Authority":
                    mrzData.setAuthority(field.value.replace("^", "\n"));

                    break;
                case "Nationality Code":
                    mrzData.setAuthority(field.value.replace("^", "\n"));
                    mrzData.setNationalityCode(field.value.replace("^", "\n"));
                    break;
                case "Nationality":
                    mrzData.setNationality(field.value.replace("^", "\n"));
                    break;
                case "Date of birth":
                    String dateOfBirth = field.value.replace("^", "\n");
                    if (dateOfBirth != null && !dateOfBirth.equals("")) {
                        String date, month, year;
                        // The pattern reads a two-digit year. For example, 850312 resolves to 1985
                        // and becomes 12/03/1985 on screen and 1985-03-12 in dobIso.
                        DateFormat dfmt = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                        try {
                            long res = dfmt.parse(dateOfBirth).getTime();
                            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                            calendar.setTimeInMillis(res);

                            // Two-digit years that land in the future belong to the previous century.
                            if (calendar.get(Calendar.YEAR) >= Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR)) {
                                year = String.valueOf(calendar.get(Calendar.YEAR) - 100);
                            } else {
                                year = String.valueOf(calendar.get(Calendar.YEAR));
                            }

                            date = DigitPadder.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
                            month = DigitPadder.padTwoDigits(calendar.get(Calendar.MONTH) + 1);
                            String selectedDate = date + "/" + month + "/" + year;
                            mrzData.setDateOfBirth(selectedDate);
                            inputDOB.setText(selectedDate);
                            dobIso = year + "-" + month + "-" + date;
                            // The padded strings are parsed back to ints, and the month is made
                            // zero-based again for Calendar, so 03 becomes 2.
                            checkDateOfBirth(Integer.parseInt(date),Integer.parseInt(month) -1,
                                    Integer.parseInt(year));
                        } catch (ParseException pe) {
                            ErrorReporter.logException(pe);
                        }
                    }
                    break;
                case "Date of expiry":
                    // Expiry keeps the parsed year without the century adjustment used for birth
                    // dates, so a year that resolves into the future is kept.
                    String dateOfExpiry = field.value.replace("^", "\n");
                    DateFormat dfmt = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                    try {
                        long res = dfmt.parse(dateOfExpiry).getTime();
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(res);
                        String selectedDate = DigitPadder.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) +
                                "/" + DigitPadder.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                                + "/" + calendar.get(Calendar.YEAR);
                        mrzData.setDocDateOfExpiry(selectedDate);
                    } catch (ParseException pe) {
                        ErrorReporter.logException(pe);
                    }
                    break;
                case "Date of issue":
                    String dateOfIssue = field.value.replace("^", "\n");
                    // Sliced by position, not parsed: two characters of day, two of month, then
                    // the rest as year, joined as year-month-day. An empty value gives just two
                    // dashes.
                    String day = "";
                    String month = "";
                    String year = "";
                    if (dateOfIssue != null && !dateOfIssue.equals("")) {
                        day = dateOfIssue.substring(0, 2);
                        month = dateOfIssue.substring(2, 4);
                        year = dateOfIssue.substring(4, dateOfIssue.length());
                    }
                    String selectedDate = year + "-" + month + "-" + day;
                    mrzData.setDateOfIssue(selectedDate);
                    break;
                case "MRZ Lines":
                    String mrz = field.value.replace("^", "\n");
                    mrzData.setMRZLines(mrz);
                    break;
                case "Sex":
                    String sex = field.value.replace("^", "\n");
                    // Gender is normalised to F or M in either case, and any other value, such as
                    // X, is stored as an empty string.
                    switch (sex) {
                        case "F":
                        case "f":
                            mrzData.setGender("F");
                            break;
                        case "M":
                        case "m":
                            mrzData.setGender("M");
                            break;
                        default:
                            mrzData.setGender("");
                            break;
                    }
                    break;
            }
        }

        // The trimming runs only when a document class code is known, from this scan or from data
        // restored from the session.
        String type = mrzData.getDocType();
        if (type != null && !type.equals("")) {
            try {

                // For passports the first MRZ line is dropped by cutting after the first newline.
                // Filler characters, newlines and spaces are then removed from what remains.
                if ("P".equals(type)) {
                    String mrzLines = mrzData.getMRZLines();
                    int idx = mrzLines.indexOf("\n");
                    String newMrz = mrzLines.substring(idx + 1, mrzLines.length());
                    newMrz = newMrz.replace("<", "");
                    newMrz = newMrz.replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                } else if ("ID".equals(type)) {
                    String mrzLines = mrzData.getMRZLines();
                    int idx = mrzLines.lastIndexOf("\n");
                    String newMrz = mrzLines.substring(5, idx);
                    newMrz = newMrz.replace("<", "");
                    newMrz = newMrz.replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                } else if ("ARD".equals(type)) {
                    String mrzLines = mrzData.getMRZLines();
                    int idx = mrzLines.lastIndexOf("\n");
                    String newMrz = mrzLines.substring(5, idx);
                    newMrz = newMrz.replace("<", "");
                    newMrz = newMrz.replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                } else if ("NDD".equals(type)) {
                    String mrzLines = mrzData.getMRZLines();
                    int idx = mrzLines.lastIndexOf("\n");
                    String newMrz = mrzLines.substring(5, idx);
                    newMrz = newMrz.replace("<", "");
                    newMrz = newMrz.replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                }else if ("NAD".equals(type)) {
                    String mrzLines = mrzData.getMRZLines();
                    int idx = mrzLines.lastIndexOf("\n");
                    String newMrz = mrzLines.substring(5, idx);
                    newMrz = newMrz.replace("<", "");
                    newMrz = newMrz.replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                } else {
                    String newMrz = mrzData.getMRZLines().replace("\n", "");
                    newMrz = newMrz.replace(" ", "");
                    mrzData.setMRZLines(newMrz);
                }

                updateDocTypeUi();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * The only caller passes the field itself, so the set must be built before the clear calls
     * empty the list. LinkedHashSet keeps each name's first position, so A, B, A becomes A, B.
     */
    private void deduplicateCountryNames(ArrayList<String> countryNames) {
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(countryNames);
        countryNames.clear();
        this.countryNames.clear();
        this.countryNames.addAll(hashSet);
    }

    /**
     * Opens a date picker that starts at the target field's current value and whose range depends
     * on mode. Mode 107 is the subscriber's birth date, 108 is the minor's birth date, and 109 is
     * a window from today up to 30 years ahead. The chosen date is written back as dd/MM/yyyy.
     */
    private void showDatePicker(final int mode) {
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        int maxYear = y + 30;
        int minMonth = m;
        int minDay = d;

        // Only modes 107 and 108 read an existing value, and an unparsable value falls back to
        // today.
        String dateStr = "";
        if (mode == 107) {
            dateStr = inputDOB.getText().toString();
        } else if (mode == 108) {
            dateStr = minorDobInput.getText().toString();
        }
        if (!dateStr.isEmpty()) {
            // yyy accepts a four-digit year when parsing, so the dd/MM/yyyy text written by this
            // picker and by handleMrzResult parses back.
            SimpleDateFormat dfmt = new SimpleDateFormat("dd/MM/yyy", Locale.ENGLISH);
            try {
                long timeMills = dfmt.parse(dateStr).getTime();
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(timeMills);

                y = calendar.get(Calendar.YEAR);
                m = calendar.get(Calendar.MONTH);
                d = calendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException pe) {
                y = cal.get(Calendar.YEAR);
                m = cal.get(Calendar.MONTH);
                d = cal.get(Calendar.DAY_OF_MONTH);
            }
        }

        // monthOfYear is zero-based, hence the +1 for display: picking the 5th of March gives
        // 05/03 followed by the year. Only the subscriber's date updates dobIso and runs the age
        // check.
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String date, month;
                date = DigitPadder.padTwoDigits(dayOfMonth);
                month = DigitPadder.padTwoDigits(monthOfYear + 1);
                String selectedDate = date + "/" + month + "/" + year;
                if (mode == 107) {
                    dobIso = year + "-" + month + "-" + date;
                    inputDOB.setText(selectedDate);
                    checkDateOfBirth(dayOfMonth,monthOfYear,year);
                } else if (mode == 108) {
                    minorDobInput.setText(selectedDate);
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_Alert, callBack, y, m, d);

        // The subscriber can only pick birth dates between 88 and 16 years ago. checkDateOfBirth
        // then turns the 16-to-18 band into the minor question.
        if (mode == 107) {
            Calendar validMinDateCal = Calendar.getInstance();
            validMinDateCal.add(Calendar.YEAR, -(16));
            long validMinDateMills = validMinDateCal.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(validMinDateMills);
            Calendar validMaxDateCal = Calendar.getInstance();
            validMaxDateCal.add(Calendar.YEAR, -(88));
            long validMaxDateMills = validMaxDateCal.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(validMaxDateMills);
        }

        // The minor's birth date is limited to the band between 18 and 16 years ago.
        if (mode == 108) {
            Calendar todayDate = Calendar.getInstance(Locale.ENGLISH);
            datePickerDialog.getDatePicker().setMaxDate(todayDate.getTimeInMillis());

            Calendar validMaxDateCal = Calendar.getInstance();
            validMaxDateCal.add(Calendar.YEAR, -(16));
            long validMaxDateMills = validMaxDateCal.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(validMaxDateMills);

            Calendar validMinDateCal = Calendar.getInstance();
            validMinDateCal.add(Calendar.YEAR, -(18));
            long validMinDateMills = validMinDateCal.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(validMinDateMills);
        }

        // maxYear keeps today's month and day, so the window runs from now to the same calendar
        // day 30 years later.
        if (mode == 109) {
            Calendar minDateCal = Calendar.getInstance(Locale.ENGLISH);
            minDateCal.set(maxYear, minMonth, minDay);
            datePickerDialog.getDatePicker().setMinDate(cal.getTime().getTime());
            datePickerDialog.getDatePicker().setMaxDate(minDateCal.getTime().getTime());
        }
        datePickerDialog.show();
    }

    /**
     * Copies the form and the check results into the session's registration request, creating one
     * if the session has none, then moves the host activity to page 2. status is stored as the
     * name validation value: callers pass 1 after the check dialogs and 0 when the check flag is
     * off. Check ids, status, outcome and error are written only when createClient produced a
     * non-empty client id. Missing later results are sent as empty strings.
     */
    private void submitRegistration(String status) {
        showProgress(getActivity(), false);
        RegistrationSession session = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = session.getRegisterRequest();
        if (request == null) {
            request = new RegisterSubscriberGERRequest();
        }

        if(clientResponse != null && clientResponse.getmId()!= null && !clientResponse.getmId().isEmpty()) {
            request.setComplycube_CLIENTID(clientResponse.getmId());

            if (checkResponse != null) {
                request.setComplycube_CHECKID(nullToEmpty(checkResponse.getmId()));
            }else {
                request.setComplycube_CHECKID("");
            }
            if (documentResponse != null) {
                request.setComplycube_DOCID(nullToEmpty(documentResponse.getmId()));
            }else {
                request.setComplycube_DOCID("");
            }
            if (runCheckResult != null) {
                request.setComplycube_STATUS(nullToEmpty(runCheckResult.getmStatus()));
                request.setComplycube_OUTCOME(nullToEmpty(runCheckResult.getmResult().getmOutcome()));
            }else {
                request.setComplycube_STATUS("");
                request.setComplycube_OUTCOME("");
            }
            request.setComplycube_COMPLYERROR(nullToEmpty(complyCubeError));
        }
        // Values are taken as typed, without trimming, and the document type label goes to the
        // session rather than the request.
        request.setTITLE(mTitleAdapter.getSelectedTitle());
        request.setFIRSTNAME(inputFirstName.getText().toString());
        request.setLASTNAME(inputLastName.getText().toString());
        request.setDATEOFBIRTH(inputDOB.getText().toString());
        session.setDocumentType(inputDocTypes.getText().toString());
        request.setDOCUMENTID1(inputDocNo.getText().toString());
        request.setIssuingAuthority1(inputIssuingAuthority.getText().toString());
        // Nationality code and name are sent only for GER, matching the field that is shown and
        // required only there.
        if (SwissSubscriberSession.getInstance().getCountryCode().equals("GER")) {
            request.setNATIONALITY(getNationalityCode());
            request.setNATIONALITYNAME(inputNationality.getText().toString());
        }
        // The second-document, birth-name and issue-date fields are always sent empty from this
        // page.
        request.setNAMEATBIRTH("");
        request.setDOCUMENTID2("");
        request.setDOCUMENTTYPE2("");
        request.setIssuingAuthority2("");
        request.setIDISSUEDATE("");
        request.setNameValidation(status);
        session.setMrzData(mrzData);
        // Expiry, MRZ and gender come from the last scan, and each is sent as an empty string when
        // the scan did not supply it.
        if(mrzData != null) {
            String doe = mrzData.getDocDateOfExpiry();
            if(doe != null && !doe.isEmpty()) {
                request.setDATEOFEXPIRY(doe);
            }else{
                request.setDATEOFEXPIRY("");
            }

            String mrz = mrzData.getMRZLines();
            if(mrz != null && !mrz.isEmpty()){
                request.setMRZ(mrz);
            }else{
                request.setMRZ("");
            }

            String gender = mrzData.getGender();
            request.setGENDER(gender == null ? "": gender);
        }

        if (isMinor) {
            request.setMINORTITLE(minorTitleAdapter.getSelectedTitle());
            request.setMINORFIRSTNAME(minorFirstNameInput.getText().toString());
            request.setMINORLASTNAME(minorLastNameInput.getText().toString());
            request.setMINORDOB(minorDobInput.getText().toString());
            // Anything but the male button, including no choice at all, is sent as FEMALE.
            int checkedRadioButtonId = minorGenderRadioGroup.getCheckedRadioButtonId();
            String gender = checkedRadioButtonId == R.id.radio_minor_male ? "MALE" : "FEMALE";
            request.setMINORGENDER(gender);
        } else {
            request.setMINORTITLE("");
            request.setMINORFIRSTNAME("");
            request.setMINORLASTNAME("");
            request.setMINORDOB("");
            request.setMINORGENDER("");
        }
        session.setMinor(isMinor);
        session.setRegisterRequest(request);
        // Posting with zero delay runs the page change after the current click handling. If the
        // fragment is no longer attached to a UserRegistrationHomeActivity, the exception is
        // reported and the progress dialog closed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    hideProgressDialog();
                    ((UserRegistrationHomeActivity) getActivity()).goToPage(2);
                }catch (Exception e){
                    ErrorReporter.logException(e);
                    hideProgressDialog();
                }
            }
        }, 0);
    }

    /**
     * The single place that turns the minor section on or off, keeping isMinor, the checkbox and
     * the help text in step. Hiding also blanks the minor names and birth date but keeps the title
     * and gender choices.
     */
    private void setMinorDetailsVisible(boolean visible) {
        if (visible) {

            isMinor = true;
            minorView.setVisibility(View.VISIBLE);
            cbMinor.setChecked(true);
            tvMinorDetails.setVisibility(View.VISIBLE);
        } else {

            isMinor = false;
            minorView.setVisibility(View.GONE);
            cbMinor.setChecked(false);
            minorFirstNameInput.setText("");
            minorLastNameInput.setText("");
            minorDobInput.setText("");
            tvMinorDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Offers three ways on after a failed check step. Edit only closes the dialog so the form can
     * be changed. Retry runs the whole chain again from createClient, creating a new client. Skip
     * submits with status 1 without a check result.
     */
    private void showComplycubeFailedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.complycube_not_verified) +
                "\n" + message);
        builder.setNeutralButton(R.string.edit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgress(getActivity(), false);
                createClient();
            }
        });

        builder.setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitRegistration("1");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown after checkRunResult succeeds, with the check id, status and outcome. Continue is the
     * only button; it submits with status 1, which copies these results into the request.
     */
    private void showComplycubeVerifiedDialog(RunCheckResultResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.complycube_verified) +
                "\n" + "Id: " + response.getmId() + "\n" +
                "Status: " + response.getmStatus() + "\n" +
                "Outcome: " + response.getmResult().getmOutcome());
        builder.setPositiveButton(R.string.id_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitRegistration("1");
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * After a nonzero error code the user can go back and edit, or continue, which does the same
     * as OK on the success dialog.
     */
    private void showNameValidationFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(false);
        builder.setMessage(getString(R.string.name_validation_fail));
        builder.setPositiveButton(R.string.txt_edit, (dialog, id) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.txt_continue, (dialog, id) -> {
            dialog.dismiss();
            if (complyCubeVerified) {
                showProgress(getActivity(), false);
                createClient();
            } else {
                submitRegistration("0");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Kept so the answer callbacks can dismiss it.
     */
    private AlertDialog minorDialog;

    /**
     * The two tags identify the answers in onPositive and onNegative.
     */
    private void showMinorConfirmDialog() {
        minorDialog = DialogHelper.createCallbackDialog(
                getActivity(),
                this,
                R.string.alert_confirm_is_minor_reg,
                R.string.str_yes,
                R.string.str_no,
                "YES_I_WILL_PROVIDE_MAJOR_DETAILS",
                "NO_I_WILL_NOT_PROVIDE_MAJOR_DETAILS");
        minorDialog.show();
    }

    /**
     * Passed to DialogListAdapter and checked in onOptionSelected to recognise document type
     * picks.
     */
    private static final int DLG_ID_DOC_TYPE_LIST = 301;

    /**
     * The dialog is kept in docTypeDialog so onOptionSelected can close it after a pick. The
     * entries come from the doc_types string array.
     */
    private void showDocTypePicker() {
        MaterialDialog.Builder cb = new MaterialDialog.Builder(getActivity());
        cb.customView(R.layout.dialog_document_type, false);
        cb.cancelable(true);
        docTypeDialog = cb.show();
        final View docTypeView = docTypeDialog.getCustomView();

        if (docTypeView != null) {
            LycaTextView dialog_title = docTypeView.findViewById(R.id.dialog_title);
            dialog_title.setText(R.string.select_doc_type);
            RecyclerView docList = docTypeView.findViewById(R.id.doc_type_list_recycler_view);
            docList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            docList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            List<String> docArray = Arrays.asList(getResources().getStringArray(R.array.doc_types));
            DialogListAdapter docListAdapter = new DialogListAdapter(getActivity(), this, docArray, DLG_ID_DOC_TYPE_LIST);
            docList.setAdapter(docListAdapter);
        }
    }

    /**
     * Maps the scanned class code or a stored type label to the displayed label and scan areas. P
     * or the passport label shows only the front; ARD, NAD, NDD or their labels show both sides;
     * any other non-empty value is shown as an identity card with both sides. Nothing changes when
     * no type is known, and docTypeCode is set only in onOptionSelected.
     */
    void updateDocTypeUi() {
        if (mrzData != null) {
            String type = mrzData.getDocType();
            if (type != null && type.length() > 0) {
                if ("P".equals(type) || type.equals(getString(R.string.doc_type_passport))) {
                    setFrontScanVisible(true);
                    setBackScanVisible(false);
                    inputDocTypes.setText(R.string.doc_type_passport);
                } else if ("ARD".equals(type) || type.equals(getString(R.string.doc_type_residence_permit))) {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                    inputDocTypes.setText(R.string.doc_type_residence_permit);
                } else if ("NAD".equals(type) || type.equals(getString(R.string.doc_type_refugee_id))) {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                    inputDocTypes.setText(R.string.doc_type_refugee_id);
                } else if ("NDD".equals(type) || type.equals(getString(R.string.doc_type_duldung))) {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                    inputDocTypes.setText(R.string.doc_type_duldung);
                } else {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                    inputDocTypes.setText(R.string.doc_type_identity_card);
                }
            }
        }
    }

    /**
     * Sets the displayed label, the document type code sent to the check service, and which scan
     * areas show. Matching is case-insensitive against the localized labels, and anything
     * unmatched counts as a national identity card. A new type invalidates earlier photos, so both
     * scan flags are cleared and the images reset, and fresh captures are needed before
     * validateForm passes.
     */
    @Override
    public void onOptionSelected(int dialogId, String option) {
        if (dialogId == DLG_ID_DOC_TYPE_LIST) {
            inputDocTypes.setText(option);
            if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                this.docTypeCode = "passport";
                setBackScanVisible(false);
                setFrontScanVisible(true);
            } else if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_residence_permit))) {
                this.docTypeCode = "residence_permit";
                setFrontScanVisible(true);
                setBackScanVisible(true);
            } else if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_refugee_id))) {
                this.docTypeCode = "unknown";
                setFrontScanVisible(true);
                setBackScanVisible(true);
            } else if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_duldung))) {
                this.docTypeCode = "other";
                setFrontScanVisible(true);
                setBackScanVisible(true);
            } else {
                this.docTypeCode = "national_identity_card";
                setFrontScanVisible(true);
                setBackScanVisible(true);
            }
            mrzData.setDocType(option);
            scannedFromFront = false;
            scannedFromBack = false;
            resetScanImages();
            docTypeDialog.dismiss();
        }
    }

    /**
     * Declining the minor question still clears the scanned data and hides the minor section, so
     * the flagged birth date must be entered again.
     */
    @Override
    public void onNegative(String tag) {
        switch (tag) {
            case "NO_I_WILL_NOT_PROVIDE_MAJOR_DETAILS":
                clearMrzFields();
                setMinorDetailsVisible(false);
                minorDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming clears the scanned data and shows the minor section, and setMinorDetailsVisible
     * sets isMinor to true.
     */
    @Override
    public void onPositive(String tag) {
        switch (tag) {
            case "YES_I_WILL_PROVIDE_MAJOR_DETAILS":
                clearMrzFields();
                setMinorDetailsVisible(true);
                minorDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping an image starts the camera for that side, and a captured photo replaces its
     * placeholder.
     */
    private ImageView frontScanImage, backScanImage;

    /**
     * A label turns red when its required photo is missing and blue once the photo is captured.
     */
    private LycaTextView frontScanLabel, backScanLabel;

    /**
     * Containers whose visibility follows the chosen or scanned document type.
     */
    private LinearLayout frontScanView, backScanView;

    /**
     * Restores or creates mrzData from the session, binds the inputs and their listeners, then
     * starts two background calls: createComplycubeCheck for the check flag and loadCountries for
     * the pickers. Until they return, countries is null and complyCubeVerified is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_id_details, container, false);
        // These preferences are where the scan button reads a saved camera id.
        sharedPrefs = getActivity().getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        session = RegistrationSession.getInstance();

        if (session.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = session.getMrzData();
        }

        tvMinorDetails = v.findViewById(R.id.tv_minor_details_help);

        cbMinor = v.findViewById(R.id.cb_is_minor);
        cbMinor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped the box, so checked means the user wants to add a
                // minor. The box stays ticked while the confirmation is open.
                if (cbMinor.isChecked()) {
                    cbMinor.setChecked(true);
                    showMinorConfirmDialog();
                } else {
                    setMinorDetailsVisible(false);
                    cbMinor.setChecked(false);
                }
            }
        });
        inputDocTypes = v.findViewById(R.id.inputDocType);

        inputDocNo = v.findViewById(R.id.inputDocNo);
        inputIssuingAuthority = v.findViewById(R.id.inputIssuingAuthority);
        inputIssuingAuthority.setOnClickListener(clickedView -> openIssuingAuthorityList(clickedView));
        LycaTextView nationality_label = v.findViewById(R.id.tv_label_nationality);
        inputNationality = v.findViewById(R.id.inputNationality);
        // The nationality field and its label appear only for GER, matching the GER-only checks in
        // validateForm and submitRegistration.
        if(SwissSubscriberSession.getInstance().getCountryCode().equals("GER")){
            nationality_label.setVisibility(View.VISIBLE);
            inputNationality.setVisibility(View.VISIBLE);
        }else {
            nationality_label.setVisibility(View.GONE);
            inputNationality.setVisibility(View.GONE);
        }
        inputNationality.setOnClickListener(clickedView -> openNationalityList(clickedView));

        LycaButton scanDocument = v.findViewById(R.id.btn_mrz_scan);
        scanDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A document type must be chosen first. The saved camera id is passed only when
                // one was stored, and the scan result returns under request code 1.
                if (!inputDocTypes.getText().toString().isEmpty()) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    int id = sharedPrefs.getInt("cameraId", -1);
                    if (id != -1)
                        intent.putExtra("CameraId", id);
                    startActivityForResult(intent, 1);
                } else
                    MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
            }
        });
        RecyclerView rv_title_selector = v.findViewById(R.id.rv_title_selector);
        rv_title_selector.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rv_title_selector.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.new_titles_list));
        mTitleAdapter = new TitleAdapter(titleList);
        rv_title_selector.setAdapter(mTitleAdapter);
        inputFirstName = v.findViewById(R.id.inputFirstName);
        inputLastName = v.findViewById(R.id.inputLastName);
        inputDOB = v.findViewById(R.id.inputDOB);
        inputDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(107);
            }
        });
        LycaButton proceedButton = v.findViewById(R.id.btn_proceed_user_id_details);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).hideKeyboard(v);
                // Name validation runs only after the whole form passes.
                if (validateForm()) {
                    submitNameValidation(buildNameValidationRequest());
                }
            }
        });

        inputDocTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocTypePicker();
            }
        });

        frontScanImage = v.findViewById(R.id.btnScanFront);
        frontScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFrontCamera();
            }
        });
        backScanImage = v.findViewById(R.id.btnScanBack);
        backScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBackCamera();
            }
        });

        frontScanLabel = v.findViewById(R.id.tv_label_front_scan);
        backScanLabel = v.findViewById(R.id.tv_label_back_scan);

        frontScanView = v.findViewById(R.id.viewFrontScan);
        backScanView = v.findViewById(R.id.viewBackScan);

        /**** MINOR  *******/

        minorView = v.findViewById(R.id.view_minor_details_view);
        RecyclerView rvMinorTitleSelector = v.findViewById(R.id.rv_minor_title_selector);
        rvMinorTitleSelector.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvMinorTitleSelector.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        List<String> minorTitleList = Arrays.asList(getResources().getStringArray(R.array.ger_minor_titles_list));
        minorTitleAdapter = new TitleAdapter(minorTitleList);
        rvMinorTitleSelector.setAdapter(minorTitleAdapter);
        minorFirstNameInput = v.findViewById(R.id.inputMinorFirstName);
        minorLastNameInput = v.findViewById(R.id.inputMinorLastName);
        minorDobInput = v.findViewById(R.id.inputMinorDOB);
        minorDobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(108);
            }
        });
        minorGenderRadioGroup = v.findViewById(R.id.radio_group_minor_gender);
        radioMinorMale = v.findViewById(R.id.radio_minor_male);
        radioMinorFemale = v.findViewById(R.id.radio_minor_female);

        // For registration type 1 the host activity decides: a minor registration opens the minor
        // section directly, otherwise the checkbox is disabled. Other types leave the checkbox to
        // the user.
        if (((UserRegistrationHomeActivity) getActivity()).getRegistrationType() == 1) {
            if (((UserRegistrationHomeActivity) getActivity()).isMinor()) {
                setMinorDetailsVisible(true);
            } else {
                cbMinor.setEnabled(false);
            }
        }

        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "PERSONAL_DETAILS");
        }

        createComplycubeCheck();
        loadCountries();
        return v;
    }


    /**
     * Refills controls from the session when it already holds a registration request. It restores
     * the title, the document type, the saved photos, the document type display, and the minor
     * section with its title and gender. Nothing is restored when the session holds no request,
     * and the name, date and number fields are not set here.
     */
    public void restoreSavedState() {
        if (getActivity() != null) {
            ((UserRegistrationHomeActivity) getActivity()).hideKeyboard(inputDocTypes);
        }

        RegistrationSession session = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest request = session.getRegisterRequest();
        if (request != null) {
            if (mTitleAdapter != null) {
                mTitleAdapter.select(request.getTITLE());
            }
            String docType = session.getDocumentType();
            if (inputDocTypes != null && docType != null && !docType.isEmpty()) {
                inputDocTypes.setText(docType);
                String frontImagePath = this.session.getFrontImage();
                if (frontImagePath != null) {
                    ImageUtils.loadImageIntoView(frontScanImage, frontImagePath);
                }
                // The back photo is restored only for types other than passport.
                if (!docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(true);
                    setFrontScanVisible(true);
                    if (this.session != null) {
                        String backImagePath = this.session.getBackImage();
                        if (backImagePath != null) {
                            ImageUtils.loadImageIntoView(backScanImage, backImagePath);
                        }
                    }
                }
            }
            updateDocTypeUi();
            isMinor = session.isMinor();
            if (isMinor) {
                minorView.setVisibility(View.VISIBLE);
                if (minorTitleAdapter != null) {
                    minorTitleAdapter.select(request.getMINORTITLE());
                }
                if (request.getMINORGENDER() != null && !request.getMINORGENDER().isEmpty()) {
                    if (request.getMINORGENDER().equalsIgnoreCase("MALE")) {
                        radioMinorMale.setChecked(true);
                        radioMinorFemale.setChecked(false);
                    } else {
                        radioMinorFemale.setChecked(true);
                        radioMinorMale.setChecked(false);
                    }
                }
            }
        }
    }


    /**
     * Requests the country list. On any response with a body it stores the entries, appends their
     * English names and removes duplicates. A failed call leaves countries null.
     */
    public void loadCountries() {
        ApiService apiService = ApiClient.createApiService();
        try {
            apiService.getMelissaCountries("YOUR_CUSTOMER_ID", 3000)
                    .enqueue(new NetworkCallback<MelissaCountryResponse>(getActivity()) {
                        @Override
                        protected void onResult(Response<MelissaCountryResponse> response, Throwable throwable, boolean isSuccess) {
                            if (response != null && response.body() != null) {
                                countries = response.body().getResults();
                                for (int i = 0; i < countries.size(); i++) {
                                    countryNames.add(countries.get(i).getEnglish());
                                }
                                deduplicateCountryNames(countryNames);
                            }
                        }
                    });

        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }


    /**
     * Last step of the chain: fetches the result of the check that runCheck created, by its id.
     * Success stores runCheckResult and shows the verified dialog. An error body goes to
     * showComplycubeError, and a null response only closes the progress dialog.
     */
    public void checkRunResult() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.getCheckResult(checkResponse.getmId()).enqueue(new NetworkCallback<RunCheckResultResponse>(getActivity()) {
                @Override
                protected void onResult(Response<RunCheckResultResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful() && response.body() != null) {
                        Log.v("RunCheckResultResponse", "======>" + response.body().getmStatus() + "\n"
                                + response.body().getmId());
                        hideProgressDialog();
                        runCheckResult = response.body();

                        showComplycubeVerifiedDialog(runCheckResult);

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }



    /**
     * Creates the document check for the uploaded images. On success it stores checkResponse and
     * schedules checkRunResult instead of reading the result at once, so the progress dialog stays
     * open.
     */
    public void runCheck() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.createCheck(checkRequest()).enqueue(new NetworkCallback<CheckResponse>(getActivity()) {
                @Override
                protected void onResult(Response<CheckResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful() && response.body() != null) {
                        checkResponse = response.body();
                        scheduleCheckStatus();

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }


    /**
     * First step of the chain, started from the name validation dialogs or from Retry. It
     * registers the person and on success continues with createDocument. Every step follows the
     * same pattern: a null response closes the progress dialog, an error status shows the parsed
     * error, and an exception while building or enqueuing the call is reported.
     */
    public void createClient() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.createClient(clientRequest()).enqueue(new NetworkCallback<ClientResponse>(getActivity()) {
                @Override
                protected void onResult(Response<ClientResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful() && response!=null  && response.body() != null) {
                        clientResponse = response.body();
                        createDocument();

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Dispatches by request code: 1 is an MRZ scan read from the document reader, 105 and 106 are
     * the front and back photos, and 108 and 107 are the issuing authority and nationality lists.
     * Results other than RESULT_OK are ignored, and the list codes also need returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((UserRegistrationHomeActivity) getActivity()).applyLocale();
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<TextField> result = DocumentReader.Instance().getTextFields();
            handleMrzResult(result);

        }


        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The flag is set as soon as the camera reports OK, even if the file then turns out to
            // be missing. The file name is built from the current docTypeCode, for example
            // passport_front.jpg.
            scannedFromFront = true;
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (session != null) {
                String frontImagePath = session.getFrontImage();
                AppLog.logVerbose("FrontImagePath", frontImagePath);
                if (frontImagePath != null) {
                    frontFileName = docTypeCode + "_front.jpg";

                    File file = new File(frontImagePath);
                    if (file.exists()) {

                        Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // This encoded data is what uploadFrontImage sends.
                        frontData = ImageUtils.compressAndEncode(frontImagePath);
                        frontScanImage.setImageBitmap(bMap);
                    }
                }


            }
            updateDocTypeUi();
        }

        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            scannedFromBack = true;
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (session != null) {
                String backImagePath = session.getBackImage();
                AppLog.logVerbose("BackImagePath", backImagePath);
                if (backImagePath != null) {
                    // For example, residence_permit_back.jpg when a residence permit was picked.
                    backFileName = docTypeCode + "_back.jpg";

                    File file = new File(backImagePath);
                    if (file.exists()) {

                        Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        backData = ImageUtils.compressAndEncode(backImagePath);
                        backScanImage.setImageBitmap(bMap);
                    }
                }
                updateDocTypeUi();

            }
        }

        if (requestCode == 108  && resultCode == Activity.RESULT_OK && data != null ) {
            String resultData = data.getStringExtra("ADDRESS_DATA_RESULT");
            inputIssuingAuthority.setText(resultData);
        }

        if (requestCode == 107  && resultCode == Activity.RESULT_OK && data != null ) {
            String resultData = data.getStringExtra("ADDRESS_DATA_RESULT");
            inputNationality.setText(resultData);
        }
    }

    /**
     * Second step: registers the document for the new client, then uploads the front image.
     */
    public void createDocument() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.createDocument(buildDocumentRequest()).enqueue(new NetworkCallback<DocumentResponse>(getActivity()) {
                @Override
                protected void onResult(Response<DocumentResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful() && response!=null && response.body() != null) {
                        documentResponse = response.body();
                        uploadFrontImage();

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Optional fourth step: uploads the back image to the document from createDocument, then
     * starts runCheck.
     */
    public void uploadBackImage() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.uploadBackDocument(documentResponse.getmId(), uploadRequest("back")).enqueue(new NetworkCallback<UploadResponse>(getActivity()) {
                @Override
                protected void onResult(Response<UploadResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful()  && response!=null && response.body() != null) {
                        runCheck();

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }


    /**
     * Third step: uploads the front image. The back upload follows only when both a back file name
     * and back data exist, so passports and cleared back scans go straight to runCheck.
     */
    public void uploadFrontImage() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.complyCubeBaseUrl);
        try {
            apiService.uploadFrontDocument(documentResponse.getmId(), uploadRequest("front")).enqueue(new NetworkCallback<UploadResponse>(getActivity()) {
                @Override
                protected void onResult(Response<UploadResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response == null) { hideProgressDialog(); return; } // failed call: NetworkCallback showed why
                    if (response.isSuccessful()  && response!=null && response.body() != null) {

                        if ( backFileName != null && backData!=null ) {
                            uploadBackImage();
                        }else
                            runCheck();

                    } else {
                        hideProgressDialog();
                        try {
                            showComplycubeError(response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Timber.d("Documents ERROR : " + response.message());
                }
            });
        } catch (Exception e) {
            Timber.d("Documents ERROR : " + e.getMessage());
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }


    /**
     * Asks the lycaBaseUrl service for country info and sets complyCubeVerified from the first
     * entry's value. Boolean.parseBoolean yields true only for the text true in any letter case. A
     * failed call or any other value leaves the flag false, so later submissions skip the check
     * chain.
     */
    public void createComplycubeCheck() {
        ApiService apiService = ApiFactory.createServiceWithUrl(getContext(), ApiConstants.lycaBaseUrl);
        try {
            apiService.listCountryInfo(complycubeRequest()).enqueue(new NetworkCallback<ComplycubeResponse>(getActivity()) {
                @Override
                protected void onResult(Response<ComplycubeResponse> response,
                                        Throwable throwable, boolean isSuccess) {
                    if (response!=null && response.isSuccessful() && response.body() != null) {

                        complyCubeVerified = Boolean.parseBoolean(response.body().getRESPONSE().get(0).getComplyCube());

                    }
                    Log.v("Complycube Request"," error===> "+response);
                }
            });
        } catch (Exception e) {
            Log.v("Complycube Request"," Exception===> "+e.getMessage());
            ErrorReporter.logException(e);
        }
    }
}
