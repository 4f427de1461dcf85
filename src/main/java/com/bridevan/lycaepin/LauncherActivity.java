package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import app.analytics.AppUtils;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;

/**
 * Entry screen with no layout of its own. It chains the login screen (request 100) and a dashboard
 * (request 101), and closes itself when that chain ends.
 */
public class LauncherActivity extends AppCompatActivity {

	/**
	 * Clearing the task leaves the warning as the only screen, so back cannot return into the app.
	 */
	private void launchRootWarning() {
		Intent intent = new Intent(this, RootWarningActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		startActivity(intent);
		this.finish();
	}


	private void initDefaults() {

        EpinPreferences.initialize(this.getApplicationContext());

        // Any SIM country other than "de" maps to id_uk.
        String value = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toLowerCase();
        String countryCode = null;
        // The SIM-based country is stored only while no country is saved, so later launches keep
        // the first value even after a SIM change.
        switch (value){
            case "de":
                countryCode = "id_germany";
                break;
            default:
                countryCode = "id_uk";
                break;
        }

		// First launch: seed device id, country and language defaults
		if(EpinPreferences.getInstance().getCountry() == null ){
			String deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			EpinPreferences.getInstance().setDeviceId(deviceId);
			EpinPreferences.getInstance().setCountry(countryCode);
			EpinPreferences.getInstance().setLanguage("English(UK)");
			EpinPreferences.getInstance().setLanguageCode("en");
		}
        FirebaseMessaging.getInstance().subscribeToTopic("all");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A dashboard result of 1000 returns to login. Any other dashboard result closes the
		// launcher.
		switch (requestCode) {
			case 100:

				if (resultCode == Activity.RESULT_OK) {
					// The dashboard is chosen by this session value. A null or unlisted value
					// opens PinGenerationHomeActivity.
					String country = SwissSubscriberSession.getInstance().getCountryKey();
					if (country != null) {
						switch (country) {
							case "id_germany": {
								startActivityForResult(new Intent(getApplicationContext(), DashboardActivity.class), 101);
								break;
							}
							case "id_austria": {
								startActivityForResult(new Intent(this, AUTDashboardActivity.class), 101);
								break;
							}
							case "id_switzerland": {
								startActivityForResult(new Intent(this, CHEDashboardActivity.class), 101);
								break;
							}
							case "id_cameroon": {
								startActivityForResult(new Intent(this, CMRDashboardActivity.class), 101);
								break;
							}
							default: {
								startActivityForResult(new Intent(getApplicationContext(), PinGenerationHomeActivity.class), 101);
							}
						}
					} else {
						startActivityForResult(new Intent(getApplicationContext(), PinGenerationHomeActivity.class), 101);
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					finish();
				} else if (resultCode == 2000) {
					// Result 2000 reopens login under request 100, so the chain starts over.
					Intent dashboarad = new Intent(this.getApplicationContext(),
							LoginActivity.class);
					overridePendingTransition(0, 0);
					dashboarad.addFlags(65536);
					startActivityForResult(dashboarad, 100);
				}
				break;
			case 101:
				if (resultCode == 1000) {
					startActivityForResult(
							new Intent(getApplicationContext(), LoginActivity.class), 100);
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDefaults();
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);

		// The push message is passed on to login only when present.
		String pnMsg = getIntent().getStringExtra("PN_MSG");

		if(pnMsg != null) {
			i.putExtra("PN_MSG", pnMsg);
		}
		startActivityForResult(i, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from child screens. A failing check is logged
		// and the app carries on.
		try {
			if(AppUtils.isDeviceUnsafe(this))
			{
				launchRootWarning();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.logException(e);
		}
	}
}
