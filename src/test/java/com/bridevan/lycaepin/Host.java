package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.AutRegistrationSession;
import app.analytics.ItgRegistrationSession;
import app.analytics.RegistrationSession;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiConstants;
import app.network.ApiFactory;
import okhttp3.OkHttpClient;

import stubs.server.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Plays the Android host for the tests: runs the back-end stand-in once per test JVM, starts the
// activities the app asks for and hands results back, as the system does on a device.
final class Host {

    // Each test starts the app as a phone does, in a new process, with the back end running.
    // Retrofit delivers callbacks on the main thread only on Android's VM, which it knows by name;
    // the JVM's own name can't be changed on its command line, so it is set here first.
    // The back end runs once per JVM, but each Robolectric sandbox loads its own copy of this
    // class, so the running one is kept in the system properties.
    static void start() throws IOException, ReflectiveOperationException {
        System.setProperty("java.vm.name", "Dalvik");
        newProcess();
        if (System.getProperties().get("backend") == null) {
            BackEnd backEnd = new BackEnd(Paths.get("stubs/server/data.json"));
            backEnd.start(BackEnd.PORT);
            System.getProperties().put("backend", backEnd);
        }
    }

    // Changes a setting of the running back end, as the services' operator would.
    static void setting(String name, String value) throws ReflectiveOperationException {
        Object backEnd = System.getProperties().get("backend");
        backEnd.getClass().getMethod("setting", String.class, String.class).invoke(backEnd, name, value);
    }

    // Robolectric keeps the app's static state from test to test in one JVM; a phone starts a new
    // process with none: no saved preferences object, no session, no API key or token.
    static void newProcess() throws ReflectiveOperationException {
        clear(EpinPreferences.class, "instance");
        clear(SwissSubscriberSession.class, "instance");
        clear(RegistrationSession.class, "instance");
        clear(AutRegistrationSession.class, "instance");
        clear(SwissRegistrationSession.class, "instance");
        clear(ItgRegistrationSession.class, "instance");
        // nor the file provider's roots, which name the last test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ApiConstants.apiKey = null;
        ApiConstants.apiToken = null;
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ByteArrayOutputStream console;

    // From now on keeps a copy of what is printed, where the back end writes the codes it "texts".
    static void watchConsole() {
        if (console == null) {
            console = new ByteArrayOutputStream();
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    console.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    console.write(b, off, len);
                }
            }, true));
        }
        console.reset();
    }

    // The login codes the back end has sent to this number since watchConsole, oldest first.
    static List<String> loginCodes(String msisdn) {
        return codes(msisdn, "login");
    }

    // The verification codes the back end has sent to this number since watchConsole, oldest first.
    static List<String> verificationCodes(String msisdn) {
        return codes(msisdn, "verification");
    }

    private static List<String> codes(String msisdn, String kind) {
        Matcher m = Pattern.compile("SMS to " + Pattern.quote(msisdn) + ": your " + kind + " code is (\\w+)")
                .matcher(console.toString());
        List<String> codes = new ArrayList<>();
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the activity that `from` asked for last.
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        idle();
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // Hands the result `child` finished with to `parent`, which started it for a result.
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    // Runs the main looper until the condition holds, as the back end answers on other threads.
    static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    // Waits until the app's HTTP clients have no call queued or running and their answers are
    // handled, for calls whose answer leaves nothing to see (e.g. the dashboards' version check).
    static void waitForNetwork() throws Exception {
        List<OkHttpClient> clients = new ArrayList<>();
        for (String name : new String[]{"client", "loggingClient"}) {
            Field field = ApiFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) != null) {
                clients.add((OkHttpClient) field.get(null));
            }
        }
        waitUntil(() -> clients.stream().allMatch(c -> c.dispatcher().runningCallsCount() == 0
                && c.dispatcher().queuedCallsCount() == 0), "the network calls to end");
        idle();
    }

    // Types the login, ticks or unticks "remember me" and presses Log in.
    static void fillLogin(LoginActivity login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.et_userid)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        CheckBox box = login.findViewById(R.id.ckb_save_data);
        if (box.isChecked() != remember) {
            box.performClick();
        }
        login.findViewById(R.id.bt_login).performClick();
    }

    // Taps the country named in login's country list: login finishes asking for itself again
    // (2000) and the launcher reopens it in that country, which is returned.
    static LoginActivity pickCountry(LauncherActivity launcher, LoginActivity login, String name) throws ClassNotFoundException {
        login.findViewById(R.id.et_selectConutry).performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.component_list);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView country = list.getChildAt(i).findViewById(R.id.txtCountryName);
            if (name.equals(country.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        if (row == null) {
            throw new AssertionError("no row " + name + " in the country list " + texts(list));
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        assertTrue(login.isFinishing());
        assertEquals(2000, shadowOf(login).getResultCode());
        returnResult(launcher, login);
        LoginActivity reopened = next(launcher);
        assertEquals(name, text(reopened, R.id.et_selectConutry));
        return reopened;
    }

    // The launcher of the last openLogin or logIn, to which login and the dashboards return.
    static LauncherActivity launcher;

    // A new process: the launcher and the login screen it opens, which is returned.
    static LoginActivity openLogin() throws Exception {
        start();
        watchConsole();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return next(launcher);
    }

    // A new process: the launcher, login in the named country (through the code screen when the
    // back end asks for one) and the country's dashboard, which is returned.
    static <T extends Activity> T logIn(String country, String user) throws Exception {
        LoginActivity first = openLogin();
        LoginActivity login = pickCountry(launcher, first, country);
        fillLogin(login, user, "shop1234", false);
        return dashboardAfter(login);
    }

    // Login was sent: the code texted to the retailer is typed in if asked for, and the launcher
    // opens the dashboard.
    static <T extends Activity> T dashboardAfter(LoginActivity login) throws Exception {
        waitUntil(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null, "login to end");
        if (!login.isFinishing()) {
            OTPActivity otp = next(login);
            Matcher code = Pattern.compile("your login code is (\\w+)").matcher(console.toString());
            assertTrue(console.toString(), code.find());
            ((EditText) otp.findViewById(R.id.et_otp)).setText(code.group(1));
            waitUntil(otp::isFinishing, "the code screen to finish");
            returnResult(login, otp);
            waitUntil(login::isFinishing, "login to finish");
        }
        returnResult(launcher, login);
        T dashboard = next(launcher);
        waitForNetwork();
        return dashboard;
    }

    // Plays the camera `screen` asked for a result: a picture of one colour is written where it
    // asked (the camera screen's "OutputFilePath", else the camera app's EXTRA_OUTPUT) and RESULT_OK
    // is returned.
    static void photograph(Activity screen, int colour) throws IOException {
        photograph(screen, colour, 64, 40);
    }

    static void photograph(Activity screen, int colour, int width, int height) throws IOException {
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        String path = asked.intent.getStringExtra("OutputFilePath");
        if (path == null) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream out = path != null ? new FileOutputStream(path)
                : screen.getContentResolver().openOutputStream(asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, path != null ? new Intent() : null);
        idle();
    }

    // Draws one stroke on the view with touch events through the x, y pairs given.
    static void stroke(View pad, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, xy[i], xy[i + 1], 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    // Taps the button that opens the signature screen, draws a stroke on its pad, saves and hands
    // the signature back to `screen`.
    static void sign(Activity screen, View captureButton) throws ClassNotFoundException {
        captureButton.performClick();
        SignatureActivity signature = next(screen);
        stroke(signature.findViewById(R.id.signature_pad), 20, 20, 50, 30, 80, 40, 110, 50, 140, 60, 170, 70);
        signature.findViewById(R.id.save_button).performClick();
        idle();
        assertTrue(signature.isFinishing());
        returnResult(screen, signature);
    }

    // Taps the scan button and gives the barcode scanner's dialog this code, as the user does.
    static void scan(View scanButton, String code) {
        scanButton.performClick();
        idle();
        AlertDialog scanner = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) scanner.findViewById(R.id.barcode_input)).setText(code);
        scanner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Taps the date field, sets the date in the picker it opens and presses OK.
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The texts the dialog shown last shows; none before any dialog.
    static List<String> dialogTexts() {
        return ShadowDialog.getLatestDialog() == null ? List.of() : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // The page a registration screen's tabs are on.
    static int page(Activity registration) {
        return ((ViewPager) registration.findViewById(R.id.viewpager)).getCurrentItem();
    }

    // Taps the row of a list that shows this text.
    static void pick(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    // Picks the row showing `entry` in the address list screen that `screen` opened, which hands
    // the pick back.
    static void pickFromList(Activity screen, String entry) throws Exception {
        Activity list = next(screen);
        pick(list.findViewById(R.id.rcv_addresslist), entry);
        assertTrue(list.isFinishing());
        returnResult(screen, list);
    }

    // Clicks the view under `root` showing `text` (or the nearest of its parents that takes clicks).
    static void tap(View root, String text) {
        idle();
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    // The first visible text view under `view` that shows exactly `text`, or null.
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
