/*
 * Collects a subscriber's personal and identity-document details on one tab of the
 * CMRNewUserRegistration flow, checks them, and writes them into the registration request held by
 * the ItgRegistrationSession singleton. onCreateView wires the views to handlers. Pickers, the
 * document scanner and the camera report back through onActivityResult (request codes 1, 105, 106,
 * 107), and the list dialogs report back through onOptionSelected (codes 301, 302). The methods
 * share the session's request and image paths, the mrzData object, and the flags isCmrNational,
 * isMinor, frontScanned and backScanned. Several methods cast getActivity() to
 * CMRNewUserRegistration, so the fragment only works inside that activity.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.CMRNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;
import com.ralnevio.sdk.CaptureActivity;
import com.ralnevio.sdk.DocumentReader;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.network.util.ErrorReporter;
import app.analytics.AppUtils;
import app.analytics.DigitPadder;
import app.analytics.ImageUtils;
import app.analytics.ItgRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.analytics.AnalyticsTracker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PersonalDetailsFragment2 extends ProgressFragment implements SelectionListener {

    /**
     * Created in onCreateView. submitDetails reads the chosen title from it, and loadSavedData
     * re-selects the stored title, but loadSavedData does nothing while this is still null.
     */
    private TitleAdapter titleAdapter;
    private LycaEditText firstNameInput;
    private LycaEditText lastNameInput;
    /**
     * Only checkMinorAge changes this, and it runs when a birth date is picked in the date dialog
     * or filled in from the MRZ scan.
     */
    private boolean isMinor = false;

    /**
     * submitDetails maps the checked id to "Male" or "Female". If neither button is checked,
     * setGENDER is not called and the request keeps whatever gender it already held.
     */
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    /**
     * The date fields hold text as day/month/year with a four-digit year. showDatePicker parses
     * this text back with the dd/MM/yyyy pattern, and submitDetails sends it unchanged.
     */
    private LycaEditText dobInput;
    private LycaEditText nationalityInput;
    private LycaEditText preferredLanguageInput;
    private LycaEditText docTypeInput;
    private LycaEditText docNumberInput;
    private LycaEditText docExpiryInput;
    private RadioGroup nationalityToggleGroup;
    /**
     * Starts true so the first screen matches Cameroon mode. The toggle listener changes it, and
     * it decides whether the document-type dialog and the nationality picker respond to taps.
     */
    private boolean isCmrNational = true;

    /**
     * Opened in private mode in onCreateView. The scan button reads only the int under "cameraId"
     * and treats -1 as nothing stored.
     */
    private SharedPreferences regulaPrefs;

    /**
     * These layouts are shown or hidden only through setFrontScanVisible and setBackScanVisible.
     * The labels turn red when submit finds a scan missing, and lyca_blue once a photo comes back.
     */
    private LinearLayout frontScanLayout;
    private LinearLayout backScanLayout;
    private LycaTextView frontScanLabel;
    private LycaTextView backScanLabel;

    private ImageView frontScanImage;
    private ImageView backScanImage;
    /**
     * Each dialog reference is replaced every time its dialog is shown, so onOptionSelected can
     * dismiss the dialog that produced the choice.
     */
    private MaterialDialog docTypeDialog;
    private MaterialDialog languageDialog;
    private ItgRegistrationSession scanSession;
    /**
     * Taken from the session when it already has one, so data from an earlier scan survives a
     * rebuilt view. Otherwise a new object is created. The scanner results, the doc-type dialog
     * and updateScanVisibility all read or write its document type.
     */
    private MRZData mrzData;

    /**
     * These flags are set only by a RESULT_OK for codes 105 and 106. Picking a document type in
     * the dialog clears both.
     */
    private boolean frontScanned = false;
    private boolean backScanned = false;

    /**
     * The picker opens only in other-national mode, because in Cameroon mode the nationality field
     * is fixed. The chosen value comes back through onActivityResult with request code 107.
     */
    private void showNationalityPicker(View view) {

        if (!isCmrNational) {
            Resources resources = getResources();
            // The list is copied into an ArrayList because the list from Arrays.asList has a fixed
            // size, and remove on it would throw UnsupportedOperationException. remove drops the
            // first entry equal to "Cameroon" and leaves the list unchanged if there is none.
            ArrayList<String> nationalityList = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.nationalities)));
            nationalityList.remove("Cameroon");

            Intent intent = new Intent(getActivity(), AddressListActivity.class);
            intent.putExtra("ADDRESS_LIST_MODE", 3000);
            intent.putStringArrayListExtra("ADDRESS_DATA", nationalityList);
            // The picked value comes back under the extra "ADDRESS_DATA_RESULT", which the
            // code-107 branch of onActivityResult writes into the nationality field.
            startActivityForResult(intent, 107);
            // The new screen slides up from the bottom while the current one stays still.
            getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
        }
    }

    private void onPreferredLanguageClick(View view) {
        showPreferredLanguageDialog();
    }


    /**
     * Code 108 selects the expiry field in showDatePicker. These codes only steer that method
     * locally; they never reach onActivityResult.
     */
    private void onExpiryDateClick(View view) {
        showDatePicker(108);
    }

    /**
     * Code 107 means the birth-date field and code 108 the expiry field. The date comes back
     * through the listener below and not through onActivityResult, so this 107 does not clash with
     * the nationality picker's result code.
     */
    private void showDatePicker(int requestCode) {
        final Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        String dateText = "";
        if (requestCode == 107) {
            dateText = dobInput.getText().toString();
        } else if (requestCode == 108) {
            dateText = docExpiryInput.getText().toString();
        }

        // When the field has text, the dialog opens on that date instead of today. For example,
        // "05/03/1990" gives year 1990, month 2 (Calendar months start at zero) and day 5.
        if (!dateText.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                long millisecondsFromEpoch = format.parse(dateText).getTime();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(millisecondsFromEpoch);
                year = calendar1.get(Calendar.YEAR);
                month = calendar1.get(Calendar.MONTH);
                day = calendar1.get(Calendar.DATE);
            } catch (ParseException e) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
            }
        }

        // A final copy lets the anonymous listener read the request code.
        final int dateRequestCode = requestCode;
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month starts at zero, so one is added before the text is built as
                // day/month/year. This is the same shape that the parsing above expects the next
                // time the dialog opens.
                String dateout = DigitPadder.padTwoDigits(dayOfMonth) + "/" + DigitPadder.padTwoDigits(month + 1) + "/" + year;

                if (dateRequestCode == 107) {
                    dobInput.setText(dateout);
                    // checkMinorAge expects a zero-based month, just as the picker supplies, so
                    // the values go in unchanged.
                    checkMinorAge(dayOfMonth, month, year);
                } else if (dateRequestCode == 108) {
                    docExpiryInput.setText(dateout);
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert, dateListener, year, month, day);
        if (requestCode == 107) {
            // A birth date cannot be later than the moment the dialog opens.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }

        if (requestCode == 108) {
            // An expiry date cannot be earlier than the time captured at the start of this method.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        }
        datePickerDialog.show();
    }

    /**
     * The checks run in a fixed order and stop at the first failure with one alert, so the user
     * fixes one field at a time. The session request is changed only after every check passes. The
     * submit handler catches and logs any exception thrown here.
     */
    private void submitDetails() {

        String docType = docTypeInput.getText().toString();
        String selectedTitle = titleAdapter.getSelectedTitle();
        String firstName = firstNameInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String dob = dobInput.getText().toString();
        String nationality = nationalityInput.getText().toString();
        String preferredLanguage = preferredLanguageInput.getText().toString();
        String docNumber = docNumberInput.getText().toString();
        String docExpiry = docExpiryInput.getText().toString();
        ITGRegisterSubscriberCMRRequest request = scanSession.getRequest();

        // An empty document type gets the same message the scan button shows.
        if (docType.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
            return;
        }

        // getSelectedTitle returns null when no title has been tapped, which counts the same as
        // empty.
        if (selectedTitle == null || selectedTitle.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_title);
            return;
        }

        if (firstName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_first_name);
            return;
        }

        if (lastName.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_last_name);
            return;
        }

        if (dob.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_dob);
            return;
        }

        if (nationality.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_nationality);
            return;
        }

        if (preferredLanguage.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_preffered_language);
            return;
        }

        if (docNumber.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_doc_number);
            return;
        }

        if (docExpiry.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.älert_enter_document_expiry_date);
            return;
        }

        // The expiry text is trimmed and must pass AppUtils.isTodayOrLater, or the
        // expired-document alert is shown.
        if (!AppUtils.isTodayOrLater(docExpiryInput.getText().toString().trim())) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_document_expiried);
            return;
        }

        // Every document type needs a front photo. The label turns red to point at the missing
        // photo before the alert appears.
        if (!frontScanned) {
            frontScanLabel.setTextColor(getResources().getColor(R.color.red));
            if (docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_scan_front_side_of_passport);
            } else {
                MaterialDialogs.showText(getActivity(), String.format(getActivity().getString(R.string.alert_cmr_scan_back_side_of_document), docType));
            }
            return;
        }

        // The back photo is needed only when the document-type text is not exactly the passport
        // string. This comparison is case-sensitive, while the front-photo check above ignores
        // case.
        if (!docTypeInput.getText().toString().equals(getResources().getString(R.string.doc_type_passport))) {
            if (!backScanned) {
                backScanLabel.setTextColor(getResources().getColor(R.color.red));
                MaterialDialogs.showText(getActivity(), String.format(getActivity().getString(R.string.alert_cmr_scan_back_side_of_document), docType));
                return;
            }
        }

        request.setTITLE(selectedTitle);
        request.setFIRSTNAME(firstName);
        request.setLASTNAME(lastName);
        // The form has no middle-name field, so it is always sent blank.
        request.setMIDDLENAME("");

        if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
            request.setGENDER("Male");
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.radio_female) {
            request.setGENDER("Female");
        }

        request.setDATEOFBIRTH(dob);
        request.setNATIONALITY(nationality);
        request.setPREFFEREDLANGUAGE(preferredLanguage);
        request.setDOCUMENTTYPE(docType);
        request.setDOCUMENTIDNUMBER(docNumber);
        request.setDOCEXPIRYDATE(docExpiry);

        // For an adult, every parent or guardian field is blanked, so nothing entered on an
        // earlier pass through the minor path reaches the request. MAJORMINOR is "0" for an adult
        // and "1" for a minor.
        if (!isMinor) {
            request.setParentTitle("");
            request.setParentGuardianFirstName("");
            request.setParentGuardianLastName("");
            request.setParentGender("");
            request.setParentDocType("");
            request.setParentDocNumber("");
            request.setParentDocExpiryDate("");
            request.setMAJORMINOR("0");
        }else{
            request.setMAJORMINOR("1");
        }

        // The request object that was changed above is stored back into the session singleton,
        // where the later tabs can read it.
        scanSession.setRequest(request);

        // The only difference between minors and adults here is the tab index handed to the host
        // activity: 2 for a minor, 3 otherwise.
        if (isMinor) {
            ((CMRNewUserRegistration) getActivity()).selectTab(2);
        } else {
            ((CMRNewUserRegistration) getActivity()).selectTab(3);
        }

    }

    /**
     * In Cameroon mode, the document type is cleared and shows a down arrow so the dialog can be
     * used, while the nationality is fixed to Cameroon with no arrow. Other-national mode is the
     * reverse: the document type is fixed to cmr_doc_type_passport and the nationality is cleared
     * with an arrow. The arrows mark the same fields whose click handlers check isCmrNational.
     */
    private void setNationalityMode(boolean isCmrNational) {
        if (isCmrNational) {
            docTypeInput.setText("");
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_down_arrow), null);
            nationalityInput.setText(R.string.Cameroon);
            nationalityInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            docTypeInput.setText(R.string.cmr_doc_type_passport);
            docTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nationalityInput.setText("");
            nationalityInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_down_arrow), null);
        }
    }


    /**
     * Reuses the document-type dialog layout with a different title. The adapter receives this
     * fragment as its SelectionListener, along with code 302, so a tapped language reaches
     * onOptionSelected. If the layout has no custom view, the dialog shows up empty.
     */
    private void showPreferredLanguageDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_document_type, false);
        builder.cancelable(true);
        languageDialog = builder.show();
        View contentView = languageDialog.getCustomView();

        if (contentView != null) {
            LycaTextView dialogTitle = contentView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_prefferd_language);
            RecyclerView recyclerView = contentView.findViewById(R.id.doc_type_list_recycler_view);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            Resources resources = getResources();
            List<String> titles = Arrays.asList(resources.getStringArray(R.array.cmr_preferred_languages));
            recyclerView.setAdapter(new DialogListAdapter(getActivity(), this, titles, 302));
        }
    }

    /**
     * Works like the language dialog but lists cmr_national_doc_types with code 301. It is opened
     * only in Cameroon mode.
     */
    private void showDocTypeDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_document_type, false);
        builder.cancelable(true);
        docTypeDialog = builder.show();
        View contentView = docTypeDialog.getCustomView();

        if (contentView != null) {
            LycaTextView dialogTitle = contentView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.select_doc_type);
            RecyclerView recyclerView = contentView.findViewById(R.id.doc_type_list_recycler_view);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            Resources resources = getResources();
            List<String> titles = Arrays.asList(resources.getStringArray(R.array.cmr_national_doc_types));
            recyclerView.setAdapter(new DialogListAdapter(getActivity(), this, titles, 301));
        }
    }

    /**
     * The age is the completed years between the birth date and today: the years between, less
     * one before this year's birthday. Only the minor case calls updateTabTextColor(false).
     */
    private void checkMinorAge(int dayOfMonth, int month, int year) {
        Calendar m_Cal1 = Calendar.getInstance(Locale.ENGLISH);
        Calendar m_Cal2 = Calendar.getInstance(Locale.ENGLISH);
        // set changes only the date fields, so m_Cal2 keeps the current time of day. Both
        // calendars then differ only by date when AppUtils.completedYears compares them.
        m_Cal2.set(year, month, dayOfMonth);
        int m_Age = AppUtils.completedYears(m_Cal2, m_Cal1);
        // For example, someone who turns 18 later this year has 17 completed years and counts as a
        // minor until that birthday.
        if (m_Age >= 18) {
            isMinor = false;
        } else {
            isMinor = true;
            ((CMRNewUserRegistration) getActivity()).updateTabTextColor(false);
        }
    }


    /**
     * No arguments bundle is used, because every value the fragment needs comes from the session
     * singleton.
     */
    public static PersonalDetailsFragment2 newInstance() {
        return new PersonalDetailsFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment
        // framework attaches the view it returns.
        View rootView = inflater.inflate(R.layout.fragment_cmr_personal_details, container, false);
        // The stored "cameraId" is read when the scanner is launched.
        regulaPrefs = getActivity().getSharedPreferences("RegulaLiveMrz", Context.MODE_PRIVATE);
        scanSession = ItgRegistrationSession.getInstance();
        if (scanSession.getMrzData() == null) {
            mrzData = new MRZData();
        } else {
            mrzData = scanSession.getMrzData();
        }
        nationalityToggleGroup = rootView.findViewById(R.id.radio_group_puk_msisdn);
        RadioButton cmrNationalButton = rootView.findViewById(R.id.radio_cmr_national);
        RadioButton otherNationalButton = rootView.findViewById(R.id.radio_other_national);

        // Choosing other-national always leaves only the front scan showing, since the document
        // type becomes the fixed passport text. Choosing Cameroon leaves the scan layouts as they
        // were.
        nationalityToggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_cmr_national) {
                    isCmrNational = true;
                    setNationalityMode(true);
                } else if (i == R.id.radio_other_national) {
                    isCmrNational = false;
                    setNationalityMode(false);
                    setFrontScanVisible(true);
                    setBackScanVisible(false);
                }
            }
        });

        docTypeInput = rootView.findViewById(R.id.inputDocType);
        // In other-national mode the document type is fixed, so taps do nothing.
        docTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCmrNational) {
                    showDocTypeDialog();
                }
            }
        });

        LycaButton scanButton = rootView.findViewById(R.id.btn_mrz_scan);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The scanner cannot start until a document type is set, and it uses the same
                // message as submit.
                if (docTypeInput.getText().toString().isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.txt_doc_type_passport);
                    return;
                }
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The "CameraId" extra is added only when a camera id is stored, that is, anything
                // other than -1.
                int cameraId = regulaPrefs.getInt("cameraId", -1);
                if (cameraId != -1)
                    intent.putExtra("CameraId", cameraId);
                // Request code 1 is handled by the scanner branch at the top of onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_title_selector);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The list runs horizontally. The 2 is passed to SpacingItemDecoration as given.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        Resources resources = getResources();
        List<String> titles = Arrays.asList(resources.getStringArray(R.array.new_titles_list));
        titleAdapter = new TitleAdapter(titles);
        recyclerView.setAdapter(titleAdapter);

        /**
         * Text change listener for first name and last name
         */
        TextWatcher nameChangeListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final int len = editable.length();
                // Check for an valid character. If the last typed character isn't valid,
                // then delete it.
                if (len > 0 && !editable.toString().matches("[a-zA-Z ]+")) {
                    // The whole text is tested, and one character is cut from the end on each
                    // call. Editing the Editable here fires afterTextChanged again, so cutting
                    // repeats until the text matches or is empty. For "A1b" this gives "A1", then
                    // "A". This means a bad character in the middle also removes the valid
                    // characters typed after it.
                    editable.delete(len - 1, len);
                }
            }
        };

        firstNameInput = rootView.findViewById(R.id.inputFirstName);
        // The watcher keeps no state and acts only on the Editable it receives, so one instance
        // serves both name fields.
        firstNameInput.addTextChangedListener(nameChangeListener);
        lastNameInput = rootView.findViewById(R.id.inputLastName);
        lastNameInput.addTextChangedListener(nameChangeListener);

        genderGroup = rootView.findViewById(R.id.radio_group_gender);
        maleButton = rootView.findViewById(R.id.radio_male);
        femaleButton = rootView.findViewById(R.id.radio_female);
        dobInput = rootView.findViewById(R.id.inputDOB);
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This 107 is showDatePicker's birth-date code, and the chosen date also runs the
                // minor-age check.
                showDatePicker(107);
            }
        });

        nationalityInput = rootView.findViewById(R.id.inputNationality);
        // The picker does nothing in Cameroon mode.
        nationalityInput.setOnClickListener((view) -> showNationalityPicker(view));

        // isCmrNational is always true when the view is built, so the nationality always starts
        // fixed to Cameroon.
        if (isCmrNational) {
            nationalityInput.setText(R.string.Cameroon);
            nationalityInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        preferredLanguageInput = rootView.findViewById(R.id.inputPreferredLanguage);
        preferredLanguageInput.setOnClickListener((view) -> onPreferredLanguageClick(view));

        docNumberInput = rootView.findViewById(R.id.inputDocNo);

        docExpiryInput = rootView.findViewById(R.id.input_doc_expiry);
        docExpiryInput.setOnClickListener((view) -> onExpiryDateClick(view));

        LycaButton submitButton = rootView.findViewById(R.id.btn_proceed_user_id_details);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CMRNewUserRegistration) getActivity()).hideKeyboard();
                try {
                    submitDetails();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        });

        frontScanImage = rootView.findViewById(R.id.btnScanFront);
        frontScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo path is external files dir / LycaEPin / getImageFileBase() / front
                    // file name. The folder goes to setUnusedValue and the full path to
                    // setFrontImagePath. onActivityResult (105), loadSavedData and deleteScanFiles all
                    // read it back from there.
                    File photoFile = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + scanSession.getImageFileBase());
                    scanSession.setUnusedValue(photoFile.getAbsolutePath());
                    photoFile = new File(photoFile, scanSession.getFrontSideFileName());
                    scanSession.setFrontImagePath(photoFile.getAbsolutePath());
                    // The file is created before the camera opens, so the URI handed to the camera
                    // points at a real file.
                    if (!photoFile.exists()) {
                        photoFile.getParentFile().mkdirs();
                        photoFile.createNewFile();
                    }
                    Uri photoUri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", photoFile);

                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePhotoIntent, 105);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
                }

            }
        });

        backScanImage = rootView.findViewById(R.id.btnScanBack);
        backScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This is the same scheme as the front side. Here the full path is stored with
                    // setBackImagePath, and the result comes back with request code 106.
                    File photoFile = new File(getContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + scanSession.getImageFileBase());
                    scanSession.setUnusedValue(photoFile.getAbsolutePath());
                    photoFile = new File(photoFile, scanSession.getBackSideFileName());
                    scanSession.setBackImagePath(photoFile.getAbsolutePath());
                    if (!photoFile.exists()) {
                        photoFile.getParentFile().mkdirs();
                        photoFile.createNewFile();
                    }
                    Uri photoUri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.bridevan.lycaepin.provider", photoFile);

                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Code 106 sends the result to the back-side branch of onActivityResult.
                    startActivityForResult(takePhotoIntent, 106);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_camera_error);
                }
            }
        });

        frontScanLabel = rootView.findViewById(R.id.tv_label_front_scan);
        LycaTextView frontScanHelpLabel = rootView.findViewById(R.id.tv_front_scan_help);

        backScanLabel = rootView.findViewById(R.id.tv_label_back_scan);
        LycaTextView backScanHelpLabel = rootView.findViewById(R.id.tv_back_scan_help);

        frontScanLayout = rootView.findViewById(R.id.viewFrontScan);
        backScanLayout = rootView.findViewById(R.id.viewBackScan);

        // getActivity() is null once the fragment is detached, so the analytics event is logged
        // only while an activity is present.
        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "PERSONAL_DETAILS");

        }

        return rootView;
    }

    /**
     * Restores only the title, the document type and the two photos from the session. Names, dates
     * and numbers are left as they are on screen. Nothing is restored before onCreateView has
     * created titleAdapter, and any exception is logged.
     */
    public void loadSavedData() {
        try {
            if (titleAdapter != null) {
                ITGRegisterSubscriberCMRRequest request = ItgRegistrationSession.getInstance().getRequest();
                if (request != null) {
                    titleAdapter.select(request.getTITLE());
                    String docType = request.getDOCUMENTTYPE();
                    if (docTypeInput != null && docType != null && !docType.equals("")) {
                        docTypeInput.setText(docType);
                        if (scanSession != null) {
                            String imageScanPath = scanSession.getFrontImagePath();
                            if (imageScanPath != null) {
                                ImageUtils.loadImageIntoView(frontScanImage, imageScanPath);
                                // The front layout is shown whenever a front path is stored,
                                // whatever the document type.
                                setFrontScanVisible(true);
                            }
                        }
                        // For any type other than passport (ignoring case), both layouts are shown
                        // and the stored back photo, if any, is loaded.
                        if (!docType.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                            setBackScanVisible(true);
                            setFrontScanVisible(true);
                            if (scanSession != null) {
                                String imageScanPath = scanSession.getBackImagePath();
                                if (imageScanPath != null) {
                                    ImageUtils.loadImageIntoView(backScanImage, imageScanPath);
                                }
                            }
                        }
                    }
                }
            }
            ((CMRNewUserRegistration) getActivity()).hideKeyboard();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((CMRNewUserRegistration)getActivity()).applyLocale();
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Each text field from DocumentReader is matched by its display name from
            // FieldNames.getName. Names that no case lists are ignored. When the iterator runs
            // out, the else branch tidies the MRZ lines and leaves the loop.
            Iterator scannedIterator = DocumentReader.Instance().getTextFields().iterator();

            while (true) {
                if (scannedIterator.hasNext()) {
                    com.ralnevio.sdk.results.TextField s = (com.ralnevio.sdk.results.TextField) scannedIterator.next();
                    String fieldName = com.ralnevio.sdk.results.FieldNames.getName(getContext(), s.fieldType);
                    switch (fieldName) {
                        case "MRZ Lines": {
                            // The scanner joins lines with "^". Turning these into newlines is
                            // what lets the post-processing below split the MRZ text by line.
                            String mrzLines = s.value.replace("^", "\n");
                            mrzData.setMRZLines(mrzLines);
                            break;
                        }

                        // The value is read as two day characters, then two month characters, then
                        // the rest as the year, and stored as year-month-day. It needs at least
                        // four characters for the substring calls, and an empty value is stored as
                        // "--".
                        case "Date of issue": {
                            String issueDate = s.value.replace("^", "\n");
                            String year = "";
                            String dt = "";
                            String month = "";
                            if (issueDate != null && !issueDate.equals("")) {
                                dt = issueDate.substring(0, 2);
                                month = issueDate.substring(2, 4);
                                year = issueDate.substring(4, issueDate.length());
                            }
                            String date_raw = year + "-" + month + "-" + dt;
                            mrzData.setDateOfIssue(date_raw);
                            break;
                        }
                        case "Nationality":
                            mrzData.setNationality(s.value.replace("^", "\n"));
                            break;
                        case "Document #":
                            mrzData.setDocumentNo(s.value.replace("^", "\n"));
                            // The document number goes into both mrzData and the visible field.
                            docNumberInput.setText(s.value.replace("^", "\n"));
                            break;
                        case "Date of birth": {
                            String birthDate = s.value.replace("^", "\n");
                            if (birthDate != null && !birthDate.equals("")) {
                                // SimpleDateFormat places a two-digit year within 80 years before
                                // and 20 years after now. The check below moves any year it places
                                // in this year or later back one century.
                                SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                                try {
                                    long millisecondsFromEpoch = format.parse(birthDate).getTime();
                                    Calendar calendar1 = Calendar.getInstance();
                                    calendar1.setTimeInMillis(millisecondsFromEpoch);
                                    String yearTemp = "";
                                    // two-digit years that land in the future belong to the previous century
                                    if (calendar1.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR)) {
                                        yearTemp = String.valueOf(calendar1.get(Calendar.YEAR) - 100);
                                    } else {
                                        yearTemp = String.valueOf(calendar1.get(Calendar.YEAR));
                                    }
                                    // The text is built as two-digit day, two-digit month and the
                                    // corrected year, the same shape the date picker writes. For
                                    // example, day 5 and Calendar month 2 give "05/03/" followed
                                    // by the year. calendar1 itself still holds the year before
                                    // correction.
                                    String date = (calendar1.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH))) + "/" + (calendar1.get(Calendar.MONTH) + 1 > 9 ? String.valueOf(calendar1.get(Calendar.MONTH) + 1) : "0" + String.valueOf((calendar1.get(Calendar.MONTH) + 1))) + "/" + yearTemp;
                                    mrzData.setDateOfBirth(date);
                                    dobInput.setText(date);
                                    // The corrected year is passed in, so the age check uses the
                                    // same year that the field shows.
                                    checkMinorAge(calendar1.get(Calendar.DAY_OF_MONTH), calendar1.get(Calendar.MONTH), Integer.parseInt(yearTemp));

                                } catch (ParseException e) {
                                    ErrorReporter.logException(e);
                                }
                            }
                            break;
                        }
                        case "Sex": {
                            String sex = s.value.replace("^", "\n");
                            // Only single letters are recognised. Any other value blanks the
                            // gender in mrzData and leaves the radio buttons as they were.
                            switch (sex) {
                                case "F":
                                case "f":
                                    mrzData.setGender("Female");
                                    femaleButton.setChecked(true);
                                    maleButton.setChecked(false);
                                    break;
                                case "M":
                                case "m":
                                    mrzData.setGender("Male");
                                    femaleButton.setChecked(false);
                                    maleButton.setChecked(true);
                                    break;
                                default:
                                    mrzData.setGender("");
                                    break;
                            }
                            break;
                        }
                        case "Document Class Code": {
                            String docClass = s.value.replace("^", "\n");
                            if (docClass.equalsIgnoreCase("P")) {
                            }
                            // The class code is stored as scanned. The post-loop step looks for
                            // "P" or "ID", and updateScanVisibility looks for "P".
                            mrzData.setDocType(docClass);
                            break;
                        }
                        case "Issuing Authority":
                            mrzData.setAuthority(s.value.replace("^", "\n"));
                            break;

                        case "Nationality Code":
                            // This case also writes the authority, so whichever of "Issuing
                            // Authority" and "Nationality Code" comes later in the scan decides
                            // the stored authority.
                            mrzData.setAuthority(s.value.replace("^", "\n"));
                            mrzData.setNationalityCode(s.value.replace("^", "\n"));
                            break;

                        case "Surname And Given Names": {
                            String names = s.value.replace("^", "\n");
                            // The surname is everything before the first space, and the given
                            // names are the trimmed rest. "DOE JOHN PAUL" gives surname "DOE" and
                            // given names "JOHN PAUL". A value with no space becomes all surname
                            // with empty given names.
                            int pos = names.contains(" ") ? names.indexOf(" ") : names.length();
                            String surname = names.substring(0, pos);
                            mrzData.setSurname(surname);
                            lastNameInput.setText(surname);
                            String givenNames = names.substring(pos, names.length());
                            mrzData.setGivennames(givenNames.trim());
                            firstNameInput.setText(givenNames.trim());
                            break;
                        }

                        case "Date of expiry": {
                            String expiryDate = s.value.replace("^", "\n");
                            // Unlike the birth date, no century correction is applied, so the year
                            // is the one SimpleDateFormat chooses. A value that fails to parse is
                            // logged and leaves the expiry field unchanged.
                            SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                            try {
                                long millisecondsFromEpoch = format.parse(expiryDate).getTime();
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.setTimeInMillis(millisecondsFromEpoch);
                                String date = (calendar1.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH))) + "/" + (calendar1.get(Calendar.MONTH) + 1 > 9 ? String.valueOf(calendar1.get(Calendar.MONTH) + 1) : "0" + String.valueOf((calendar1.get(Calendar.MONTH) + 1))) + "/" + calendar1.get(Calendar.YEAR);
                                mrzData.setDocDateOfExpiry(date);
                                docExpiryInput.setText(date);
                            } catch (ParseException e) {
                               ErrorReporter.logException(e);
                            }

                            break;
                        }

                    }
                } else {
                    // If the scan gave no class code, the MRZ lines stay as read and the scan
                    // layouts are left unchanged.
                    String docType = mrzData.getDocType();

                    if (docType!= null && !docType.equals("")){

                        try {

                            if ("P".equals(docType)) {
                                // passport mrz code starts on the 2nd line
                                String mrzLines = mrzData.getMRZLines();
                                // Everything up to and including the first newline is dropped,
                                // then the "<" fillers, newlines and spaces are removed.
                                // "LINE1\nAB<<12" becomes "AB12".
                                String mrzLinesNew = mrzLines.substring(mrzLines.indexOf("\n") + 1, mrzLines.length()).replace("<", "").replace("\n", "").replace(" ", "");

                                mrzData.setMRZLines(mrzLinesNew);

                            } else if ("ID".equals(docType)) {
                                String mrzLines = mrzData.getMRZLines();
                                // The first five characters and everything from the last newline
                                // on are dropped before stripping. Text without a newline, or
                                // shorter than five characters, makes substring throw, and the
                                // catch below logs it.
                                String mrzLinesNew = mrzLines.substring(5, mrzLines.lastIndexOf("\n")).replace("<", "").replace("\n", "").replace(" ", "");
                                mrzData.setMRZLines(mrzLinesNew);

                            } else {
                                // For any other class code, only newlines and spaces are removed,
                                // and the "<" fillers are kept.
                                String mrzLinesNew = mrzData.getMRZLines().replace("\n", "").replace(" ", "");
                                mrzData.setMRZLines(mrzLinesNew);
                            }

                            updateScanVisibility();

                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        }

                    }
                    // This break is the only way out of the while (true) loop.
                    break;
                }
            }
        }
        //front side
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The flag is set on RESULT_OK even if the file is missing. The image is scaled and
            // saved back over the same path. Its Base64 text is then stored through
            // setFrontImageBase64.
            frontScanned = true;
            frontScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (scanSession != null) {
                String imageScanPath = scanSession.getFrontImagePath();

                if (imageScanPath != null) {
                    File imageScanFile = new File(imageScanPath);
                    if (imageScanFile.exists()) {
                        // The full-size bitmap is displayed, while a scaled copy is written over
                        // the same file. The Base64 text is read from that file afterwards, so it
                        // encodes the scaled image.
                        Bitmap myBitmap = BitmapFactory.decodeFile(imageScanFile.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(myBitmap, imageScanPath);
                        frontScanImage.setImageBitmap(myBitmap);
                        scanSession.setFrontImageBase64(ImageUtils.encodeFileToBase64(imageScanPath));

                    }
                }
            }

            // A photo result also re-applies the scan layouts from mrzData's document type.
            updateScanVisibility();
        }

        //back side
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            // Back-side counterpart of 105. The Base64 text is stored through setBackImageBase64.
            backScanned = true;
            backScanLabel.setTextColor(getResources().getColor(R.color.lyca_blue));
            if (scanSession != null) {
                String imageScanPath = scanSession.getBackImagePath();

                if (imageScanPath != null) {
                    File imageScanFile = new File(imageScanPath);

                    if (imageScanFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imageScanFile.getAbsolutePath());
                        ImageUtils.saveScaledBitmap(myBitmap, imageScanPath);
                        backScanImage.setImageBitmap(myBitmap);
                        scanSession.setBackImageBase64(ImageUtils.encodeFileToBase64(imageScanPath));

                    }
                }
                updateScanVisibility();
            }
        }

        //nationality list
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String selectedValue = data.getStringExtra("ADDRESS_DATA_RESULT");
                // The picker's choice replaces whatever nationality the field held.
                nationalityInput.setText(selectedValue);
            }
        }
    }

    /**
     * Deletes both photo files when their paths are set, ignoring the result of File.delete, and
     * blanks the paths. This method does not touch the stored Base64 values. Any exception is
     * logged.
     */
    private void deleteScanFiles() {
        try {
            String imageScanPath = scanSession.getFrontImagePath();
            if (imageScanPath != null && !imageScanPath.equals("")) {
                File imageScanFile = new File(imageScanPath);
                imageScanFile.delete();
                scanSession.setFrontImagePath("");
            }
            imageScanPath = scanSession.getBackImagePath();
            if (imageScanPath != null && !imageScanPath.equals("")) {
                File imageScanFile = new File(imageScanPath);
                imageScanFile.delete();
                scanSession.setBackImagePath("");
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);

        }
    }

    /**
     * GONE, unlike INVISIBLE, also removes the space the layout takes up.
     */
    private void setBackScanVisible(boolean backScanVisible) {
        if (backScanVisible) {
            backScanLayout.setVisibility(View.VISIBLE);
        } else {
            backScanLayout.setVisibility(View.GONE);
        }
    }

    private void setFrontScanVisible(boolean frontScanVisible) {
        if (frontScanVisible) {
            frontScanLayout.setVisibility(View.VISIBLE);
        } else {
            frontScanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOptionSelected(int requestType, String text) {
        switch (requestType) {
            case 302:
                this.preferredLanguageInput.setText(text);
                languageDialog.dismiss();
                break;
            case 301:
                // Picking a document type, even the same one again, clears both scan flags, the
                // name, date and number fields, the photo files and the preview images. Title,
                // gender, nationality and language are kept.
                this.docTypeInput.setText(text);

                if (text.equalsIgnoreCase(getResources().getString(R.string.doc_type_passport))) {
                    setBackScanVisible(false);
                    setFrontScanVisible(true);
                } else {
                    setFrontScanVisible(true);
                    setBackScanVisible(true);
                }

                // The display text is stored as the type. updateScanVisibility accepts either "P"
                // or the passport string, so a type chosen here and a type read by the scanner are
                // both recognised.
                mrzData.setDocType(text);
                frontScanned = false;
                backScanned = false;
                firstNameInput.setText("");
                lastNameInput.setText("");
                dobInput.setText("");
                docNumberInput.setText("");
                docExpiryInput.setText("");
                deleteScanFiles();
                frontScanImage.setImageResource(R.drawable.ic_document_front_scan);
                backScanImage.setImageResource(R.drawable.ic_document_back_scan);
                docTypeDialog.dismiss();
                break;
        }
    }

    /**
     * A passport is recognised either by the MRZ class "P" or by the exact passport display
     * string. It shows only the front layout and also rewrites the document field to the passport
     * string. Any other non-empty type shows both layouts, and a null or empty type changes
     * nothing.
     */
    void updateScanVisibility() {
        String docType = mrzData.getDocType();
        if (docType != null && docType.length() > 0) {
            if ("P".equals(docType) || docType.equals(getString(R.string.doc_type_passport))) {
                setFrontScanVisible(true);
                setBackScanVisible(false);
                docTypeInput.setText(R.string.doc_type_passport);
            } else {
                setFrontScanVisible(true);
                setBackScanVisible(true);
            }
        }
    }
}
