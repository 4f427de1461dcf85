/*
 * Collects a one-time code from the user, checks it with the server, and offers up to three
 * resends. There are two request paths. When the session country equals the country_code_cmr
 * resource, requests go through a service built from the session's ITG URL; otherwise they use the
 * default service. Each path builds a request from session values, the stored device id and the
 * password from the launch intent. It enqueues the request behind a progress indicator and reacts
 * to response codes in the callback. A validated code stores balance and msisdn, returns RESULT_OK
 * to the caller and finishes.
 */
package com.bridevan.lycaepin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.model.ValidateOtpRequest;
import com.bridevan.model.ValidateOtpResponse;
import com.bridevan.model.itgretailerlogin.request.ITGRetailerLoginRequest;
import com.bridevan.model.itgretailerlogin.response.ITGRetailerLoginResponse;
import com.bridevan.model.itgvalidateretailerotp.request.ITGValidateRetailerOTPRequest;
import com.bridevan.model.itgvalidateretailerotp.response.ITGValidateRetailerOTPResponse;
import com.bridevan.model.login.LoginRequest;
import com.bridevan.model.login.LoginResponse;

import app.analytics.AppUtils;
import app.analytics.RandomCodeGenerator;
import app.analytics.SwissSubscriberSession;
import app.analytics.AnalyticsTracker;
import app.network.ApiFactory;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import retrofit2.Response;

public class OTPActivity extends BaseActivity {

	/**
	 * Cleared after every rejected code so the user can type again; clearing fires the text
	 * watcher with an empty value, which does not submit.
	 */
	private LycaEditText otpField;
	private LycaTextView resendOtpView;
	private int resendCount = 0;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_activity);
		// Null when the extra is absent; it is kept only to be sent again with each resend
		// request.
		password = getIntent().getStringExtra("BUNDLE_PSWD");
		
		setupToolbar();
		setupViews();
	}
	
	/**
	 * Reuses the retailer login call to get a new code sent. Codes 0 and 1002 report a mobile send
	 * and 1004 an email send. 1001, 1006 and 1007 report mixed outcomes, and any other code shows
	 * the server's ERRORDESC. When the result or body is null, only the progress indicator is
	 * hidden.
	 */
	private void requestRetailerOtp(ITGRetailerLoginRequest request) {

		showProgress();
		// A fresh service for the session's ITG base URL is created on every call.
		ApiService apiService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
		// The catch covers only exceptions thrown while building or enqueuing the call; the
		// callback runs later, so its own exceptions are not caught here.
		try {
			apiService.retailerLogin(request).enqueue(new NetworkCallback<ITGRetailerLoginResponse>(OTPActivity.this){
				@Override
				protected void onResult(Response<ITGRetailerLoginResponse> result, Throwable t, boolean ok) {
					hideProgress();
					if (result != null && result.body() != null) {
						ITGRetailerLoginResponse body = result.body();
						if (body != null) {
							switch (body.getRespCode().getERRORCODE()) {
								case "0": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_sent_mobile,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case "1002": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_sent_mobile,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case "1004": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_sent_email,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case "1006": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_mobile_success_email_failed,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case "1001": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_mobile_or_email_success,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case "1007": {
									Toast.makeText(getApplicationContext(),
											R.string.otp_email_success_mobile_failed,
											Toast.LENGTH_SHORT).show();
									break;
								}
								default: {
									MaterialDialogs.showText(OTPActivity.this, body.getRespCode().getERRORDESC());
									break;
								}
							}
						}
					}
				}
			});
		} catch (Exception ex) {
			hideProgress();
			MaterialDialogs.showMessage(this, R.string.serverError);
			ErrorReporter.logException(ex);
		}
	}

	
	/**
	 * Same code-to-message mapping as requestRetailerOtp, but it reads getResponseCode and
	 * getResponseDesc and shows a generic server error when the result or its body is missing.
	 */
	private void requestOtp(LoginRequest request) {

		showProgress();
		ApiService apiService = ApiFactory.createService(this);
		try {
			apiService.login(request).enqueue(new NetworkCallback<LoginResponse>(OTPActivity.this){
				@Override
				protected void onResult(Response<LoginResponse> result, Throwable t, boolean ok) {
					// Progress is hidden before any branch, so every outcome, including a missing
					// body, leaves the screen usable.
					hideProgress();
					if (result != null && result.body() != null) {
						LoginResponse body = result.body();
						if (body != null) {
							switch (body.getResponseCode()) {
							case "0": {
								Toast.makeText(getApplicationContext(),
										R.string.otp_sent_mobile,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case "1002": {
								Toast.makeText(getApplicationContext(),
										R.string.otp_sent_mobile,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case "1004": {
								Toast.makeText(getApplicationContext(),
										R.string.otp_sent_email,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case "1006": {
								Toast.makeText(getApplicationContext(),
										R.string.otp_mobile_success_email_failed,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case "1001": {
								Toast.makeText(getApplicationContext(),
										 R.string.otp_mobile_or_email_success,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case "1007": {
								Toast.makeText(getApplicationContext(),
										 R.string.otp_email_success_mobile_failed,
										Toast.LENGTH_SHORT).show();
								break;
							}
							default: {
								MaterialDialogs.showText(OTPActivity.this, body.getResponseDesc());
								break;
							}
							}
						} else {
							MaterialDialogs.showMessage(OTPActivity.this, R.string.serverError);
						}
					} else {
						MaterialDialogs.showMessage(OTPActivity.this, R.string.serverError);
					}
				}
			});
		} catch (Exception ex) {
			hideProgress();
			MaterialDialogs.showMessage(this, R.string.serverError);
			ErrorReporter.logException(ex);
		}
	}

	/**
	 * Builds the retailer resend from the session user id and country plus the password this
	 * activity received. Each call gets a fresh transaction id, and the channel here is "CPOS"
	 * while validation sends "MobileApp".
	 */
	private void resendRetailerOtp() {

		String username = SwissSubscriberSession.getInstance().getUserId();
		ITGRetailerLoginRequest request = new ITGRetailerLoginRequest();
		request.setUSERNAME(username);
		request.setPASSWORD(password);
		request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
		request.setLOGINSPPOLICY("false");
		request.setDEVICEID(EpinPreferences.getInstance().getDeviceId());
		request.setCHANNEL("CPOS");
		request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

		requestRetailerOtp(request);
	}
	
	/**
	 * Default-path resend with fixed brand "LYCA" and channel "MobileApp"; the language code is
	 * chosen as described below.
	 */
	private void resendOtp() {

		LoginRequest request = new LoginRequest();
		request.setCountryCode(SwissSubscriberSession.getInstance().getCountryCode());
		request.setBrandCode("LYCA");
		request.setUserName(SwissSubscriberSession.getInstance().getUserId());
		request.setPassword(password);
		request.setDeviceId(EpinPreferences.getInstance().getDeviceId());
		request.setChannel("MobileApp");

		// Both session values must be non-null or equalsIgnoreCase throws. For country SWI the
		// language code "it" is sent as "en", and any other value passes through. For example, SWI
		// with "it" gives "en", SWI with "fr" gives "fr", and another country with "it" gives
		// "it".
		if (SwissSubscriberSession.getInstance().getCountryCode().equalsIgnoreCase("SWI")) {
			if (SwissSubscriberSession.getInstance().getLanguageCode().equalsIgnoreCase("it")) {
				request.setLanguageCode("en");
			} else {
				request.setLanguageCode(SwissSubscriberSession.getInstance().getLanguageCode());
			}
		} else {
			request.setLanguageCode(SwissSubscriberSession.getInstance().getLanguageCode());
		}

		requestOtp(request);

	}

	/**
	 * The navigation arrow closes the screen without calling setResult, so the caller receives
	 * RESULT_CANCELED.
	 */
	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.verification_code);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Retailer validation carries no password or language, only country, user id, device id, the
	 * typed code and a fresh transaction id.
	 */
	private void validateRetailerOtp(String otp) {

		ITGValidateRetailerOTPRequest request = new ITGValidateRetailerOTPRequest();
		request.setCOUNTRY(SwissSubscriberSession.getInstance().getCountryCode());
		request.setUSERNAME(SwissSubscriberSession.getInstance().getUserId());
		request.setDEVICEID(EpinPreferences.getInstance().getDeviceId());
		request.setCHANNEL("MobileApp");
		request.setOTP(otp);
		request.setTRANSACTIONID(new RandomCodeGenerator().generateCode());

		submitRetailerOtp(request);
	}
	
	/**
	 * Uses the same fields as the default resend, with the typed code in place of the password. It
	 * applies the same SWI language mapping, e.g. SWI with "it" sends "en".
	 */
	private void validateOtp(String otp) {

		ValidateOtpRequest request = new ValidateOtpRequest();
		request.setCountryCode(SwissSubscriberSession.getInstance().getCountryCode());
		request.setBrandCode("LYCA");
		request.setUserName(SwissSubscriberSession.getInstance().getUserId());
		request.setDeviceId(EpinPreferences.getInstance().getDeviceId());
		request.setChannel("MobileApp");
		request.setOtp(otp);
		if (SwissSubscriberSession.getInstance().getCountryCode().equalsIgnoreCase("SWI")) {
			if (SwissSubscriberSession.getInstance().getLanguageCode().equalsIgnoreCase("it")) {
				request.setLanguageCode("en");
			} else {
				request.setLanguageCode(SwissSubscriberSession.getInstance().getLanguageCode());
			}
		} else {
			request.setLanguageCode(SwissSubscriberSession.getInstance().getLanguageCode());
		}

		submitOtp(request);

	}

	/**
	 * Unlike the other callbacks, this one acts only when ok is true; otherwise only the progress
	 * indicator is hidden.
	 */
	private void submitRetailerOtp(ITGValidateRetailerOTPRequest request) {
		showProgress();
		ApiService apiService = ApiFactory.createServiceForUrl(SwissSubscriberSession.getInstance().getItgUrl());
		try {
			apiService.validateRetailerOtpItg(request).enqueue(new NetworkCallback<ITGValidateRetailerOTPResponse>(this) {
				@Override
				protected void onResult(Response<ITGValidateRetailerOTPResponse> result, Throwable t, boolean ok) {
					hideProgress();
					if (ok) {
						if (result != null && result.body() != null) {
							ITGValidateRetailerOTPResponse body = result.body();
							if (body != null) {
								switch (body.getRespCode().getERRORCODE()) {
									case "0": {
										// On success code "0", the account balance is written to
										// both preferences and session and the msisdn to the
										// session before RESULT_OK is set. finish then returns
										// that result to the caller.
										EpinPreferences.getInstance().setAccountBalance(body.getResponse().getVALIDATERETAILEROTPRESPONSE().getAccountBalance());
										SwissSubscriberSession.getInstance().setBalance(body.getResponse().getVALIDATERETAILEROTPRESPONSE().getAccountBalance());
										SwissSubscriberSession.getInstance().setMsisdn(body.getResponse().getVALIDATERETAILEROTPRESPONSE().getMSISDN());
										AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_SUCCESS");
										setResult(RESULT_OK);
										finish();
										break;
									}
									// Codes "1", "101", "102" and any other non-zero code behave
									// the same: log a failure event, show the server's ERRORDESC
									// and clear the field for a new attempt.
									case "1": {
										AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
										MaterialDialogs.showText(OTPActivity.this, body.getRespCode().getERRORDESC());
										otpField.setText("");
										break;
									}
									case "101": {
										AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
										MaterialDialogs.showText(OTPActivity.this, body.getRespCode().getERRORDESC());
										otpField.setText("");
										break;
									}
									case "102": {
										AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
										MaterialDialogs.showText(OTPActivity.this, body.getRespCode().getERRORDESC());
										otpField.setText("");
										break;
									}
									default: {
										AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
										MaterialDialogs.showText(OTPActivity.this, body.getRespCode().getERRORDESC());
										otpField.setText("");
										break;
									}
								}

							} else {
								MaterialDialogs.showMessage(OTPActivity.this, R.string.alert_common_network_error);
							}

						} else {
							MaterialDialogs.showMessage(OTPActivity.this, R.string.alert_common_network_error);
						}
					}
				}
			});
		} catch (Exception ex) {
			hideProgress();
			MaterialDialogs.showMessage(this, R.string.serverError);
			ErrorReporter.logException(ex);
		}
	}
	
	/**
	 * Default-path counterpart of submitRetailerOtp that reads the code, description, balance and
	 * msisdn straight from the response. It does not check ok, and it shows a server error when
	 * the result or body is missing.
	 */
	private void submitOtp(ValidateOtpRequest request) {
		showProgress();
		ApiService apiService = ApiFactory.createService(this);
		try {
			apiService.validateRetailerOtp(request).enqueue(new NetworkCallback<ValidateOtpResponse>(this) {
				@Override
				protected void onResult(Response<ValidateOtpResponse> result, Throwable t, boolean ok) {
					hideProgress();
					if (result != null && result.body() != null) {
						ValidateOtpResponse body = result.body();
						if (body != null) {
							switch (body.getResponseCode()) {
							case "0": {
								EpinPreferences.getInstance().setAccountBalance(body.getAccountBalance());
								SwissSubscriberSession.getInstance().setBalance(body.getAccountBalance());
								SwissSubscriberSession.getInstance().setMsisdn(body.getMsisdn());
								AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_SUCCESS");
								setResult(RESULT_OK);
								finish();
								break;
							}
							// As in the retailer path, every non-zero code logs a failure, shows
							// getResponseDesc and clears the field.
							case "1": {
								AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
								MaterialDialogs.showText(OTPActivity.this, body.getResponseDesc());
								otpField.setText("");
								break;
							}
							case "101": {
								AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
								MaterialDialogs.showText(OTPActivity.this, body.getResponseDesc());
								otpField.setText("");
								break;
							}
							case "102": {
								AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
								MaterialDialogs.showText(OTPActivity.this, body.getResponseDesc());
								otpField.setText("");
								break;
							}
							default: {
								AnalyticsTracker.INSTANCE.logCustomEvent(OTPActivity.this, SwissSubscriberSession.getInstance().getCountryCode(), "VALIDATE_RETAILER_OTP_FAILURE");
								MaterialDialogs.showText(OTPActivity.this, body.getResponseDesc());
								otpField.setText("");
								break;
							}
							}

						} else {
							MaterialDialogs.showMessage(OTPActivity.this, R.string.serverError);
						}

					} else {
						MaterialDialogs.showMessage(OTPActivity.this, R.string.serverError);
					}
				}
			});
		} catch (Exception ex) {
			hideProgress();
			MaterialDialogs.showMessage(this, R.string.serverError);
			ErrorReporter.logException(ex);
		}
	}
	
	private void setupViews() {
		otpField = findViewById(R.id.et_otp);
		// Any editor action, such as the keyboard's done key, submits the current text if it is
		// not blank; otherwise a toast asks for the code. Returning true consumes the action in
		// both cases.
		otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				String value = otpField.getText().toString();
				if(!AppUtils.isBlank(value)){

					// The country_code_cmr resource string picks the path. If it equals the
					// session country code, the retailer request is used; anything else, including
					// a null session code, takes the default path.
					if(getString(R.string.country_code_cmr).equals(SwissSubscriberSession.getInstance().getCountryCode())) {
						validateRetailerOtp(value);
					} else {
						validateOtp(value);
					}

				}else{
					Toast.makeText(OTPActivity.this, R.string.please_enter_otp, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		// Submit automatically once a full six-digit code has been entered
		TextWatcher otpWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String value = s.toString();
				// Fires each time the text becomes exactly six characters, whether typed, pasted
				// or reached by deleting from seven back to six. Typing a seventh character does
				// not submit again.
				if(value.length() == 6) {

					if(getString(R.string.country_code_cmr).equals(SwissSubscriberSession.getInstance().getCountryCode())) {
						validateRetailerOtp(value);
					} else {
						validateOtp(value);
					}
				}

			}
		};

		otpField.addTextChangedListener(otpWatcher);
		resendOtpView = findViewById(R.id.tv_resend_otp);
		resendOtpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The tap that brings the count to 3 hides the link but still sends its request,
				// so taps one and two leave it visible and tap three hides it. An INVISIBLE view
				// takes no taps but keeps its layout space.
				resendCount++;
				if (resendCount >= 3) {
					resendOtpView.setVisibility(View.INVISIBLE);
				}

				// Resend uses the same country test as submission, so requesting and validating a
				// code always go to the same service.
				if(getString(R.string.country_code_cmr).equals(SwissSubscriberSession.getInstance().getCountryCode())) {
					resendRetailerOtp();
				} else {
					resendOtp();
				}
			}
		});
	}
}
