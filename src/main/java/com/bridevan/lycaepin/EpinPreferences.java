/*
 * Keeps the app's login and locale settings in one private SharedPreferences file through a single
 * shared instance. initialize must store a Context before the first getInstance call, because
 * getInstance opens the file from that context and the constructor takes its editor from the
 * opened file. Every write goes through one shared editor and is committed synchronously. The read
 * and write helpers and saveLogin return false, null or nothing while no context has been stored.
 */
package com.bridevan.lycaepin;

import android.content.Context;
import android.content.SharedPreferences;

import android.text.TextUtils;

public class EpinPreferences {

    private static final String PREFERENCE_ACCOUNT_BALANCE = "PREFERENCE_ACCOUNT_BALANCE";
    private static final String PREFERENCE_COUNTRY = "PREFERENCE_COUNTRY";
    private static final String PREFERENCE_DEVICEID = "PREFERENCE_DEVICEID";
    private static final String PREFERENCE_LANGUAGE = "PREFERENCE_LANGUAGE";
    private static final String PREFERENCE_LANGUAGE_CODE = "PREFERENCE_LANGUAGE_CODE";
    private static final String PREFERENCE_NAME = "LycaEPinPreference";
    private static final String PREFERENCE_PASSWORD = "PREFERENCE_PASSWORD";
    private static final String PREFERENCE_REMEMBERME = "PREFERENCE_REMEMBERME";
    private static final String PREFERENCE_USER_ID = "PREFERENCE_USER_ID";

    /**
     * Created lazily by getInstance, which assigns preferences just before it so the constructor
     * can call edit().
     */
    private static EpinPreferences instance;
    private static Context context;
    private static SharedPreferences preferences;

    /**
     * One editor is reused by every write, so any puts left pending on it are saved by the next
     * commit from anywhere in this class.
     */
    private SharedPreferences.Editor editor;

    public EpinPreferences() {
        editor = preferences.edit();
    }

    public static EpinPreferences getInstance() {
        if (instance == null) {
            preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            instance = new EpinPreferences();
        }
        return instance;
    }

    public static void initialize(Context context) {
        EpinPreferences.context = context;
    }

    /**
     * Returns false both when no context is set and when the key has never been written.
     */
    private boolean readBoolean(String key) {
        if (context == null) {
            return false;
        }
        return preferences.getBoolean(key, false);
    }

    private String readString(String key) {
        if (context == null) {
            return null;
        }
        return preferences.getString(key, null);
    }

    private void writeBoolean(String key, boolean value) {
        if (context == null) {
            return;
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A null value removes the key instead of storing null, so a later readString returns null in
     * both cases.
     */
    private void writeString(String key, String value) {
        if (context == null) {
            return;
        }
        if (value != null) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        editor.commit();
    }

    public String getCountry() {
        return this.preferences.getString(PREFERENCE_COUNTRY, null);
    }

    public String getDeviceId() {
        return readString(PREFERENCE_DEVICEID);
    }

    public String getLanguage() {
        return readString(PREFERENCE_LANGUAGE);
    }

    public String getLanguageCode() {
        return readString(PREFERENCE_LANGUAGE_CODE);
    }

    public String getPassword() {
        return readString(PREFERENCE_PASSWORD);
    }

    public boolean isRememberMe() {
        return readBoolean(PREFERENCE_REMEMBERME);
    }

    public String getUserId() {
        return readString(PREFERENCE_USER_ID);
    }

    public void setAccountBalance(String accountBalance) {
        writeString(PREFERENCE_ACCOUNT_BALANCE, accountBalance);
    }

    public void setCountry(String country) {
        writeString(PREFERENCE_COUNTRY, country);
    }

    /**
     * Stores the user id, PIN and remember-me flag, then a country and language pair. If either
     * language value is null or empty, all three locale values are replaced: language "French"
     * with an empty languageCode stores the default country, "English(UK)" and "en", discarding
     * the given country.
     */
    public void saveLogin(String userId, String pin, boolean rememberMe, String country, String language, String languageCode) {

        if (context == null) {
            return;
        }

        editor.putString(PREFERENCE_USER_ID, userId);
        editor.putString(PREFERENCE_PASSWORD, pin);
        editor.putBoolean(PREFERENCE_REMEMBERME, rememberMe);

        // Fall back to UK English when no language is given
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(languageCode)) {
            country = "id_uk";
            language = "English(UK)";
            languageCode = "en";
        }

        // setCountry commits the shared editor, so the three puts above are saved here; the two
        // language puts below are saved by the final commit.
        setCountry(country);
        editor.putString(PREFERENCE_LANGUAGE, language);
        editor.putString(PREFERENCE_LANGUAGE_CODE, languageCode);

        editor.commit();
    }

    public void setDeviceId(String deviceId) {
        writeString(PREFERENCE_DEVICEID, deviceId);
    }

    public void setLanguage(String language) {
        writeString(PREFERENCE_LANGUAGE, language);
    }

    public void setLanguageCode(String languageCode) {
        writeString(PREFERENCE_LANGUAGE_CODE, languageCode);
    }

    public void setPassword(String password) {
        writeString(PREFERENCE_PASSWORD, password);
    }

    public void setRememberMe(boolean rememberMe) {
        writeBoolean(PREFERENCE_REMEMBERME, rememberMe);
    }

    public void setUserId(String userId) {
        writeString(PREFERENCE_USER_ID, userId);
    }

}
