/*
 * Shows the voucher purchase history. A search dialog collects a date range, a denomination and a
 * used or unused choice. A background task sends them to the API, and the returned vouchers fill a
 * RecyclerView. onCreate stores the country code, language code and denomination list from the
 * intent extras, and the request builder and both tasks read them later. Each row shows either a
 * masked MSISDN or a button that starts a second task to fetch that voucher's PIN and show it in a
 * dialog. VoucherListTask refills voucherInfos and displayedVouchers, and VoucherAdapter draws
 * displayedVouchers.
 */
package com.bridevan.lycaepin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.model.CheckVoucherPinRequest;
import com.bridevan.model.CheckVoucherPinResponse;
import com.bridevan.model.GetVoucherDetailsRequest;
import com.bridevan.model.GetVoucherDetailsResponse;
import com.bridevan.model.Voucher;

import app.core.network.ApiClient;
import app.core.network.ApiException;
import app.core.network.ApiResponseException;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.FontApplier;
import app.analytics.ModelRegistry;
import app.analytics.SwissSubscriberSession;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class VoucherDetailsActivity extends BaseActivity implements View.OnClickListener {

    EditText fromDateField;
    EditText toDateField;
    ImageButton closeButton;
    ImageView searchIcon;
    TextView noRecordsText;
    Spinner denominationSpinner;
    /**
     * Sent as the end count of every list request; only its declared value is read here.
     */
    String endCount = "";
    private EpinPreferences deviceInfo;
    private String countryCode, langCode;
    /**
     * Replaced by the intent's list in onCreate. showSearchPopup puts a single-space entry at
     * index 0, which the spinner offers as the "no denomination" choice.
     */
    private ArrayList<String> denominations = new ArrayList<>();
    /**
     * Holds the vouchers from the last successful search; they are copied from here into
     * displayedVouchers.
     */
    private List<Voucher> voucherInfos = new ArrayList<>();
    /**
     * The list the adapter draws. Closing the search dialog while it is empty also finishes the
     * activity.
     */
    private List<Voucher> displayedVouchers = new ArrayList<>();
    private ProgressBar progressBar;
    private RecyclerView voucherList;
    private VoucherAdapter voucherAdapter;
    private FontApplier typefaceHelper;
    /**
     * Both are kept so that onResume does not open a new search dialog while either dialog is on
     * screen.
     */
    private Dialog searchDialog, pinDialog;
    private boolean searchPending;

    /**
     * The dialog cannot be cancelled, so the only way out is OK. OK returns result code 1000 to
     * the caller and closes the activity. It is used when the server answers with code 1001.
     */
    private void showMessageAndExit(final String message) {
        final androidx.appcompat.app.AlertDialog.Builder mes = new androidx.appcompat.app.AlertDialog.Builder(this);
        mes.setCancelable(false);
        mes.setMessage(message);
        String ok = this.getResources().getString(R.string.Ok);
        mes.setPositiveButton(ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(1000);
                finish();
            }
        });
        mes.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry an extras bundle. The getString calls below are made on it without
        // a null check.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voucher_details);

        typefaceHelper = FontApplier.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.history);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initialized before getInstance so that buildVoucherRequest can read the device id.
        EpinPreferences.initialize(this);
        deviceInfo = EpinPreferences.getInstance();
        Bundle extras = getIntent().getExtras();
        countryCode = extras.getString("country_code");
        langCode = extras.getString("lang_code");
        denominations = extras.getStringArrayList("denominations");

        voucherList = findViewById(R.id.recycleView);
        progressBar = findViewById(R.id.progressSpinner);
        noRecordsText = findViewById(R.id.tv_no_records_found);
        noRecordsText.setVisibility(View.INVISIBLE);


        voucherList.setLayoutManager(new LinearLayoutManager(this));
        voucherAdapter = new VoucherAdapter();
        voucherList.setAdapter(voucherAdapter);
        searchIcon = findViewById(R.id.search);
        // Connectivity is checked again on every tap, so offline taps show the alert instead of
        // the dialog.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(VoucherDetailsActivity.this)) {
                    showAlert(getString(R.string.checkInternetError), VoucherDetailsActivity.this);
                    return;
                }
                showSearchPopup();
            }
        });

        // When offline, onCreate returns before setLoading(false). The progress bar, search icon
        // and list then keep the visibility given by the layout.
        if (!AppUtils.isNetworkConnected(this)) {
            showAlert(getString(R.string.checkInternetError), VoucherDetailsActivity.this);
            return;
        }
        setLoading(false);
    }

    /**
     * Runs after every resume, including the first. After 300 ms it opens the search dialog, but
     * only if neither the search dialog nor the PIN dialog is showing. This is how the search
     * appears when the screen first opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((searchDialog == null || (searchDialog != null && !searchDialog.isShowing()))
                        && (pinDialog == null || (pinDialog != null && !pinDialog.isShowing()))) {
                    showSearchPopup();
                }
            }
        }, 300);
    }

    /**
     * Builds a new dialog on every call and replaces searchDialog. The dialog cannot be cancelled,
     * so it closes only through its close or search button.
     */
    private void showSearchPopup() {

        noRecordsText.setVisibility(View.GONE);

        try {
            searchDialog = new Dialog(VoucherDetailsActivity.this);
            searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            searchDialog.setContentView(R.layout.search_popup);
            searchDialog.setCancelable(false);
            searchDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            fromDateField = searchDialog.findViewById(R.id.et_from);
            toDateField = searchDialog.findViewById(R.id.et_to);
            closeButton = searchDialog.findViewById(R.id.btnclose);

            // With no vouchers on screen, closing the dialog also finishes the activity.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPending = false;
                    searchDialog.dismiss();
                    if (displayedVouchers == null || displayedVouchers.size() == 0)
                        finish();
                }
            });

            // Both date fields open this activity's onClick date picker, which writes into
            // whichever field was tapped.
            fromDateField.setOnClickListener(this);
            toDateField.setOnClickListener(this);

            denominationSpinner = searchDialog.findViewById(R.id.spinner);
            // The blank entry is inserted only when index 0 is not already blank, so reopening the
            // popup does not add more. The list must be non-empty; get(0) on an empty list throws
            // IndexOutOfBoundsException, and the catch below then dismisses the dialog.
            if (!denominations.get(0).equals(" "))
                denominations.add(0, " ");

            // The spinner reads the shared denominations list itself, blank entry included.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, denominations);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            denominationSpinner.setAdapter(dataAdapter);

            final RadioButton usedButton = searchDialog.findViewById(R.id.rb_used);
            final RadioButton unusedButton = searchDialog.findViewById(R.id.rb_unused);
            Button searchButton = searchDialog.findViewById(R.id.bt_search);

            typefaceHelper.applyTypeface(0, fromDateField);
            typefaceHelper.applyTypeface(0, toDateField);
            typefaceHelper.applyTypeface(0, denominationSpinner);
            typefaceHelper.applyTypeface(0, usedButton);
            typefaceHelper.applyTypeface(0, unusedButton);
            typefaceHelper.applyTypeface(0, searchButton);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String fromDate = fromDateField.getText().toString().trim();
                    String toDate = toDateField.getText().toString().trim();
                    boolean datesFilter, denominationFilter, usedFilter;

                    // Both dates are required. Both blank, or only one filled in, shows the same
                    // toast and stops, so any search that goes ahead carries a full date range.
                    if (AppUtils.isBlank(fromDate) && AppUtils.isBlank(toDate)) {
                        showToast(getString(R.string.history_dates_empty));
                        return;
                    }
                    if (fromDate != null && fromDate.length() > 0) {
                        if (toDate != null && toDate.length() > 0) {
                            datesFilter = true;
                        } else {
                            showToast(getString(R.string.history_dates_empty));
                            return;
                        }
                    } else if (toDate != null && toDate.length() > 0) {
                        showToast(getString(R.string.history_dates_empty));
                        return;
                    } else
                        datesFilter = false;

                    // The blank entry trims to "" and leaves the filter unset. Any other entry is
                    // split on three spaces and its second part is kept, so "A   B" sends "B".
                    // Entries other than the blank one must contain three spaces.
                    String denomination = denominationSpinner.getSelectedItem().toString().trim();
                    if (denomination != null && denomination.length() > 0) {

                        String[] split = denomination.split("   ");
                        denomination = split[1];
                        denominationFilter = true;
                    } else
                        denominationFilter = false;

                    // An empty denomination is not equal to a single space, so this also marks the
                    // filter as set. The value sent stays empty.
                    if (!denomination.equals(" ")) {
                        denominationFilter = true;
                    } else
                        denomination = " ";

                    if (usedButton.isChecked() || unusedButton.isChecked()) {
                        usedFilter = true;
                    } else
                        usedFilter = false;

                    // "1" asks for used vouchers and "2" for unused ones. With neither button
                    // checked, the value stays empty and is sent as "".
                    String usedStatus = "";
                    if (usedFilter) {
                        if (usedButton.isChecked())
                            usedStatus = "1";
                        else
                            usedStatus = "2";
                    }

                    if (!datesFilter && !denominationFilter && !usedFilter) {
                        showToast("Please input values for search!");
                    } else {
                        searchPending = false;
                        searchDialog.dismiss();
                        // The dialog is already dismissed before the connectivity check. Offline,
                        // the user gets the alert and can reopen the search from the search icon.
                        if (AppUtils.isNetworkConnected(VoucherDetailsActivity.this)) {
                            // The start count is empty; the end count is the activity's endCount
                            // field.
                            new VoucherListTask("", endCount, fromDate, toDate, denomination,
                                    usedStatus).execute();
                            return;
                        } else {
                            showAlert(getString(R.string.checkInternetError), VoucherDetailsActivity.this);
                            return;
                        }
                    }
                }
            });

            searchDialog.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog dismisses the partly built
            // dialog.
            searchDialog.dismiss();
        }

    }

    /**
     * Called from VoucherListTask on its background thread. It fills the request from the search
     * values plus the stored country and language codes, the device id and the signed-in user id.
     * A null or empty denomination, end count or used status becomes "", while the start count and
     * both dates are passed as given.
     */
    public GetVoucherDetailsRequest buildVoucherRequest(String startcount,
                                                        String endcount, String fromDate, String toDate,
                                                        String denominationFilter, String usedFilter) {

        GetVoucherDetailsRequest request = new GetVoucherDetailsRequest();

        request.setBrandCode("LYCA");
        request.setChannel("MobileApp");
        request.setCountryCode(countryCode);
        request.setDenomination((denominationFilter != null && denominationFilter.length() > 0) ? denominationFilter
                : "");
        request.setDeviceId(deviceInfo.getDeviceId());
        request.setEndCount((endcount != null && endcount.length() > 0) ? endcount : "");
        request.setFromDate(fromDate);
        request.setUsed((usedFilter != null && usedFilter.length() > 0) ? usedFilter : "");
        request.setLanguageCode(langCode);
        request.setStartCount(startcount);
        request.setToDate(toDate);
        request.setUserName(SwissSubscriberSession.getInstance().getUserId());

        return request;

    }

    @Override
    public void onClick(View v) {
        final View target = v;
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current
        int mMonth = c.get(Calendar.MONTH); // current
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                EditText text = (EditText)target;
                // The month is converted from 0-based and nothing is zero-padded. Year Y, month
                // index 2, day 5 becomes "Y/3/5".
                text.setText(year+"/"+(monthOfYear+1)+"/"+dayOfMonth);

            }
        }, mYear, mMonth, mDay);

        // c is moved back only after its year, month and day were read. The picker still starts on
        // today, while the minimum date is 30 days earlier.
        c.add(Calendar.DATE, -30); //minus number would decrement the days
        datePickerDialog.getDatePicker().setMinDate(c.getTime().getTime());
        // The maximum comes from a new Calendar, which is the moment this line runs.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Switches between the progress bar and the list plus search icon. VoucherListTask calls it
     * with true before its request and false after it.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            voucherList.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            voucherList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be cancelled and closes only through its OK button. It is stored in
     * pinDialog so that onResume does not open the search dialog on top of it.
     */
    public void showVoucherPinDialog(String title, String pin, String denomination) {

        pinDialog = new Dialog(VoucherDetailsActivity.this);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(R.layout.custom_dialog);
        pinDialog.setCancelable(false);
        pinDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);


        TextView dialogTitle = pinDialog
                .findViewById(R.id.accblncecurrsymbl);
        dialogTitle.setText(title);
        TextView message = pinDialog
                .findViewById(R.id.textDialog);
        message.setText(pin);
        TextView denominationView = pinDialog.findViewById(R.id.denomination);
        // The currency symbol comes from the registry entry keyed by the session's country key.
        // It is shown as label, four spaces, symbol, space, then amount.
        String currency = ModelRegistry.countryConfigs.get(
                SwissSubscriberSession.getInstance().getCountryKey()).getCountryCurrency();
        // With the label "Denomination", currency "X" and amount "10", the text reads
        // "Denomination    X 10".
        denominationView.setText(getString(R.string.denom) + "    " + currency + " " + denomination);

        typefaceHelper.applyTypeface(0, dialogTitle);
        typefaceHelper.applyTypeface(0, message);
        typefaceHelper.applyTypeface(0, denominationView);

        pinDialog.show();
        // The OK button is looked up after show(), and its typeface is set then.
        Button ok = pinDialog.findViewById(R.id.declineButton);
        typefaceHelper.applyTypeface(0, ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pinDialog.dismiss();

            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Row for view type 1; its progress bar is set to indeterminate when bound.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar loadingBar;

        public LoadingViewHolder(View view) {
            super(view);
            loadingBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * An inner, not static, class because its constructor applies the activity's typefaceHelper to
     * each view it finds.
     */
    class VoucherViewHolder extends RecyclerView.ViewHolder {

        public TextView timestampText;
        public TextView timeText;
        public TextView denominationText;
        public TextView msisdnText;
        public Button retrievePinButton;

        public VoucherViewHolder(View view) {
            super(view);

            timestampText = view.findViewById(R.id.tvtimestamp);
            timeText = view.findViewById(R.id.tvtime);
            denominationText = view.findViewById(R.id.tvdenominationvalue);
            msisdnText = view.findViewById(R.id.tvmsisdnvalue);
            retrievePinButton = view.findViewById(R.id.btn_retrievepin);
            retrievePinButton.setSelected(true);

            typefaceHelper.applyTypeface(0, timestampText);
            typefaceHelper.applyTypeface(0, timeText);
            typefaceHelper.applyTypeface(0, denominationText);
            typefaceHelper.applyTypeface(0, msisdnText);
            typefaceHelper.applyTypeface(0, retrievePinButton);
        }

    }

    /**
     * Draws displayedVouchers directly, so whatever changes that list must call
     * notifyDataSetChanged before the screen matches it.
     */
    class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return displayedVouchers == null ? 0 : displayedVouchers.size();
        }

        // a null entry is shown as a loading row
        @Override
        public int getItemViewType(int position) {
            return displayedVouchers.get(position) == null ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VoucherViewHolder) {
                final Voucher voucher = displayedVouchers.get(position);
                VoucherViewHolder viewHolder = (VoucherViewHolder) holder;
                // The denomination is shown after a " : " prefix next to its label.
                viewHolder.denominationText.setText(" : " + voucher.getDenomination());
                String timestamp = voucher.getTopupDate();
                String tsDate = "", tsTime = "";
                try {
                    // The top-up date is expected as three space-separated parts. The first is the
                    // date; the second and third together form the time, so "d t PM" shows date
                    // "d" and time "t PM". Parts that are missing, or a missing date, stay blank.
                    String[] split = timestamp.split(" ");
                    tsDate = split[0];
                    tsTime = split[1] + " " + split[2];
                } catch (ParseException | ArrayIndexOutOfBoundsException | NullPointerException e) {
                }
                viewHolder.timestampText.setText(tsDate);
                viewHolder.timeText.setText(tsTime);
                // The button keeps a reference to this row's voucher. Its PIN and denomination are
                // passed to the lookup task and then to the PIN dialog.
                viewHolder.retrievePinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isNetworkConnected(VoucherDetailsActivity.this))
                            new PinLookupTask(voucher.getVoucherPin(), voucher.getDenomination()).execute();
                        else
                            showAlert(getString(R.string.checkInternetError), VoucherDetailsActivity.this);
                    }
                });

                String msisdn = voucher.getMsisdn();

                // When an MSISDN is present, the row shows eight asterisks plus its last four
                // characters and hides the PIN button: "12345678" shows "********5678". A value
                // shorter than four characters follows the asterisks whole. Without an MSISDN, the
                // PIN button is shown instead.
                if (msisdn != null && msisdn.length() > 0) {
                    String msisdn4 = msisdn;
                    if (msisdn4 != null && msisdn4.length() >= 4)
                        msisdn4 = msisdn4.substring(msisdn4.length() - 4);

                    viewHolder.msisdnText.setText("********" + msisdn4);
                    viewHolder.msisdnText.setVisibility(View.VISIBLE);
                    viewHolder.retrievePinButton.setVisibility(View.GONE);
                } else {
                    viewHolder.msisdnText.setText("");
                    viewHolder.msisdnText.setVisibility(View.GONE);
                    viewHolder.retrievePinButton.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                loadingHolder.loadingBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(VoucherDetailsActivity.this).inflate(R.layout.layout_user_item, parent, false);
                result = new VoucherViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(VoucherDetailsActivity.this).inflate(R.layout.layout_loading_item, parent, false);
                result = new LoadingViewHolder(view);
            }

            return result;
        }
    }

    /**
     * Looks up the PIN of one voucher. The request carries the voucher PIN with an empty serial
     * number.
     */
    class PinLookupTask extends AsyncTask<Void, Void, CheckVoucherPinResponse> {

        String denomination, voucherPin;

        public PinLookupTask(String voucherPin, String denomination) {
            this.voucherPin = voucherPin;
            this.denomination = denomination;
        }

        @Override
        protected CheckVoucherPinResponse doInBackground(Void... params) {

            CheckVoucherPinRequest request = new CheckVoucherPinRequest();

            request.setBrandCode("LYCA");
            request.setCountryCode(countryCode);
            request.setLanguageCode(langCode);
            request.setSerialNumber("");
            request.setVoucherPin(voucherPin);

            CheckVoucherPinResponse response = null;

            // Any exception leaves the response null, which onPostExecute reports as a system
            // error.
            try {
                response = ApiClient.getInstance()
                        .checkVoucherPin(request, VoucherDetailsActivity.this);
            } catch (Exception e) {
            }

            return response;

        }

        @Override
        protected void onPostExecute(CheckVoucherPinResponse result) {
            super.onPostExecute(result);

            // The progress shown in onPreExecute is hidden before either outcome.
            hideProgress();

            if (result != null) {
                // The dialog title is the app name, the PIN comes from the response and the
                // denomination comes from the tapped row.
                showVoucherPinDialog(getResources().getString(R.string.app_name), result.getVoucherPin(), denomination);
            } else {
                showAlert(getResources().getString(R.string.system_error), VoucherDetailsActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();

        }
    }

    /**
     * Keeps its own copies of the search values. Its endCount field hides the activity's field of
     * the same name.
     */
    class VoucherListTask extends AsyncTask<Void, Void, GetVoucherDetailsResponse> {

        String fromDate, toDate;
        String startCount, endCount;
        String denominationFilter;
        String usedFilter;

        public VoucherListTask(String startCount, String endCount, String fromDate, String toDate,
                               String denominationFilter, String usedFilter) {
            this.startCount = startCount;
            this.endCount = endCount;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.denominationFilter = denominationFilter;
            this.usedFilter = usedFilter;
        }

        @Override
        protected GetVoucherDetailsResponse doInBackground(Void... params) {
            try {
                GetVoucherDetailsRequest request = buildVoucherRequest(startCount, endCount, fromDate,
                        toDate, denominationFilter, usedFilter);

                return ApiClient.getInstance()
                        .getVoucherDetails(request, VoucherDetailsActivity.this);
            } catch (JsonSyntaxException | IOException | ApiException | ApiResponseException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            setLoading(true);

        }

        @Override
        protected void onPostExecute(GetVoucherDetailsResponse result) {
            super.onPostExecute(result);

            // The analytics event is logged on every completion, whether the search succeeded or
            // not.
            AnalyticsTracker.INSTANCE.logCustomEvent(VoucherDetailsActivity.this,
                    SwissSubscriberSession.getInstance().getCountryCode(), "PIN_HISORY_CHECKED");

            setLoading(false);

            // The search dialog is dismissed again here, so it is closed whatever the result.
            if (searchDialog != null) {
                searchPending = false;
                searchDialog.dismiss();
            }

            if (result != null) {
                if (result.getResponseCode() != null) {
                    String responseCode = result.getResponseCode();
                    String responseMessage = result.getResponseDesc();

                    // Both lists are cleared whenever the server returns any code, so a
                    // non-success answer never leaves the old results in the lists.
                    if (voucherInfos != null) {
                        voucherInfos.clear();
                    }

                    if (displayedVouchers != null) {
                        displayedVouchers.clear();
                    }

                    // "0" means success. The vouchers are copied into voucherInfos and from there
                    // into displayedVouchers, so getVoucherInfo must be non-null on success.
                    if (responseCode.equals("0")) {
                        noRecordsText.setVisibility(View.GONE);

                        List<Voucher> vouchers = result.getVoucherInfo();
                        if (voucherInfos != null) {
                            for (int i = 0; i < vouchers.size(); i++) {
                                voucherInfos.add(vouchers.get(i));
                            }
                        }

                        if (voucherInfos != null && voucherInfos.size() > 0) {
                            displayedVouchers.addAll(voucherInfos);
                        }

                        voucherAdapter.notifyDataSetChanged();

                    } else if (responseCode.equals("1001")) {
                        // Shows the logged-in-on-another-device message and closes the activity
                        // with result code 1000 once OK is pressed.
                        showMessageAndExit(getString(R.string.logged_in_another_device_login_again));
                    } else {
                        // Any other code, a missing code and a null result each end with an empty
                        // list and the no-records text shown.
                        displayedVouchers.clear();
                        voucherAdapter.notifyDataSetChanged();
                        noRecordsText.setVisibility(View.VISIBLE);
                    }

                } else {
                    displayedVouchers.clear();
                    voucherAdapter.notifyDataSetChanged();
                    noRecordsText.setVisibility(View.VISIBLE);
                }
            } else {
                displayedVouchers.clear();
                voucherAdapter.notifyDataSetChanged();
                noRecordsText.setVisibility(View.VISIBLE);
            }

            return;

        }

    }


}
