package com.bridevan.lycaepin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.components.NonSwipeableViewPager;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.lycaepin.address2.ConfirmDetailsFragment;
import com.bridevan.lycaepin.address2.SwissAddressFragment;
import com.bridevan.lycaepin.address2.SwissPersonalDetailsFragment;
import com.bridevan.lycaepin.address2.SwissSimDetailsFragment;
import com.bridevan.model.GetDocumentTypes.Request.GetDocumentTypeRequest;
import com.bridevan.model.GetDocumentTypes.Response.GetDocTypeResponse;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;
import com.bridevan.model.melissacountries.response.MelissaCountry;
import com.bridevan.model.melissacountries.response.MelissaCountryResponse;
import com.google.gson.Gson;
import com.ralnevio.sdk.DocumentReader;

import app.analytics.AnalyticsTracker;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.analytics.RandomCodeGenerator;
import app.network.ApiClient;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;

import retrofit2.Response;

public class CHENewUserRegistration extends BaseActivity implements DialogHelper.OkListener, DialogHelper.CancelListener {
    /**
     * Index of the page last shown, kept current by the pager callback. The toolbar navigation and
     * the back key read it to decide between going back one page and offering to exit.
     */
    private int currentPosition = 0;
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static, so it is shared by every instance of this screen. Once line 460 sets it true, later
     * screens skip loading the reader; a false result leaves it false and the next onCreate tries
     * again.
     */
    private static boolean readerInitialized;

    private int registrationType;

    private GETSUBSCRIBERSWISSRESPONSE subscriberResponse = null;

    private AlertDialog exitDialog;
    MaterialDialog progressDialog3;
    List<MelissaCountry> countries;

    /**
     * Returns true only when all three permissions are already granted. Otherwise it asks for just
     * the missing ones with request code 100 and returns false, so folder creation waits for
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int permissionFTP = ContextCompat.checkSelfPermission(CHENewUserRegistration.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionNetwork = ContextCompat.checkSelfPermission(CHENewUserRegistration.this, Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(CHENewUserRegistration.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> needPermissions = new ArrayList<>();
        if (permissionFTP != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionNetwork != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.CAMERA);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!needPermissions.isEmpty()) {
            // Request code 100 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(CHENewUserRegistration.this,
                    needPermissions.toArray(new String[needPermissions.size()]),
                    100);
            return false;
        }
        return true;
    }

    /**
     * Clears the session data first, then the files on disk.
     */
    private void clearData() {
        SwissRegistrationSession.getInstance().clear();
        deleteAppFolder();
    }

    /**
     * The path must stay identical to the one in deleteAppFolder, or files written here would
     * survive an exit.
     */
    private void createAppFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "RegistrationData");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    private void deleteAppFolder() {
        // Removes the working folder together with its contents
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "RegistrationData");
        try {
            FileUtils.deleteDirectory(folder);
        } catch (Exception e) {
            // The error is only logged, so a failed delete does not stop forceExit from finishing.
            ErrorReporter.logException(e);
        }
    }

    /**
     * Unlike finishWithResult, this sets no result before finishing.
     */
    private void forceExit() {
        AnalyticsTracker.INSTANCE.logCustomEvent(this, SwissSubscriberSession.getInstance().getCountryCode(),
                "FORCE_EXIT_REG");
        clearData();
        finish();
    }

    /**
     * Stays null until a fetch returns error code "0". Any other outcome leaves it null, so
     * callers of getDocumentTypes must handle null.
     */
    private List<String> documentTypes;

    private void fetchDocumentTypes() {
        Gson serializer = new Gson();
        String json_body = serializer.toJson(getDocumentTypeRequest());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json_body);
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getDocumentTypes(body)
                .enqueue(new NetworkCallback<GetDocTypeResponse>(CHENewUserRegistration.this) {
                    @Override
                    protected void onResult(Response<GetDocTypeResponse> res, Throwable failure, boolean hasConnection) {
                        // Every link in the chain is null-checked before the code is compared. The
                        // comparison ignores case, and any other result leaves documentTypes
                        // unchanged.
                        if (hasConnection && res != null &&
                                res.body() != null &&
                                null != res.body().getRespCode() &&
                                null != res.body().getRespCode().getERRORCODE() &&
                                res.body().getRespCode().getERRORCODE().equalsIgnoreCase("0")) {

                            documentTypes = res.body().getDocumentTypes();
                        }
                    }
                });
    }

    private void setupTabs() {
        // The tab order fixes indices 0 to 3. The casts in the page callback and the four
        // background assignments below depend on it, so a tab added or moved must be changed in
        // both places.
        final List<FragmentTab> tabs = new ArrayList<>();
        FragmentTab simDetailsFragmentTab = new FragmentTab(getResources().getString(R.string.tab_text_sim_details), new SwissSimDetailsFragment());
        FragmentTab idDetailsFragmentTab = new FragmentTab(getResources().getString(R.string.tab_text_id_details), new SwissPersonalDetailsFragment());
        FragmentTab addressDetailsFragmentTab = new FragmentTab(getResources().getString(R.string.tab_text_address_details), new SwissAddressFragment());
        FragmentTab confirmFragmentTab = new FragmentTab(getResources().getString(R.string.tab_text_confirm), new ConfirmDetailsFragment());
        tabs.add(simDetailsFragmentTab);
        tabs.add(idDetailsFragmentTab);
        tabs.add(addressDetailsFragmentTab);
        tabs.add(confirmFragmentTab);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setSize(2, linearLayout.getHeight());
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        tabLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_corners);

        // Assumes exactly four tab views. Only the outer two get the rounded left and right
        // selectors.
        linearLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_left_selector);
        linearLayout.getChildAt(1).setBackgroundResource(R.drawable.user_reg_tab_color);
        linearLayout.getChildAt(2).setBackgroundResource(R.drawable.user_reg_tab_color);
        linearLayout.getChildAt(3).setBackgroundResource(R.drawable.tab_right_selector);

        // Tabs cannot be selected by tapping; navigation goes through the pager only
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so a tap never reaches the tab.
                    return true;
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            // Only this override acts. It records the page and lets the page being entered refresh
            // itself; page 0 needs nothing.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        ((SwissPersonalDetailsFragment) tabs.get(1).getFragment()).restoreSavedSession();
                        break;
                    case 2:
                        ((SwissAddressFragment) tabs.get(2).getFragment()).saveResidentAddress();
                        break;
                    case 3:
                        ((ConfirmDetailsFragment) tabs.get(3).getFragment()).populateDetails();
                        break;
                }
            }
        });
    }

    private void requestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                createAppFolder();
            }
        } else {
            createAppFolder();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page there is no earlier page, so the exit confirmation is shown
                // instead. Its tags must match those checked in onOk and onCancel.
                if (currentPosition - 1 < 0) {
                    exitDialog = DialogHelper.createOkCancelDialog(CHENewUserRegistration.this, R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
                    exitDialog.show();
                } else {
                    viewPager.setCurrentItem(currentPosition - 1, true);
                }
            }
        });

        // Only 0, 1 and 2 set a title. Any other value leaves the default title in place.
        if (registrationType == 0) {
            getSupportActionBar().setTitle(getString(R.string.new_user_reg));
        } else if (registrationType == 1) {
            getSupportActionBar().setTitle(getString(R.string.re_reg));
        } else if (registrationType == 2) {
            getSupportActionBar().setTitle(getString(R.string.menu_edit_reg));
        }
    }

    /**
     * Each request gets a new transaction ID. The same session value fills both COUNTRYCODES and
     * COUNTRY.
     */
    private GetDocumentTypeRequest getDocumentTypeRequest() {
        GetDocumentTypeRequest getDocumentTypeRequest = new GetDocumentTypeRequest();
        String countryCode = SwissSubscriberSession.getInstance().getCountryCode();
        getDocumentTypeRequest.setCOUNTRYCODES(countryCode);
        RandomCodeGenerator randomCodeGenerator = new RandomCodeGenerator();
        getDocumentTypeRequest.setTRANSACTIONID(randomCodeGenerator.generateCode());
        getDocumentTypeRequest.setCOUNTRY(countryCode);
        getDocumentTypeRequest.setNATIONALITY("SWISS");
        return getDocumentTypeRequest;
    }

    private void initViews() {
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        setupTabs();
    }

    @Override
    public void onCancel(String tag) {
        if ("REGISTRATION_EXIT_CANCEL".equalsIgnoreCase(tag)) {
            exitDialog.dismiss();
        }
    }

    /**
     * From API 28 on, an IME_ACTION_DONE editor action is sent to the given view, and views that
     * are not text views are ignored. Earlier versions hide the input from the focused window and
     * do nothing when no view has focus.
     */
    public void hideKeyboard(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (view instanceof LycaEditText || view instanceof EditText) {
                ((EditText) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof LycaButton || view instanceof Button) {
                ((Button) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof LycaTextView || view instanceof TextView) {
                ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        } else {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != this.getCurrentFocus()) {
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onOk(String tag) {
        if ("REGISTRATION_EXIT_OK".equalsIgnoreCase(tag)) {
            forceExit();
        }
    }

    public List<String> getDocumentTypes() {
        return documentTypes;
    }

    /**
     * countries stays null until a response with a body arrives. The progress indicator is hidden
     * both on any result and when the call throws before it is queued.
     */
    public void fetchCountries() {
        ApiService melissaApiService = ApiClient.createApiService();
        try {
            melissaApiService.getMelissaCountries("YOUR_MELISSA_CUSTOMER_ID", 3000).enqueue(new NetworkCallback<MelissaCountryResponse>(CHENewUserRegistration.this) {

                @Override
                protected void onResult(Response<MelissaCountryResponse> response, Throwable failure, boolean hasConnection) {
                    if(response != null && response.body() != null) {
                        countries = response.body().getResults();
                        for (int i=0; i<countries.size(); i++) {
                            Log.i("Country list", countries.get(i).getEnglish()+" : "+countries.size());
                        }
                    }
                    hideProgress();
                }
            });
        }catch (Exception e){
            hideProgress();
            ErrorReporter.logException(e);
        }

    }

    public List<MelissaCountry> getCountries() {
        return countries;
    }

    public GETSUBSCRIBERSWISSRESPONSE getSubscriberResponse() {
        return subscriberResponse;
    }



    @Override
    public void onBackPressed() {
        // Back on this screen always asks for confirmation. On later pages onKeyDown handles the
        // key first and moves back one page.
        exitDialog = DialogHelper.createOkCancelDialog(CHENewUserRegistration.this, R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registration_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing. Any other type loads the existing
            // subscriber response from the session.
            registrationType = intent.getIntExtra("BUNDLE_REGISTRATION_TYPE", 0);
            if(registrationType != 0) {
                subscriberResponse = SwissSubscriberSession.getInstance().getSubscriberResponse();
            }
        }

        // The language is applied before the toolbar sets its title, so the title uses the chosen
        // locale. The storage request comes last, after the views exist.
        applyLanguage();
        setupToolbar();
        fetchDocumentTypes();
        fetchCountries();
        initDocumentReader();
        initViews();

        requestStoragePermission();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On the first page the key goes to the default handling. Otherwise it is consumed
                // here after moving back one page.
                if (currentPosition - 1 < 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    viewPager.setCurrentItem(currentPosition - 1, true);
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only a granted WRITE_EXTERNAL_STORAGE result creates the folder; results for the
                // other permissions are ignored. An empty array skips the loop.
                for (int i = 0; i < permissions.length; i++) {
                    switch (permissions[i]) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                createAppFolder();
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // applyLanguage runs again on every resume, so a language changed on another screen takes
        // effect here too.
        onRestart();
        applyLanguage();
    }

    public int getRegistrationType() {
        return registrationType;
    }

    void initDocumentReader() {
        if (!readerInitialized) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CHENewUserRegistration.this);
            builder.title("Initializing ..");
            builder.content(R.string.strPleaseWait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog3 = builder.show();

            // Loads the reader licence from raw resources off the main thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        InputStream input = getResources().openRawResource(R.raw.regula);

                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        try {
                            int next = input.read();
                            while (next > -1) {
                                output.write(next);
                                next = input.read();
                            }

                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                        byte[] license = output.toByteArray();

                        readerInitialized = DocumentReader.Instance().initializeReader(CHENewUserRegistration.this, license);

                        input.close();
                        output.close();

                        // The dialog is dismissed on both the success and the failure path, so it
                        // never stays open.
                        progressDialog3.dismiss();
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                        progressDialog3.dismiss();
                    }
                }
            }).start();
        }
    }

    public void setCurrentPage(int page){
        viewPager.setCurrentItem(page);
    }

    public void applyLanguage() {
        String isl8n = SwissSubscriberSession.getInstance().getLanguageCode();
        // With no value set, the current locale is left untouched.
        if(isl8n == null || isl8n.equals("")) {
            return;
        }
        Locale myLocale = new Locale(isl8n);
        // This changes the default locale for the whole process, not just this screen.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Locale[] l = Locale.getAvailableLocales();
        String str = myLocale.getLanguage();
    }
}
