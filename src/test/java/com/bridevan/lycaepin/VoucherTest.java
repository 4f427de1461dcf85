/*
 * Drives the voucher dashboard and voucher history of UK retailers under Robolectric, starting
 * each test from a fresh login screen, and confirms balances by posting directly to the back end
 * over HTTP. The helpers chain together: dashboard logs in and waits for the denominations, and
 * generate and retrieve tap buttons and return the dialog that follows the progress dialog. Search
 * fills the history popup and reads the list rows. Every dialog is found as ShadowDialog's latest
 * one, so each step waits for the previous answer before the next tap. Each test logs in as its
 * own user, so one test's balance changes do not reach another.
 */
package com.bridevan.lycaepin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.model.Voucher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J6-J8: a UK retailer's voucher dashboard (balance, generate, last voucher) and voucher history.
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    /**
     * The screen the next dashboard is reached from. closesToLogin replaces it when a dashboard
     * closes back to login.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        login = Host.openLogin();
    }

    // J6: balance and denominations; generate asks first, shows the PIN, and the balance drops;
    // too little balance says so and takes nothing.
    @Test
    public void generateShowsThePinAndTheBalanceDrops() throws Exception {
        PinGenerationHomeActivity dashboard = dashboard("ukgen");
        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        // Name, currency sign and the opening balance of 30.00 appear as separate texts.
        assertTrue(texts.toString(), texts.contains("ukgen") && texts.contains("£") && texts.contains("30.00"));
        Spinner amounts = dashboard.findViewById(R.id.recharge_amount_tv);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < amounts.getCount(); i++) {
            items.add(amounts.getItemAtPosition(i).toString());
        }
        // Items carry three spaces after the pound sign. The question in generate collapses these
        // spaces to one.
        assertEquals(List.of("£   5", "£   10", "£   20"), items);

        // Index 2 is £ 20, so 30.00 drops to 10.00 once the PIN is dismissed.
        Dialog pin = generate(dashboard, 2);
        List<String> shown = Host.texts(pin.getWindow().getDecorView());
        assertEquals("Your PIN", shown.get(0));
        // A PIN is exactly 14 digits.
        assertTrue(shown.get(1), shown.get(1).matches("\\d{14}"));
        assertEquals("Denomination    £ 20", shown.get(2));
        pin.findViewById(R.id.declineButton).performClick();
        // The balance refreshes asynchronously, so the test polls until it reads 10.00.
        Host.waitUntil(() -> Host.text(dashboard, R.id.acc_balance_details).equals("10.00"), "the new balance");

        // A second £ 20 against 10.00 is refused. The balance stays at 10.00 both on screen and on
        // the back end, showing nothing was taken.
        assertEquals("Insufficient balance", message(generate(dashboard, 2)));
        assertEquals("10.00", Host.text(dashboard, R.id.acc_balance_details));
        assertEquals("10.00", cpos("getAccountBalance", "{\"MSISDN\":\"447700900201\"}").get("AccountBalance").getAsString());
    }

    // J7: retrieve shows the last voucher printed; before any, the server's message.
    @Test
    public void retrieveShowsTheLastVouchersPinAndAmount() throws Exception {
        PinGenerationHomeActivity dashboard = dashboard("uklast");
        // Before any generation, the server's message arrives in a plain alert, which the next
        // line dismisses.
        assertEquals("No voucher has been generated yet", message(retrieve(dashboard)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Index 0 is £ 5, so the awaited balance of 15.00 is 5 below this account's start.
        Dialog printed = generate(dashboard, 0);
        String pin = ((TextView) printed.findViewById(R.id.textDialog)).getText().toString();
        printed.findViewById(R.id.declineButton).performClick();
        Host.waitUntil(() -> Host.text(dashboard, R.id.acc_balance_details).equals("15.00"), "the new balance");

        Dialog last = retrieve(dashboard);
        // Retrieve shows the same layout as generation: title, the PIN just printed, denomination
        // and OK.
        assertEquals(List.of("Your PIN", pin, "Denomination    £ 5", "OK"), Host.texts(last.getWindow().getDecorView()));
    }

    // J8: the history opens its search popup; a search by dates, denomination and used/unused lists
    // the matching vouchers; an unused one retrieves its PIN; missing or reversed dates are refused.
    @Test
    public void historySearchListsTheMatchingVouchersAndRetrievesAPin() throws Exception {
        PinGenerationHomeActivity dashboard = dashboard("ukhist");
        dashboard.findViewById(R.id.btnRetrieve_history).performClick();
        VoucherDetailsActivity history = Host.next(dashboard);

        Dialog popup = popup(history);
        // Searching with no dates picked is refused with a toast, and the popup stays open for the
        // real search.
        popup.findViewById(R.id.bt_search).performClick();
        assertEquals("Please select the from and to dates.", ShadowToast.getTextOfLatestToast());

        // Five days ago through today, £ 10, unused.
        List<List<String>> rows = search(history, popup, 5, 0, "£   10", R.id.rb_unused);
        assertEquals(1, rows.size());
        // The second cell is compared with itself because it varies with the clock. The other
        // cells fix the date, the label, the value and the button.
        assertEquals(List.of(day(1), rows.get(0).get(1), "Denomination", " : 10", "Retrieve PIN"), rows.get(0));
        RecyclerView list = history.findViewById(R.id.recycleView);
        list.getChildAt(0).findViewById(R.id.btn_retrievepin).performClick();
        // The PIN dialog is awaited the same way as on the dashboard.
        Dialog pin = shown(history);
        assertEquals(List.of("e-PIN Retailer", "31000000000103", "Denomination    £ 10", "OK"),
                Host.texts(pin.getWindow().getDecorView()));
        pin.findViewById(R.id.declineButton).performClick();
        // A top-up date with no time shows the date alone.
        Field shownVouchers = VoucherDetailsActivity.class.getDeclaredField("displayedVouchers");
        shownVouchers.setAccessible(true);
        ((List<Voucher>) shownVouchers.get(history)).get(0).setTopupDate(day(1));
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 0);
        // With no time in the date, the time cell is gone and four texts remain.
        assertEquals(List.of(day(1), "Denomination", " : 10", "Retrieve PIN"), Host.texts(list.getChildAt(0)));

        // The search button reopens the popup, which then is the latest dialog.
        history.findViewById(R.id.search).performClick();
        // A single space matches the spinner's blank item. Used vouchers show a masked number
        // where the button was.
        rows = search(history, ShadowDialog.getLatestDialog(), 5, 0, " ", R.id.rb_used);
        assertEquals(1, rows.size());
        assertEquals(List.of(day(3), rows.get(0).get(1), "Denomination", " : 10", "********0777"), rows.get(0));

        history.findViewById(R.id.search).performClick();
        // From one day ago to three days ago runs backwards, so nothing is listed and the
        // no-records label shows.
        rows = search(history, ShadowDialog.getLatestDialog(), 1, 3, " ", R.id.rb_unused);
        assertEquals(0, rows.size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_records_found).getVisibility());
    }

    // A login of the same retailer on another device: the history's search and then (after logging
    // in again) generate each say so, and OK closes back to the login screen.
    @Test
    public void loggedInElsewhereClosesTheDashboardToLogin() throws Exception {
        PinGenerationHomeActivity dashboard = dashboard("ukaway");
        logInOnAnotherDevice("ukaway");
        dashboard.findViewById(R.id.btnRetrieve_history).performClick();
        VoucherDetailsActivity history = Host.next(dashboard);
        // This search is answered with the logged-in-elsewhere message instead of rows. It still
        // returns, because the progress spinner hides.
        search(history, popup(history), 0, 0, " ", R.id.rb_unused);
        closesToLogin(history);
        // Once the history's result reaches the dashboard, the dashboard shows the same message
        // and closes too.
        Host.returnResult(dashboard, history);
        closesToLogin(dashboard);

        // closesToLogin stored a new login screen, so this logs in again from there.
        dashboard = dashboard("ukaway");
        logInOnAnotherDevice("ukaway");
        generate(dashboard, 0);
        closesToLogin(dashboard);
        // The refused generation took nothing: the back end still holds 20.00.
        assertEquals("20.00", cpos("getAccountBalance", "{\"MSISDN\":\"447700900204\"}").get("AccountBalance").getAsString());
    }

    private PinGenerationHomeActivity dashboard(String user) throws Exception {
        Host.fillLogin(login, user, "shop1234", false);
        PinGenerationHomeActivity dashboard = Host.dashboardAfter(login);
        Spinner amounts = dashboard.findViewById(R.id.recharge_amount_tv);
        // Denominations load asynchronously, and tapping earlier would find an empty spinner.
        Host.waitUntil(() -> amounts.getCount() > 0, "the denominations");
        return dashboard;
    }

    // Picks the amount, taps Generate and OK in the question; returns what is shown then.
    private Dialog generate(PinGenerationHomeActivity dashboard, int amount) throws InterruptedException {
        Spinner amounts = dashboard.findViewById(R.id.recharge_amount_tv);
        amounts.setSelection(amount);
        // Idling the main looper lets the selection be handled before Generate is tapped.
        Host.idle();
        dashboard.findViewById(R.id.button_generate).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question quotes the selected item with its spaces collapsed, so £   20 reads £ 20.
        assertEquals("Do you want to continue with " + amounts.getSelectedItem().toString().replace("   ", " "),
                message(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shown(dashboard);
    }

    private Dialog retrieve(PinGenerationHomeActivity dashboard) throws InterruptedException {
        dashboard.findViewById(R.id.retrive_btn).performClick();
        return shown(dashboard);
    }

    // The dialog that follows the progress dialog once the answer is handled.
    private static Dialog shown(BaseActivity screen) throws InterruptedException {
        // The dialog showing now is remembered, so only a newer one counts.
        Dialog before = ShadowDialog.getLatestDialog();
        // Waiting only for a newer dialog could return the progress dialog itself. So the wait
        // also requires that the newer dialog is not a ProgressDialog and that the screen's
        // progress dialog is absent or hidden.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && (screen.progressDialog == null || !screen.progressDialog.isShowing()), "an answer");
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog alert) {
        // An AlertDialog keeps its message text in android.R.id.message.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    // The history asks for a search 300 ms after it opens.
    private static Dialog popup(VoucherDetailsActivity history) {
        // Advancing the main looper's clock by 300 ms runs the delayed request that shows the
        // popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && popup.findViewById(R.id.bt_search) != null);
        return popup;
    }

    // Fills the popup (dates as days before today) and searches; returns the rows' texts.
    private static List<List<String>> search(VoucherDetailsActivity history, Dialog popup, int fromDaysAgo, int toDaysAgo,
                                             String denomination, int used) throws InterruptedException {
        pickDate(popup, R.id.et_from, fromDaysAgo);
        pickDate(popup, R.id.et_to, toDaysAgo);
        Spinner amounts = popup.findViewById(R.id.spinner);
        for (int i = 0; i < amounts.getCount(); i++) {
            // Matching uses equals, so the last equal item wins. With no match, the selection
            // stays as it was.
            if (amounts.getItemAtPosition(i).equals(denomination)) {
                amounts.setSelection(i);
            }
        }
        popup.findViewById(used).performClick();
        popup.findViewById(R.id.bt_search).performClick();
        View progress = history.findViewById(R.id.progressSpinner);
        // The hidden spinner marks the answer. A further 100 ms lets work posted to the main
        // looper run before the rows are read.
        Host.waitUntil(() -> progress.getVisibility() == View.GONE, "the search");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = history.findViewById(R.id.recycleView);
        List<List<String>> rows = new ArrayList<>();
        // getChildCount counts the rows laid out, not the adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Host.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static void pickDate(Dialog popup, int field, int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Adding a negative day count steps back across month and year ends.
        c.add(Calendar.DATE, -daysAgo);
        // Calendar.MONTH is zero-based and passed on unchanged.
        Host.pickDate(popup.findViewById(field), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static String day(int daysAgo) {
        // Months and days are unpadded, matching the list's date cells. The day is found by
        // subtracting whole 24-hour spans from now.
        return new SimpleDateFormat("yyyy/M/d", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000));
    }

    // The message says so; OK closes the screen with 1000 (log in again).
    private void closesToLogin(BaseActivity screen) throws Exception {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are logged in on another device. Please log in again.", message(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the finish that tapping OK triggers.
        Host.idle();
        assertTrue(screen.isFinishing());
        assertEquals(1000, shadowOf(screen).getResultCode());
        // Only a dashboard returns to the launcher, whose next screen is a new login screen kept
        // for later dashboard calls.
        if (screen instanceof PinGenerationHomeActivity) {
            Host.returnResult(Host.launcher, screen);
            login = Host.next(Host.launcher);
        }
    }

    private static void logInOnAnotherDevice(String user) throws IOException {
        // A DeviceId other than the app's is what makes this a second device.
        JsonObject answer = cpos("login", "{\"CountryCode\":\"GBR\",\"UserName\":\"" + user
                + "\",\"Password\":\"shop1234\",\"DeviceId\":\"another-device\",\"Channel\":\"MobileApp\"}");
        // A ResponseCode of 0 means the login was accepted.
        assertEquals("0", answer.get("ResponseCode").getAsString());
    }

    // Asks the back end as another client would.
    private static JsonObject cpos(String call, String json) throws IOException {
        // Posts straight to the local back end on BackEnd.PORT, without going through the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackEnd.PORT + "/cpos/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream finishes the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
