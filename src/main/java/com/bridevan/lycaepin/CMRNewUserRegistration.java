package com.bridevan.lycaepin;

import android.Manifest;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridevan.custom.components.NonSwipeableViewPager;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.lycaepin.address2.CmrAddressDetailsFragment;
import com.bridevan.lycaepin.address2.CmrConfirmDetailsFragment;
import com.bridevan.lycaepin.address2.CmrSimDetailsFragment;
import com.bridevan.lycaepin.address2.ParentGuardianDetailsFragment;
import com.bridevan.lycaepin.address2.PersonalDetailsFragment2;
import com.ralnevio.sdk.DocumentReader;

import app.analytics.AnalyticsTracker;
import app.analytics.ItgRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiConstants;
import app.network.util.ErrorReporter;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Five-page registration wizard. The exit dialog's OK and Cancel buttons come back through onOk
 * and onCancel, matched by the tag strings passed when the dialog is built.
 */
public class CMRNewUserRegistration extends BaseActivity implements DialogHelper.OkListener, DialogHelper.CancelListener {

    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Index of the page shown, from 0 to 4. It is set only by the page-change callback and is read
     * by back navigation.
     */
    private int currentPage = 0;
    private TabPagerAdapter pagerAdapter;
    private AlertDialog exitDialog;
    private TextView tabTitleView;
    private List<FragmentTab> tabItems;
    /**
     * True after updateTabTextColor(false). Back navigation from the address tab then goes to the
     * parent/guardian tab (2) instead of personal details (1).
     */
    private boolean tabTextWhite = false;
    /**
     * Static, so it outlives this activity. Once reader initialisation has returned true, later
     * instances skip loading the raw resource.
     */
    private static boolean readerReady;

    MaterialDialog progressDialog4;



    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(getString(R.string.new_user_reg));
        }

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, going back means leaving, so confirmation is asked for
                // instead of paging.
                if (currentPage - 1 < 0) {
                    exitDialog = com.bridevan.custom.messages.DialogHelper.createOkCancelDialog(CMRNewUserRegistration.this,
                        R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
                    exitDialog.show();
                } else {
                    int page = currentPage - 1;

                    // From the address tab, the parent/guardian tab is skipped unless it is in use
                    if (currentPage == 3) {
                        page =  tabTextWhite ? 2 : 1;
                    }
                    viewPager.setCurrentItem(page, true);
                }
            }
        });
    }

    private void bindViews() {


        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);

        setupTabs();
    }

    private void setupTabs() {
        tabItems = new ArrayList<>();
        tabItems.add(new FragmentTab(getResources().getString(R.string.tab_text_sim_details), CmrSimDetailsFragment.newInstance()));
        tabItems.add(new FragmentTab(getResources().getString(R.string.tab_text_personal_details), PersonalDetailsFragment2.newInstance()));
        tabItems.add(new FragmentTab(getResources().getString(R.string.tab_text_parent_guardian_details), ParentGuardianDetailsFragment.newInstance()));
        tabItems.add(new FragmentTab(getResources().getString(R.string.tab_text_address_details), CmrAddressDetailsFragment.newInstance()));
        tabItems.add(new FragmentTab(getResources().getString(R.string.tab_text_confirm), CmrConfirmDetailsFragment.newInstance()));

        // Tab order fixes the indices used by the page callback, by back navigation (3 goes to 2
        // or 1) and by tabTitleView (child 2). Reordering tabItems means updating all of them.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, ll.getHeight());
        ll.setDividerPadding(10);
        ll.setDividerDrawable(drawable);

        tabLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_corners);

        // Only the middle tabs get the plain background. With 5 tabs, children 1 to 3 are set here
        // and children 0 and 4 get the left and right selectors below.
        for (int x = 1; x < tabItems.size() - 1; x++) {
            ll.getChildAt(x).setBackgroundResource(R.drawable.user_reg_tab_color);
        }
        ll.getChildAt(0).setBackgroundResource(R.drawable.tab_left_selector);
        ll.getChildAt(tabItems.size() - 1).setBackgroundResource(R.drawable.tab_right_selector);


        // Tabs cannot be selected by touch; pages change only through the registration flow
        for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // Child 1 of the parent/guardian tab view is used as its title text, which
        // updateTabTextColor recolours.
        LinearLayout tab3 = (LinearLayout) ll.getChildAt(2);
        tabTitleView = (TextView) tab3.getChildAt(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page reloads its fragment data when it is shown, so entries from earlier
                // pages reach later ones. The casts depend on the tabItems order.
                currentPage = position;
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        ((PersonalDetailsFragment2) tabItems.get(1).getFragment()).loadSavedData();
                        break;
                    case 2:
                        ((ParentGuardianDetailsFragment) tabItems.get(2).getFragment()).restoreState();
                        break;
                    case 3:
                        ((CmrAddressDetailsFragment) tabItems.get(3).getFragment()).prefillFromAddress();
                        break;
                    case 4:
                        ((CmrConfirmDetailsFragment) tabItems.get(4).getFragment()).populateDetails();
                        break;
                }

            }
        });
    }

    @Override
    public void onCancel(String tag) {
        if (tag.equals("REGISTRATION_EXIT_CANCEL")) {
            exitDialog.dismiss();
        }
    }

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onOk(String tag) {
        if (tag.equals("REGISTRATION_EXIT_OK")) {
            forceExitRegistration();
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);


        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it requests the
     * missing ones with code 100, which onRequestPermissionsResult matches, and returns false.
     */
    private boolean checkAndRequestPermissions() {

        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int wtiteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (wtiteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            String[] p = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);

            ActivityCompat.requestPermissions(this,
                    p, 100);
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupToolbar and bindViews look up their views.
        setContentView(R.layout.user_registration_activity);
        SwissSubscriberSession.getInstance().setCposUrl(ApiConstants.eposBaseUrl);
        applyLocale();
        setupToolbar();

        // Starts loading the document reader on a background thread before the tabs are built.
        // This is skipped when readerReady is already true.
        initDocumentReader();

        bindViews();
        initStorageFolder();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // On the first page the key is left to the default handling.
            if (currentPage - 1 < 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Moves to the previous page and consumes the key.
                int page = currentPage - 1;

                // From the address tab, the parent/guardian tab is skipped unless it is in use
                if (currentPage == 3) {
                    page = tabTextWhite ? 2 : 1;
                }

                viewPager.setCurrentItem(page, true);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initStorageFolder() {
        // Before Android 6.0, permissions are granted at install time, so the folder is created
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            createAppFolder();
        } else {
            // When a request was sent, creating the folder waits for the result callback.
            if (checkAndRequestPermissions()) {
                createAppFolder();
            }
        }
    }

    private void createAppFolder() {
        File sdDir = Environment.getExternalStorageDirectory();
        File file = new File(sdDir + File.separator + "TopUpPins");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // The permissions and grantResults arrays are read in parallel. Only a granted
                // WRITE_EXTERNAL_STORAGE creates the folder, and the read and camera results are
                // not acted on here.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                createAppFolder();
                            }
                            break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Logs the exit event, clears the registration session, then closes without setting a result
     * code.
     */
    private void forceExitRegistration() {
        AnalyticsTracker.INSTANCE
                .logCustomEvent(this, SwissSubscriberSession.getInstance().getCountryCode(),
                        "FORCE_EXIT_REG");
        clearSession();
        finish();
    }

    private void clearSession() {
        ItgRegistrationSession.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updating the language for the application

        onRestart();
        applyLocale();
    }

    public void selectTab(int tab) {
        tabLayout.getTabAt(tab).select();
    }

    // Applies the stored language to the base context resources, if one is set
    public void applyLocale(){
        String languageToLoad = SwissSubscriberSession.getInstance().getLanguageCode();

        // A null or empty stored value leaves the current locale unchanged.
        if(languageToLoad == null || languageToLoad.equals(""))
            return;

        Locale locale = new Locale(languageToLoad);
        // Changes both the JVM default locale and the base context resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Locale.getAvailableLocales();
        locale.getLanguage();

    }

    /**
     * With true, the parent/guardian title turns grey and back navigation skips that tab. With
     * false, the title turns white and the tab is included.
     */
    public void updateTabTextColor(boolean sim) {
        if (sim) {
            tabTitleView.setTextColor(getResources().getColor(R.color.grey));
            tabTextWhite = false;
        } else {
            tabTitleView.setTextColor(getResources().getColor(R.color.white));
            tabTextWhite = true;
        }
    }

    void initDocumentReader() {
        if (!readerReady) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Initializing ..");
            builder.content(R.string.strPleaseWait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog4 = builder.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        InputStream raw = getResources().openRawResource(R.raw.regula);
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int l = 0;
                        try {
                            // Copies one byte at a time until read() returns -1 at end of stream.
                            // After a read error, the bytes read so far are still passed to the
                            // reader.
                            l = raw.read();
                            while (l != -1) {
                                buffer.write(l); //writing 1 byte to the buffer
                                l = raw.read(); //reads the next byte returns -1 for the file end
                            }
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                        byte[] licenseData = buffer.toByteArray();
                        // readerReady stays false when initialisation returns false, so the next
                        // instance tries again.
                        readerReady = DocumentReader.Instance().initializeReader(CMRNewUserRegistration.this, licenseData);
                        raw.close();
                        buffer.close();
                        // Dismissed on both the success path and the IOException path, so the
                        // non-cancelable dialog does not stay up.
                        progressDialog4.dismiss();
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                        progressDialog4.dismiss();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Always asks for confirmation, whatever page is shown.
        exitDialog = DialogHelper.createOkCancelDialog(CMRNewUserRegistration.this,
            R.string.registration_exit_alert, "REGISTRATION_EXIT_OK", "REGISTRATION_EXIT_CANCEL");
        exitDialog.show();
    }
}
