/*
 * Checks the first launch of the app. Host.start runs before the test, which sets the device's
 * Android id, builds the launcher and follows it to the login screen. It then checks four things:
 * the launcher stays open with nothing further started; the preferences hold the seeded country,
 * language, language code and device id; login shows the country's name and flag drawable; and the
 * language spinner lists the same languages as that country's entry in the Country_components.json
 * asset.
 */
package com.bridevan.lycaepin;

import android.provider.Settings;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.analytics.Language;
import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// J1: opening the app seeds the defaults, passes the root check and shows login in the SIM's country.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void newProcess() throws Exception {
        Host.start();
    }

    @Test
    public void launcherOpensLoginInTheSimsCountryWithItsFlagAndLanguages() throws Exception {
        // The Android id is set before the launcher is built, so the device id stored in the
        // preferences can be compared with it.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c21d04e7b68");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LoginActivity login = Host.next(launcher);

        // The root check on resume found the device safe: the launcher stays and started nothing else.
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Robolectric's SIM reports no country, which seeds the UK.
        EpinPreferences prefs = EpinPreferences.getInstance();
        assertEquals("id_uk", prefs.getCountry());
        assertEquals("English(UK)", prefs.getLanguage());
        assertEquals("en", prefs.getLanguageCode());
        assertEquals("5f3a9c21d04e7b68", prefs.getDeviceId());

        assertEquals("United Kingdom", Host.text(login, R.id.et_selectConutry));
        CircleImageView flag = login.findViewById(R.id.img_selectCountry);
        // The flag is identified by the drawable resource it was created from.
        assertEquals(R.drawable.flag_uk, shadowOf(flag.getDrawable()).getCreatedFromResId());

        Spinner languages = login.findViewById(R.id.language_spn);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < languages.getCount(); i++) {
            shown.add(((Language) languages.getItemAtPosition(i)).getLangName());
        }
        // The expected names are read from the app's own asset, so the check follows that file
        // rather than a fixed list, and the spinner must keep the file's order.
        assertEquals(ukLanguages(login), shown);
        assertEquals("English(UK)", ((Language) languages.getSelectedItem()).getLangName());
    }

    private static List<String> ukLanguages(LoginActivity login) throws Exception {
        List<String> names = new ArrayList<>();
        // The asset is read as UTF-8, and try-with-resources closes the stream even if parsing
        // fails.
        try (InputStreamReader in = new InputStreamReader(login.getAssets().open("Country_components.json"), "UTF-8")) {
            for (JsonElement country : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject c = country.getAsJsonObject();
                // Each entry whose countryNameId is "id_uk" adds its languages in file order; with
                // no such entry the expected list is empty.
                if (c.get("countryNameId").getAsString().equals("id_uk")) {
                    for (JsonElement language : c.getAsJsonArray("languages")) {
                        names.add(language.getAsJsonObject().get("langName").getAsString());
                    }
                }
            }
        }
        return names;
    }
}
