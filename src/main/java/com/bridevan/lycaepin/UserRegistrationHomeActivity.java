package com.bridevan.lycaepin;

import android.Manifest;
import android.content.Intent;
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.components.NonSwipeableViewPager;
import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.address2.AddressDetailsFragment;
import com.bridevan.lycaepin.address2.ConfirmDetailsFragment2;
import com.bridevan.lycaepin.address2.SimDetailsFragment;
import com.bridevan.lycaepin.address2.UserIdDetailsFragment;
import com.ralnevio.sdk.DocumentReader;

import app.analytics.AnalyticsTracker;
import app.analytics.RegistrationSession;
import app.analytics.SwissSubscriberSession;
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
 * Hosts the four-step registration flow: SIM, ID, address, confirm. Tabs ignore touches, so pages
 * change through goToPage, the toolbar arrow and the back key. Leaving goes through an OK/Cancel
 * dialog, and OK resets the registration session.
 */
public class UserRegistrationHomeActivity extends BaseActivity implements DialogHelper.OkListener,DialogHelper.CancelListener {
    /**
     * Index of the visible page, updated by the page-change callback and used to step back one
     * page.
     */
    private int currentPage = 0;

    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    private int registrationType;
    private String iccid,msisdn;

    private boolean isMinor = false;
    /**
     * Static, so the reader setup runs once per process instead of once per instance. If setup
     * returns false, the flag stays false and setup is retried on the next onCreate.
     */
    private static boolean documentReaderInitialized = false;
    MaterialDialog progressDialog7;
    private androidx.appcompat.app.AlertDialog exitDialog;

    /**
     * Requests every missing permission among read storage, camera and write storage in one batch
     * under request code 100, then returns false. Returns true only when all three are already
     * granted. The outcome arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions(){
        int permissionCam = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternal = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCam != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;

    }

    private void resetSession(){
        RegistrationSession.getInstance().reset();
        clearAppDirectory();

    }

    private void createAppDirectory(){
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LycaEPin");
        if(!file.exists()){
            file.mkdirs();
        }

    }

    /**
     * Any exception from the call on this folder is logged and swallowed, so a forced exit still
     * reaches finish().
     */
    private void clearAppDirectory(){
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LycaEPin");
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(file);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }


    private void forceExit(){
        AnalyticsTracker.INSTANCE.logCustomEvent(this,SwissSubscriberSession.getInstance().getCountryCode(),"FORCE_EXIT_REG");
        resetSession();
        finish();
    }

    /**
     * The tab order sets the indices used below: 0 SIM, 1 ID, 2 address, 3 confirm. The page
     * callback and the per-tab backgrounds depend on this order.
     */
    private void setupTabs() {

        final List<FragmentTab> tabs = new ArrayList<>();
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_sim_details), new SimDetailsFragment()));
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_id_details), new UserIdDetailsFragment()));
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_address_details), new AddressDetailsFragment()));
        tabs.add(new FragmentTab(getResources().getString(R.string.tab_text_confirm), new ConfirmDetailsFragment2()));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),tabs);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        HorizontalScrollView scroll = tabLayout;
        LinearLayout ll = (LinearLayout)scroll.getChildAt(0);
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable verticalDivider = new GradientDrawable();
        verticalDivider.setColor(Color.WHITE);
        verticalDivider.setSize(2, ll.getHeight());
        ll.setDividerPadding(10);
        ll.setDividerDrawable(verticalDivider);

        // These backgrounds assume exactly four tabs. The first and last tabs get the left and
        // right selectors.
        tabLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_corners);
        ll.getChildAt(0).setBackgroundResource(R.drawable.tab_left_selector);
        ll.getChildAt(1).setBackgroundResource(R.drawable.user_reg_tab_color);
        ll.getChildAt(2).setBackgroundResource(R.drawable.user_reg_tab_color);
        ll.getChildAt(3).setBackgroundResource(R.drawable.tab_right_selector);

        // Tabs ignore touches; pages change only through the app's own navigation
          for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // On arriving at pages 1–3, that page's fragment is refreshed from the fragment instance
        // held in tabs. Page 0 has no refresh step.
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                switch (position) {
                    case 1:
                        UserIdDetailsFragment idDetailsFragment = (UserIdDetailsFragment) tabs.get(1).getFragment();
                        idDetailsFragment.restoreSavedState();
                        break;
                    case 2:
                        AddressDetailsFragment addressDetailsFragment = (AddressDetailsFragment) tabs.get(2).getFragment();
                        addressDetailsFragment.restoreAddress();
                        break;
                    case 3:
                        ConfirmDetailsFragment2 confirmDetailsFragment = (ConfirmDetailsFragment2) tabs.get(3).getFragment();
                        confirmDetailsFragment.populateFields();
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Runs only on API 23 and above. When permissions are missing, the folder is created later in
     * onRequestPermissionsResult.
     */
    private void ensureStorageDirectory(){
        if (Build.VERSION.SDK_INT >= 23) {
                if (checkPermissions()) createAppDirectory();
        }
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the first page the arrow asks whether to exit. On later pages currentPage - 1
                // is passed to the pager.
                if ((currentPage - 1) < 0) {

                    exitDialog = DialogHelper.createOkCancelDialog(UserRegistrationHomeActivity.this,R.string.registration_exit_alert,"REGISTRATION_EXIT_OK","REGISTRATION_EXIT_CANCEL");
                    exitDialog.show();
                } else {
                    viewPager.setCurrentItem(currentPage - 1, true);
                }
            }
        });
        // Type 0 (the default) gets the new-registration title. Type 1 also reads ICCID and
        // MSISDN. Any other value gets the re-registration title with no ICCID or MSISDN.
        Intent i = getIntent();
        if(i!=null){
            registrationType = i.getIntExtra("BUNDLE_GER_REGISTRATION_TYPE",0);
            isMinor = i.getBooleanExtra("IS_MINOR",false);
            if(registrationType == 1){
                iccid = i.getStringExtra("ICCID");
                msisdn = i.getStringExtra("MSISDN");
            }
        }
        if(registrationType==0){
            getSupportActionBar().setTitle(getString(R.string.new_user_reg));
        }else{
            getSupportActionBar().setTitle(getString(R.string.re_reg));
        }

    }


    private void showComplianceAlert(){
        MaterialDialogs.showMessageCancelable(this, R.string.alert_compliance_text,false);
    }


    private void bindViews() {
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        setupTabs();
    }

    @Override
    public void onCancel(String tag) {
        // Only the exit dialog's cancel tag is handled, and other tags are ignored.
        switch (tag) {
            case "REGISTRATION_EXIT_CANCEL":
                exitDialog.dismiss();
                break;
        }
    }

    /**
     * On API 28 and above, the given view receives IME_ACTION_DONE, and views that are not
     * TextViews are left alone. Below 28 the keyboard is hidden through the window token of the
     * currently focused view, if there is one.
     */
    public void hideKeyboard(View view) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            if (view instanceof LycaEditText || view instanceof EditText ) {
                ((EditText) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof LycaButton || view instanceof Button) {
                ((Button) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof LycaTextView || view instanceof TextView) {
                ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        } else {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void finishWithResult(){
        setResult(RESULT_OK);
        finish();
    }

    public String getIccid() {
        return iccid;
    }

    @Override
    public void onOk(String tag) {
        switch (tag) {
            case "REGISTRATION_EXIT_OK":
                forceExit();
                break;
        }
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getRegistrationType() {
        return registrationType;
    }

    @Override
    public void onBackPressed() {
        exitDialog = DialogHelper.createOkCancelDialog(this,R.string.registration_exit_alert,"REGISTRATION_EXIT_OK","REGISTRATION_EXIT_CANCEL");
        exitDialog.show();
    }

    /**
     * applyLocale runs before setupToolbar and bindViews, so the title and tab labels resolve in
     * the session language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registration_activity);
        applyLocale();
        setupToolbar();
        initDocumentReader();
        bindViews();
        ensureStorageDirectory();
        showComplianceAlert();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            // On the first page the key goes to default handling, which ends in onBackPressed and
            // the exit dialog. On later pages it steps back one page and is consumed.
            if ((currentPage - 1) < 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                viewPager.setCurrentItem(currentPage - 1, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * The folder is created only once WRITE_EXTERNAL_STORAGE is granted. The other permissions in
     * the batch need no follow-up here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                createAppDirectory();
                            }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRestart();
        applyLocale();
    }


    /**
     * Reads the raw "regula" resource into memory on a worker thread and passes the bytes to
     * DocumentReader. A read error is logged, and the bytes read so far are still passed on.
     */
    void initDocumentReader(){

        if (!documentReaderInitialized) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Initializing ..");
            builder.content(R.string.strPleaseWait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog7 = builder.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream rawResource = getResources().openRawResource(R.raw.regula);
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int nextChar;
                        try {
                            nextChar = rawResource.read();
                            while (nextChar != -1) {
                                byteBuffer.write(nextChar);
                                nextChar = rawResource.read();
                            }
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                        byte[] image = byteBuffer.toByteArray();

                        documentReaderInitialized = DocumentReader.Instance().initializeReader(UserRegistrationHomeActivity.this, image);
                        rawResource.close();
                        byteBuffer.close();
                        progressDialog7.dismiss();
                    } catch (IOException ex) {
                        ErrorReporter.logException(ex);

                        progressDialog7.dismiss();
                    }
                }
            }).start();


        }
    }

    public boolean isMinor() {
        return isMinor;
    }

    public void goToPage(int position) {
        viewPager.setCurrentItem(position);


    }


    public void applyLocale() {
        String language  = SwissSubscriberSession.getInstance().getLanguageCode();
        // A null or empty code leaves the locale unchanged. Otherwise it sets both the JVM default
        // locale and the base context's resource configuration.
        if (language!=null && !language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            Locale.getAvailableLocales();
            locale.getLanguage();
        }
    }


}
