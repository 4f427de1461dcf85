package com.bridevan.lycaepin;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J20: a German retailer registers a new subscriber from the dashboard to the status screen.
@RunWith(RobolectricTestRunner.class)
public class GermanRegistrationTest {

    private LauncherActivity launcher;
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        Host.start();
        Host.watchConsole();
        // The user allows the camera and storage when the registration asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LoginActivity login = Host.pickCountry(launcher, Host.next(launcher), "Germany");
        Host.fillLogin(login, "deshop", "shop1234", false);
        Host.waitUntil(login::isFinishing, "login to finish");
        Host.returnResult(launcher, login);
        dashboard = Host.next(launcher);
        Host.waitForNetwork();
    }

    private UserRegistrationHomeActivity openRegistration() throws Exception {
        dashboard.findViewById(R.id.viewUserRegistration).performClick();
        UserRegistrationHomeActivity reg = Host.next(dashboard);
        Host.waitForNetwork();
        return reg;
    }

    // Clicks the visible text view showing exactly `text` under `root`.
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
        }
        view.performClick();
        Host.idle();
    }

    private static View find(View view, String text) {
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // The message the latest dialog shows, and it is closed.
    private static List<String> dialogTexts() {
        Dialog dialog = latestDialog();
        List<String> texts = Host.texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        Host.idle();
        return texts;
    }

    // Picks `row` in the list screen (AddressListActivity) that the registration opened.
    private static void pickFromList(UserRegistrationHomeActivity reg, String row) throws Exception {
        AddressListActivity list = Host.next(reg);
        tap(list.findViewById(R.id.rcv_addresslist), row);
        assertTrue(list.isFinishing());
        Host.returnResult(reg, list);
    }

    // The camera screen the registration opened hands back the picture taken. The camera is a
    // device: its picture is written to the file the screen was given, then Continue is pressed.
    private static void photo(UserRegistrationHomeActivity reg, int scanView) throws Exception {
        click(reg, scanView);
        Activity camera = Host.next(reg);
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(camera.getIntent().getStringExtra("OutputFilePath"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        camera.findViewById(R.id.ibContinue).performClick();
        Host.idle();
        assertTrue(camera.isFinishing());
        Host.returnResult(reg, camera);
    }

    private static void simTab(UserRegistrationHomeActivity reg, String iccid, String puk) throws Exception {
        type(reg, R.id.inputICCID, iccid);
        type(reg, R.id.input_msisdn_puk, puk);
        type(reg, R.id.inputEmail, "anna@example.com");
        click(reg, R.id.btn_proceed_sim_details);
        Host.waitForNetwork();
    }

    // Passport, Ms Anna Schmidt, born 15/05/1990, nationality and issuer German, front photo.
    private static void idTab(UserRegistrationHomeActivity reg) throws Exception {
        click(reg, R.id.inputDocType);
        tap(latestDialog().getWindow().getDecorView(), "Passport");
        tap(reg.findViewById(R.id.rv_title_selector), "Ms");
        type(reg, R.id.inputFirstName, "Anna");
        type(reg, R.id.inputLastName, "Schmidt");
        click(reg, R.id.inputDOB);
        DatePickerDialog dob = (DatePickerDialog) latestDialog();
        dob.updateDate(1990, 4, 15);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        type(reg, R.id.inputDocNo, "C01X00T47");
        click(reg, R.id.inputIssuingAuthority);
        pickFromList(reg, "Germany");
        click(reg, R.id.inputNationality);
        pickFromList(reg, "Germany");
        photo(reg, R.id.btnScanFront);
        click(reg, R.id.btn_proceed_user_id_details);
        Host.waitForNetwork();
    }

    // 10115 Berlin, Invalidenstrasse 117, picked from the address service's lists.
    private static void addressTab(UserRegistrationHomeActivity reg) throws Exception {
        type(reg, R.id.edt_post_code, "10115");
        click(reg, R.id.btnPostCodeSearch);
        Host.waitForNetwork();
        click(reg, R.id.inputCity);
        pickFromList(reg, "Berlin");
        Host.waitForNetwork();
        click(reg, R.id.inputStreet);
        pickFromList(reg, "Invalidenstrasse");
        Host.waitForNetwork();
        click(reg, R.id.inputHouseNo);
        pickFromList(reg, "117");
        click(reg, R.id.btn_proceed_confirm_details);
    }

    @Test
    public void newSubscriberIsRegisteredAndShownOnTheStatusScreen() throws Exception {
        UserRegistrationHomeActivity reg = openRegistration();
        assertEquals(reg.getString(R.string.new_user_reg), reg.getSupportActionBar().getTitle().toString());

        simTab(reg, "8949210000000000021", "12345021");
        idTab(reg);
        assertTrue(dialogTexts().contains(reg.getString(R.string.name_validation_success)));
        addressTab(reg);

        List<String> shown = Host.texts(reg.findViewById(R.id.viewpager));
        for (String value : new String[]{"8949210000000000021", "12345021", "anna@example.com", "Ms", "Anna", "Schmidt",
                "15/05/1990", "C01X00T47", "Passport", "Germany", "10115", "Berlin", "Invalidenstrasse", "117"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        ((CheckBox) reg.findViewById(R.id.cb_verified_docs)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cb_accept_terms_and_conditions)).setChecked(true);
        click(reg, R.id.btn_confirm);
        Host.waitUntil(reg::isFinishing, "the registration");

        UserRegistrationStatus status = Host.next(reg);
        assertTrue(Host.texts(status.getWindow().getDecorView()).contains(status.getString(R.string.reg_success)));

        // The server keeps the subscriber: the same SIM is refused as registered.
        status.findViewById(R.id.btn_proceed).performClick();
        assertTrue(status.isFinishing());
        reg = openRegistration();
        simTab(reg, "8949210000000000021", "12345021");
        assertTrue(dialogTexts().contains("The SIM is already registered"));
    }
}
