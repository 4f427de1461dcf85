/*
 * Builds a dashboard screen with a header showing the session's user id and balance, a logout
 * confirmation, and three registration tiles in a two-column grid; tapping a tile reaches
 * onItemClick, which opens a screen with a mode extra. On each onResume it asks a version service
 * whether a newer Android build is required and, if so, replaces the dashboard with
 * AppUpdateActivity. setupViews has to run in onCreate before either logout or the update path,
 * because both read the session field it assigns. Logging out ends the activity with result code
 * 1000.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.adapters.MenuAdapter;
import com.bridevan.custom.adapters.MenuClickListener;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.IntPair;
import com.bridevan.model.getappversion.request.GetAppVersionRequest;
import com.bridevan.model.getappversion.response.AppVersionDetails;
import com.bridevan.model.getappversion.response.GetAppVersionResponse;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.ModelRegistry;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CHEDashboardActivity extends BaseActivity implements MenuClickListener {
    private String currency;

    private SwissSubscriberSession session;

    private void checkAppVersion() {
        // The API base comes from getItgUrl. Failures, or a response without version
        // details, change nothing.
        ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl())
                .getAppVersion(buildAppVersionRequest())
                .enqueue(new NetworkCallback<GetAppVersionResponse>(this) {
                    @Override
                    protected void onResult(Response<GetAppVersionResponse> response,
                                            Throwable throwable,
                                            boolean success) {
                        // Any failed call, or a response missing its body or version details,
                        // falls through with no effect.
                        if (success && response != null && response.body() != null && response.body().getAppVersionDetails() != null) {
                            try {
                                AppVersionDetails appVersionDetails = response.body().getAppVersionDetails();
                                // Non-numeric text makes parseDouble throw, and the catch below
                                // only logs it, so no update is forced.
                                double androidVersion = Double.parseDouble(appVersionDetails.getAndroidVersion());
                                String androidForceUpgrade = appVersionDetails.getAndroidForceUpgrade();
                                // The server value is compared with the installed versionCode:
                                // "25" against 24 gives 25.0 > 24. An update is forced only when
                                // the flag also equals "M", ignoring case; any other flag does
                                // nothing.
                                if (androidVersion > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                    if ("M".equalsIgnoreCase(androidForceUpgrade)) {
                                        //Force upgrade
                                        forceAppUpdate();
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
     * JSON request body with a fresh transaction id on each call. The COUNTRY field is filled from
     * getCountryCode.
     */
    private RequestBody buildAppVersionRequest() {
        GetAppVersionRequest getAppVersionRequest = new GetAppVersionRequest();
        getAppVersionRequest.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
        getAppVersionRequest.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
        String json = new Gson().toJson(getAppVersionRequest);
        MediaType jsonType = MediaType.parse("application/json");
        return RequestBody.create(jsonType, json);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void forceAppUpdate() {
        // Finishing the dashboard after starting the update screen means back cannot return to it.
        AnalyticsTracker.logCustomEvent(CHEDashboardActivity.this, session.getCountryCode(), "FORCE_UPDATE_APP");
        startActivity(new Intent(this, AppUpdateActivity.class));
        finish();
    }

    private void logout() {
        AnalyticsTracker.logCustomEvent(CHEDashboardActivity.this, session.getCountryCode(), "LOGOUT");
        // 1000 is the same code onActivityResult treats as a logout signal, so the screen that
        // launched this one can react to it.
        setResult(1000);
        finish();
    }

    private void setupViews() {

        // Assigned here and later read by logout and forceAppUpdate, which would fail if
        // setupViews had not run.
        session = SwissSubscriberSession.getInstance();
        String countryKey = session.getCountryKey();
        AnalyticsTracker.logCustomEvent(CHEDashboardActivity.this, session.getCountryCode(), "DASHBOARD");

        // A ModelRegistry entry must exist for the session's country key, or this lookup fails.
        currency = ModelRegistry.countryConfigs.get(countryKey).getCountryCurrency();

        /*
         * The views of the header part
         */
        final LycaTextView retailerName = findViewById(R.id.tvRetailerName);

        String retailerNameStr = session.getUserId();
        // A null user id hides the name view instead of showing empty text.
        if (retailerNameStr != null) {
            retailerName.setText(retailerNameStr);
        } else {
            retailerName.setVisibility(View.GONE);
        }
        LycaTextView retailerBalance = findViewById(R.id.tv_retailer_bal);

        String retailerWalletBalance = session.getBalance();
        // An empty balance shows the currency followed by 0.00, while a null balance shows 0.00
        // with no currency.
        if (retailerWalletBalance != null) {
            if (retailerWalletBalance.isEmpty()) {
                retailerWalletBalance = "0.00";
            }
            retailerBalance.setText(currency + " "
                    + retailerWalletBalance);
        } else {
            retailerBalance.setText("0.00");
        }

        LycaTextView logout = findViewById(R.id.logout);
        // Only the Yes button logs out. No and tapping outside the dialog just close it, because
        // the dialog is cancelable.
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(CHEDashboardActivity.this);

                alertDialog
                        .content(R.string.logout_alert)
                        .positiveText(R.string.str_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                logout();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.str_no)
                        .cancelable(true)
                        .show();

            }
        });

        /* Menus */
        final List<IntPair> items = new ArrayList<>();
        // New User Registration
        items.add(new IntPair(R.string.new_user_reg, R.drawable.ic_registration));
        // Re-Registration
        items.add(new IntPair(R.string.re_reg, R.drawable.ic_dashboard_user_reg));
        // Re-edit Registration
        items.add(new IntPair(R.string.menu_edit_reg, R.drawable.ic_dashboard_user_reg));

        //set the no. of grid view as 2
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        //last item spans both columns when the item count is odd
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With the current 3 items the count is odd, so positions 0 and 1 take one column
                // each and position 2 spans both. With an even count, every item takes one column.
                return (items.size() % 2 != 0 ? (position != items.size() - 1 ? 1 : 2) : 1);
            }
        });

        RecyclerView grid_view = findViewById(R.id.grid_view);
        grid_view.setLayoutManager(gridLayoutManager);
        // This activity is passed as the context and implements MenuClickListener, whose
        // onItemClick handles taps by string resource id.
        MenuAdapter adapter = new MenuAdapter(CHEDashboardActivity.this, items);
        grid_view.setAdapter(adapter);
    }

    @Override
    public void onItemClick(@StringRes int itemName) {
        // Tiles are told apart by their string resource ids. Re-registration and re-edit open the
        // same OTP screen with REGISTRATION_MODE 1 or 2, and new registration passes
        // BUNDLE_REGISTRATION_TYPE 0.
        if (itemName == R.string.menu_edit_reg) {
            Intent intent = new Intent(CHEDashboardActivity.this, CHEVerifySubscriberOTPActivity.class);
            intent.putExtra("REGISTRATION_MODE", 2);
            startActivity(intent);
        } else if (itemName == R.string.new_user_reg) {
            Intent intent = new Intent(CHEDashboardActivity.this, CHENewUserRegistration.class);
            intent.putExtra("BUNDLE_REGISTRATION_TYPE", 0);
            startActivity(intent);
        } else if (itemName == R.string.re_reg) {

            Intent intent = new Intent(CHEDashboardActivity.this, CHEVerifySubscriberOTPActivity.class);
            intent.putExtra("REGISTRATION_MODE", 1);
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with result 1000 counts. logout then sets 1000 for this
        // activity's own caller, passing the signal up.
        if (requestCode == 100 && resultCode == 1000) {
            logout();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Leaving happens only
        // through Yes, which calls logout.
        final MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(CHEDashboardActivity.this);
        alertDialog
                .content(R.string.logout_alert)
                .positiveText(R.string.str_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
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
        setContentView(R.layout.activity_swiss_dashboard);

        setupToolbar();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the version is checked again each time
        // the dashboard returns to the foreground.
        checkAppVersion();
    }
}
