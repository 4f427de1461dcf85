/*
 * Collects a parent's or guardian's title, names, gender and identity document for a registration
 * flow hosted by CMRNewUserRegistration, then writes them into the request held by the
 * ItgRegistrationSession singleton. Data arrives three ways: typed input, an MRZ capture (request
 * code 1) whose DocumentReader text fields are copied into MRZData and the form, and camera photos
 * of the document's front (105) and back (106) saved to paths stored in the session. The document
 * type picked in a dialog (code 301) or read from the MRZ decides whether one or both photo panels
 * show. onCreateView must run first because it binds every view and loads the session and MRZData
 * that all later handlers use.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bridevan.lycaepin.CMRNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.DigitPadder;
import app.analytics.ImageUtils;
import app.analytics.ItgRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives dialog choices through SelectionListener; the only request code it acts on is 301,
 * which showDocTypeDialog passes to its list adapter.
 */
public class ParentGuardianDetailsFragment extends ProgressFragment implements SelectionListener {

    /**
     * Holds the chosen document type label. An empty value blocks the MRZ scan and submission, and
     * the passport label here decides whether a back photo is required.
     */
    private LycaEditText docTypeInput;
    private LycaEditText firstNameInput;
    private LycaEditText lastNameInput;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    private LycaEditText docNumberInput;
    private LycaEditText docExpiryInput;
    /**
     * Read only for an int stored under "cameraId", which is forwarded to the capture activity
     * when present.
     */
    private SharedPreferences prefs;
    /**
     * Taken from the session when it already has one, otherwise created fresh. Filled by the MRZ
     * result handler and by onOptionSelected, and its document type drives updateDocTypeView.
     */
    private MRZData mrzData;
    private ItgRegistrationSession registrationSession;
    private TitleAdapter titleAdapter;
    private ImageView frontScanImage, backScanImage;
    private MaterialDialog dialog;
    private LinearLayout frontScanView, backScanView;
    private LycaTextView frontScanLabel, backScanLabel;
    /**
     * frontScanned and backScanned become true only on an OK result for request 105 or 106. Both
     * are reset when a new document type is chosen, and submitParentDetails refuses to continue
     * while a required side is false.
     */
    private boolean frontScanned = false, backScanned = false, isSecondFlow = false;

    /**
     * Starts true. While true, tapping the document type field opens the type dialog; the
     * nationality radio group switches it.
     */
    private boolean isCmrNational = true;
    private RadioGroup nationalityGroup;

    public static ParentGuardianDetailsFragment newInstance() {
        return new ParentGuardianDetailsFragment();
    }

    /**
     * Shows a list of document types and keeps the dialog in the field so onOptionSelected can
     * dismiss it once a choice is made.
     */
    private void showDocTypeDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_document_type, false);
        builder.cancelable(true);
        dialog = builder.show();
        View dialogView = dialog.getCustomView();
        if (dialogView != null) {
            LycaTextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_doc_type);
            RecyclerView recyclerView = dialogView.findViewById(R.id.doc_type_list_recycler_view);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The choices come from the cmr_national_doc_types array, and each entry becomes the
            // docTypeInput text when picked.
            List<String> data = Arrays.asList(getResources().getStringArray(R.array.cmr_national_doc_types));
            DialogListAdapter adapter = new DialogListAdapter(getActivity(), this, data, 301);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Removes the stored front and back photos for the parent document and blanks their session
     * paths to "", so a later call skips them. Any exception is logged and swallowed, which lets a
     * document type change continue even if a delete fails.
     */
    private void deleteScanFiles(){
        try {
            String frontFilePath = registrationSession.getParentFrontImagePath();
            if (frontFilePath!=null && !frontFilePath.equals("")) {
                File frontFile = new File(frontFilePath);
                frontFile.delete();
                registrationSession.setParentFrontImagePath("");
            }
            String backFilePath = registrationSession.getParentBackImagePath();
            if (backFilePath!=null && !backFilePath.equals("")) {
                File backFile = new File(backFilePath);
                backFile.delete();
                registrationSession.setParentBackImagePath("");
            }
        } catch (Exception e){
            ErrorReporter.logException(e);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
     */
    private void setBackScanVisible(boolean isVisible) {
        if (isVisible) {
            backScanView.setVisibility(View.VISIBLE);
        } else {
            backScanView.setVisibility(View.GONE);
        }
    }

    private void setFrontScanVisible(boolean isVisible) {
        if (isVisible) {
            frontScanView.setVisibility(View.VISIBLE);
        } else {
            frontScanView.setVisibility(View.GONE);
        }
    }

    /**
     * Only request code 108 (document expiry) prefills the picker from the field and limits it to
     * today onward. If the field text does not parse as dd/MM/yyyy, the picker opens on today's
     * date.
     */
    private void showDatePicker(final int requestCode){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Any code other than 108 gets an empty string here, so the parse is skipped and the
        // picker opens on today.
        String docExpiryDate = (requestCode == 108) ? docExpiryInput.getText().toString() : "";
        if(!docExpiryDate.isEmpty()) {
            SimpleDateFormat smpFmt = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date d = smpFmt.parse(docExpiryDate);
                long milliseconds = d.getTime();
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTimeInMillis(milliseconds);
                year = calendarTemp.get(Calendar.YEAR);
                month = calendarTemp.get(Calendar.MONTH);
                day = calendarTemp.get(Calendar.DAY_OF_MONTH);

            }catch (ParseException e){
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so one is added before padding; day 5 with
                // month index 2 becomes "05/03/" followed by the year, matching the format parsed
                // above.
                String date = DigitPadder.padTwoDigits(day) +"/"+ DigitPadder.padTwoDigits(month+1)+"/"+year;
                if (requestCode == 108) {
                    docExpiryInput.setText(date);
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert, myDateListener, year, month, day);
        if (requestCode == 108) {
            DatePicker dp = datePickerDialog.getDatePicker();
            // The lower bound is the current moment, so an expiry date in the past cannot be
            // picked.
            dp.setMinDate(calendar.getTime().getTime());
        }
        datePickerDialog.show();
    }

    /**
     * Checks the form in a fixed order (document type, title, first name, last name, number,
     * expiry, expiry not in the past, front photo, back photo for non-passports) and stops at the
     * first failure with a message. The session request is changed only after every check passes,
     * and then the host activity moves to the next tab.
     */
    private void submitParentDetails() {
        String parentDocType = docTypeInput.getText().toString();
        String parentTitle = titleAdapter.getSelectedTitle();
        String parentFirstName = firstNameInput.getText().toString();
        String parentLastName = lastNameInput.getText().toString();
        String parentDocNumber = docNumberInput.getText().toString();
        String parentDocExpiry = docExpiryInput.getText().toString();

        // Fetched before validation, but a failed check returns before any setter runs, so the
        // request stays untouched.
        ITGRegisterSubscriberCMRRequest registerSubscriberCMRRequest = registrationSession.getRequest();

        if (parentDocType.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
            return;
        }

        if (parentTitle == null || parentTitle.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_title);
            return;
        }
        if (parentFirstName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return;
        }
        if (parentLastName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return;
        }
        if (parentDocNumber.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_number);
            return;
        }
        if (parentDocExpiry.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.älert_enter_document_expiry_date);
            return;
        }
        // The trimmed field text is passed to AppUtils.isTodayOrLater, so the date must be today
        // or later.
        if(!AppUtils.isTodayOrLater(docExpiryInput.getText().toString().trim())) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_document_expiried);
            return;
        }

        // A front photo is required for every document type; the missing side's label turns red to
        // show the user what to capture.
        if (!frontScanned) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.red));
            if (parentDocType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_front_side_of_passport);
            } else {
                String msg = String.format(getActivity().getString(R.string.alert_cmr_scan_back_side_of_document), parentDocType);
                MaterialDialogs.showText(getActivity(), msg);
            }
            return;
        } else if (!docTypeInput.getText().toString().equals(getResources().getString(R.string.doc_type_passport))) {
            if (!backScanned) {
                backScanLabel.setTextColor(getResources().getColor(R.color.red));
                String msg = String.format(getActivity().getString(R.string.alert_cmr_scan_back_side_of_document),parentDocType);
                MaterialDialogs.showText(getActivity(), msg);
                return;
            }
        }

        registerSubscriberCMRRequest.setParentTitle(parentTitle);
        registerSubscriberCMRRequest.setParentGuardianFirstName(parentFirstName);
        registerSubscriberCMRRequest.setParentGuardianLastName(parentLastName);
        // Gender is written only when one of the two radios is checked; otherwise the request
        // keeps whatever gender it already had.
        if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
            registerSubscriberCMRRequest.setParentGender("Male");
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.radio_female) {
            registerSubscriberCMRRequest.setParentGender("Female");
        }
        registerSubscriberCMRRequest.setParentDocType(parentDocType);
        registerSubscriberCMRRequest.setParentDocNumber(parentDocNumber);
        registerSubscriberCMRRequest.setParentDocExpiryDate(parentDocExpiry);
        // Stores the filled request back in the session so later tabs read these parent fields
        // from it.
        registrationSession.setRequest(registerSubscriberCMRRequest);

        // isSecondFlow selects tab 2; otherwise the flow continues to tab 3.
        if (isSecondFlow) {
            ((CMRNewUserRegistration) getActivity()).selectTab(2);
        } else {
            ((CMRNewUserRegistration) getActivity()).selectTab(3);
        }


    }

    /**
     * Enabled clears the field and shows a down arrow, so the type is then picked from the dialog.
     * Disabled fixes the field to the cmr_doc_type_passport label and removes the arrow.
     */
    private void setDocTypeDropdown(boolean isEnabled){
        if (isEnabled) {
            docTypeInput.setText("");
            Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.ic_down_arrow);
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else {
            docTypeInput.setText(R.string.cmr_doc_type_passport);
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        ((CMRNewUserRegistration) getActivity()).applyLocale();
        // Handles the MRZ capture. Every text field the reader found is matched by its English
        // field name; recognised ones update MRZData and, for names, number, expiry and sex, the
        // visible form.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (com.ralnevio.sdk.results.TextField v : DocumentReader.Instance().getTextFields()) {
                String type = com.ralnevio.sdk.results.FieldNames.getName(getContext(), v.fieldType);
                switch (type) {
                    case "Date of birth":
                        // Each value has "^" replaced with a newline, which is how multi-line
                        // values such as the MRZ lines end up split into lines for the later
                        // trimming.
                        String dobDate = v.value.replace("^", "\n");
                        if (dobDate != null && !dobDate.equals("")) {
                            // The yyMMdd pattern reads a two-digit year; SimpleDateFormat places
                            // it within 80 years before to 20 years after now, and the check below
                            // moves any result that is this year or later back one century, so a
                            // birth year never lands in the future.
                            SimpleDateFormat smpFmt = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                            try {
                                Date d = smpFmt.parse(dobDate);
                                long milliseconds = d.getTime();
                                Calendar calendarTemp = Calendar.getInstance();
                                calendarTemp.setTimeInMillis(milliseconds);

                                // a two-digit birth year that is not in the past belongs to the previous century
                                String year;
                                if (calendarTemp.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR)) {
                                    year = String.valueOf(calendarTemp.get(Calendar.YEAR) - 100);
                                } else {
                                    year = String.valueOf(calendarTemp.get(Calendar.YEAR));
                                }

                                // Pads day and month to two digits; day 7 becomes "07" and month
                                // index 0 becomes "01", giving dd/MM/yyyy like the date picker.
                                String day = (calendarTemp.get(Calendar.DAY_OF_MONTH) > 9) ? String.valueOf(calendarTemp.get(Calendar.DAY_OF_MONTH)) : ("0" + String.valueOf(calendarTemp.get(Calendar.DAY_OF_MONTH)));
                                String month = (calendarTemp.get(Calendar.MONTH) + 1 > 9) ? String.valueOf(calendarTemp.get(Calendar.MONTH) + 1) : ("0" + String.valueOf(calendarTemp.get(Calendar.MONTH) + 1));
                                dobDate = day + "/" + month + "/" + year;
                                // The birth date is kept only in MRZData; this form has no field
                                // to show it.
                                mrzData.setDateOfBirth(dobDate);
                            } catch (ParseException e) {
                                ErrorReporter.logException(e);
                            }
                        }
                        break;
                    // M or F in either case sets MRZData gender and checks the matching radio. Any
                    // other value clears the MRZData gender and leaves the radios as they were.
                    case "Sex":
                        String sex = v.value.replace("^", "\n");
                        switch (sex) {
                            case "M":
                            case "m":
                                mrzData.setGender("Male");
                                femaleRadio.setChecked(false);
                                maleRadio.setChecked(true);
                                break;
                            case "F":
                            case "f":
                                mrzData.setGender("Female");
                                femaleRadio.setChecked(true);
                                maleRadio.setChecked(false);
                                break;
                            default:
                                mrzData.setGender("");
                                break;
                        }
                        break;
                    case "Date of expiry":
                        String expiryDate = v.value.replace("^", "\n");
                        // Parsed as yyMMdd without the century shift used for birth dates, because
                        // an expiry normally lies in the future. The result goes into the field
                        // that submitParentDetails validates; a parse error leaves that field
                        // unchanged.
                        SimpleDateFormat smpFmt = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                        try {
                            Date d = smpFmt.parse(expiryDate);
                            long milliseconds = d.getTime();
                            Calendar calendarTemp = Calendar.getInstance();
                            calendarTemp.setTimeInMillis(milliseconds);
                            String day = (calendarTemp.get(Calendar.DAY_OF_MONTH) > 9) ? String.valueOf(calendarTemp.get(Calendar.DAY_OF_MONTH)) : ("0" + String.valueOf(calendarTemp.get(Calendar.DAY_OF_MONTH)));
                            String month = (calendarTemp.get(Calendar.MONTH) + 1 > 9) ? String.valueOf(calendarTemp.get(Calendar.MONTH) + 1) : ("0" + String.valueOf(calendarTemp.get(Calendar.MONTH) + 1));
                            String year = String.valueOf(calendarTemp.get(Calendar.YEAR));
                            expiryDate = day + "/" + month + "/" + year;
                            mrzData.setDocDateOfExpiry(expiryDate);
                            docExpiryInput.setText(expiryDate);
                        } catch (ParseException e) {
                            ErrorReporter.logException(e);
                        }
                        break;
                    // Stored with its newlines for now; the block after the loop reshapes it
                    // according to the document class.
                    case "MRZ Lines":
                        String MRZLines = v.value.replace("^", "\n");
                        mrzData.setMRZLines(MRZLines);

                        break;
                    case "Nationality":
                        String nationality = v.value.replace("^", "\n");
                        mrzData.setNationality(nationality);
                        break;
                    case "Surname And Given Names":
                        String fullname = v.value.replace("^", "\n");
                        // Splits at the first space: "DOE JOHN PAUL" gives surname "DOE" and given
                        // names "JOHN PAUL". With no space, the whole value is the surname and the
                        // given names are empty.
                        int stringIndex = fullname.contains(" ") ? fullname.indexOf(" ") : fullname.length();
                        String lastname = fullname.substring(0, stringIndex);
                        mrzData.setSurname(lastname);
                        // setText runs nameFilter, which keeps deleting the last character while
                        // the text contains anything other than ASCII letters and spaces.
                        lastNameInput.setText(lastname);
                        String firstname = fullname.substring(stringIndex, fullname.length());
                        mrzData.setGivennames(firstname.trim());
                        firstNameInput.setText(firstname.trim());
                        break;
                    case "Document #":
                        String docno = v.value.replace("^", "\n");
                        mrzData.setDocumentNo(docno);
                        docNumberInput.setText(docno);
                        break;
                    // Reads the value as two-digit day, two-digit month and then the year, and
                    // rebuilds it year first with dashes: "010203" becomes "03-02-01". An empty
                    // value gives "--".
                    case "Date of issue":
                        String issueDate = v.value.replace("^", "\n");
                        String month = "";
                        String day = "";
                        String year = "";
                        if (issueDate != null && !issueDate.equals("")) {
                            day = issueDate.substring(0, 2);
                            month = issueDate.substring(2, 4);
                            year = issueDate.substring(4, issueDate.length());
                        }
                        issueDate = year + "-" + month + "-" + day;
                        mrzData.setDateOfIssue(issueDate);
                        break;
                    case "Issuing Authority":
                        String authority = v.value.replace("^", "\n");
                        mrzData.setAuthority(authority);
                        break;
                    case "Nationality Code":
                        String nationalityCode = v.value.replace("^", "\n");
                        mrzData.setAuthority(nationalityCode);
                        mrzData.setNationalityCode(nationalityCode);
                        break;
                    // The class code replaces any document type chosen in the dialog; "P" and "ID"
                    // select the MRZ trimming below.
                    case "Document Class Code":
                        String docType = v.value.replace("^", "\n");
                        docType.equalsIgnoreCase("P");
                        mrzData.setDocType(docType);
                        break;
                }
            }

            // Reduces the stored MRZ text to one compact string. For "P" it keeps everything after
            // the first line and drops '<', newlines and spaces. For "ID" it drops the first five
            // characters and the final line first. Other classes only lose newlines and spaces. An
            // exception in this block is logged, and updateDocTypeView is then skipped.
            String documentType = mrzData.getDocType();
            if (documentType != null && !documentType.equals("")) {
                String MRZLine = "";
                try {
                    if ("P".equals(documentType)) {
                        MRZLine = mrzData.getMRZLines();
                        int mrzLen = MRZLine.length();
                        int index = MRZLine.indexOf("\n");
                        MRZLine = MRZLine.substring(index + 1, mrzLen);
                        MRZLine = MRZLine.replace("<", "");
                        MRZLine = MRZLine.replace("\n", "");
                        MRZLine = MRZLine.replace(" ", "");
                        mrzData.setMRZLines(MRZLine);
                    } else if ("ID".equals(documentType)) {
                        MRZLine = mrzData.getMRZLines();
                        int index = MRZLine.lastIndexOf("\n");
                        MRZLine = MRZLine.substring(5, index);
                        MRZLine = MRZLine.replace("<", "");
                        MRZLine = MRZLine.replace("\n", "");
                        MRZLine = MRZLine.replace(" ", "");
                        mrzData.setMRZLines(MRZLine);
                    } else {
                        MRZLine = mrzData.getMRZLines();
                        MRZLine = MRZLine.replace("\n", "");
                        MRZLine = MRZLine.replace(" ", "");
                        mrzData.setMRZLines(MRZLine);
                    }
                    // Brings the photo panels and the document type label in line with the class
                    // read from the MRZ.
                    updateDocTypeView();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

        }

        // The camera wrote to the path saved in the session just before launch. The image is
        // decoded, rewritten scaled at that same path, shown as the preview, and its Base64 text
        // is stored in the session. The flag is set on any OK result, even when the file is
        // missing.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            frontScanned = true;
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (registrationSession != null) {
                String filePath = registrationSession.getParentFrontImagePath();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        Bitmap mybitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(mybitmap, filePath);
                        frontScanImage.setImageBitmap(mybitmap);
                        registrationSession.setParentFrontImageBase64(ImageUtils.encodeFileToBase64(filePath));
                    }
                }
            }
            updateDocTypeView();
        }

        // Same handling as the front photo, using the back path, preview and Base64 setter.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            backScanned = true;
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (registrationSession != null) {
                String filePath = registrationSession.getParentBackImagePath();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        Bitmap mybitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(mybitmap, filePath);
                        backScanImage.setImageBitmap(mybitmap);
                        registrationSession.setParentBackImageBase64(ImageUtils.encodeFileToBase64(filePath));
                    }
                }
                updateDocTypeView();
            }
        }
    }

    @Override
    public void onOptionSelected(int requestCode, String option) {
        // A new document type makes everything captured for the previous one stale: it resets both
        // scan flags, clears the typed fields, deletes the photo files and restores the
        // placeholder images.
        if (requestCode == 301) {
            docTypeInput.setText(option);
            if (option.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                setBackScanVisible(false);
                setFrontScanVisible(true);
            } else {
                setFrontScanVisible(true);
                setBackScanVisible(true);
            }
            // MRZData receives the display label here, which is why updateDocTypeView accepts
            // either "P" or the passport label.
            mrzData.setDocType(option);
            frontScanned = false;
            backScanned = false;
            firstNameInput.setText("");
            lastNameInput.setText("");
            docNumberInput.setText("");
            docExpiryInput.setText("");
            deleteScanFiles();
            frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
            backScanImage.setImageResource(R.drawable.ic_document_back_scan);
            // Depends on showDocTypeDialog having stored the dialog in the field.
            dialog.dismiss();
        }
    }

    /**
     * Treats "P" or the passport label as a passport, showing only the front panel. Any other
     * non-empty type shows both panels and sets the identity card label. A null or empty type
     * changes nothing.
     */
    void updateDocTypeView() {
        String docType = mrzData.getDocType();
        if(docType != null && docType.length() > 0) {
                if ("P".equals(docType) || docType.equals(getString(R.string.doc_type_passport)))
                {
                setFrontScanVisible(true);
                setBackScanVisible(false);
                docTypeInput.setText(R.string.doc_type_passport);
            }  else {
                setFrontScanVisible(true);
                setBackScanVisible(true);
                docTypeInput.setText(R.string.doc_type_identity_card);
            }
        }
    }

    /**
     * Binds the views, loads session state and attaches every listener. The listeners use fields
     * assigned further down, such as the scan panels, but they only run after this method has
     * returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cmr_parent_guardian_details, container, false);
        // Private preferences read only by the MRZ scan button for a camera id.
        prefs = getActivity().getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        registrationSession = ItgRegistrationSession.getInstance();
        registrationSession.getRequest();
        if (registrationSession.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = registrationSession.getMrzData();
        }

        if (registrationSession.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = registrationSession.getMrzData();
        }

        nationalityGroup = view.findViewById(R.id.radio_group_puk_msisdn);
        final RadioButton cmrNationalRadio = view.findViewById(R.id.radio_cmr_national);
        final RadioButton otherNationalRadio = view.findViewById(R.id.radio_other_national);
        nationalityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // National holders pick a type from the dialog. Others get the fixed passport
                // label, and only the front panel is shown.
                if (checkedId == R.id.radio_cmr_national){
                    isCmrNational = true;
                    setDocTypeDropdown(true);
                } else if (checkedId == R.id.radio_other_national) {
                    isCmrNational = false;
                    setDocTypeDropdown(false);
                    setFrontScanVisible(true);
                    setBackScanVisible(false);
                }
            }
        });


        docTypeInput = view.findViewById(R.id.inputParentDocType);
        LycaButton mrzScanButton = view.findViewById(R.id.btn_mrz_scan);
        mrzScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String docType = docTypeInput.getText().toString();
                // An MRZ scan needs a document type first; otherwise the same prompt as a failed
                // submit is shown.
                if(!docType.isEmpty()){
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    int camId = prefs.getInt("cameraId", -1);
                    // -1 is the default when no camera id was stored, and then no CameraId extra
                    // is sent.
                    if (camId != -1)
                        intent.putExtra("CameraId", camId);
                    // Request code 1 routes the capture result to the MRZ branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
                }

            }
        });


        RecyclerView titleRecyclerView = view.findViewById(R.id.rv_title_selector);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleRecyclerView.setLayoutManager(linearLayoutManager);
        titleRecyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.new_titles_list));
        titleAdapter = new TitleAdapter(data);
        titleRecyclerView.setAdapter(titleAdapter);

        // After each edit, if the whole text contains anything but ASCII letters and spaces, the
        // last character is removed. Editing inside afterTextChanged fires the watcher again, so
        // pasting "A1b" becomes "A1" and then "A".
        TextWatcher nameFilter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len > 0) {
                    String name = s.toString();
                    if (!name.matches("[a-zA-Z ]+")) {
                        s.delete(len - 1, len);
                    }
                }
            }
        };

        firstNameInput = view.findViewById(R.id.inputParentFirstName);
        firstNameInput.addTextChangedListener(nameFilter);

        lastNameInput = view.findViewById(R.id.inputParentLastName);
        lastNameInput.addTextChangedListener(nameFilter);


        genderGroup = view.findViewById(R.id.radio_group_gender);
        maleRadio = view.findViewById(R.id.radio_male);
        femaleRadio = view.findViewById(R.id.radio_female);

        docNumberInput = view.findViewById(R.id.inputParentDocNo);
        docExpiryInput = view.findViewById(R.id.input_parent_doc_expiry);
        // Code 108 makes the picker prefill from this field and refuse past dates.
        docExpiryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(108);
            }
        });

        LycaButton btnProceed = view.findViewById(R.id.btn_proceed_user_id_details);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CMRNewUserRegistration) getActivity()).hideKeyboard();
                // Any exception thrown during validation or saving is logged and swallowed, so the
                // user stays on this page.
                try {
                    submitParentDetails();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        });


        docTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only national holders can open the type list; for others the field keeps its
                // fixed passport label.
                if (isCmrNational) {
                    showDocTypeDialog();
                }
            }
        });

        frontScanImage = view.findViewById(R.id.btnScanFront);
        frontScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes to LycaEPin/<image file base>/<front file name> on external
                    // storage.
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "LycaEPin" + File.separator + registrationSession.getImageFileBase());
                    registrationSession.setUnusedValue(f.getAbsolutePath());
                    File img = new File(f, registrationSession.getParentDocFrontFileName());
                    // The path is saved before launch so the request 105 handler and
                    // deleteScanFiles can find the file.
                    registrationSession.setParentFrontImagePath(img.getAbsolutePath());
                    // Creates the parent folders and an empty file so the camera has a target to
                    // write to.
                    if (!img.exists()) {
                        img.getParentFile().mkdirs();
                        img.createNewFile();
                    }
                    // Newer API levels than M get a FileProvider content URI with the package name
                    // plus a fixed suffix as authority; M and older get a plain file URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", img));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
                    }
                    startActivityForResult(intent, 105);

                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        });

        backScanImage = view.findViewById(R.id.btnScanBack);
        backScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Same location scheme as the front photo, with the back file name and request
                    // code 106.
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "LycaEPin" + File.separator + registrationSession.getImageFileBase());
                    registrationSession.setUnusedValue(f.getAbsolutePath());
                    File img = new File(f, registrationSession.getParentDocBackFileName());
                    registrationSession.setParentBackImagePath(img.getAbsolutePath());
                    if (!img.exists()) {
                        img.getParentFile().mkdirs();
                        img.createNewFile();
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", img));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
                    }
                    startActivityForResult(intent, 106);

                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        });

        frontScanLabel = view.findViewById(R.id.tv_label_front_scan);
        LycaTextView frontScanHelp = view.findViewById(R.id.tv_front_scan_help);
        backScanLabel = view.findViewById(R.id.tv_label_back_scan);
        LycaTextView backScanHelp = view.findViewById(R.id.tv_back_scan_help);
        frontScanView = view.findViewById(R.id.viewFrontScan);
        backScanView = view.findViewById(R.id.viewBackScan);

        // Logs a PARENT_DETAILS screen event tagged with the country code from
        // SwissSubscriberSession.
        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "PARENT_DETAILS");
        }

        return view;
    }

    /**
     * Refills the form from the session request when the user returns to this step: title,
     * document type, the front preview and, for non-passport types, both panels and the back
     * preview. Each view is null-checked because this can be called before onCreateView has bound
     * them. Any exception is logged.
     */
    public void restoreState() {
        try {
            ItgRegistrationSession session = ItgRegistrationSession.getInstance();
            if (session != null) {
                if (titleAdapter != null) {
                    String title = session.getRequest().getParentTitle();
                    titleAdapter.select(title);
                }

                String documentType = session.getRequest().getParentDocType();

                if (docTypeInput != null) {
                    docTypeInput.setText(documentType);
                }

                if (registrationSession != null) {
                    String frontPath = registrationSession.getParentFrontImagePath();
                    if (frontPath != null) {
                        ImageUtils.loadImageIntoView(frontScanImage, frontPath);
                    }
                }

                // The passport label compared case-insensitively decides whether the back panel
                // and its preview are restored.
                if (!documentType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(true);
                    setFrontScanVisible(true);
                    if (registrationSession != null) {
                        String backPath = registrationSession.getParentBackImagePath();
                        if (backPath != null) {
                            ImageUtils.loadImageIntoView(backScanImage, backPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

}
