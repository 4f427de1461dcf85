/*
 * Drives the login screen under Robolectric. It checks that picking a country and then a language
 * restarts login with the matching flag, language list and locale. It also checks that the
 * remember-me box decides whether the credentials are filled in at the next start. Setup opens a
 * fresh login for each test, and the login field is replaced whenever the screen is reopened, so
 * later lookups must go through it. The helpers read the spinner's Language items and hand a
 * finished login's result back to the launcher so that the next screen can be taken.
 */
package com.bridevan.lycaepin;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J4: another country or language picked on the login screen reopens login in it; remember me.
@RunWith(RobolectricTestRunner.class)
public class CountryLanguageTest {

    /**
     * The login screen under test; it is reassigned after each reopening or fresh start so that
     * lookups hit the newest instance.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        login = Host.openLogin();
    }

    // Login finished asking for itself again (result 2000): the launcher reopens it.
    private void reopened() throws Exception {
        // The screen must already be finishing before its result goes to the launcher; if the
        // language change did not end it, there is nothing to reopen.
        assertTrue(login.isFinishing());
        Host.returnResult(Host.launcher, login);
        // Takes the login the launcher started in reply, so the field now points at the new
        // instance.
        login = Host.next(Host.launcher);
    }

    /**
     * Display names of every spinner entry in order, such as [Deutsch, English] for Germany;
     * indexOf on this list gives the position to select.
     */
    private List<String> languages() {
        Spinner spinner = login.findViewById(R.id.language_spn);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(((Language) spinner.getItemAtPosition(i)).getLangName());
        }
        return names;
    }

    private String selectedLanguage() {
        // The cast assumes the spinner's adapter holds Language objects.
        return ((Language) ((Spinner) login.findViewById(R.id.language_spn)).getSelectedItem()).getLangName();
    }

    /**
     * Submits the credentials, polls until login ends itself, then passes its result to the
     * launcher; the caller must open a new login afterwards because this one is finished.
     */
    private void logIn(String user, String password, boolean remember) throws Exception {
        Host.fillLogin(login, user, password, remember);
        Host.waitUntil(login::isFinishing, "login to finish");
        Host.returnResult(Host.launcher, login);
    }

    @Test
    public void pickedCountryThenLanguageReopenLoginInThem() throws Exception {
        // With nothing picked yet, a fresh start shows the United Kingdom.
        assertEquals("United Kingdom", Host.text(login, R.id.et_selectConutry));

        // Picking a country reopens login, so the returned instance replaces the old one.
        login = Host.pickCountry(Host.launcher, login, "Germany");

        assertEquals("Germany", Host.text(login, R.id.et_selectConutry));
        ImageView flag = login.findViewById(R.id.img_selectCountry);
        // The flag is compared by the drawable resource it was created from, not by its pixels.
        assertEquals(R.drawable.flag_germany, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(List.of("Deutsch", "English"), languages());
        assertEquals("Deutsch", selectedLanguage());
        // Both the process default locale and the activity's own configuration must be German;
        // checking only one would miss a change applied halfway.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", login.getResources().getConfiguration().locale.getLanguage());

        // What was typed and the ticked box ride across the reopening for a language change.
        ((EditText) login.findViewById(R.id.et_userid)).setText("deshop");
        ((EditText) login.findViewById(R.id.et_password)).setText("shop1234");
        // The click toggles the box, which starts unticked, to ticked, as a user's tap would.
        login.findViewById(R.id.ckb_save_data).performClick();
        ((Spinner) login.findViewById(R.id.language_spn)).setSelection(languages().indexOf("English"));
        // Lets the main looper run the spinner's selection callback, which starts the reopening;
        // without it the screen would not be finishing yet.
        Host.idle();
        reopened();

        // The country survives the language change; only the language and the locale move.
        assertEquals("Germany", Host.text(login, R.id.et_selectConutry));
        assertEquals("English", selectedLanguage());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("deshop", Host.text(login, R.id.et_userid));
        assertEquals("shop1234", Host.text(login, R.id.et_password));
        assertTrue(((CheckBox) login.findViewById(R.id.ckb_save_data)).isChecked());
    }

    @Test
    public void tickedLoginIsFilledInAtTheNextStartAndUntickedOneForgotten() throws Exception {
        // The first pass ticks remember me, so the next start must show the saved values.
        logIn("ukshop", "shop1234", true);
        login = Host.openLogin();
        assertEquals("ukshop", Host.text(login, R.id.et_userid));
        assertEquals("shop1234", Host.text(login, R.id.et_password));
        assertTrue(((CheckBox) login.findViewById(R.id.ckb_save_data)).isChecked());

        // Logging in again with the box unticked must erase what the first pass saved.
        logIn("ukshop", "shop1234", false);
        login = Host.openLogin();
        assertEquals("", Host.text(login, R.id.et_userid));
        assertEquals("", Host.text(login, R.id.et_password));
        assertFalse(((CheckBox) login.findViewById(R.id.ckb_save_data)).isChecked());
    }
}
