package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.adapters.DialogListAdapter;
import com.bridevan.custom.messages.SelectionListener;
import com.bridevan.custom.adapters.TitleAdapter;
import com.bridevan.custom.camera.CameraNewSurfaceActivity;
import com.bridevan.custom.camera.CameraOldActivity;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.decoration.DividerItemDecoration;
import com.bridevan.custom.decoration.SpacingItemDecoration;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;

import app.network.util.ErrorReporter;
import app.analytics.AnalyticsTracker;
import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.ImageUtils;
import app.analytics.DigitPadder;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This is the personal details page of the Swiss registration. It is filled from an MRZ scan, a
 * prefetched subscriber response or the saved session, and it stores the request and MRZ data in
 * SwissRegistrationSession before moving to page 2.
 */
public class SwissPersonalDetailsFragment extends ProgressFragment implements SelectionListener {

    private LycaEditText docTypeInput;
    private LycaEditText docNumberInput;
    private LycaEditText docExpiryInput;
    private LycaEditText authorityInput;
    private LycaEditText firstNameInput;
    private LycaEditText lastNameInput;
    private LycaEditText dobInput;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private LycaEditText nationalityInput;
    private LycaEditText preferredLanguageInput;
    private LycaTextView frontScanLabel;
    private LycaTextView backScanLabel;
    private ImageView frontScanImage;
    private ImageView backScanImage;

    private MRZData mrzData;
    private SharedPreferences preferences;
    private SwissRegistrationSession registrationManager;
    private TitleAdapter titleAdapter;
    /**
     * This must be true before validateInputs passes. It is cleared whenever the document type
     * changes.
     */
    private boolean frontScanned = false;
    private MaterialDialog docTypeDialog;
    private MaterialDialog languageDialog;

    private LinearLayout frontScanLayout;
    private LinearLayout backScanLayout;

    /**
     * This is set by checkMinorAge and read by validateInputs.
     */
    private boolean isMinor = false;
    /**
     * This is set by checkDocumentExpiry and read by validateInputs.
     */
    private boolean isDocumentExpired = false;

    /**
     * Copies the fields read by the MRZ capture into mrzData and into the visible inputs. It runs
     * after request 1 returns RESULT_OK.
     */
    private void applyMrzResults(List<com.ralnevio.sdk.results.TextField> fields) {
        String givenNames = "";
        String surname = "";
        for (com.ralnevio.sdk.results.TextField field : fields) {
            String fieldName = com.ralnevio.sdk.results.FieldNames.getName(getContext(), field.fieldType);
            // Dispatch is on the label string. Labels not listed here are ignored.
            switch (fieldName) {
                case "Date of birth":
                    // Every value has '^' turned into a newline before use.
                    String dob = field.value.replace("^", "\n");
                    if (dob != null && !dob.equals("")) {
                        String dobFormatted = "yyMMdd";
                        SimpleDateFormat fmt = new SimpleDateFormat(dobFormatted, Locale.ENGLISH);
                        long timeInMillis;
                        Calendar cal;
                        try {
                            timeInMillis = fmt.parse(dob).getTime();


                            cal = Calendar.getInstance(Locale.ENGLISH);
                            cal.setTimeInMillis(timeInMillis);
                            String year;
                            // The yyMMdd pattern places a two-digit year within 80 years before
                            // and 20 years after now. A birth year in the current year or later is
                            // therefore moved back a century. With the current year Y, a parsed
                            // year Y+3 becomes Y-97.
                            if (cal.get(Calendar.YEAR) >= Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR)) {
                                year = String.valueOf(cal.get(Calendar.YEAR) - 100);
                            } else {
                                year = String.valueOf(cal.get(Calendar.YEAR));
                            }
                            String day = DigitPadder.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH));
                            String month = DigitPadder.padTwoDigits(cal.get(Calendar.MONTH) + 1);
                            String dobNew = day + "/" + month + "/" + year;
                            mrzData.setDateOfBirth(dobNew);
                            dobInput.setText(dobNew);
                            // checkMinorAge expects a zero-based month
                            checkMinorAge(Integer.parseInt(day), Integer.parseInt(month) - 1, Integer.parseInt(year));
                        } catch (ParseException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                    break;
                case "Date of expiry":
                    String expiry = field.value.replace("^", "\n");
                    String expiryFormatted = "yyMMdd";
                    SimpleDateFormat expiryFormat = new SimpleDateFormat(expiryFormatted, Locale.ENGLISH);
                    long expiryInMillis;
                    try {
                        expiryInMillis = expiryFormat.parse(expiry).getTime();
                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                        cal.setTimeInMillis(expiryInMillis);
                        String expDate = DigitPadder.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + "/" + DigitPadder.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
                        mrzData.setDocDateOfExpiry(expDate);
                        docExpiryInput.setText(expDate);
                        // The month is passed zero-based, as read from Calendar, which is the same
                        // convention the date picker listener uses.
                        checkDocumentExpiry(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

                    } catch (ParseException e) {
                        ErrorReporter.logException(e);
                    }
                    break;
                case "Document #":
                    mrzData.setDocumentNo(field.value.replace("^", "\n"));
                    docNumberInput.setText(field.value.replace("^", "\n"));
                    break;
                case "Document Class Code":
                    String text = field.value.replace("^", "\n");
                    mrzData.setDocType(text);
                    break;
                case "Sex":
                    String sex = field.value.replace("^", "\n");
                    switch (sex) {
                        case "M":
                        case "m":
                            mrzData.setGender("M");
                            femaleRadio.setChecked(false);
                            maleRadio.setChecked(true);
                            break;
                        case "F":
                        case "f":
                            mrzData.setGender("F");
                            femaleRadio.setChecked(true);
                            maleRadio.setChecked(false);
                            break;
                        default:
                            mrzData.setGender("");
                            break;
                    }
                    break;
                case "Surname And Given Names":
                    String name = field.value.replace("^", "\n");
                    int index = name.contains(" ") ? name.indexOf(" ") : name.length();
                    surname = name.substring(0, index);
                    mrzData.setSurname(surname);
                    lastNameInput.setText(surname);
                    givenNames = name.substring(index, name.length());
                    mrzData.setGivennames(givenNames.trim());
                    firstNameInput.setText(givenNames.trim());
                    break;
                case "Nationality Code":
                    String nationalityCode = field.value.replace("^", "\n");
                    // The nationality code is also stored as the authority. If an "Issuing
                    // Authority" field comes later in the list, it overwrites this value, so the
                    // result depends on field order.
                    mrzData.setAuthority(nationalityCode);
                    mrzData.setNationalityCode(nationalityCode);
                    break;
                case "Issuing Authority":
                    String authority = field.value.replace("^", "\n");
                    mrzData.setAuthority(authority);
                    break;
                case "Nationality":
                    String nationality = field.value.replace("^", "\n");
                    mrzData.setNationality(nationality);
                    break;
                case "Date of issue":
                    String doi = field.value.replace("^", "\n");
                    String dd = "";
                    String mm = "";
                    String yyyy = "";
                    if (doi != null && !doi.equals("")) {
                        dd = doi.substring(0, 2);
                        mm = doi.substring(2, 4);
                        yyyy = doi.substring(4, doi.length());
                    }
                    // The issue date is rearranged from ddMMyyyy to yyyy-MM-dd. Empty input yields
                    // "--".
                    String doiNew = yyyy + "-" + mm + "-" + dd;
                    mrzData.setDateOfIssue(doiNew);
                    break;
                case "MRZ Lines":
                    String mrz = field.value.replace("^", "\n");
                    mrzData.setMRZLines(mrz);
                    break;

            }
        }
        // The stripping depends on the class code stored by the "Document Class Code" case or by
        // an earlier document type choice. A malformed MRZ string throws here; the exception is
        // logged and the lines are left as set above.
        String docType = mrzData.getDocType();
        if (docType != null && !docType.equals("")) {
            try {
                if ("P".equals(docType)) {
                    //if document is passport
                    String mrz = mrzData.getMRZLines();
                    // Everything up to and including the first newline is dropped, so only the
                    // second MRZ line remains, with '<' fillers, line breaks and spaces removed.
                    mrz = mrz.substring(mrz.indexOf("\n") + 1, mrz.length());
                    mrz = mrz.replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(mrz);
                } else if ("ID".equals(docType)) {
                    //if document is ID
                    String mrz = mrzData.getMRZLines();
                    // The first five characters and everything from the last newline on are
                    // dropped. For three lines "A\nB\nC", this keeps A from its sixth character,
                    // then the newline and B. Fillers and spaces are then stripped.
                    mrz = mrz.substring(5, mrz.lastIndexOf("\n"));
                    mrz = mrz.replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(mrz);
                } else {
                    String mrz = mrzData.getMRZLines();
                    mrz = mrz.replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(mrz);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    // dateField: 107 for the date of birth, 108 for the document expiry date
    private void showDatePicker(final int dateField) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String dateString = "";
        if (dateField == 107) {
            dateString = dobInput.getText().toString();
        } else if (dateField == 108) {
            dateString = docExpiryInput.getText().toString();

        }
        if (!dateString.isEmpty()) {
            // With three y letters, SimpleDateFormat takes the year literally, so the dd/MM/yyyy
            // text written elsewhere in this class parses unchanged.
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyy", Locale.ENGLISH);
            long timeInMillis;
            Calendar calendar;
            try {
                timeInMillis = fmt.parse(dateString).getTime();
                calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(timeInMillis);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String selectedDate = DigitPadder.padTwoDigits(day) + "/" + DigitPadder.padTwoDigits(month + 1) + "/" + year;

                if (dateField == 107) {
                    dobInput.setText(selectedDate);
                    checkMinorAge(day, month, year);
                } else if (dateField == 108) {
                    docExpiryInput.setText(selectedDate);
                    checkDocumentExpiry(day, month, year);
                }
            }
        };


        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert, datePickerListener, year, month, day);
        // A birth date can't be in the future.
        if (dateField == 107) {
            picker.getDatePicker().setMaxDate(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis());

        }


        // Expiry may be picked from two days ahead up to 30 years ahead. The lower bound keeps
        // picked dates clear of the check in checkDocumentExpiry.
        if (dateField == 108) {
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DAY_OF_MONTH, 2);
            picker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, 30);
            picker.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        }
        picker.show();
    }

    private void submitDetails() {
        showProgress(getActivity(), false);
        // The session's existing request is reused, so values set on it outside this page are
        // kept. Only the fields below are overwritten.
        RegisterSubscriberSWIRequest request = registrationManager.getRequest();
        if (request == null) {
            request = new RegisterSubscriberSWIRequest();
        }
        request.setTITLE(titleAdapter.getSelectedTitle());
        request.setFIRSTNAME(firstNameInput.getText().toString());
        request.setLASTNAME(lastNameInput.getText().toString());
        request.setDATEOFBIRTH(dobInput.getText().toString());
        request.setIDTYPE(docTypeInput.getText().toString());
        request.setIDNUMBER(docNumberInput.getText().toString());
        request.setID_EXPIRY_DATE(docExpiryInput.getText().toString());
        request.setAUTHORITYNAME(authorityInput.getText().toString().trim());
        request.setNATIONALITY(nationalityInput.getText().toString());

        request.setPREFLANGUAGE(preferredLanguageInput.getText().toString());

        request.setSWISSRESIDENT("");
        // This is sent as "true" because validateInputs has already refused to continue for a
        // minor.
        request.setSUBSCRIBERABOVE18YEARS("true");
        // With neither radio button checked, any gender already on the request is left unchanged.
        if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
            request.setGENDER("Male");
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.radio_female) {
            request.setGENDER("Female");
        }
        registrationManager.setMrzData(mrzData);
        registrationManager.setRequest(request);
        Handler handler = new Handler();
        // A zero delay still runs after the current click has finished. The host activity must be
        // CHENewUserRegistration, and a failure is logged with the progress dialog hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();
                    ((CHENewUserRegistration) getActivity()).setCurrentPage(2);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    hideProgressDialog();

                }

            }
        }, 0);
    }

    /**
     * Null or empty values never overwrite existing text.
     */
    private void setTextIfPresent(EditText input, String value) {
        if (input != null && value != null && !value.isEmpty()) {
            input.setText(value);
        }
    }


    /**
     * The chosen language comes back through onOptionSelected with id 302.
     */
    private void showLanguageDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(R.layout.dialog_document_type, false);
        dialogBuilder.autoDismiss(true);
        languageDialog = dialogBuilder.show();
        View contentView = languageDialog.getCustomView();
        if (contentView != null) {
            LycaTextView title = contentView.findViewById(R.id.dialog_title);
            title.setText(R.string.select_prefferd_language);
            RecyclerView listView = contentView.findViewById(R.id.doc_type_list_recycler_view);
            listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            List<String> options = Arrays.asList(getResources().getStringArray(R.array.che_preferred_languages));
            DialogListAdapter optionsAdapter = new DialogListAdapter(getActivity(), this, options, 302);
            listView.setAdapter(optionsAdapter);
        }
    }

    /**
     * Document types come from the host activity, and the choice returns through onOptionSelected
     * with id 301.
     */
    private void showDocTypeDialog() {
        //Doc Type
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(R.layout.dialog_document_type, false);
        dialogBuilder.autoDismiss(true);
        docTypeDialog = dialogBuilder.show();
        View contentView = docTypeDialog.getCustomView();
        if (contentView != null) {
            LycaTextView title = contentView.findViewById(R.id.dialog_title);
            title.setText(R.string.select_doc_type);
            RecyclerView listView = contentView.findViewById(R.id.doc_type_list_recycler_view);
            listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            DialogListAdapter optionsAdapter = new DialogListAdapter(getActivity(), this, ((CHENewUserRegistration) getActivity()).getDocumentTypes(), 301);
            listView.setAdapter(optionsAdapter);
        }
    }

    private void launchFrontScan() {
        try {
            File imageRootDirectory = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + registrationManager.getImageFileBase()); //does nt crete basa dir if doesn't exist
            registrationManager.setUnusedValue(imageRootDirectory.getAbsolutePath());
            File frontImageFile = new File(imageRootDirectory, registrationManager.getFrontSideFileName());
            // The path goes into the session before the camera starts, because onActivityResult
            // reads it back from there for request 105.
            registrationManager.setDocumentImagePath(frontImageFile.getAbsolutePath());
            // An empty file is created so the camera activity has an existing target at the given
            // path.
            if (!frontImageFile.exists()) {
                frontImageFile.getParentFile().mkdirs();
                frontImageFile.createNewFile();
            }
            Intent intent;
            // API 21 and later use the newer camera activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(getActivity(), CameraNewSurfaceActivity.class);

            } else {
                intent = new Intent(getActivity(), CameraOldActivity.class);
            }
            intent.putExtra("OutputFilePath", frontImageFile.getAbsolutePath());
            startActivityForResult(intent, 105);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    private void launchBackScan() {
        try {
            File imageRootDirectory = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + registrationManager.getImageFileBase());
            registrationManager.setUnusedValue(imageRootDirectory.getAbsolutePath());
            File backImageFile = new File(imageRootDirectory, registrationManager.getBackSideFileName());
            // The back side is stored through the signature image path, and request 106 reads it
            // back from the same place.
            registrationManager.setSignatureImagePath(backImageFile.getAbsolutePath());
            if (!backImageFile.exists()) {
                backImageFile.getParentFile().mkdirs();
                backImageFile.createNewFile();
            }
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(getActivity(), CameraNewSurfaceActivity.class);

            } else {
                intent = new Intent(getActivity(), CameraOldActivity.class);
            }
            intent.putExtra("OutputFilePath", backImageFile.getAbsolutePath());
            startActivityForResult(intent, 106);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    /**
     * On an under-18 date, the field is cleared and isMinor stays true until an adult date is
     * entered. validateInputs refuses to continue while it is true.
     */
    private void checkMinorAge(int day, int month, int year) {
        Calendar dob = Calendar.getInstance(Locale.ENGLISH);
        Calendar cur = Calendar.getInstance(Locale.ENGLISH);
        dob.set(year, month, day);
        int diff = AppUtils.completedYears(dob, cur);
        if (diff < 18) {
            dobInput.setText("");
            isMinor = true;
            MaterialDialogs.showMessage(getActivity(), R.string.subscriber_minor);
        } else {
            isMinor = false;
        }
    }

    private void checkDocumentExpiry(int day, int month, int year) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(new Date());
        tomorrow.add(Calendar.DATE, 1);


        Calendar expDate = Calendar.getInstance();
        expDate.set(year, month, day);
        // The time of day is kept from now on both sides, so an expiry falling tomorrow ends 100
        // ms short of the cutoff and counts as expired. A date must lie at least two days ahead to
        // pass, which matches the two-day minimum the expiry picker sets.
        if (expDate.getTimeInMillis() - 100 < tomorrow.getTimeInMillis()) {
            docExpiryInput.setText("");
            MaterialDialogs.showMessage(getActivity(), R.string.alert_doc_expired);
            isDocumentExpired = true;
            AppLog.logInfo("Jorin", "Document expired");
        } else {
            isDocumentExpired = false;
            AppLog.logInfo("Jorin", "Document okay");
        }
    }

    private void deleteScanFiles() {
        try {

            String frontImagePath = registrationManager.getDocumentImagePath();
            // Blank paths mean nothing is stored. After deleting, the path is blanked so later
            // isEmpty checks skip it. A null path throws and is logged by the catch.
            if (!frontImagePath.isEmpty()) {
                new File(frontImagePath).delete();
                registrationManager.setDocumentImagePath("");
            }
            String backImagePath = registrationManager.getSignatureImagePath();
            if (!backImagePath.isEmpty()) {
                new File(backImagePath).delete();
                registrationManager.setSignatureImagePath("");
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    private void setBackScanVisible(boolean visible) {
        if (visible) {
            backScanLayout.setVisibility(View.VISIBLE);
        } else {
            backScanLayout.setVisibility(View.GONE);
        }
    }

    private void setFrontScanVisible(boolean visible) {
        if (visible) {
            frontScanLayout.setVisibility(View.VISIBLE);
        } else {
            frontScanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in this order and only the first failure is shown. The first and last names
     * accept only ASCII letters and spaces. Only the front scan is required here.
     */
    private boolean validateInputs() {
        if (isMinor) {
            MaterialDialogs.showMessage(getActivity(), R.string.subscriber_minor);
            return false;
        }
        if (docExpiryInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_expiry_date);
            return false;
        }
        if (isDocumentExpired) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_doc_expired);
            return false;
        }
        if (docTypeInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
            return false;
        }
        String title = titleAdapter.getSelectedTitle();
        if (title == null || title.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_title);
            return false;
        }
        if (firstNameInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return false;
        }
        if (!firstNameInput.getText().toString().matches("[a-zA-Z ]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return false;
        }
        if (lastNameInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return false;
        }
        if (!lastNameInput.getText().toString().matches("[a-zA-Z ]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return false;
        }
        if (dobInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_dob);
            return false;
        }
        if (docNumberInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_number);
            return false;
        }
        if (authorityInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_issuing_authority_empty);
            return false;
        }
        if (nationalityInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_nationality);
            return false;
        }

        if (preferredLanguageInput.getText().toString().isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_preffered_language);
            return false;
        }

        // The front label turns red to point at the missing scan.
        if (!frontScanned) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.red));
            if (docTypeInput.getText().toString().equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_front_side_of_passport);
            } else {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_back_side_of_document);
            }

            return false;
        }
        return true;
    }

    private void onPreferredLanguageClick(View v) {
        showLanguageDialog();
    }

    /**
     * The result returns through onActivityResult as request 107 under ADDRESS_DATA_RESULT.
     */
    private void onNationalityClick(View v) {
        ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.nationalities)));
        Intent intent = new Intent(getActivity(), AddressListActivity.class);
        intent.putExtra("ADDRESS_LIST_MODE", 3000);
        intent.putStringArrayListExtra("ADDRESS_DATA", options);
        startActivityForResult(intent, 107);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((CHENewUserRegistration) getActivity()).applyLanguage();
        // Request 1 is the MRZ capture started from the scan button.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            List<com.ralnevio.sdk.results.TextField> textFields = DocumentReader.Instance().getTextFields();

            applyMrzResults(textFields);
        }

        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            frontScanned = true;
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (registrationManager != null) {
                String path = registrationManager.getDocumentImagePath();
                if (!path.isEmpty()) {
                    File imgFile = new File(path);
                    if (imgFile.exists()) {
                        // The bitmap is decoded before the file is compressed, so the view shows
                        // the image as the camera wrote it.
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ImageUtils.compressImageFile(path);
                        frontScanImage.setImageBitmap(bitmap);
                    }
                }
            }

        }
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (registrationManager != null) {
                String path = registrationManager.getSignatureImagePath();
                if (!path.isEmpty()) {
                    File imgFile = new File(path);
                    if (imgFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ImageUtils.compressImageFile(path);
                        backScanImage.setImageBitmap(bitmap);
                    }
                }
            }
        }
        // Request 107 is the nationality list. A cancelled or empty result leaves the field
        // unchanged.
        if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String nationality = data.getStringExtra("ADDRESS_DATA_RESULT");
                    nationalityInput.setText(nationality);

                }
            }
        }
    }

    @Override
    public void onOptionSelected(int selectId, String value) {
        // 301 is the document type dialog and 302 the language dialog, matching the ids passed to
        // DialogListAdapter.
        switch (selectId) {
            case 301:
                docTypeInput.setText(value);
                // A passport has only a front side, so the back scan area is hidden.
                if (value.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(false);
                    setFrontScanVisible(true);
                } else {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                }
                // Changing the type discards earlier scans: frontScanned is reset, files are
                // deleted and placeholders restored, so a new front scan is needed.
                mrzData.setDocType(value);
                frontScanned = false;
                deleteScanFiles();
                frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
                backScanImage.setImageResource(R.drawable.ic_document_back_scan);
                docTypeDialog.dismiss();
                break;
            case 302:
                preferredLanguageInput.setText(value);
                languageDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View scanWrapper = inflater.inflate(R.layout.fragment_swiss_personal_details, container, false);
        preferences = getActivity().getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        registrationManager = SwissRegistrationSession.getInstance();
        // mrzData from the session is reused, so scanned values survive returning to this page.
        if (registrationManager.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = registrationManager.getMrzData();
        }
        docTypeInput = scanWrapper.findViewById(R.id.inputDocType);
        docNumberInput = scanWrapper.findViewById(R.id.inputDocNo);
        docExpiryInput = scanWrapper.findViewById(R.id.input_doc_expiry_date);
        docExpiryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(108);
            }
        });
        authorityInput = scanWrapper.findViewById(R.id.inputAuthority);
        LycaButton scanMRZButton = scanWrapper.findViewById(R.id.btn_mrz_scan);
        scanMRZButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A document type must be chosen before the MRZ scan can start.
                if (!docTypeInput.getText().toString().isEmpty()) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    int camera = preferences.getInt("cameraId", -1);
                    // -1 means no camera id is stored, and the capture activity then uses its own
                    // default.
                    if (camera != -1) {
                        intent.putExtra("CameraId", camera);
                    }
                    startActivityForResult(intent, 1);

                } else {
                    MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
                }
            }
        });
        RecyclerView titleSelector = scanWrapper.findViewById(R.id.rv_title_selector);
        titleSelector.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        titleSelector.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.new_titles_list));
        titleAdapter = new TitleAdapter(titles);
        titleSelector.setAdapter(titleAdapter);

        TextWatcher filter = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text containing something other than ASCII letters and spaces loses its last
                // character.
                int endIndex = editable.length();
                if (endIndex > 0) {
                    if (!editable.toString().matches("[a-zA-Z ]+")) {
                        // Deleting here calls this watcher again, so trailing characters keep
                        // being removed until the whole text matches or is empty.
                        editable.delete(endIndex - 1, endIndex);
                    }
                }
            }
        };
        firstNameInput = scanWrapper.findViewById(R.id.inputFirstName);
        firstNameInput.addTextChangedListener(filter);
        lastNameInput = scanWrapper.findViewById(R.id.inputLastName);
        lastNameInput.addTextChangedListener(filter);
        dobInput = scanWrapper.findViewById(R.id.inputDOB);
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(107);
            }
        });
        genderGroup = scanWrapper.findViewById(R.id.radio_group_gender);
        maleRadio = scanWrapper.findViewById(R.id.radio_male);
        femaleRadio = scanWrapper.findViewById(R.id.radio_female);
        LycaButton proceedButton = scanWrapper.findViewById(R.id.btn_proceed_user_id_details);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CHENewUserRegistration) getActivity()).hideKeyboard(v);
                if (validateInputs()) {
                    submitDetails();
                }
            }
        });

        docTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocTypeDialog();
            }
        });


        nationalityInput = scanWrapper.findViewById(R.id.inputNationality);
        nationalityInput.setOnClickListener(v -> onNationalityClick(v));

        preferredLanguageInput = scanWrapper.findViewById(R.id.inputPreferredLanguage);
        preferredLanguageInput.setOnClickListener(v -> onPreferredLanguageClick(v));
        frontScanImage = scanWrapper.findViewById(R.id.btnScanFront);
        frontScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchFrontScan();
            }
        });
        backScanImage = scanWrapper.findViewById(R.id.btnScanBack);
        backScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBackScan();
            }
        });
        frontScanLabel = scanWrapper.findViewById(R.id.tv_label_front_scan);
        backScanLabel = scanWrapper.findViewById(R.id.tv_label_back_scan);
        frontScanLayout = scanWrapper.findViewById(R.id.viewFrontScan);
        backScanLayout = scanWrapper.findViewById(R.id.viewBackScan);
        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "PERSONAL_DETAILS");
        }
        // For Prefill
        if (getActivity() != null && ((CHENewUserRegistration) getActivity()).getRegistrationType() == 2) {
            GETSUBSCRIBERSWISSRESPONSE response = ((CHENewUserRegistration) getActivity()).getSubscriberResponse();
            if (response != null) {
                if (titleAdapter != null) {
                    titleAdapter.select(response.getTITLE());
                }
                // Text Fields
                setTextIfPresent(firstNameInput, response.getFIRSTNAME());
                setTextIfPresent(lastNameInput, response.getLASTNAME());
                setTextIfPresent(dobInput, response.getDATEOFBIRTH());
                setTextIfPresent(docTypeInput, response.getIDTYPE());
                setTextIfPresent(docNumberInput, response.getIDNUMBER());
                setTextIfPresent(docExpiryInput, response.getIDEXPIRYDATE());
                setTextIfPresent(authorityInput, response.getIDISSUINGAUTHORITY());
                setTextIfPresent(nationalityInput, response.getNATIONALITY());
                setTextIfPresent(preferredLanguageInput, response.getPREFLANGUAGE());
                // Gender
                if (response.getGENDER() != null && !response.getGENDER().isEmpty()) {
                    // Only "Male" or "M", ignoring case, selects male. Any other non-empty value
                    // selects female.
                    if (response.getGENDER().equalsIgnoreCase("Male") || response.getGENDER().equalsIgnoreCase("M")) {
                        maleRadio.setChecked(true);
                        femaleRadio.setChecked(false);
                    } else {
                        maleRadio.setChecked(false);
                        femaleRadio.setChecked(true);
                    }
                }
            }
        }
        return scanWrapper;
    }

    /**
     * Refills the title, document type and stored scan images from the session request. The back
     * image is shown only for non-passport types. The activity must be CHENewUserRegistration.
     */
    public void restoreSavedSession() {
        SwissRegistrationSession session = SwissRegistrationSession.getInstance();
        RegisterSubscriberSWIRequest request = session.getRequest();
        if (request != null) {
            if (titleAdapter != null) {
                titleAdapter.select(request.getTITLE());
            }
            String docType = request.getIDTYPE();
            if (docTypeInput != null && docType != null && !docType.isEmpty()) {
                docTypeInput.setText(docType);
                String frontImagePath = session.getDocumentImagePath();
                if (!frontImagePath.isEmpty()) {
                    ImageUtils.loadImageIntoView(frontScanImage, frontImagePath);
                }
                if (!docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(true);
                    setFrontScanVisible(true);
                    if (session != null) {
                        String backImagePath = session.getSignatureImagePath();
                        if (!backImagePath.isEmpty()) {
                            ImageUtils.loadImageIntoView(backScanImage, backImagePath);
                        }
                    }
                }
            }
        }
        ((CHENewUserRegistration) getActivity()).hideKeyboard(docTypeInput);
    }

}
