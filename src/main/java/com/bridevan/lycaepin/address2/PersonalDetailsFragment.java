/*
 * Collects a registrant's personal and identity-document details for one page of a multi-page
 * registration. Fields are filled by typing, by picker dialogs and list activities, or from a
 * document scan whose text fields are mapped into an MRZData object and copied into the inputs.
 * Camera captures of the document's front and back are written to files whose paths live in the
 * shared AutRegistrationSession singleton, which also carries the request object and MRZ data
 * between pages. onActivityResult dispatches on request codes 1, 105, 106, 107 and 109, and
 * onOptionSelected on dialog categories 301 and 302. On proceed, validateForm runs ordered checks,
 * then submitRegistration copies the inputs into the session's request and moves the host
 * activity, cast to AUTNewUserRegistration, to page 2.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.adapters.DialogListAdapter;
import com.bridevan.custom.adapters.TitleAdapter;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.decoration.DividerItemDecoration;
import com.bridevan.custom.decoration.SpacingItemDecoration;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.messages.SelectionListener;
import com.bridevan.lycaepin.AUTNewUserRegistration;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.R;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.autregistration.request.RegisterSubscriberAUTRequest;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;
import com.ralnevio.sdk.results.FieldNames;
import com.ralnevio.sdk.results.TextField;

import com.afollestad.materialdialogs.MaterialDialog;
import app.analytics.AppUtils;
import app.analytics.AutRegistrationSession;
import app.analytics.DigitPadder;
import app.analytics.ImageUtils;
import app.network.util.ErrorReporter;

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
 * Implements SelectionListener so the DialogListAdapter instances built in showDocTypePicker and
 * showLanguagePicker can report a picked row back through onOptionSelected.
 */
public class PersonalDetailsFragment extends ProgressFragment implements SelectionListener {

    /**
     * Private preferences file, read only in the scan button's handler for a stored "cameraId".
     */
    private SharedPreferences preferences;
    /**
     * Singleton obtained in onCreateView; it holds the request, the MRZ data and the scan image
     * paths, so values survive moves between registration pages.
     */
    private AutRegistrationSession registrationSession;
    private LycaEditText firstNameInput, lastNameInput, academicTitleInput, occupationInput, dobInput, expiryInput;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Reused from the session when one is already stored there, otherwise created fresh;
     * applyMrzData and onOptionSelected write into it, and submitRegistration hands it back to the
     * session.
     */
    private MRZData mrzData;
    private TitleAdapter titleAdapter;
    /**
     * Set by checkMinorAge on each call; validateForm reads the returned value rather than this
     * field.
     */
    private boolean isMinor = false;
    /**
     * Set by checkDocExpiry on each call, reset to false at the start of every check.
     */
    private boolean isDocExpired = false;
    private LycaEditText documentTypeInput;
    private LycaEditText documentNumberInput;
    private LycaTextView backScanLabel;
    private LycaTextView frontScanLabel;
    private ImageView backScanImage;
    private ImageView frontScanImage;
    private LinearLayout backScanLayout;
    private LinearLayout frontScanLayout;

    /**
     * Kept so onOptionSelected can dismiss the language dialog once a row is chosen under category
     * 302.
     */
    private MaterialDialog languageDialog;

    /**
     * Kept so onOptionSelected can dismiss the document-type dialog once a row is chosen under
     * category 301.
     */
    private MaterialDialog docTypeDialog;

    private LycaEditText nationalityInput;
    private LycaEditText issuingCountryInput;
    private LycaEditText preferredLanguageInput;

    /**
     * Keeps the caret at the end so new digits are appended, which the expiry TextWatcher relies
     * on when it inserts slashes by total length.
     */
    private void moveExpiryCursorToEnd(View view) {
        expiryInput.setSelection(expiryInput.getText().toString().length());
    }

    /**
     * Opens the list screen with the nationalities array; the pick returns to onActivityResult
     * under request code 107 and is read from the "ADDRESS_DATA_RESULT" extra.
     */
    private void openNationalityList(View view) {

        ArrayList<String> nationalityList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.nationalities)));

        Intent listIntent = new Intent(getActivity(), AddressListActivity.class);
        // The mode value differs from openIssuingCountryList (3000 here, 5000 there), while the
        // data list is the same nationalities array.
        listIntent.putExtra("ADDRESS_LIST_MODE", 3000);
        listIntent.putStringArrayListExtra("ADDRESS_DATA", nationalityList);
        startActivityForResult(listIntent, 107);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
    }


    /**
     * Same flow as openNationalityList but with request code 109, so onActivityResult writes the
     * chosen value into the issuing-country input instead.
     */
    private void openIssuingCountryList(View view) {

        ArrayList<String> nationalityList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.nationalities)));

        Intent listIntent = new Intent(getActivity(), AddressListActivity.class);
        // List mode 5000, paired with request code 109 below.
        listIntent.putExtra("ADDRESS_LIST_MODE", 5000);
        listIntent.putStringArrayListExtra("ADDRESS_DATA", nationalityList);
        startActivityForResult(listIntent, 109);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);

    }

    private void openLanguageList(View view) {
        showLanguagePicker();
    }

    /**
     * Maps the scanner's text fields onto mrzData and the visible inputs by matching each field's
     * display name, then normalises the stored MRZ lines according to the document class code. It
     * is called from onActivityResult after a successful scan under request code 1. Fields whose
     * names match no case are ignored.
     */
    private void applyMrzData(List<TextField> list) {

        for (TextField mrzTextField : list) {

            // Field names are resolved through the SDK with the current Context, and the switch
            // below matches these resolved strings exactly, so each case label must equal the name
            // the SDK returns.
            String fieldName = FieldNames.getName(getContext(), mrzTextField.fieldType);

            switch (fieldName) {
                case "Sex":

                    // Every case turns the scanner's '^' separators into newlines before use. Only
                    // an exact "M"/"m" or "F"/"f" selects a radio button; any other value stores
                    // an empty gender and leaves both radios as they were.
                    String sex = mrzTextField.value.replace("^", "\n");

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
                    }
                    break;

                case "Nationality Code":

                    // Fills both the authority and the nationality code; an "Issuing Authority"
                    // field later in the same list overwrites the authority, so the result depends
                    // on field order.
                    mrzData.setAuthority(mrzTextField.value.replace("^", "\n"));
                    mrzData.setNationalityCode(mrzTextField.value.replace("^", "\n"));
                    break;

                case "Nationality":

                    mrzData.setNationality(mrzTextField.value.replace("^", "\n"));
                    break;

                case "Date of birth":

                    // The scanned value is a six-digit yyMMdd string; it is reformatted as
                    // dd/MM/yyyy for the input field and for mrzData.
                    String dob = mrzTextField.value.replace("^", "\n");

                    if (dob != null && !dob.equals("")) {
                        // SimpleDateFormat places a two-digit year inside a window around the
                        // present, which can put a birth year in the current or a coming year.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                        try {
                            Date d = simpleDateFormat.parse(dob);
                            long millseconds = d.getTime();
                            Calendar c = Calendar.getInstance(Locale.ENGLISH);
                            c.setTimeInMillis(millseconds);
                            String year;
                            Calendar c1 = Calendar.getInstance(Locale.ENGLISH);
                            // A parsed year equal to or after the current year is moved back one
                            // century, so a birth date never lands in the current or a future
                            // year.
                            if (c.get(Calendar.YEAR) >= c1.get(Calendar.YEAR)) {
                                year = String.valueOf(c.get(Calendar.YEAR) - 100);
                            } else {
                                year = String.valueOf(c.get(Calendar.YEAR));
                            }
                            // Day and month are padded to two digits so the text matches the
                            // dd/MM/yyyy pattern that isValidDate and validateForm's split on "/"
                            // expect.
                            String dayVal = DigitPadder.padTwoDigits(c.get(Calendar.DAY_OF_MONTH));
                            String monthVal = DigitPadder.padTwoDigits(c.get(Calendar.MONTH) + 1);
                            dob = dayVal + "/" +
                                    monthVal
                                    + "/" + year;

                            mrzData.setDateOfBirth(dob);
                            dobInput.setText(dob);

                            // Runs the age check right away; for an under-18 holder it clears
                            // dobInput again and shows the minor message.
                            checkMinorAge(Integer.parseInt(dayVal), Integer.parseInt(monthVal), Integer.parseInt(year));

                        } catch (ParseException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                    break;

                case "Date of expiry":

                    String docExpiry = mrzTextField.value.replace("^", "\n");
                    // Same yyMMdd parsing as the birth date but with no century adjustment, so the
                    // SimpleDateFormat two-digit-year window decides the year; checkDocExpiry then
                    // applies its range rules.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                    try {
                        Date d = simpleDateFormat.parse(docExpiry);
                        long millseconds = d.getTime();
                        Calendar c = Calendar.getInstance(Locale.ENGLISH);
                        c.setTimeInMillis(millseconds);
                        // Formats as dd/MM/yyyy, matching what the user would type and what
                        // validateForm later splits on "/".
                        String dayVal = DigitPadder.padTwoDigits(c.get(Calendar.DAY_OF_MONTH));
                        String monthVal = DigitPadder.padTwoDigits(c.get(Calendar.MONTH) + 1);
                        docExpiry = dayVal + "/" + monthVal + "/" + c.get(Calendar.YEAR);
                        mrzData.setDocDateOfExpiry(docExpiry);

                        expiryInput.setText(docExpiry);

                        // A past or too-distant expiry shows the invalid-expiry message
                        // immediately but leaves the text in the field; validateForm repeats the
                        // check on submit.
                        checkDocExpiry(Integer.valueOf(dayVal), Integer.valueOf(monthVal), c.get(Calendar.YEAR));

                    } catch (ParseException e) {
                        ErrorReporter.logException(e);
                    }

                    break;

                case "Document Class Code":

                    String docType = mrzTextField.value.replace("^", "\n");
                    mrzData.setDocType(docType);
                    break;

                case "Issuing Authority":

                    mrzData.setAuthority(mrzTextField.value.replace("^", "\n"));
                    break;

                case "Document #":

                    mrzData.setDocumentNo(mrzTextField.value.replace("^", "\n"));
                    documentNumberInput.setText(mrzTextField.value.replace("^", "\n"));
                    break;

                case "Date of issue":

                    String issueDate = mrzTextField.value.replace("^", "\n");
                    String day = "";
                    String month = "";
                    String year = "";
                    // Reorders a day-month-year string by position: "123456" gives day "12", month
                    // "34", year "56", stored as "56-34-12". An empty value leaves all three parts
                    // empty and stores "--".
                    if (issueDate != null && !issueDate.equals("")) {
                        day = issueDate.substring(0, 2);
                        month = issueDate.substring(2, 4);
                        year = issueDate.substring(4, issueDate.length());
                    }
                    // Only mrzData receives the issue date; no input shows it, and
                    // submitRegistration sends an empty issue date in the request.
                    issueDate = year + "-" + month + "-" + day;
                    mrzData.setDateOfIssue(issueDate);
                    break;

                case "Surname And Given Names":

                    String fullName = mrzTextField.value.replace("^", "\n");
                    // Splits at the first space: "AAA BBB CCC" gives surname "AAA" and given names
                    // "BBB CCC". With no space the index is the full length, so the whole value
                    // becomes the surname and the given names are empty.
                    int index = fullName.contains(" ") ? fullName.indexOf(" ") : fullName.length();
                    String lastName = fullName.substring(0, index);
                    mrzData.setSurname(lastName);

                    lastNameInput.setText(lastName);

                    // The given-names substring starts at the space itself, so it is trimmed
                    // before being stored and shown.
                    String firstName = fullName.substring(index, fullName.length());
                    mrzData.setGivennames(firstName.trim());

                    firstNameInput.setText(firstName.trim());
                    break;

                case "MRZ Lines":

                    String mrzLines = mrzTextField.value.replace("^", "\n");
                    mrzData.setMRZLines(mrzLines);
                    break;

            }

        }

        // Post-processing runs only after the loop, so it uses whatever document class code and
        // MRZ lines the scan supplied, or a doc type set earlier by onOptionSelected.
        String type = mrzData.getDocType();

        if (type != null && !type.equals("")) {

            try {
                if ("P".equals(type)) {

                    String value = mrzData.getMRZLines();

                    // Passport: drops everything up to and including the first newline, then
                    // strips filler '<' characters, newlines and spaces from the remaining lines.
                    value = value.substring(value.indexOf("\n") + 1, value.length()).replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(value);
                } else if ("ID".equals(type)) {

                    String value = mrzData.getMRZLines();

                    // ID card: drops the first five characters and the final line (from the last
                    // newline on), then strips '<', newlines and spaces.
                    value = value.substring(5, value.lastIndexOf("\n")).replace("<", "").replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(value);

                } else {
                    // Any other class only has newlines and spaces removed; filler characters are
                    // kept.
                    String value = mrzData.getMRZLines().replace("\n", "").replace(" ", "");
                    mrzData.setMRZLines(value);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Copies the form into the session's request, stores the current mrzData in the session, then
     * hands control to the host activity's next page. Call it only after validateForm returns
     * true, because it sends the field text as entered.
     */
    private void submitRegistration() {

        showProgress(getActivity(), false);

        //Prepare request object
        RegisterSubscriberAUTRequest request = registrationSession.getRequest();
        // The session request is reused when present, so values set on earlier pages are kept and
        // only the fields below are overwritten.
        if (request == null) {
            request = new RegisterSubscriberAUTRequest();
        }

        request.setTITLE(titleAdapter.getSelectedTitle());
        request.setFIRSTNAME(firstNameInput.getText().toString());
        request.setLASTNAME(lastNameInput.getText().toString());
        request.setACADEMICTITLE(academicTitleInput.getText().toString());
        request.setOCCUPATION(occupationInput.getText().toString());
        request.setDATEOFBIRTH(dobInput.getText().toString());
        request.setNATIONALITY(nationalityInput.getText().toString());
        request.setLANGUAGE(preferredLanguageInput.getText().toString());


        //Keep the scanned MRZ data in the session
        registrationSession.setMrzData(mrzData);

        request.setDOCUMENTTYPE(documentTypeInput.getText().toString());
        request.setDOCUMENTID(documentNumberInput.getText().toString());
        // The issue date is always sent empty from this page.
        request.setDOCUMENTIDISSUEDATE("");
        request.setDOCUMENTIDISSUECOUNTRY(issuingCountryInput.getText().toString());
        request.setDOCUMENTIDEXPIRYDATE(expiryInput.getText().toString());

        // The request is stored back in the session, so a fresh request created above is kept for
        // the following pages and for restoreFormState.
        registrationSession.setRequest(request);

        // Posting with a zero delay runs the page switch on a later pass of this thread's message
        // loop, after the progress UI shown above has been posted. Any exception there is logged
        // and the progress dialog is still hidden.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();
                    ((AUTNewUserRegistration) getActivity()).setCurrentPage(2);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    hideProgressDialog();
                }
            }
        }, 0);
    }

    /**
     * Shows the dialog first, then fills its custom view; rows report back to onOptionSelected
     * with category 302 because this fragment is passed as the listener.
     */
    private void showLanguagePicker() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.customView(R.layout.dialog_document_type, false);

        builder.cancelable(true);

        // The builder must show the dialog before getCustomView can return the inflated layout
        // used below.
        languageDialog = builder.show();


        View view = languageDialog.getCustomView();

        if (view != null) {

            LycaTextView dialogTitle = view.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_prefferd_language);

            RecyclerView doctypeList = view.findViewById(R.id.doc_type_list_recycler_view);
            doctypeList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            doctypeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            List<String> languages = Arrays.asList(getResources().getStringArray(R.array.aut_preferred_languages));
            // Category 302 routes a pick to the preferred-language branch of onOptionSelected.
            doctypeList.setAdapter(new DialogListAdapter(getActivity(), this, languages, 302));

        }
    }

    /**
     * Same dialog layout as the language picker, with a different title, list and category code
     * 301.
     */
    private void showDocTypePicker() {


        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.customView(R.layout.dialog_document_type, false);

        builder.cancelable(true);

        docTypeDialog = builder.show();


        View view = docTypeDialog.getCustomView();

        if (view != null) {

            LycaTextView dialogTitle = view.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_doc_type);

            RecyclerView doctypeList = view.findViewById(R.id.doc_type_list_recycler_view);
            doctypeList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            doctypeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            List<String> docTypes = Arrays.asList(getResources().getStringArray(R.array.doc_types));

            // The rows shown come from the host activity's getDocumentTypes(); the resource array
            // loaded on the line above is replaced.
            docTypes = ((AUTNewUserRegistration) getActivity()).getDocumentTypes();

            doctypeList.setAdapter(new DialogListAdapter(getActivity(), this, docTypes, 301));
        }
    }

    /**
     * Starts the camera app writing straight to a file for the document's front. The path is saved
     * in the session before launch so onActivityResult can find the file under request code 105.
     * Any failure is logged and a camera error message is shown.
     */
    private void captureFrontScan() {
        try {

            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Files go under the app-specific external directory in "DocScans/" plus the session's
            // image file base, so front and back scans of one registration share a folder.
            File directory = new File(getContext().getExternalFilesDir(null)
                    + File.separator + "DocScans" + File.separator + registrationSession.getImageFileBase());

            registrationSession.setUnusedValue(directory.getAbsolutePath());
            File imageFile = new File(directory, registrationSession.getFrontSideFileName());
            // Stored before the camera runs so the result handler and restoreFormState read the
            // same path.
            registrationSession.setFrontImagePath(imageFile.getAbsolutePath());

            // Creates the parent directories and an empty target file if needed, so the output URI
            // points at an existing file.
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri uri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", imageFile);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            // Request code 105 marks a front-side capture in onActivityResult.
            startActivityForResult(imageCaptureIntent, 105);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    /**
     * Mirror of captureFrontScan for the back side: it stores the back image path and launches the
     * camera under request code 106.
     */
    private void captureBackScan() {
        try {

            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File directory = new File(getContext().getExternalFilesDir(null)
                    + File.separator + "DocScans" + File.separator + registrationSession.getImageFileBase());

            registrationSession.setUnusedValue(directory.getAbsolutePath());
            File imageFile = new File(directory, registrationSession.getBackSideFileName());
            registrationSession.setBackImagePath(imageFile.getAbsolutePath());

            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri uri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", imageFile);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            startActivityForResult(imageCaptureIntent, 106);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
        }
    }

    /**
     * Computes completed years between the given day/month/year and now via
     * AppUtils.completedYears. Under 18 clears dobInput, shows the minor message and returns true;
     * otherwise returns false. Month is 1-based here.
     */
    private boolean checkMinorAge(int day, int month, int year) {
        isMinor = false;

        //Todays date
        Calendar todaysDate = Calendar.getInstance(Locale.ENGLISH);

        //Dob Date
        Calendar userDob = Calendar.getInstance(Locale.ENGLISH);
        // Calendar months are 0-based, hence month - 1; the time of day stays at the current time.
        userDob.set(year, month - 1, day);

        int ageInYears = AppUtils.completedYears(userDob, todaysDate);

        // The limit is 18 completed years: a holder who reaches 18 today passes if completedYears
        // counts today's birthday.
        if (ageInYears < 18) {
            dobInput.setText("");
            isMinor = true;
            MaterialDialogs.showMessage(getActivity(), R.string.subscriber_minor);
        } else {
            isMinor = false;
        }

        return isMinor;
    }

    /**
     * Returns true, shows a message and sets isDocExpired when the expiry date is already past or
     * its year is more than twenty years ahead; otherwise returns false. Month is 1-based.
     */
    private boolean checkDocExpiry(int day, int month, int year) {

        isDocExpired = false;
        Locale locale = Locale.ENGLISH;

        //Todays date
        Calendar todaysDate = Calendar.getInstance(locale);

        //Expiry date
        Calendar docExpiryDate = Calendar.getInstance(locale);
        // Setting the day one earlier means a document expiring tomorrow passes, while one
        // expiring today becomes yesterday and is reported expired. Both calendars keep the
        // current time of day, and today's is read first, so the tomorrow case compares greater or
        // equal.
        docExpiryDate.set(year, month - 1, day - 1);

        //Latest year in which doc can end
        int latestDocEndYear = todaysDate.get(Calendar.YEAR) + 20;

        // Valid only when the adjusted expiry is not before now and the year is at most the
        // current year plus 20, inclusive.
        if (docExpiryDate.getTimeInMillis() >= todaysDate.getTimeInMillis() && year <= (latestDocEndYear)) {

        } else {
            isDocExpired = true;
            MaterialDialogs.showMessage(getActivity(), R.string.alert_doc_expired_invalid);
        }

        return isDocExpired;

    }

    /**
     * Deletes the recorded front and back capture files and clears their session paths to "", so
     * stale scans of a previous document type are not kept. Errors are logged and not rethrown.
     */
    private void deleteScanFiles() {
        try {
            String imagePath = registrationSession.getFrontImagePath();
            if (imagePath != null && !imagePath.equals("")) {
                File img_file = new File(imagePath);
                img_file.delete();
                // The path is cleared whether or not the delete succeeded.
                registrationSession.setFrontImagePath("");
            }


            imagePath = registrationSession.getBackImagePath();
            if (imagePath != null && !imagePath.equals("")) {
                File img_file = new File(imagePath);
                img_file.delete();
                registrationSession.setBackImagePath("");
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * GONE removes the pane from layout, so hiding the back pane for passports leaves no empty
     * space.
     */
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
     * Checks fields in a fixed order and stops at the first failure, showing its message and
     * returning false. The date checks have side effects: an unparsable date clears its input, and
     * the age and expiry helpers may clear the birth date or show their own message. Returns true
     * only when every check passes.
     */
    private boolean validateForm() {

        String documentType = documentTypeInput.getText().toString();
        String title = titleAdapter.getSelectedTitle();
        String firstName = firstNameInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String dob = dobInput.getText().toString();
        String expiryDate = expiryInput.getText().toString();
        String docNumber = documentNumberInput.getText().toString();
        String nationalityCode = nationalityInput.getText().toString();
        String issuingCountry = issuingCountryInput.getText().toString();
        String language = preferredLanguageInput.getText().toString();

        // The message shown for a missing document type is the same one the scan button uses.
        if (documentType.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);

            return false;

        } else if (title == null || title.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_title);
            return false;

        } else if (firstName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return false;
        } else if (firstName.length() < 3) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_first_name);
            return false;
        } else if (!firstName.matches("[a-zA-Z ]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return false;
        } else if (lastName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return false;
        } else if (lastName.length() < 3) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_last_name);
            return false;
        } else if (!lastName.matches("[a-zA-Z ]+")) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return false;
        } else if (dob.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_dob);
            return false;
        } else if (!(isValidDate(dobInput.getText().toString()))) {
            MaterialDialogs.showText(getActivity(), getString(R.string.date_not_valid_err));
            dobInput.setText("");
            return false;
        } else {
            // Safe to split on "/" here because isValidDate has just accepted the text as
            // dd/MM/yyyy. The local isMinor shadows the field but receives the same value the
            // helper stores.
            String[] dateArray = dob.split("/");
            boolean isMinor = checkMinorAge(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]));

            if (isMinor) {
                return false;
            } else if (docNumber.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_number);
                return false;
            } else if (docNumber.length() < 5) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_document_number);
                return false;
            } else if (expiryDate.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_expiry_date);
                return false;
            } else if (!(isValidDate(expiryInput.getText().toString()))) {
                MaterialDialogs.showText(getActivity(), getString(R.string.date_not_valid_err));
                expiryInput.setText("");
                return false;
            } else {
                String[] expiryDateArray = expiryDate.split("/");
                // Same split-and-check as the birth date; checkDocExpiry shows its own message, so
                // this branch only returns false.
                boolean isDocExpired = checkDocExpiry(Integer.parseInt(expiryDateArray[0]), Integer.parseInt(expiryDateArray[1]), Integer.parseInt(expiryDateArray[2]));

                if (isDocExpired) {

                    return false;
                } else if (nationalityCode.isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_select_nationality);
                    return false;
                } else if (issuingCountry.isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_select_doc_Issuing_country);
                    return false;
                } else if (language.isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_select_preffered_language);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Returns true when the text parses as dd/MM/yyyy under strict rules, false on ParseException.
     */
    private boolean isValidDate(String dateToValidate) {
        String dateFormat = "dd/MM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Non-lenient parsing rejects out-of-range values such as day 32 or month 13 instead of
        // rolling them into the next month or year.
        sdf.setLenient(false);

        try {
            //if not valid, it will throw ParseException
            Date date = sdf.parse(dateToValidate);
        } catch (ParseException e) {

            return false;
        }

        return true;
    }

    /**
     * Shared by both date TextWatchers: each beforeTextChanged records the length just before its
     * own onTextChanged reads it, letting the watcher tell typing from deleting.
     */
    private int previousInputLength;

    private void moveDobCursorToEnd(View view) {
        dobInput.setSelection(dobInput.getText().toString().length());
    }

    /**
     * Reapplies the host activity's locale on every result, then dispatches on request code. Every
     * branch requires RESULT_OK, and the list-picker branches also need non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((AUTNewUserRegistration) getActivity()).applyLocale();
        // Request code 1 is the scan started by the scan button; the recognised fields are read
        // from the DocumentReader singleton, not from the returned Intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<TextField> list = DocumentReader.Instance().getTextFields();
            applyMrzData(list);
        }


        // Front capture finished: the label turns blue, and if the file exists it is decoded,
        // passed to ImageUtils.saveScaledBitmap under the same path, and the decoded bitmap is
        // shown.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));

            if (registrationSession != null) {

                String imagePath = registrationSession.getFrontImagePath();
                if (imagePath != null) {

                    File imgFile = new File(imagePath);

                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        // The path written is the one the camera app wrote to, so the scaled
                        // version replaces the original capture on disk.
                        ImageUtils.saveScaledBitmap(myBitmap, imagePath);
                        frontScanImage.setImageBitmap(myBitmap);
                    }
                }
            }
        }


        // Back capture under request code 106; same steps as the front branch, using the back
        // image path and view.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (registrationSession != null) {

                String imagePath = registrationSession.getBackImagePath();
                if (imagePath != null) {

                    File imgFile = new File(imagePath);

                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(myBitmap, imagePath);
                        backScanImage.setImageBitmap(myBitmap);
                    }
                }
            }
        }

        // Nationality picked in the list activity, read from the "ADDRESS_DATA_RESULT" extra.
        if (requestCode == 107 && resultCode == Activity.RESULT_OK && data != null) {
            String selectedItem = data.getStringExtra("ADDRESS_DATA_RESULT");
            nationalityInput.setText(selectedItem);
        }

        // Issuing country picked; it uses the same result extra key as the nationality branch but
        // a different request code.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK && data != null) {
            String selectedItem = data.getStringExtra("ADDRESS_DATA_RESULT");
            issuingCountryInput.setText(selectedItem);
        }
    }

    /**
     * Receives picks from both dialog adapters and uses the category code set when each adapter
     * was built to tell them apart.
     */
    @Override
    public void onOptionSelected(int category, String option) {

        // 301: document type picker, 302: preferred language picker
        switch (category) {
            case 301:

                documentTypeInput.setText(option);

                // A case-insensitive match with the passport string shows only the front-scan
                // pane; any other type shows front and back.
                if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(false);
                    setFrontScanVisible(true);
                } else {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                }

                mrzData.setDocType(option);
                // Changing the type deletes earlier capture files and resets both image views to
                // their placeholders, so scans taken for the previous type are discarded.
                deleteScanFiles();
                frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
                backScanImage.setImageResource(R.drawable.ic_document_back_scan);

                // Dismisses the dialog stored by showDocTypePicker, so this category must only
                // arrive while that dialog exists.
                docTypeDialog.dismiss();
                break;

            // Language pick: fills the field and dismisses the dialog stored by
            // showLanguagePicker.
            case 302:

                preferredLanguageInput.setText(option);
                languageDialog.dismiss();

                break;


        }

    }

    /**
     * Inflates the layout, loads the session and its MRZ data, looks up views and wires their
     * listeners. The scan panes keep their layout defaults here; onOptionSelected and
     * restoreFormState change their visibility later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autpersonal_details, container, false);

        // Only the "cameraId" key of this preferences file is read, in the scan button handler
        // below.
        preferences = getActivity().getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        registrationSession = AutRegistrationSession.getInstance();

        // Reusing the session's MRZ object keeps data scanned before a page switch when this view
        // is rebuilt.
        if (registrationSession.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = registrationSession.getMrzData();
        }

        documentTypeInput = view.findViewById(R.id.inputDocTypeAUT);
        documentNumberInput = view.findViewById(R.id.inputDocNo);

        LycaButton btnScan = view.findViewById(R.id.btn_mrz_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A document type must be chosen before scanning, because applyMrzData's
                // post-processing depends on the type.
                if (!documentTypeInput.getText().toString().isEmpty()) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // -1 is the default when no camera id is stored; in that case the extra is
                    // left out of the Intent.
                    int cameraId = preferences.getInt("cameraId", -1);
                    if (cameraId != -1) {
                        intent.putExtra("CameraId", cameraId);
                    }
                    // Request code 1 is handled in onActivityResult by applyMrzData.
                    startActivityForResult(intent, 1);
                } else {
                    MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
                }
            }
        });


        RecyclerView titleRecycler = view.findViewById(R.id.rv_title_selector);
        titleRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        titleRecycler.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.new_titles_list));
        titleAdapter = new TitleAdapter(titles);
        titleRecycler.setAdapter(titleAdapter);

        // Shared by the first- and last-name inputs. After each change, if the whole text is not
        // ASCII letters and spaces, it deletes only the final character, so a typed digit such as
        // "Ab1" becomes "Ab".
        TextWatcher onlyCharacterChecker = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
//               nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //nothing to do
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // The delete edits the Editable in place, which runs this watcher again; the
                // recheck then finds only valid characters and stops.
                if (length > 0 && !editable.toString().matches("[a-zA-Z ]+")) {
                    editable.delete((length - 1), length);
                }
            }
        };

        firstNameInput = view.findViewById(R.id.inputFirstName);
        firstNameInput.addTextChangedListener(onlyCharacterChecker);

        lastNameInput = view.findViewById(R.id.inputLastName);
        lastNameInput.addTextChangedListener(onlyCharacterChecker);
        academicTitleInput = view.findViewById(R.id.inputAcademicTitle);
        occupationInput = view.findViewById(R.id.inputOccupation);
        dobInput = view.findViewById(R.id.inputDOB);


        // Builds dd/MM/yyyy as the user types: at length 2 it checks the day and appends "/", at
        // length 5 it checks the month and appends "/". "12" becomes "12/", then "12/05" becomes
        // "12/05/".
        dobInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit so onTextChanged can skip deletions;
                // backspacing over a slash therefore does not add it back.
                previousInputLength = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The append below re-enters this watcher; the text then has length 3 or 6, which
                // matches neither branch, so the recursion ends.
                if (previousInputLength < s.toString().length()) {

                    //to add '/' while dob format is in dd/mm/yyyy  2digit 2digit 4digit
                    if (s.toString().length() == 2) {
                        try {
                            // The day limit is only 31 here; month-specific limits are enforced
                            // later by isValidDate.
                            if (Integer.parseInt(s.toString().substring(0, 2)) <= 31) {
                                dobInput.append("/");

                            } else {
                                MaterialDialogs.showText(getActivity(), getString(R.string.day_not_valid_err));
                                // A day above 31 or a non-numeric pair removes those two
                                // characters, leaving the field empty in the usual case where they
                                // are the whole text.
                                dobInput.setText(s.toString().replace(s.toString().substring(0, 2), ""));
                            }
                        } catch (Exception e) {
                            dobInput.setText(s.toString().replace(s.toString().substring(0, 2), ""));
                        }
                    } else if (s.toString().length() == 5) {
                        try {
                            if (Integer.parseInt(s.toString().substring(3, 5)) <= 12) {
                                dobInput.append("/");
                            } else {
                                MaterialDialogs.showText(getActivity(), getString(R.string.month_not_valid_err));
                                // A month above 12 or a non-numeric month clears the whole field,
                                // not just the month digits.
                                dobInput.setText("");
                            }
                        } catch (Exception e) {
                            dobInput.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping moves the caret to the end so typed digits are appended, which the length-based
        // slash logic relies on.
        dobInput.setOnClickListener(v -> moveDobCursorToEnd(v));

        // When the field loses focus, non-empty text that fails isValidDate shows an error and is
        // cleared; empty text is left alone.
        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (dobInput.getText().toString() != null && dobInput.getText().toString().length() > 0) {
                        if (!(isValidDate(dobInput.getText().toString()))) {
                            MaterialDialogs.showText(getActivity(), getString(R.string.date_not_valid_err));
                            dobInput.setText("");
                        }
                    }
                }
            }
        });


        expiryInput = view.findViewById(R.id.input_doc_expiry_date);

        // Same slash insertion and day/month limits as the birth-date watcher, applied to the
        // expiry field and sharing previousInputLength with it.
        expiryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousInputLength = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only growth in length triggers slash handling, so deleting characters never
                // inserts or removes slashes.
                if (previousInputLength < s.toString().length()) {

                    //to add '/' while date format is in dd/mm/yyyy  2digit 2digit 4digit
                    if (s.toString().length() == 2) {
                        try {
                            if (Integer.parseInt(s.toString().substring(0, 2)) <= 31) {
                                expiryInput.append("/");

                            } else {
                                MaterialDialogs.showText(getActivity(), getString(R.string.day_not_valid_err));
                                expiryInput.setText(s.toString().replace(s.toString().substring(0, 2), ""));
                            }
                        } catch (Exception e) {
                            expiryInput.setText(s.toString().replace(s.toString().substring(0, 2), ""));
                        }
                    } else if (s.toString().length() == 5) {
                        try {
                            if (Integer.parseInt(s.toString().substring(3, 5)) <= 12) {
                                expiryInput.append("/");
                            } else {
                                MaterialDialogs.showText(getActivity(), getString(R.string.month_not_valid_err));
                                expiryInput.setText("");
                            }
                        } catch (Exception e) {
                            expiryInput.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same caret-to-end behaviour as the birth-date field, for the same slash logic.
        expiryInput.setOnClickListener(v -> moveExpiryCursorToEnd(v));


        // Mirrors the birth-date focus check: on losing focus a non-empty invalid expiry date is
        // reported and cleared.
        expiryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (expiryInput.getText().toString() != null && expiryInput.getText().toString().length() > 0) {
                        if (!(isValidDate(expiryInput.getText().toString()))) {
                            MaterialDialogs.showText(getActivity(), getString(R.string.date_not_valid_err));
                            expiryInput.setText("");
                        }
                    }
                }
            }
        });


        RadioGroup genderRadioGroup = view.findViewById(R.id.radio_group_gender);
        maleRadio = view.findViewById(R.id.radio_male);
        femaleRadio = view.findViewById(R.id.radio_female);

        LycaButton button = view.findViewById(R.id.btn_proceed_user_id_details);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((AUTNewUserRegistration) getActivity()).hideKeyboard(v);

                // Submission happens only after every check in validateForm passes; failures stay
                // on this page with a message.
                if (validateForm()) {
                    submitRegistration();
                }
            }
        });


        // The document-type field opens the picker dialog instead of taking typed input.
        documentTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocTypePicker();
            }
        });


        nationalityInput = view.findViewById(R.id.inputNationality);
        nationalityInput.setOnClickListener(v -> openNationalityList(v));

        issuingCountryInput = view.findViewById(R.id.inputIssuingCountry);
        issuingCountryInput.setOnClickListener(v -> openIssuingCountryList(v));

        preferredLanguageInput = view.findViewById(R.id.inputPreferredLanguage);
        preferredLanguageInput.setOnClickListener(v -> openLanguageList(v));

        // The front and back image views act as capture buttons, and the result handlers later
        // replace their pictures with the captured bitmaps.
        frontScanImage = view.findViewById(R.id.btnScanFront);
        frontScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFrontScan();
            }
        });

        backScanImage = view.findViewById(R.id.btnScanBack);
        backScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureBackScan();
            }
        });

        frontScanLabel = view.findViewById(R.id.tv_label_front_scan);
        backScanLabel = view.findViewById(R.id.tv_label_back_scan);


        frontScanLayout = view.findViewById(R.id.viewFrontScan);
        backScanLayout = view.findViewById(R.id.viewBackScan);


        return view;
    }

    /**
     * Refills the title and document type from the session's request and reloads saved scan images
     * into their views. Non-passport types also get both scan panes shown and the back image
     * reloaded. Does nothing when there is no session or stored request.
     */
    public void restoreFormState() {

        if (registrationSession != null) {
            RegisterSubscriberAUTRequest request = registrationSession.getRequest();
            if (request != null) {

                // The view null checks let this run before onCreateView has assigned the views
                // without throwing.
                if (titleAdapter != null) {
                    String title = request.getTITLE();
                    //Restore the title
                    titleAdapter.select(title);
                }

                String docType = request.getDOCUMENTTYPE();

                // Scan images are reloaded only when a non-empty document type was stored, since
                // the visible panes depend on that type.
                if (documentTypeInput != null) {
                    if (docType != null && !docType.isEmpty()) {

                        documentTypeInput.setText(docType);

                        String frontSidePath = registrationSession.getFrontImagePath();
                        if (frontSidePath != null) {
                            ImageUtils.loadImageIntoView(frontScanImage, frontSidePath);
                        }

                        // For a passport the pane visibility is left unchanged here; other types
                        // get both panes visible before the back image is loaded.
                        if (!docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                            setBackScanVisible(true);
                            setFrontScanVisible(true);

                            if (registrationSession != null) {
                                String backSidePath = registrationSession.getBackImagePath();
                                if (backSidePath != null) {
                                    ImageUtils.loadImageIntoView(backScanImage, backSidePath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
