/*
 * Shows the retailer dashboard: the user id and balance from the shared SwissSubscriberSession
 * singleton, a new-registration button and a logout control. It also checks on every resume
 * whether the server requires an app upgrade. onCreate builds the toolbar and views, and onResume
 * posts a version request whose callback may replace this screen with the update screen. Logout,
 * from the button or the back key, asks for confirmation and then finishes with result code 1000
 * so the launching screen can react. Menu clicks arrive through onItemClick, keyed by string
 * resource ids.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridevan.custom.adapters.MenuClickListener;
import com.bridevan.model.getappversion.request.GetAppVersionRequest;
import com.bridevan.model.getappversion.response.AppVersionDetails;
import com.bridevan.model.getappversion.response.GetAppVersionResponse;

import app.analytics.AppUtils;
import app.analytics.ModelRegistry;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AUTDashboardActivity  extends BaseActivity implements MenuClickListener {

    /**
     * Currency code of the session's country, looked up once in initViews and put in front of the
     * balance text.
     */
    private String currencyCode;
    private SwissSubscriberSession session;

    /**
     * Runs from onResume, so a request is sent each time the screen returns to the foreground. The
     * server version is parsed as a double and compared with the installed integer versionCode.
     * Server "12" against versionCode 11 gives 12.0 > 11, and with the force flag the update
     * screen opens; "11" against 11 does nothing. A non-numeric version throws
     * NumberFormatException, which the catch logs, as it does a failed package lookup.
     */
    private void checkAppVersion() {
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getAppVersion(buildVersionRequestBody()).enqueue(new NetworkCallback<GetAppVersionResponse>(this) {
            @Override
            protected void onResult(Response<GetAppVersionResponse> response,
                                    Throwable error, boolean successResponse) {
                // A failed call, a null body or missing version details is ignored without a
                // message, and the user stays on the dashboard.
                if (successResponse && response != null && response.body() != null && response.body().getAppVersionDetails() != null) {
                    try {
                        AppVersionDetails appVersionDetails = response.body().getAppVersionDetails();
                        double latestAppVersion = Double.parseDouble(appVersionDetails.getAndroidVersion());
                        String forceUpdate = appVersionDetails.getAndroidForceUpgrade();
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int versionCode = pInfo.versionCode;
                        if (latestAppVersion > versionCode) {
                            // "M" marks a mandatory upgrade
                            if ("M".equalsIgnoreCase(forceUpdate)) {
                                openAppUpdate();
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            }
        });
    }

    /**
     * Serializes the request with Gson into a JSON body. Each call gets the session's country code
     * and a fresh transaction id from RandomCodeGenerator.
     */
    private RequestBody buildVersionRequestBody() {
        GetAppVersionRequest request = new GetAppVersionRequest();
        request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        String payload = new Gson().toJson(request);
        return RequestBody.create(MediaType.parse("application/json"), payload);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void openNewUserRegistration(View view) {
        AppUtils.disableTemporarily(view);
        Intent intent = new Intent(this, AUTNewUserRegistration.class);
        startActivity(intent);
    }

    /**
     * Finishing here removes the dashboard from the back stack, so leaving the update screen does
     * not return to it.
     */
    private void openAppUpdate() {
        Intent intent = new Intent(this, AppUpdateActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autdashboard2);
        setupToolbar();
        initViews();
    }

    private void initViews() {
        session =  SwissSubscriberSession.getInstance();
        // Analytics collection is switched off whenever the dashboard's views are built.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String countryKey = session.getCountryKey();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        // Requires a ModelRegistry entry for the session's country key. Without one, this call
        // fails during onCreate.
        currencyCode = ModelRegistry.countryConfigs.get(countryKey).getCountryCurrency();
        // A null user id hides the name view entirely instead of showing an empty label.
        TextView tvRetailerName = findViewById(R.id.tvRetailerName);
        String retailerName = session.getUserId();
        if (retailerName != null) {
            tvRetailerName.setText(retailerName);
        } else {
            tvRetailerName.setVisibility(View.GONE);
        }

        TextView tvBalance = findViewById(R.id.tv_retailer_bal);
        // There are three balance cases. Null shows "0.00" with no currency. Empty shows the
        // currency code, a space and "0.00". Any other value shows the currency code, a space and
        // the raw value.
        String balance = session.getBalance();
        if (balance != null) {
            if (balance.isEmpty()) {
                balance = "0.00";
            }
            tvBalance.setText(currencyCode + " " + balance);
        } else {
            tvBalance.setText("0.00");
        }

        TextView btnNewRegistration = findViewById(R.id.btn_new_regisration);
        btnNewRegistration.setOnClickListener(v -> openNewUserRegistration(v));

        // The logout button and onBackPressed build the same yes/no dialog. Only "yes" logs out,
        // and because the dialog is cancelable, tapping outside it just closes it.
        TextView logout = findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(AUTDashboardActivity.this).content(R.string.logout_alert).positiveText(R.string.str_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        logoutAndFinish();
                    }
                })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).negativeText(R.string.str_no).cancelable(true);

                builder.show();
            }
        });
    }

    @Override
    public void onItemClick(int id) {
        switch (id) {
            case R.string.txt_epin_generation:
                Toast.makeText(this, "Pin services will be enabled shortly.", Toast.LENGTH_LONG).show();
                break;
            case R.string.txt_registration:
                startActivityForResult(new Intent(this, CMRRegistrationHomeActivity.class), 101);
                break;
            case R.string.txt_airtime_transfer:
                Toast.makeText(this, "Clicked ait time transfer", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == 1000){
            logoutAndFinish();
        }
    }

    /**
     * Result code 1000 is the logout signal to the caller; this method itself clears no session
     * data.
     */
    private void logoutAndFinish()
    {
        setResult(1000);
        finish();
    }

    /**
     * Back never leaves without asking: it shows the logout confirmation, and confirming finishes
     * with result 1000.
     */
    @Override
    public void onBackPressed() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).content(R.string.logout_alert).positiveText(R.string.str_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                logoutAndFinish();
            }
        })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).negativeText(R.string.str_no).cancelable(true);

        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAppVersion();
    }
}
