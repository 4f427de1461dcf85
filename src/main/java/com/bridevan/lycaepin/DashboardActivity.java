/*
 * Shows the dashboard for the current session and sends the user on to the other flows. onCreate
 * sets the layout and toolbar, then initViews reads the SwissSubscriberSession singleton to fill
 * in the balance and user name, wires three tiles that start other screens, and shows a compliance
 * message. Every onResume re-enables those tiles, redraws the balance and asks the server for the
 * app version, which may replace this screen with the update screen. Logout comes from a confirm
 * dialog (logout view or back button) or a 1000 result from the pin flow, and it always ends with
 * result 1000 and finish.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;


import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.model.getappversion.request.GetAppVersionRequest;
import com.bridevan.model.getappversion.response.AppVersionDetails;
import com.bridevan.model.getappversion.response.GetAppVersionResponse;

import app.analytics.AnalyticsTracker;
import app.analytics.ModelRegistry;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.network.ApiFactory;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class DashboardActivity extends BaseActivity {

	private RelativeLayout pinGeneratorView, userRegistrationView, newUserRegistrationView;

	/**
	 * Set once in initViews from the country config, then reused by onResume as the prefix of the
	 * balance text.
	 */
	private String currency;

	private LycaTextView accountBalance;

	private SwissSubscriberSession session;

	private void checkAppVersion() {

		// The call is asynchronous and the callback runs later against this activity. A failed
		// call, or a response with no body or no version details, returns quietly and changes
		// nothing.
		ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl()).getAppVersion(buildAppVersionRequest()).enqueue(new NetworkCallback<GetAppVersionResponse>(this) {
			@Override protected void onResult(Response<GetAppVersionResponse> response, Throwable error, boolean success) {
				if (!success || response == null || response.body() == null || response.body().getAppVersionDetails() == null) {
					return;
				}
				try {
					AppVersionDetails appVersionDetails = response.body().getAppVersionDetails();
					// The server version is parsed as a double and compared with the integer
					// versionCode. For example, "42" against 41 with a flag of "m" or "M" forces
					// the update, but "41" or "41.0" does not. A non-numeric value throws here and
					// is caught below, so the screen stays as it is.
					double versionCode = Double.parseDouble(appVersionDetails.getAndroidVersion());
					String forceUpgrade = appVersionDetails.getAndroidForceUpgrade();
					int currentAppVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// A newer server version flagged "M" forces the user to update
					if (versionCode > currentAppVersionCode && "M"
							.equalsIgnoreCase(forceUpgrade)) {
						launchForceUpdate();
					}
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}
		});
	}

	private RequestBody buildAppVersionRequest() {
		GetAppVersionRequest request = new GetAppVersionRequest();
		request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
		// Each request carries a fresh transaction id from the generator.
		request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());
		String serialize = new Gson().toJson(request);
		return RequestBody.create(MediaType.parse("application/json"), serialize);
	}

	private void setupToolbar() {
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	private void launchForceUpdate() {
		AnalyticsTracker.INSTANCE.logCustomEvent(this, session.getCountryCode(), "FORCE_UPDATE_APP");
		Intent intent = new Intent(DashboardActivity.this, AppUpdateActivity.class);
		startActivity(intent);
		// Finishing removes the dashboard from the back stack, so leaving the update screen does
		// not come back here.
		finish();
	}

	private void logout() {
		AnalyticsTracker.INSTANCE.logCustomEvent(this, session.getCountryCode(), "LOGOUT");
		// 1000 is the same code onActivityResult checks for from the pin flow. A logout deeper in
		// the stack therefore unwinds through this screen to its caller.
		setResult(1000);
		finish();
	}

	private void showComplianceAlert() {
		MaterialDialogs.showMessageCancelable(this, R.string.alert_compliance_text, false);
	}

	private void initViews() {

		session = SwissSubscriberSession.getInstance();
		String countryKey = session.getCountryKey();
		String country = session.getCountryCode();
		AnalyticsTracker.INSTANCE.logCustomEvent(this, country, "DASHBOARD");

		// The currency comes from the per-country config map, keyed by the session's country key
		// rather than its country code.
		currency = ModelRegistry.countryConfigs.get(countryKey).getCountryCurrency();
		pinGeneratorView = findViewById(R.id.viewPinGenerator);
		userRegistrationView = findViewById(R.id.viewUserRegistration);
		newUserRegistrationView = findViewById(R.id.viewUserNewRegistration);
		accountBalance = findViewById(R.id.tv_account_bal);
        LycaTextView userNameView = findViewById(R.id.tvUserName);

		pinGeneratorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the tile stops a quick second tap from opening the screen twice.
				// onResume enables it again.
				pinGeneratorView.setEnabled(false);
				// Request code 100 is the only one onActivityResult acts on.
				startActivityForResult(new Intent(DashboardActivity.this, PinGenerationHomeActivity.class), 100);
			}
		});

		userRegistrationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userRegistrationView.setEnabled(false);
				Intent intent = new Intent(DashboardActivity.this, UserRegistrationHomeActivity.class);
				intent.putExtra("BUNDLE_GER_REGISTRATION_TYPE", 0);
				startActivity(intent);
			}
		});

		newUserRegistrationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newUserRegistrationView.setEnabled(false);
				startActivity(new Intent(DashboardActivity.this, GermanyVerifySubsOTPActivity.class));
			}
		});

		// A null balance shows "0.00" with no currency. An empty balance shows the currency
		// followed by "0.00", and any other value is shown after the currency as it stands.
		String balance = session.getBalance();
		if (balance != null) {
			if (balance.isEmpty()) {
				balance = "0.00";
			}
			accountBalance.setText(currency + " " + balance);
		} else {
			accountBalance.setText("0.00");
		}
        String userName = session.getUserId();
        if (userName != null) {
            userNameView.setText(userName);
        } else {
            // The name view is hidden when the session has no user id.
            userNameView.setVisibility(View.GONE);
        }

		LycaTextView logout = findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MaterialDialog.Builder logOutAlert = new MaterialDialog.Builder(DashboardActivity.this);
				logOutAlert.content(R.string.logout_alert);
				logOutAlert.positiveText(R.string.str_yes);
				logOutAlert.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
						dialog.dismiss();
						logout();
					}
				});
				logOutAlert.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
						dialog.dismiss();
					}
				});
				logOutAlert.negativeText(R.string.str_no);
				logOutAlert.cancelable(true);
				logOutAlert.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1000 result from the pin generation screen (request 100) triggers logout here.
		if (requestCode == 100 && resultCode == 1000) {
			logout();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave the screen directly; it opens the same confirm dialog as the logout
		// view. Only Yes finishes the activity, while No or cancelling keeps it open.
		MaterialDialog.Builder logOutAlert = new MaterialDialog.Builder(DashboardActivity.this);
		logOutAlert.content(R.string.logout_alert);
		logOutAlert.positiveText(R.string.str_yes);
		logOutAlert.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
				dialog.dismiss();
				logout();
			}
		});
		logOutAlert.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
				dialog.dismiss();
			}
		});
		logOutAlert.negativeText(R.string.str_no);
		logOutAlert.cancelable(true);
		logOutAlert.show();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_activity);
		setupToolbar();
		initViews();
		showComplianceAlert();
	}

	@Override protected void onResume() {
		// Re-enables the tiles that were disabled when tapped, so they work again after returning
		// from the screen they opened.
		pinGeneratorView.setEnabled(true);
		userRegistrationView.setEnabled(true);
		newUserRegistrationView.setEnabled(true);
		super.onResume();

		// The balance is read again from the session on each resume, so changes stored there while
		// other screens ran are shown, using the same null and empty rules as initViews.
		String balance = SwissSubscriberSession.getInstance().getBalance();
		if (balance != null) {
			if (balance.isEmpty()) {
				balance = "0.00";
			}
			accountBalance.setText(currency + " " + balance);
		} else {
			accountBalance.setText("0.00");
		}
		// The version check runs on every resume, not only on first creation.
		checkAppVersion();

	}

}
