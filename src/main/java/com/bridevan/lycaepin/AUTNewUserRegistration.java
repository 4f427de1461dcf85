package com.bridevan.lycaepin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.components.NonSwipeableViewPager;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.lycaepin.address2.AutConfirmDetailsFragment;
import com.bridevan.lycaepin.address2.AutSimDetailsFragment;
import com.bridevan.lycaepin.address2.PersonalDetailsFragment;
import com.bridevan.model.GetDocumentTypes.Request.GetDocumentTypeRequest;
import com.bridevan.model.GetDocumentTypes.Response.GetDocTypeResponse;
import com.ralnevio.sdk.DocumentReader;

import org.apache.commons.io.FileUtils;

import app.analytics.AutRegistrationSession;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Three-step registration pager (SIM details, ID details, confirm). Paging happens only through
 * code, and leaving goes through an OK/Cancel dialog.
 */
public class AUTNewUserRegistration extends BaseActivity implements DialogHelper.OkListener, DialogHelper.CancelListener {

    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    private AlertDialog exitDialog;
    private int currentPage = 0;
    private List<String> documentTypes;

    MaterialDialog progressDialog2;
    /**
     * Static, so it is shared by every instance of this screen. The license loads once per process
     * and is retried on the next onCreate only while the flag is still false.
     */
    private static boolean sdkInitialized = false;

    /**
     * Returns true only when read, camera and write are all granted. Otherwise it requests just
     * the missing ones under code 100 and returns false. The directory is then created from
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.CAMERA);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, 100);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Resets the registration session and removes the RetailPinApp directory together.
     */
    private void clearSessionData() {
        AutRegistrationSession.getInstance().clear();
        deleteAppDirectory();
    }

    /**
     * The result of mkdirs is not checked; a failed create goes unnoticed here.
     */
    private void createAppDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "RetailPinApp");
        if (!file.exists())
            file.mkdirs();
    }

    private void deleteAppDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "RetailPinApp");
        // Any exception from removing the directory is logged and swallowed, so clearing never
        // aborts onCreate or exit.
        try {
            FileUtils.deleteDirectory(file);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    private void exitRegistration() {
        clearSessionData();
        finish();
    }

    private void fetchDocumentTypes() {
        String payload = new Gson().toJson(buildDocumentTypeRequest());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), payload);
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getDocumentTypes(body).enqueue(new NetworkCallback<GetDocTypeResponse>(this) {
            @Override
            protected void onResult(Response<GetDocTypeResponse> response,
                                    Throwable error, boolean successResponse) {
                // Document types are stored only when the error code is "0". Until such a response
                // arrives, getDocumentTypes returns null.
                if (successResponse && response != null && response.body() != null &&
                        response.body().getRespCode() != null && response.body().getRespCode().getERRORCODE() != null &&
                        response.body().getRespCode().getERRORCODE().equalsIgnoreCase("0")) {
                    documentTypes = response.body().getDocumentTypes();
                }
            }
        });
    }

    private void setupTabs() {
        List<FragmentTab> tabs = new ArrayList<>();
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_sim_details), new AutSimDetailsFragment()));
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_id_details), new PersonalDetailsFragment()));
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_confirm), new AutConfirmDetailsFragment()));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is the first child of the TabLayout. The three background calls below
        // assume exactly the three tabs added above.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable densityDrawable = new GradientDrawable();
        densityDrawable.setColor(Color.WHITE);
        densityDrawable.setSize(2, linearLayout.getHeight());
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(densityDrawable);
        tabLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_corners);


        linearLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_left_selector);
        linearLayout.getChildAt(1).setBackgroundResource(R.drawable.user_reg_tab_color);
        linearLayout.getChildAt(2).setBackgroundResource(R.drawable.tab_right_selector);
        // Every tab consumes its touches, so tabs cannot be tapped. Pages change only through the
        // toolbar, the back key and setCurrentPage.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // Consume the event
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentPage drives back navigation in the toolbar and onKeyDown. Indices 1 and 2
                // match the order tabs were added in.
                currentPage = i;
                if (i == 1) {
                    PersonalDetailsFragment fragment = (PersonalDetailsFragment) tabs.get(1).getFragment();
                    fragment.restoreFormState();
                } else if (i == 2) {
                    AutConfirmDetailsFragment fragment = (AutConfirmDetailsFragment) tabs.get(2).getFragment();
                    fragment.populateDetails();
                }
            }
        });
    }

    private void ensureStorageDirectory() {
        // Below API M the permissions come with the install, so nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                createAppDirectory();
            }
        } else {
            createAppDirectory();
        }
    }

    @Override
    public void onCancel(String tag) {
        // The tag must match the cancel tag passed to createOkCancelDialog.
        if ("REGISTRATION_EXIT_CANCEL".equalsIgnoreCase(tag)) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the write result matters; read and camera results are ignored here.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    switch (permission) {
                        case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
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

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the arrow asks to exit. On later pages it steps back one page.
                if (currentPage - 1 < 0) {
                    exitDialog = DialogHelper.createOkCancelDialog(AUTNewUserRegistration.this, R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
                    exitDialog.show();
                } else {
                    viewPager.setCurrentItem(currentPage - 1, true);
                }
            }
        });
        getSupportActionBar().setTitle(getString(R.string.new_user_reg));
    }

    private GetDocumentTypeRequest buildDocumentTypeRequest() {
        GetDocumentTypeRequest request = new GetDocumentTypeRequest();
        String countryCode = SwissSubscriberSession.getInstance().getCountryCode();
        request.setCOUNTRYCODES(countryCode);
        request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        request.setCOUNTRY(countryCode);
        request.setNATIONALITY("");
        return request;
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabanim_tabs);
        setupTabs();
    }

    /**
     * From API P on, DONE is sent to the view itself. Below P the focused view's window is used,
     * and nothing is done when no view has focus.
     */
    public void hideKeyboard(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (view instanceof LycaEditText || view instanceof EditText ) {
                ((EditText)view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof  LycaButton || view instanceof  Button) {
                ((Button)view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else  if (view instanceof LycaTextView || view instanceof  TextView) {
                ((TextView)view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void finishWithResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onOk(String tag) {
        if ("REGISTRATION_EXIT_OK".equalsIgnoreCase(tag)) {
            exitRegistration();
        }
    }

    /**
     * May be null until fetchDocumentTypes gets a response with error code "0".
     */
    public List<String> getDocumentTypes() {
        return documentTypes;
    }

    @Override
    public void onBackPressed() {
        exitDialog = DialogHelper.createOkCancelDialog(this, R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autnew_user_registration);
        applyLocale();
        setupToolbar();
        fetchDocumentTypes();
        initRegulaSdk();
        initViews();
        clearSessionData();
        ensureStorageDirectory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first page, default handling leads to onBackPressed and its exit dialog.
            // Later pages step back one page instead.
            if (currentPage - 1 < 0)
                return super.onKeyDown(keyCode, event);
            else {
                viewPager.setCurrentItem(currentPage - 1, true);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRestart();
        applyLocale();
    }

    /**
     * Skipped once the SDK has reported success. The license is read off the main thread, and the
     * dialog is dismissed on both the success and IOException paths.
     */
    void initRegulaSdk() {
        if (!sdkInitialized) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Initializing ..").content(R.string.strPleaseWait).progress(true, 0).cancelable(false);
            progressDialog2 = builder.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream inputStream = getResources().openRawResource(R.raw.regula);
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int data;
                        try {
                            data = inputStream.read();
                            while (data != -1) {
                                byteBuffer.write(data);
                                data = inputStream.read();
                            }
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                        byte[] licenseData = byteBuffer.toByteArray();
                        // The flag takes the SDK's own result, so a false result allows another
                        // attempt on the next creation.
                        sdkInitialized = DocumentReader.Instance().initializeReader(AUTNewUserRegistration.this, licenseData);
                        inputStream.close();
                        byteBuffer.close();
                        progressDialog2.dismiss();
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                        progressDialog2.dismiss();
                    }
                }
            }).start();
        }
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public void applyLocale() {
        // Null or empty leaves the locale unchanged. Otherwise, e.g., "de" becomes the process
        // default and is pushed into the base context's resources.
        String localeString = SwissSubscriberSession.getInstance().getLanguageCode();
        if (localeString != null && !localeString.equals("")) {
            final Locale locale = new Locale(localeString);
            Locale.setDefault(locale);
            final Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            Locale[] locales = Locale.getAvailableLocales();
            String lang = locale.getLanguage();
        }
    }
}
