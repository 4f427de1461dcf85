/*
 * Shows the retailer's main menu screen: user ID, balance in the country's currency, registration
 * shortcuts and logout, and on every resume it asks the server whether a newer mandatory build
 * exists. onCreate binds the toolbar and views and caches the shared session singleton in session;
 * later calls rely on that field, since onResume's upgrade check and logout both read it. Logout
 * works by finishing with result 1000, and onActivityResult passes a 1000 from a child back up the
 * same way. The back key is captured behind a confirmation dialog instead of leaving at once.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.adapters.MenuClickListener;
import com.bridevan.model.getappversion.request.GetAppVersionRequest;
import com.bridevan.model.getappversion.response.AppVersionDetails;
import com.bridevan.model.getappversion.response.GetAppVersionResponse;

import app.analytics.AnalyticsTracker;
import app.analytics.ModelRegistry;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.analytics.AppUtils;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Acts as the menu's click receiver through onItemClick, where ids are string resources naming the
 * chosen item.
 */
public class CMRDashboardActivity extends BaseActivity implements MenuClickListener {
    // request codes for started activities
    private static final int REQUEST_CODE_REGISTRATION_HOME = 101;
    /**
     * Only this request code is acted on in onActivityResult, and only with result 1000. Results
     * for REQUEST_CODE_REGISTRATION_HOME are ignored.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Currency label looked up once per creation from the country config and prefixed to the
     * balance text.
     */
    private String currency;
    private SwissSubscriberSession session;

    /**
     * Check for force upgrade
     */
    private void checkForceUpgrade() {
        // Runs asynchronously; the result arrives in onResult and only a successful body with
        // version details is examined, so network failures pass silently here.
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getAppVersion(buildAppVersionRequest())
                .enqueue(new NetworkCallback<GetAppVersionResponse>(this) {
                    @Override
                    protected void onResult(Response<GetAppVersionResponse> response, Throwable error,
                                            boolean isSuccess) {
                        if (isSuccess && response != null && response.body() != null &&
                                response.body().getAppVersionDetails() != null) {
                            try {
                                AppVersionDetails appDetails = response.body().getAppVersionDetails();
                                // The server version is parsed as a decimal and compared with the
                                // integer versionCode, e.g. "4" against versionCode 3 gives 4.0 >
                                // 3; a non-numeric string throws and is logged by the catch below.
                                double latestAppVersion = Double.parseDouble(appDetails.getAndroidVersion());
                                String flag = appDetails.getAndroidForceUpgrade();

                                int currentVersion = getPackageManager()
                                        .getPackageInfo(getPackageName(), 0).versionCode;

                                // Both conditions are required: with latest 4.0, current 3 and
                                // flag "m" (case is ignored) the update screen opens, while any
                                // other flag leaves the dashboard usable even when outdated.
                                if (latestAppVersion > currentVersion && "M".equalsIgnoreCase(flag)) {
                                    launchForceUpdate();
                                }
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }
                    }
                });
    }

    /**
     * Build AppVersion request
     *
     * @return JSON request body
     */
    private RequestBody buildAppVersionRequest() {
        GetAppVersionRequest request = new GetAppVersionRequest();
        request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        // A fresh transaction ID is generated for every request, so each resume sends a distinct
        // one.
        request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        String json = new Gson().toJson(request);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void onNewRegistrationClick(View view) {
        AppUtils.disableTemporarily(view);
        startActivity(new Intent(this, CMRNewUserRegistration.class));
    }

    private void onEditRegistrationClick(View view) {
        AppUtils.disableTemporarily(view);
        startActivity(new Intent(this, CMRVerifySubscriberOTPActivity.class));
    }

    /**
     * Finishing after starting the update screen removes the dashboard from the back stack, so
     * back cannot return to it.
     */
    private void launchForceUpdate() {
        AnalyticsTracker.INSTANCE.logCustomEvent(this, session.getCountryCode(), "FORCE_UPDATE_APP");
        startActivity(new Intent(this, AppUpdateActivity.class));
        finish();
    }

    /**
     * Result 1000 is the signal that the caller is expected to read as a logout; the same code is
     * checked in onActivityResult to chain logouts upward.
     */
    private void logout() {
        AnalyticsTracker.INSTANCE.logCustomEvent(this, session.getCountryCode(), "LOGOUT");
        setResult(1000);
        finish();
    }

    private void initViews() {
        // Must run before launchForceUpdate or logout, which both dereference session.
        session = SwissSubscriberSession.getInstance();
        String countryKey = session.getCountryKey();

        AnalyticsTracker.INSTANCE.logCustomEvent(this, session.getCountryCode(), "DASHBOARD");
        // Assumes ModelRegistry holds an entry for the session's country key. Without one this
        // call fails.
        currency = ModelRegistry.countryConfigs.get(countryKey).getCountryCurrency();

        //retailer info
        LycaTextView retailerName = findViewById(R.id.tvRetailerName);
        LycaTextView balance = findViewById(R.id.tv_retailer_bal);

        String retailerNameValue = session.getUserId();
        if (retailerNameValue != null) {
            retailerName.setText(retailerNameValue);
        } else {
            retailerName.setVisibility(View.GONE);
        }

        // A missing balance shows "0.00" with no currency, while an empty one becomes "0.00" with
        // the currency prefix, e.g. currency C and "" gives "C 0.00".
        String mBalance = session.getBalance();
        if (mBalance != null) {
            if (mBalance.isEmpty()) mBalance = "0.00";
            balance.setText(currency + " " + mBalance);
        } else {
            balance.setText("0.00");
        }

        findViewById(R.id.btn_new_regisration).setOnClickListener(v -> {
            onNewRegistrationClick(v);
        });

        findViewById(R.id.btn_edit_regisration).setOnClickListener(v -> {
            onEditRegistrationClick(v);
        });

        // Same confirmation as onBackPressed: Yes dismisses and logs out, No or an outside tap
        // only closes the dialog.
        findViewById(R.id.logout).setOnClickListener(v -> {
            new MaterialDialog.Builder(this)
                    .content(R.string.logout_alert)
                    .positiveText(R.string.str_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            dialog.dismiss();
                            logout();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText(R.string.str_no)
                    .cancelable(true)
                    .show();
        });
    }

    @Override
    public void onItemClick(@StringRes int id) {
        // Ids not listed here are ignored; only registration opens a screen, the other two items
        // only show a toast.
        switch (id) {
            case R.string.txt_registration:
                startActivityForResult(new Intent(this, CMRRegistrationHomeActivity.class),
                        REQUEST_CODE_REGISTRATION_HOME);
                break;
            case R.string.txt_airtime_transfer:
                Toast.makeText(this, "Clicked ait time transfer", Toast.LENGTH_SHORT).show();
                break;
            case R.string.txt_epin_generation:
                Toast.makeText(this, "Pin services will be enabled shortly.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child finishes with 1000, this screen logs out too, so the logout result keeps
        // moving up the activity chain.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == 1000) {
            logout();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; leaving
        // this way always goes through logout.
        new MaterialDialog.Builder(this)
                .content(R.string.logout_alert)
                .positiveText(R.string.str_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.str_no)
                .cancelable(true)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameroon_dashboard);
        setupToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume so the check repeats each time the user returns from another screen,
        // not only at first launch.
        checkForceUpgrade();
    }
}
