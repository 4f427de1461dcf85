/*
 * Runs the login screen. It restores the country, language and saved credentials from one of two
 * places: the session singleton after a language or country switch, or persistent preferences
 * otherwise. It then applies the matching locale and fills the country dialog and language
 * spinner. Any switch writes the new choice to the session, sets its changed flag and finishes
 * with result code 2000, so the next onCreate reads the session branch. Login sends one of two
 * request types, chosen by country code, and the response code picks one of three outcomes: finish
 * with RESULT_OK, show an error, or open the OTP screen, whose result onActivityResult handles.
 */
package com.bridevan.lycaepin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.model.CountryConfig;
import com.bridevan.model.getappversion.response.AppVersionDetails;
import com.bridevan.model.itgretailerlogin.request.ITGRetailerLoginRequest;
import com.bridevan.model.itgretailerlogin.response.ITGRetailerLoginResponse;
import com.bridevan.model.login.LoginRequest;
import com.bridevan.model.login.LoginResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.Gson;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.Language;
import app.analytics.LanguageAdapter;
import app.analytics.ModelRegistry;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.version.VersionViewModel;
import retrofit2.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends BaseActivity {
    private EditText userIdField;
    private EditText passwordField;
    private Button loginButton;
    private CheckBox saveDataCheckBox;
    /**
     * Persistent store read in onCreate when no switch is pending, and written through saveLogin
     * after every successful login.
     */
    private EpinPreferences loginPreferences;

    private TextView countryTextView;
    private CircleImageView flagImage;

    /**
     * Country key matched against CountryConfig.getCountryNameId and also used as the name of the
     * string resource shown as the country label.
     */
    private String selectedCountryName;

    private List<CountryConfig> countryList;

    private String selectedLanguage;

    /**
     * The app's own language code; onCreate and applyCountrySelection map it to a Locale, so "dk"
     * becomes Locale "da" while other codes are passed through as they are.
     */
    private String selectedLanguageCode;

    private CountryConfig selectedCountry;

    /**
     * Mirrors the save-data checkbox and decides whether saveLogin stores the real user id and
     * password or empty strings.
     */
    private boolean rememberMe = false;

    /**
     * Session singleton that outlives this activity; it carries the country, language and
     * optionally the typed credentials across the finish-and-restart caused by a switch, and holds
     * the URLs and account data after login.
     */
    private SwissSubscriberSession swissUserSession;

    private String flagImagePath;

    private String countryCode;

    /**
     * Position of selectedCountry in countryList, used to pre-check the matching row when the
     * country dialog is built.
     */
    private int selectedCountryIndex;

    /**
     * Built once in onCreate after selectedCountry is known, because its adapter and initial
     * checked row read that state.
     */
    private Dialog countryDialog;

    /**
     * Spinner position of the restored language; onItemSelected compares against it so that only a
     * real change triggers a switch.
     */
    private int selectedLanguageSpinnerIndex = 0;

    private LycaTextView versionTextView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * One bundle reused for every analytics event, so its keys are overwritten on each successful
     * login.
     */
    private Bundle analyticsBundle;
    private String previousLanguageCode;


    private Context context;

    /**
     * Trimmed values captured when login is pressed and reused later by the response callbacks and
     * onActivityResult when saving credentials.
     */
    private String userId;

    private String password;

    private VersionViewModel appVersionViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lay the content out behind the system bars.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // The observer below may close this screen: when the server reports a higher version
        // together with the force flag, it opens the update screen.
        appVersionViewModel = new ViewModelProvider(this).get(VersionViewModel.class);

        appVersionViewModel.getAppVersionLiveData().observe(this, new androidx.lifecycle.Observer<AppVersionDetails>() {
            @Override
            public void onChanged(AppVersionDetails response) {
                AppLog.logVerbose("Rowan", "serverAppVersion changed");
                if (response != null) {
                    try {
                        // A non-numeric version string throws NumberFormatException here, which
                        // the catch below logs, leaving the screen usable.
                        double serverAppVersion = Double.parseDouble(response.getAndroidVersion());
                        String serverForceUpdate = response.getAndroidForceUpgrade();
                        PackageInfo pInfo = LoginActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Compares the parsed server value with the installed versionCode; for
                        // example "12" becomes 12.0, which exceeds versionCode 11, so an "M" flag
                        // (compared case-insensitively) opens the update screen.
                        if (serverAppVersion > pInfo.versionCode) {
                            if ("M".equalsIgnoreCase(serverForceUpdate)) {
                                openAppUpdate();
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        });

        analyticsBundle = new Bundle();
        setContentView(R.layout.login_activity);

        //push notification
        String notification = getIntent().getStringExtra("PN_MSG");

        if (notification != null) {
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(LoginActivity.this);
            builder.content(notification);
            builder.title(R.string.app_name);
            builder.theme(com.afollestad.materialdialogs.Theme.LIGHT);
            builder.positiveText(R.string.strOK);
            builder.cancelable(false);
            builder.show();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Only countries marked enabled in the asset file end up in countryList.
        Collection<CountryConfig> comp = loadCountryComponents();
        countryList = new ArrayList<CountryConfig>(comp);
        loginPreferences = EpinPreferences.getInstance();
        swissUserSession = SwissSubscriberSession.getInstance();

        String savedUserId;
        String savedPassword;
        Locale myLocale;
        // A pending switch from applyCountrySelection takes priority over stored preferences; the
        // flag is cleared at once so a later launch falls back to preferences.
        if (swissUserSession.isSelectionChanged()) {
            swissUserSession.setSelectionChanged(false);
            selectedCountryName = swissUserSession.getCountryKey();
            selectedLanguage = swissUserSession.getLanguage();
            selectedLanguageCode = swissUserSession.getLanguageCode();

            // Typed credentials survive a switch only when the language spinner stored them; a
            // country switch does not set this flag, so the fields start empty.
            if (swissUserSession.isCredentialsKept()) {
                swissUserSession.setCredentialsKept(false);
                rememberMe = swissUserSession.isRememberMe();
                savedUserId = swissUserSession.getUserId();
                savedPassword = swissUserSession.getPassword();
            } else {
                savedUserId = "";
                savedPassword = "";
            }

        } else {

            // No switch pending: restore everything from preferences and apply the stored
            // language's locale here, because in the switch branch applyCountrySelection already
            // applied it before finishing.
            selectedCountryName = loginPreferences.getCountry();

            selectedLanguage = loginPreferences.getLanguage();
            selectedLanguageCode = loginPreferences.getLanguageCode();
            rememberMe = loginPreferences.isRememberMe();

            savedUserId = loginPreferences.getUserId();
            savedPassword = loginPreferences.getPassword();

            // Maps the app codes that differ from the Locale language codes; for example "se"
            // becomes Locale "sv" and "nr" becomes "nb".
            if (selectedLanguageCode.equalsIgnoreCase("dk")) {
                myLocale = new Locale("da");
            } else if (selectedLanguageCode.equalsIgnoreCase("se")) {
                myLocale = new Locale("sv");
            } else if (selectedLanguageCode.equalsIgnoreCase("cn")) {
                myLocale = new Locale("zh");
            } else if (selectedLanguageCode.equalsIgnoreCase("nr")) {
                myLocale = new Locale("nb");
            } else {
                myLocale = new Locale(selectedLanguageCode);
            }
            // Sets both the JVM default locale and the base resources' configuration, so later
            // resource lookups in this process resolve in the chosen language.
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        userIdField = findViewById(R.id.et_userid);
        passwordField = findViewById(R.id.et_password);
        flagImage = findViewById(R.id.img_selectCountry);
        countryTextView = findViewById(R.id.et_selectConutry);
        saveDataCheckBox = findViewById(R.id.ckb_save_data);
        Toolbar labelToolbar = findViewById(R.id.toolbar);

        final Spinner languageSpinner = findViewById(R.id.language_spn);

        labelToolbar.setTitle("");

        setSupportActionBar(labelToolbar);

        context = LoginActivity.this;
        // Finds the CountryConfig whose key matches the restored name and remembers its index; the
        // loop does not break, so with duplicate keys the last match wins.
        for (int i = 0; i < countryList.size(); i++) {
            CountryConfig item = countryList.get(i);
            if (item.getCountryNameId().equals(selectedCountryName)) {
                selectedCountry = item;
                selectedCountryIndex = i;
            }
        }

        // Must run after the loop above, since the dialog's adapter and initial checked row read
        // selectedCountry and selectedCountryIndex.
        countryDialog = createCountryDialog();
        // The checkbox is set before its listener is attached, so restoring the state does not
        // clear the session credentials.
        saveDataCheckBox.setChecked(rememberMe);
        saveDataCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking also blanks the credentials held in the session, so they are
                        // not carried into a later restart through that route.
                        rememberMe = isChecked;
                        if (!rememberMe) {
                            swissUserSession.setUserId("");
                            swissUserSession.setPassword("");
                        }
                    }
                });

        // The spinner lists only the languages of the current country.
        final LanguageAdapter customAdapter = new LanguageAdapter(context, R.layout.custom_language_row, selectedCountry.getLanguages());
        languageSpinner.setAdapter(customAdapter);
        // Finds the restored language by display name; if none matches, the index stays 0 and the
        // country's first language is shown.
        for (int i = 0; i < customAdapter.getCount(); i++) {
            String categoryName = ((Language) languageSpinner.getItemAtPosition(i)).getLangName();
            if (selectedLanguage.equals(categoryName)) {
                selectedLanguageSpinnerIndex = i;
                break;
            }
        }

        // Set before the listener is attached; the spinner's first selection callback then reports
        // this same index, which the check in onItemSelected ignores.
        languageSpinner.setSelection(selectedLanguageSpinnerIndex);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                previousLanguageCode = selectedLanguageCode;
                selectedLanguage = ((Language) parent.getSelectedItem()).getLangName();
                selectedLanguageCode = ((Language) parent.getSelectedItem()).getLangCode();

                // On an actual change, the current field contents and checkbox state are stashed
                // in the session with credentialsKept set, so the restarted screen refills them,
                // and then applyCountrySelection finishes this activity.
                if (selectedLanguageSpinnerIndex != position) {
                    swissUserSession.setCredentialsKept(true);
                    swissUserSession.setUserId(userIdField.getText().toString());
                    swissUserSession.setPassword(passwordField.getText().toString());
                    swissUserSession.setRememberMe(saveDataCheckBox.isChecked());

                    applyCountrySelection(selectedCountryName, selectedLanguage, selectedLanguageCode);

                    return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores the selected country's endpoint URLs in the session for use after login.
        swissUserSession.setCposUrl(selectedCountry.getCposUrl());
        swissUserSession.setItgUrl(selectedCountry.getItgUrl());

        flagImagePath = selectedCountry.getFlagName();
        countryCode = selectedCountry.getCountryCode();
        selectedCountry.getCountryCurrency();
        // Pre-fills the fields only with non-blank saved values; with remember-me off, the saved
        // values are the empty strings written at login.
        if (!AppUtils.isBlank(savedUserId)) {
            userIdField.setText(savedUserId);
        }
        if (!AppUtils.isBlank(savedPassword)) {
            passwordField.setText(savedPassword);
        }

        // Both the label and the flag are looked up by resource name taken from the country
        // config.
        countryTextView.setText(AppUtils.getStringResource(context, selectedCountryName));
        //flag image

        flagImage.setImageResource(AppUtils.getDrawableId(context, flagImagePath));

        // Subscribes to the country-wide and Android-specific topics even before login; for a code
        // "ABC" these are "ABC" and "ABC-ANDROID".
        if (countryCode != null && !countryCode.isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic(countryCode);
            FirebaseMessaging.getInstance().subscribeToTopic(countryCode + "-ANDROID");

        }

        // Any editor action on the password field just hides the keyboard; returning true consumes
        // the action, so login still needs the button.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        loginButton = findViewById(R.id.bt_login);
        loginButton.setOnClickListener(view1 -> onLoginClick(view1));
        countryTextView.setOnClickListener(view1 -> onCountryClick(view1));

        //version code display
        versionTextView = findViewById(R.id.tvVersion);
        String versionCode = getString(R.string.version);
        // The version label is filled from a format string with a fixed text, not from the package
        // info read in the update check.
        versionCode = String.format(versionCode, "1.8.0");
        versionTextView.setText(versionCode);


    }

    /**
     * Captures trimmed input into the shared fields, then routes by country: the code equal to the
     * country_code_cmr resource uses the ITG request, and all others use the standard login
     * request.
     */
    private void onLoginClick(View view) {
        AppUtils.disableTemporarily(view);

        userId = userIdField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        if (getString(R.string.country_code_cmr).equals(countryCode)) {
            performItgLogin();
        } else {
            performLogin();
        }

    }

    private void onCountryClick(View view) {
        countryDialog.show();

    }

    /**
     * Finishes this screen after starting the update screen so that Back does not return to login.
     */
    private void openAppUpdate() {
        Intent intent = new Intent(this, AppUpdateActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the ITG login request after rejecting empty input; a fresh transaction id is
     * generated for each attempt, and channel and policy are fixed values.
     */
    private void performItgLogin() {

        if (userId.isEmpty() || password.isEmpty()) {
            MaterialDialogs.showMessage(LoginActivity.this, R.string.emptyUseridPasswordError);
            return;
        }
        ITGRetailerLoginRequest retailerLoginRequest = new ITGRetailerLoginRequest();
        retailerLoginRequest.setUSERNAME(userId);
        retailerLoginRequest.setPASSWORD(password);
        retailerLoginRequest.setCOUNTRY(countryCode);
        retailerLoginRequest.setLOGINSPPOLICY("false");
        retailerLoginRequest.setDEVICEID(loginPreferences.getDeviceId());
        retailerLoginRequest.setCHANNEL("CPOS");
        retailerLoginRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        requestItgLogin(retailerLoginRequest);
    }

    /**
     * Builds the standard login request after the same empty-input check, tagging it with the
     * country, a fixed brand code, the device id and the mobile channel.
     */
    private void performLogin() {

        if (userId.isEmpty() || password.isEmpty()) {
            MaterialDialogs.showMessage(LoginActivity.this, R.string.emptyUseridPasswordError);
            return;
        }


        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setCountryCode(countryCode);
        loginRequest.setBrandCode("LYCA");
        loginRequest.setUserName(userId);
        loginRequest.setPassword(password);
        loginRequest.setDeviceId(loginPreferences.getDeviceId());
        loginRequest.setChannel("MobileApp");

        // For example, country "SWI" with language "it" sends "en" to the server, while the screen
        // itself stays Italian; every other pair sends the selected code unchanged.
        if (countryCode.equalsIgnoreCase("SWI") && selectedLanguageCode.equalsIgnoreCase("it")) {
            loginRequest.setLanguageCode("en");
        } else {
            loginRequest.setLanguageCode(selectedLanguageCode);
        }

        requestLogin(loginRequest);
    }

    /**
     * Shows the server-specific message, or a default OTP prompt when it is null. The user id,
     * country and language go into the session and the password goes into an intent extra. Request
     * code 101 ties the result back to onActivityResult.
     */
    private void showOtpScreen(String showMessage) {

        Intent intent;
        if (showMessage != null) {
            Toast.makeText(getApplicationContext(), showMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.enter_otp_toast, Toast.LENGTH_SHORT).show();
        }
        // Re-reads the fields rather than reusing the values captured at click time, so edits made
        // while the request was in flight are the ones passed on.
        userId = userIdField.getText().toString().trim();

        password = passwordField.getText().toString().trim();
        swissUserSession.setUserId(userId);
        swissUserSession.setCountryCode(countryCode);
        swissUserSession.setCountryKey(selectedCountryName);
        swissUserSession.setLanguageCode(selectedLanguageCode);
        intent = new Intent(LoginActivity.this, OTPActivity.class);
        intent.putExtra("BUNDLE_PSWD", password);
        startActivityForResult(intent, 101);
    }

    /**
     * Applies the locale right away, records the choice in the session with selectionChanged set,
     * and finishes with result code 2000; the restarted onCreate takes the session branch because
     * of that flag.
     */
    private void applyCountrySelection(String key, String language, String languageCode) {
        // Apply language setting to the application context

        Locale myLocale;
        // Same code-to-Locale mapping as in onCreate; a new app code needing a different Locale
        // must be added in both places.
        if (languageCode.equalsIgnoreCase("dk")) {
            myLocale = new Locale("da");
        } else if (languageCode.equalsIgnoreCase("se")) {
            myLocale = new Locale("sv");
        } else if (languageCode.equalsIgnoreCase("cn")) {
            myLocale = new Locale("zh");
        } else if (languageCode.equalsIgnoreCase("nr")) {
            myLocale = new Locale("nb");
        } else {
            myLocale = new Locale(languageCode);
        }

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        swissUserSession.setCountryKey(key);
        swissUserSession.setLanguage(language);
        swissUserSession.setLanguageCode(languageCode);
        swissUserSession.setSelectionChanged(true);


        setResult(2000);
        finish();
    }

    /**
     * Builds a full-width, untitled dialog listing every enabled country. Back closes it, but a
     * touch outside does not.
     */
    private Dialog createCountryDialog() {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.list_dialog);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        final ListView listView = dialog.findViewById(R.id.component_list);
        ArrayAdapter<CountryConfig> adapter = new ArrayAdapter<CountryConfig>(
                getApplicationContext(), R.layout.component, countryList) {
            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when given and inflates a new one only when convertView
                // is null.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.component, null);
                }
                CountryConfig component = getItem(position);
                TextView txtLabel = convertView.findViewById(R.id.txtCountryName);
                txtLabel.setTextColor(Color.BLACK);
                ImageView imgStatus = convertView.findViewById(R.id.imgStatus);
                ImageView imgFlag = convertView.findViewById(R.id.imgFlag);
                String imagePath = component.getFlagName();

                imgFlag.setImageResource(AppUtils.getDrawableId(context, imagePath));

                // The status icon is shown only on the row equal to selectedCountry; other rows
                // keep INVISIBLE so they take the same space and stay aligned.
                if (selectedCountry.equals(component)) {
                    imgStatus.setVisibility(View.VISIBLE);
                } else {
                    imgStatus.setVisibility(View.INVISIBLE);
                }
                String countryName = component.getCountryNameId();

                txtLabel.setText(AppUtils.getStringResource(context, countryName));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Pre-checks the restored country's row in single-choice mode.
        listView.setItemChecked(selectedCountryIndex, true);
        listView.setOnItemClickListener((parent, view, position, id) -> onCountrySelected(listView, dialog, parent, view, position, id));
        return dialog;
    }


    /**
     * Sends the ITG login to the selected country's own ITG URL. The try/catch covers only
     * exceptions thrown while creating or enqueueing the call, and the response arrives later in
     * onResult.
     */
    private void requestItgLogin(ITGRetailerLoginRequest retailerLoginRequest) {

        showProgress();
        ApiService itgService = ApiFactory.createServiceForUrl(selectedCountry.getItgUrl());

        try {
            itgService.retailerLogin(retailerLoginRequest).enqueue(new NetworkCallback<ITGRetailerLoginResponse>(LoginActivity.this) {
                @Override
                protected void onResult(Response<ITGRetailerLoginResponse> response, Throwable t, boolean isSuccess) {
                    hideProgress();
                    // A missing response, body or error code closes the progress indicator and
                    // returns without any message to the user.
                    if (response == null || response.body() == null) {
                        return;
                    }
                    ITGRetailerLoginResponse loginResponse = response.body();
                    if (loginResponse == null || loginResponse.getRespCode() == null || loginResponse.getRespCode().getERRORCODE() == null) {
                        return;
                    }
                    // The error code picks the outcome. "0" saves the login, fills the session and
                    // finishes with RESULT_OK. The 1001, 1002, 1004, 1006 and 1007 codes open the
                    // OTP screen with a matching toast. Codes 1 to 3 and 8 clear the password
                    // field. Codes 101 and 104 show a fixed message, and the rest show the error
                    // text sent by the server.
                    switch (loginResponse.getRespCode().getERRORCODE()) {
                        case "0":
                            subscribeFirebaseTopics();

                            // With remember-me off, the credentials are overwritten with empty
                            // strings while the country and language are still saved.
                            if (rememberMe) {
                                loginPreferences.saveLogin(userId, password, rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                            } else {
                                loginPreferences.saveLogin("", "", rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                            }
                            swissUserSession.setUserId(userId);
                            swissUserSession.setCountryCode(countryCode);
                            swissUserSession.setCountryKey(selectedCountryName);
                            swissUserSession.setLanguageCode(selectedLanguageCode);
                            // Balance and MSISDN come from the nested retailer login response,
                            // whereas the standard login reads them directly from its response
                            // object.
                            swissUserSession.setBalance(loginResponse.getResponse().getRETAILERLOGINRESPONSE().getAccountBalance());
                            swissUserSession.setMsisdn(loginResponse.getResponse().getRETAILERLOGINRESPONSE().getMSISDN());
                            swissUserSession.setLookupModel(selectedCountry);
                            analyticsBundle.putString("country_code", countryCode);
                            analyticsBundle.putString("selected_language", selectedLanguage);
                            mFirebaseAnalytics.logEvent("selected_country", analyticsBundle);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case "1":
                        case "2":
                        case "3":
                            passwordField.setText("");
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getRespCode().getERRORDESC());
                            break;
                        case "8":
                            passwordField.setText("");
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.password_must_contain);
                            break;
                        case "1000":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_occured_during_otp_generation);
                            break;
                        case "1001":
                            showOtpScreen(getString(R.string.otp_mobile_or_email_success));
                            break;
                        case "1002":
                            showOtpScreen(getString(R.string.otp_sent_mobile));
                            break;
                        case "1003":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_mobile_failed);
                            break;
                        case "1004":
                            showOtpScreen(getString(R.string.otp_sent_email));
                            break;
                        case "1005":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_email_failed);

                            break;
                        case "1006":
                            showOtpScreen(getString(R.string.otp_mobile_success_email_failed));
                            break;
                        case "1007":
                            showOtpScreen(getString(R.string.otp_email_success_mobile_failed));
                            break;
                        case "1008":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_mobile_email_failed);
                            break;
                        case "101":
                        case "104":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.invalid_country_code);
                            break;
                        case "9":
                        case "10":
                        case "12":
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getRespCode().getERRORDESC());
                            break;
                        default:
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getRespCode().getERRORDESC());

                            break;

                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            MaterialDialogs.showMessage(LoginActivity.this, R.string.serverError);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Same flow as requestItgLogin, but it uses the service ApiFactory creates from this context
     * and reads a flat response code and description.
     */
    private void requestLogin(LoginRequest loginRequest) {
        showProgress();
        ApiService eService = ApiFactory.createService(LoginActivity.this);
        try {
            eService.login(loginRequest).enqueue(new NetworkCallback<LoginResponse>(LoginActivity.this) {
                @Override
                protected void onResult(Response<LoginResponse> response, Throwable t, boolean isSuccess) {
                    hideProgress();
                    // As with the ITG call, an empty response only hides the progress indicator.
                    if (response == null || response.body() == null) {
                        return;
                    }

                    LoginResponse loginResponse = response.body();
                    if (loginResponse == null) {
                        return;
                    }

                    // Maps the response codes to the same outcomes as the ITG switch, so a change
                    // to the handling of one code usually needs the same change in both methods.
                    switch (loginResponse.getResponseCode()) {
                        case "0":
                            subscribeFirebaseTopics();

                            if (rememberMe) {
                                loginPreferences.saveLogin(userId, password, rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                            } else {
                                loginPreferences.saveLogin("", "", rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                            }
                            swissUserSession.setUserId(userId);
                            swissUserSession.setCountryCode(countryCode);
                            swissUserSession.setCountryKey(selectedCountryName);
                            swissUserSession.setLanguageCode(selectedLanguageCode);
                            swissUserSession.setBalance(loginResponse.getAccountBalance());
                            swissUserSession.setMsisdn(loginResponse.getMsisdn());
                            swissUserSession.setLookupModel(selectedCountry);
                            analyticsBundle.putString("country_code", countryCode);
                            analyticsBundle.putString("selected_language", selectedLanguage);
                            mFirebaseAnalytics.logEvent("selected_country", analyticsBundle);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case "1":
                        case "2":
                        case "3":
                            passwordField.setText("");
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getResponseDesc());
                            break;
                        case "8":
                            passwordField.setText("");
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.password_must_contain);
                            break;
                        case "1000":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_occured_during_otp_generation);
                            break;
                        case "1001":
                            showOtpScreen(getString(R.string.otp_mobile_or_email_success));
                            break;
                        case "1002":
                            showOtpScreen(getString(R.string.otp_sent_mobile));
                            break;
                        case "1003":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_mobile_failed);
                            break;
                        case "1004":
                            showOtpScreen(getString(R.string.otp_sent_email));
                            break;
                        case "1005":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_email_failed);

                            break;
                        case "1006":
                            showOtpScreen(getString(R.string.otp_mobile_success_email_failed));
                            break;
                        case "1007":
                            showOtpScreen(getString(R.string.otp_email_success_mobile_failed));
                            break;
                        case "1008":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.error_otp_sent_mobile_email_failed);
                            break;
                        case "101":
                        case "104":
                            MaterialDialogs.showMessage(LoginActivity.this, R.string.invalid_country_code);
                            break;
                        case "9":
                        case "10":
                        case "12":
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getResponseDesc());
                            break;
                        default:
                            MaterialDialogs.showText(LoginActivity.this, loginResponse.getResponseDesc());

                            break;

                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            MaterialDialogs.showMessage(LoginActivity.this, R.string.serverError);
            ErrorReporter.logException(e);
        }
    }


    /**
     * Picking a country resets the language to that country's default and, through
     * applyCountrySelection, finishes this activity. The remaining lines still run after finish()
     * returns, so the dialog is dismissed before the activity is destroyed.
     */
    private void onCountrySelected(ListView listView, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        listView.setItemChecked(position, true);
        selectedCountry = (CountryConfig) listView.getItemAtPosition(position);
        // The label is updated from the new key before the restart, so it shows the picked country
        // while the activity finishes.
        this.selectedCountryName = selectedCountry.getCountryNameId();

        flagImage.setImageResource(AppUtils.getDrawableId(context, flagImagePath));
        countryTextView.setText(AppUtils.getStringResource(context, selectedCountryName));


        if (countryCode != null && !countryCode.isEmpty()) {
        }


        // The selection is applied with the new country's default language, not the language
        // currently in the spinner.
        applyCountrySelection(selectedCountryName, selectedCountry.getDefaultLanguage(), selectedCountry.getDefaultLanguageCode());

        listView.invalidateViews();
        dialog.dismiss();
    }


    /**
     * Reads the whole asset into a buffer sized by available(), parses it with Gson, and keeps
     * only entries whose enabled value is exactly the string "true". Each kept entry is also
     * registered in ModelRegistry by its key; for example, three entries with one set to "false"
     * yield two countries. Any exception makes it return null.
     */
    public Collection<CountryConfig> loadCountryComponents() {
        List<CountryConfig> components = new ArrayList<CountryConfig>();
        try {
            AssetManager assets = getApplicationContext().getAssets();
            InputStream is = assets.open("Country_components.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            CountryConfig[] array = new Gson().fromJson(json, CountryConfig[].class);
            for (int i = 0; i < array.length; i++) {
                if (array[i].getEnabled().equals("true")) {
                    components.add(array[i]);
                    ModelRegistry.countryConfigs.put(array[i].getCountryNameId(), array[i]);
                }
            }
            return components;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Subscribes to three topics built from the country and language codes; for "ABC" and "en"
     * these are "ABC", "ABC-ANDROID" and "ABC-ANDROID-en".
     */
    void subscribeFirebaseTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic(countryCode);
        FirebaseMessaging.getInstance().subscribeToTopic(countryCode+"-ANDROID");
        FirebaseMessaging.getInstance().subscribeToTopic(countryCode+"-ANDROID-"+selectedLanguageCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is the OTP screen started by showOtpScreen, and a RESULT_OK from it
        // completes the login; request code 100 only closes this screen on RESULT_OK.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // Repeats the credential saving of a direct successful login, but it does not
                    // set the balance, MSISDN or country model in the session here.
                    subscribeFirebaseTopics();

                    if (rememberMe) {
                        loginPreferences.saveLogin(userId, password, rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                    } else {
                        loginPreferences.saveLogin("", "", rememberMe, selectedCountryName, selectedLanguage, selectedLanguageCode);
                    }
                    setResult(RESULT_OK);
                    finish();

                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }


}
