/*
 * Runs the screen where a signed-in user generates a voucher PIN, retrieves the last voucher,
 * refreshes the balance, opens voucher history or logs out. onCreate reads country, language, user
 * and msisdn values from SwissSubscriberSession and the country config before any network task
 * runs, because every request is built from those fields. Four AsyncTasks make EpinApi calls off
 * the main thread and update the views in onPostExecute. The flags pinRequestInProgress and
 * retrieveInProgress block repeat taps until a task or the PIN dialog clears them. networkReceiver
 * is registered in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.bridevan.lycaepin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridevan.model.AccountBalanceRequest;
import com.bridevan.model.AccountBalanceResponse;
import com.bridevan.model.CountryConfig;
import com.bridevan.model.LastVoucherRequest;
import com.bridevan.model.LastVoucherResponse;
import com.bridevan.model.PrintableVoucherRequest;
import com.bridevan.model.PrintableVoucherResponse;
import com.bridevan.model.VoucherDenominationRequest;
import com.bridevan.model.VoucherDenominationResponse;

import lib.epin.api.ApiException;
import lib.epin.api.EpinApi;
import lib.epin.api.ServiceException;
import app.analytics.AppLog;
import app.analytics.AppUtils;
import app.analytics.FontApplier;
import app.analytics.ModelRegistry;
import app.analytics.SwissSubscriberSession;
import lib.net.http.RequestException;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Relies on BaseActivity for showAlert, showProgress, hideProgress, isAlertShowing and
 * isProgressShowing, which all four tasks and onResume call.
 */
public class PinGenerationHomeActivity extends BaseActivity {

    private Spinner rechargeSpinner;
    /**
     * currency, countryCode and userName start as empty strings, while languageCode and msisdn
     * stay null until onCreate fills them from the session. currency is also put in front of every
     * spinner entry and shown in the confirmation and PIN dialogs.
     */
    private String currency = "", countryCode = "", languageCode, msisdn, userName = "";
    private TextView balanceText;
    private Context appContext;
    /**
     * Holds the most recent PIN dialog and is set back to null by that dialog's OK button, so a
     * non-null value means a PIN dialog has been created and not yet acknowledged.
     */
    private android.app.Dialog pinDialog;
    /**
     * Non-null only while Generate's confirmation question is pending; both of its buttons reset
     * it to null, and onResume reads it through hasAlertBuilder.
     */
    private androidx.appcompat.app.AlertDialog.Builder confirmBuilder;
    private BroadcastReceiver networkReceiver;
    private FontApplier fontManager;
    /**
     * pinRequestInProgress guards the Generate button and retrieveInProgress guards the Retrieve
     * button; each is set before its task starts and cleared when the task or its dialog finishes.
     */
    private boolean pinRequestInProgress, retrieveInProgress;
    /**
     * onResume sets this to true when the device is online. A CONNECTED broadcast that arrives
     * while it is true only clears it. A CONNECTED broadcast that arrives while it is false starts
     * a balance fetch, unless a progress indicator is showing.
     */
    private boolean networkRestored;
    private EpinPreferences session;
    /**
     * Disabled when tapped so history cannot be launched twice, and enabled again in every
     * onResume.
     */
    private Button buttonRetrieveHistory;
    /**
     * The amount part of the selected spinner entry, without the currency. It stays null until a
     * selection happens, and the Generate handler ignores taps while it is null.
     */
    private String selectedAmount;

    private ArrayAdapter<String> adapterForRecharge;
    /**
     * Backing list of adapterForRecharge. Entries have the form currency, three spaces, amount.
     * DenominationLoadTask clears and refills this same instance so the adapter sees the change.
     * The list is also passed to the history screen.
     */
    private ArrayList<String> denominations = new ArrayList<String>();

    /**
     * Flag to track if PIN dialog is currently shown
     */
    private boolean isPinDialogShown = false;

    /**
     * @return true if the PIN dialog exists but is not showing
     */
    private boolean isDialogHidden() {
        // Returns false when no PIN dialog exists, so onResume's check is skipped only for a
        // dialog that exists but is not on screen.
        return pinDialog != null && !pinDialog.isShowing();
    }

    /**
     * Resets the session if remember me is false and finishes the activity
     */
    private void resetSessionAndFinish() {
        // Without remember-me, the stored user id and password are cleared and language and
        // country go back to the English defaults. With remember-me on, the stored values are kept
        // and the screen simply closes.
        if (!session.isRememberMe()) {
            session.setUserId("");
            session.setPassword("");
            session.setLanguage("English(UK)");
            session.setLanguageCode("en");
            session.setCountry("id_uk");
            session.setRememberMe(false);

            // Makes English the default locale and pushes it into the base context's resources, so
            // strings loaded afterwards resolve in English.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // 1000 is the same result code this screen forwards from the history screen in
        // onActivityResult and sets after a 1001 login error. Callers therefore receive one code
        // for every logout-style exit.
        setResult(1000);
        finish();
    }

    private boolean hasAlertBuilder() {
        return this.confirmBuilder != null;
    }

    /**
     * Shows a PIN in a modal dialog. Each call replaces pinDialog with a new dialog. The
     * denomination line is built from the screen's currency and the given amount.
     */
    public void showPinDialog(final String title, final String descrption,
                              final String denomination, final boolean newPin) {
        // Each call builds a fresh dialog and overwrites the previous reference.
        pinDialog = new android.app.Dialog(this);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(R.layout.custom_dialog);

        // Because the dialog cannot be cancelled, its OK button is the only way to close it, and
        // that button is where the in-progress flags and pinDialog are reset.
        pinDialog.setCancelable(false);
        pinDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // These ids are looked up inside the custom_dialog layout, not the activity's own views,
        // even though accblncecurrsymbl also names the activity's currency label.
        final TextView subtitle = pinDialog
                .findViewById(R.id.accblncecurrsymbl);
        subtitle.setText(title);
        final TextView detailtext = pinDialog.findViewById(R.id.textDialog);
        detailtext.setText(descrption);
        final TextView denomination_t = pinDialog.findViewById(R.id.denomination);
        this.fontManager.applyTypeface(1, subtitle);
        this.fontManager.applyTypeface(1, detailtext);
        this.fontManager.applyTypeface(0, denomination_t);
        // Example: with currency "GBP" and denomination "10", the line reads the denom label, four
        // spaces, then "GBP 10".
        denomination_t.setText(getString(R.string.denom) + "    " + this.currency + " " + denomination);

        pinDialog.show();
        Button button_ok = pinDialog.findViewById(R.id.declineButton);
        this.fontManager.applyTypeface(0, button_ok);
        button_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (pinDialog != null) {
                    pinDialog.dismiss();
                }

                // Reset in-progress flags
                if (denomination == null) {
                    pinRequestInProgress = false;
                } else {
                    retrieveInProgress = false;
                }

                // Refresh account balance if it was a recharge
                if (newPin) {
                    new AccountBalanceTask().execute();
                }

                // Clearing pinDialog makes isDialogHidden false again. Resetting isPinDialogShown
                // lets LastVoucherTask show the next retrieved PIN.
                pinDialog = null;
                isPinDialogShown = false;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the history screen launched below; when it returns 1000, this screen
        // forwards the same code and closes too.
        if (requestCode == 100 && resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // For Germany, back returns RESULT_OK and closes without the logout prompt. All other
        // countries are asked to confirm logout.
        if ("id_germany".equalsIgnoreCase(SwissSubscriberSession.getInstance().getCountryKey())) {
            setResult(RESULT_OK);
            finish();
        } else {
            showLogoutDialog();
        }
    }

    /**
     * Called when the activity is starting. This is where most initialization
     * should go: calling setContentView(int) to inflate the activity's UI, and
     * using findViewById(int) to programmatically interact with widgets in the
     * UI, calling managedQuery(android.net.Uri, String[], String, String[],
     * String) to retrieve cursors for data being displayed, etc. <p>You can
     * call finish() from within this function, in which case onDestroy() will
     * be immediately called without any of the rest of the activity lifecycle
     * (onStart(), onResume(), onPause(), etc) executing. <p>Derived classes
     * must call through to the super class's implementation of this method. If
     * they do not, an exception will be thrown.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously
     *                           being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). <b>Note:
     *                           Otherwise it is null.</b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content to the window, so
        // these two lines must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acc_summary);

        CountryConfig countryConfig;

        this.appContext = this;
        this.fontManager = FontApplier.getInstance(this);
        final SwissSubscriberSession subscriberInfo = SwissSubscriberSession.getInstance();

        // initialize is given this context before getInstance is read into session, which every
        // task and the logout path use.
        EpinPreferences.initialize(this);
        session = EpinPreferences.getInstance();

        // Access the Toolbar as the regular Action/Support Bar
        Toolbar myToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);

        TextView toolbarTitle = findViewById(R.id.tv_toolbar);

        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.generatePin);
        }

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        myToolBar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        // The navigation icon follows the same Germany rule as onBackPressed, so both paths end
        // the same way.
        myToolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Safe check for Germany country
                if ("id_germany".equalsIgnoreCase(SwissSubscriberSession.getInstance().getCountryKey())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showLogoutDialog();
                }
            }
        });

        String countryKey = subscriberInfo.getCountryKey();
        // The key must be present in ModelRegistry.countryConfigs, since getCountryCode and
        // getCountryCurrency are called on the result without a null check.
        countryConfig = ModelRegistry.countryConfigs.get(countryKey);
        this.languageCode = subscriberInfo.getLanguageCode();
        this.countryCode = countryConfig.getCountryCode();
        this.currency = countryConfig.getCountryCurrency();
        // The fresh list is assigned before the adapter is built, so the adapter,
        // DenominationLoadTask and the history extras all share this one instance.
        this.denominations = new ArrayList<String>();
        this.userName = subscriberInfo.getUserId();

        TextView accBalanceHeadingTextView = findViewById(R.id.acc_balanceheading_tv);
        this.fontManager.applyTypeface(3, accBalanceHeadingTextView);

        final TextView pinHeadingTextView = findViewById(R.id.generate_pin_heading_tv);
        this.fontManager.applyTypeface(1, pinHeadingTextView);

        final TextView denominationHeading = findViewById(R.id.denomination_heading_tv);
        denominationHeading.setSelected(true);
        this.fontManager.applyTypeface(0, denominationHeading);

        final TextView txtretrive_btn = findViewById(R.id.retrive_btn_tv);
        this.fontManager.applyTypeface(1, txtretrive_btn);

        this.balanceText = findViewById(R.id.acc_balance_details);
        this.fontManager.applyTypeface(3, this.balanceText);

        final TextView txtCurrencySign = findViewById(R.id.accblncecurrsymbl);
        this.fontManager.applyTypeface(3, txtCurrencySign);

        // An empty stored balance is shown as "0.00". isEmpty is called directly, so getBalance is
        // expected to return a non-null string.
        String initialBalance = subscriberInfo.getBalance();
        if (initialBalance.isEmpty()) {
            initialBalance = "0.00";
        }
        msisdn = subscriberInfo.getMsisdn();
        this.balanceText.setText(initialBalance);
        Button retrieveButton = findViewById(R.id.retrive_btn);
        TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(userName);

        rechargeSpinner = findViewById(R.id.recharge_amount_tv);
        fontManager.applyTypeface(0, rechargeSpinner);
        Button rechargeButton = findViewById(R.id.button_generate);

        txtCurrencySign.setText(this.currency);

        // The adapter wraps the list, which is still empty here; entries appear only after
        // DenominationLoadTask fills it and calls notifyDataSetChanged.
        adapterForRecharge = new ArrayAdapter<String>(this, R.layout.spinner_item, denominations);
        // Specify the layout to use when the list of choices appears
        adapterForRecharge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        // Apply the adapter to the spinner
        rechargeSpinner.setAdapter(adapterForRecharge);
        rechargeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Example: the entry "GBP   10" splits on the triple space into "GBP" and "10", so
                // selectedAmount becomes "10". This only works because DenominationLoadTask builds
                // every entry with exactly that separator.
                String denominstaion = rechargeSpinner.getSelectedItem().toString();
                String[] parts = denominstaion.split("   ");// triple space
                selectedAmount = parts[1];
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }

        });

        rechargeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Ignores repeat taps until this request finishes, and taps before any amount is
                // loaded. The flag is cleared on Cancel, when there is no network, or in
                // PrintVoucherTask.onPostExecute. The OK path leaves it set while the task runs.
                if (pinRequestInProgress || selectedAmount == null) {
                    return;
                }
                pinRequestInProgress = true;
                // Connectivity is checked before asking for confirmation. When offline, the flag
                // is cleared at once so the user can tap again.
                if (AppUtils.isNetworkConnected(PinGenerationHomeActivity.this.appContext)) {
                    confirmBuilder = new androidx.appcompat.app.AlertDialog.Builder(PinGenerationHomeActivity.this);
                    final StringBuilder confirmMessage = new StringBuilder();
                    // Example: with currency "GBP" and selectedAmount "10", the question reads the
                    // continue text followed by " GBP 10".
                    confirmMessage.append(getString(R.string.do_you_want_to_continue_with)).append(" ").append(currency).append(" ").append(selectedAmount);
                    confirmBuilder.setMessage(confirmMessage.toString());
                    confirmBuilder.setCancelable(false);
                    confirmBuilder.setPositiveButton(getString(R.string.Ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The builder is cleared before the task starts, so
                                    // hasAlertBuilder is false again while the request runs.
                                    confirmBuilder = null;
                                    // pinRequestInProgress stays true until
                                    // PrintVoucherTask.onPostExecute clears it, whether the call
                                    // succeeds or fails.
                                    new PrintVoucherTask().execute();
                                }
                            });

                    confirmBuilder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    pinRequestInProgress = false;
                                    confirmBuilder = null;
                                    dialog.cancel();

                                }
                            });

                    // A new dialog is created from the new builder on each confirmed tap; a
                    // pending one blocks further taps through the in-progress flag.
                    confirmBuilder.create().show();
                } else {
                    BaseActivity.showAlert(PinGenerationHomeActivity.this.getString(R.string.checkInternetError), PinGenerationHomeActivity.this);
                    pinRequestInProgress = false;
                }
            }
        });

        retrieveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Prevent duplicate retrieve requests
                if (retrieveInProgress) {
                    return;
                }
                // The flag is set before the network check and cleared on the offline branch or in
                // LastVoucherTask.onPostExecute.
                retrieveInProgress = true;

                if (AppUtils.isNetworkConnected(PinGenerationHomeActivity.this.appContext)) {
                    new LastVoucherTask().execute();
                } else {
                    BaseActivity.showAlert(PinGenerationHomeActivity.this.getString(R.string.checkInternetError), PinGenerationHomeActivity.this);
                    retrieveInProgress = false;
                }
            }
        });

        // Created once here, but it only receives broadcasts between onResume and onPause.
        this.networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {

                final Bundle extras = intent.getExtras();
                // The intent's extras are read without a null check, and the network info is taken
                // from the EXTRA_NETWORK_INFO parcelable.
                final NetworkInfo info = extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
                final NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    if (!networkRestored) {
                        networkRestored = false;
                        // A balance fetch is not started while a progress indicator is showing, so
                        // it does not overlap another task's progress display.
                        if (!isProgressShowing()) {
                            new AccountBalanceTask().execute();
                        }
                    } else {
                        networkRestored = false;
                    }
                } else {
                    AppLog.logInfo("Network", "Network Disconnected");
                }
            }
        };

        // Denominations are loaded only here. When offline, the spinner stays empty and
        // selectedAmount stays null, so Generate ignores taps until the activity is created again.
        if (AppUtils.isNetworkConnected(this.appContext)) {
            new DenominationLoadTask().execute();
        } else {
            BaseActivity.showAlert("Please check your internet connection and try again !!", this);
        }

        TextView logout = findViewById(R.id.logout);
        this.fontManager.applyTypeface(1, logout);
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showLogoutDialog();
            }
        });


        TextView txt_label_history = findViewById(R.id.tv_label_history);
        this.fontManager.applyTypeface(1, txt_label_history);

        buttonRetrieveHistory = findViewById(R.id.btnRetrieve_history);
        this.fontManager.applyTypeface(1, buttonRetrieveHistory);

        buttonRetrieveHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is disabled before the connectivity check, so on the offline branch
                // it stays disabled until the next onResume.
                buttonRetrieveHistory.setEnabled(false);
                if (AppUtils.isNetworkConnected(PinGenerationHomeActivity.this)) {
                    Intent intent = new Intent(PinGenerationHomeActivity.this, VoucherDetailsActivity.class);


                    Bundle extras = new Bundle();
                    // The history screen receives the country code, the language code and the same
                    // formatted denomination list the spinner shows.
                    extras.putString("country_code", countryCode);
                    extras.putString("lang_code", languageCode);
                    extras.putStringArrayList("denominations", denominations);

                    intent.putExtras(extras);
                    // Request code 100 is what onActivityResult matches to forward a 1000 result.
                    startActivityForResult(intent, 100);

                } else {
                    BaseActivity.showAlert(PinGenerationHomeActivity.this.getString(R.string.checkInternetError), PinGenerationHomeActivity.this);

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; an unregister without a matching register would
        // throw.
        this.unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        // The receiver is registered on each resume, so its callbacks only arrive while the screen
        // is in the foreground.
        this.registerReceiver(this.networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // Re-enables the history button disabled by its click handler once the user comes back
        // from the history screen.
        buttonRetrieveHistory.setEnabled(true);
        try {
            // The network check runs only when no alert, progress, hidden PIN dialog or alert
            // builder exists. confirmBuilder is set while Generate's question is open.
            if (!isAlertShowing() && !isProgressShowing() && !isDialogHidden() && !hasAlertBuilder()) {
                if (AppUtils.isNetworkConnected(this.appContext)) {
                    // Only sets the flag when online; the receiver reads and clears it on the next
                    // CONNECTED broadcast.
                    networkRestored = true;
                } else {
                    BaseActivity.showAlert(getString(R.string.checkInternetError), this);
                }
            }
        } catch (final Exception ex) {
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Shows logout dialog to user
     */
    void showLogoutDialog() {
        // Yes dismisses the dialog and runs resetSessionAndFinish. No only dismisses it. Because
        // the dialog is cancelable, it can also be closed without either action.
        MaterialDialog.Builder adb = new MaterialDialog.Builder(this);
        adb.content(R.string.logout_alert);
        adb.positiveText(R.string.str_yes);

        adb.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
                resetSessionAndFinish();
            }
        });

        adb.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });

        adb.negativeText(R.string.str_no);
        adb.cancelable(true);
        adb.show();
    }

    /**
     * Requests a printable voucher for selectedAmount and shows its PIN. Failures are turned into
     * an error message or, for code 1001, a dialog that closes the screen.
     */
    class PrintVoucherTask extends AsyncTask<Void, Void, PrintableVoucherResponse> {

        /**
         * Written in doInBackground and read in onPostExecute on the main thread; it stays null
         * for code 1001, where anotherDeviceLogin is used instead.
         */
        String errorMessage;
        private boolean anotherDeviceLogin = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress on the main thread before the call; onPostExecute hides it on both
            // the success and the failure branch.
            showProgress();
            PinGenerationHomeActivity.this.balanceText.getText().toString();
        }

        @Override
        protected PrintableVoucherResponse doInBackground(Void... params) {
            PrintableVoucherRequest printableVoucherRequest = new PrintableVoucherRequest();
            // The request is built from fields onCreate set and from selectedAmount as it is when
            // the background work runs. Top-up type, bundle code, channel and brand are fixed
            // values.
            printableVoucherRequest.setCountryCode(countryCode);
            printableVoucherRequest.setBrandCode("LYCA");
            printableVoucherRequest.setLanguageCode(languageCode);
            printableVoucherRequest.setUserName(userName);
            printableVoucherRequest.setMsisdn(msisdn);
            printableVoucherRequest.setAmount(selectedAmount);
            printableVoucherRequest.setTopupType("0");
            printableVoucherRequest.setBundleCode("");
            printableVoucherRequest.setDeviceId(session.getDeviceId());
            printableVoucherRequest.setChannel("MobileApp");
            try {
                final EpinApi epinFunc = EpinApi.getInstance();
                return epinFunc.getPrintableVoucher(printableVoucherRequest, PinGenerationHomeActivity.this);
            } catch (RequestException | IOException | ApiException | ServiceException e) {
                // Codes 1, 2, 9 and 10 show the server message, or serverError if it is blank.
                // Code 1093 shows the message, or insufficient_balance. Code 1001 flags a login
                // from another device. Every other code, and every non-API failure, shows
                // serverError.
                if (e instanceof ApiException) {
                    String errorCode = ((ApiException) e).getErrorCode();
                    if ("1".equals(errorCode) || "2".equals(errorCode) || "9".equals(errorCode) || "10".equals(errorCode)) {
                        if (!AppUtils.isBlank(e.getMessage())) {
                            errorMessage = e.getMessage();
                        } else {
                            errorMessage = getString(R.string.serverError);
                        }
                    } else if ("1093".equals(errorCode)) {
                        if (!AppUtils.isBlank(e.getMessage())) {
                            errorMessage = e.getMessage();
                        } else {
                            errorMessage = getString(R.string.insufficient_balance);
                        }
                    } else if ("1001".equals(errorCode)) {
                        anotherDeviceLogin = true;
                    } else {
                        errorMessage = getString(R.string.serverError);
                    }
                } else {
                    errorMessage = getString(R.string.serverError);

                }
                return null;
            }


        }

        /**
         * Builds a non-cancelable alert on the activity whose OK button sets result 1000 and
         * closes the screen, so the user is sent back to log in.
         */
        private void showMessageDialog(final String message) {
            final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                    appContext);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(appContext.getString(R.string.Ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            setResult(1000);
                            finish();

                        }
                    });
            alertDialogBuilder.show();
        }

        @Override
        protected void onPostExecute(PrintableVoucherResponse printableVoucherResponse) {
            super.onPostExecute(printableVoucherResponse);
            if (printableVoucherResponse != null) {
                // On success the PIN dialog is shown with newPin true, so acknowledging it
                // triggers a balance refresh.
                showPinDialog(getString(R.string.yourPin), printableVoucherResponse.getVoucherPin(), selectedAmount, true);
                hideProgress();
            } else {
                if (anotherDeviceLogin) {
                    showMessageDialog(getString(R.string.logged_in_another_device_login_again));
                } else {
                    BaseActivity.showAlert(errorMessage, appContext);
                }
                hideProgress();
            }
            // Cleared on both branches, so Generate accepts taps again once any outcome has been
            // shown.
            pinRequestInProgress = false;
        }


    }

    /**
     * Created for displaying voucher denomination list for customer to select
     * and recharge.
     */
    class DenominationLoadTask extends AsyncTask<Void, Void, VoucherDenominationResponse> {

        @Override
        protected VoucherDenominationResponse doInBackground(Void... params) {

            // The denomination request carries only country, brand and language, with no user
            // fields.
            VoucherDenominationRequest request = new VoucherDenominationRequest();
            request.setCountryCode(countryCode);
            request.setBrandCode("LYCA");
            request.setLanguageCode(languageCode);

            try {
                final EpinApi epinFunc = EpinApi.getInstance();
                return epinFunc.getVoucherDenominations(request, PinGenerationHomeActivity.this);
            } catch (RequestException | IOException | ApiException | ServiceException ignored) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(VoucherDenominationResponse voucherDenominationResponse) {
            super.onPostExecute(voucherDenominationResponse);
            if (voucherDenominationResponse != null) {
                // Example: the response "5|10|20" with currency "GBP" gives "GBP   5", "GBP   10"
                // and "GBP   20". StringTokenizer skips empty tokens, so "5||10" gives two
                // entries, and an empty string leaves the list empty.
                final String denominations = voucherDenominationResponse.getDenomination();
                StringTokenizer stringTokenizer = new StringTokenizer(denominations, "|");
                PinGenerationHomeActivity.this.denominations.clear();
                final StringBuilder denomHolder = new StringBuilder();
                while (stringTokenizer.hasMoreElements()) {
                    denomHolder.append(currency).append("   ").append(stringTokenizer.nextToken());
                    PinGenerationHomeActivity.this.denominations.add(denomHolder.toString());
                    // The builder is reset after each token so the next entry does not include the
                    // previous one.
                    denomHolder.setLength(0);
                }
                // Needed because the list is changed in place rather than replaced.
                adapterForRecharge.notifyDataSetChanged();
            } else {
                BaseActivity.showAlert("error", appContext);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Displayes last generated voucher pin
     */
    class LastVoucherTask extends AsyncTask<Void, Void, LastVoucherResponse> {
        /**
         * Set in doInBackground when the call fails and shown by onPostExecute; it is left null on
         * success.
         */
        String errorMessage;

        @Override
        protected LastVoucherResponse doInBackground(Void... params) {

            LastVoucherRequest request = new LastVoucherRequest();
            request.setCountryCode(countryCode);
            request.setBrandCode("LYCA");
            request.setLanguageCode(languageCode);
            // Fetches the last voucher for userName; unlike the print request, this request does
            // not include msisdn or a device id.
            request.setUserName(userName);

            try {
                final EpinApi epinFunc = EpinApi.getInstance();
                return epinFunc.getLastVoucher(request, PinGenerationHomeActivity.this);
            } catch (RequestException | IOException | ApiException | ServiceException e) {

                if (e instanceof ApiException) {
                    String errorCode = ((ApiException) e).getErrorCode();
                    // Other ApiException codes show the generic server error.
                    if ("1".equals(errorCode) || "2".equals(errorCode) || "9".equals(errorCode) || "10".equals(errorCode)) {
                        if (!AppUtils.isBlank(e.getMessage())) {
                            errorMessage = e.getMessage();
                        } else {
                            errorMessage = getString(R.string.serverError);
                        }
                    } else {
                        errorMessage = getString(R.string.serverError);
                    }
                } else {
                    errorMessage = getString(R.string.serverError);
                }
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(LastVoucherResponse lastVoucherResponse) {
            super.onPostExecute(lastVoucherResponse);
            if (lastVoucherResponse != null) {
                // isPinDialogShown stops a second PIN dialog from opening while one is still
                // unacknowledged; the dialog's OK button clears it.
                if (!isPinDialogShown) {
                    isPinDialogShown = true;
                    showPinDialog(getString(R.string.yourPin), lastVoucherResponse.getVoucherPin(), lastVoucherResponse.getLastAmount(), false);
                }
            } else {
                BaseActivity.showAlert(errorMessage, appContext);
            }
            // Cleared whatever the outcome; the PIN dialog's OK button also clears it, because it
            // passes a non-null amount.
            retrieveInProgress = false;
            hideProgress();
        }
    }

    /**
     * Created for displaying account balance for customer id in the response.
     */
    class AccountBalanceTask extends AsyncTask<Void, Void, AccountBalanceResponse> {

        /**
         * Stays null for ApiException codes other than 1, 503 and 1000, so those failures close
         * quietly with no alert.
         */
        private String errorMessage;

        @Override
        protected AccountBalanceResponse doInBackground(Void... params) {

            AccountBalanceRequest request = new AccountBalanceRequest();
            request.setCountryCode(countryCode);
            request.setBrandCode("LYCA");
            request.setLanguageCode(languageCode);
            request.setMsisdn(msisdn);

            // Writes the request's string form to the log at warning level before every balance
            // call.
            AppLog.logWarning("AccountBalanceRequest", "" + request.toString());

            try {
                final EpinApi epinFunc = EpinApi.getInstance();
                return epinFunc.getAccountBalance(request, PinGenerationHomeActivity.this);
            } catch (RequestException | IOException | ApiException | ServiceException e) {
                if (e instanceof ApiException) {
                    String errorCode = ((ApiException) e).getErrorCode();
                    // Only codes 1, 503 and 1000 set a message, using the server text or
                    // serverError when it is blank. Other API codes leave errorMessage null.
                    // Non-API failures use serverError.
                    if ("1".equals(errorCode) || "503".equals(errorCode) || "1000".equals(errorCode)) {
                        if (!AppUtils.isBlank(e.getMessage())) {
                            errorMessage = e.getMessage();
                        } else {
                            errorMessage = getString(R.string.serverError);
                        }
                    }
                } else {
                    errorMessage = getString(R.string.serverError);
                }
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(AccountBalanceResponse balanceResponse) {
            super.onPostExecute(balanceResponse);
            if (balanceResponse != null) {
                // The new balance is shown on screen and also saved with
                // session.setAccountBalance.
                balanceText.setText(balanceResponse.getAccountBalance());
                session.setAccountBalance(balanceResponse.getAccountBalance());
            } else {
                if (errorMessage != null) {
                    BaseActivity.showAlert(errorMessage, appContext);
                }
            }
            // Progress is hidden on every outcome, which lets the network receiver's
            // isProgressShowing check start later balance fetches.
            hideProgress();
        }
    }
}
