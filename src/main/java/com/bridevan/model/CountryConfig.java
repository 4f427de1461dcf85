/*
 * Holds one country's settings as read from JSON by Gson, which fills the private fields by
 * reflection through the @SerializedName keys. There are no setters or constructor, so the getters
 * only expose what was parsed, and any key absent from the JSON leaves its getter returning null.
 */
package com.bridevan.model;

import app.analytics.Language;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryConfig {

    @SerializedName("flagName")
    private String flagName;
    @SerializedName("countryNameId")
    private String countryNameId;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("countryCurrency")
    private String countryCurrency;
    @SerializedName("languages")
    private Language[] languages;
    /**
     * The key here and on the next field is spelled differently from the field name, and the JSON
     * must use the key exactly as written for the value to load.
     */
    @SerializedName("defaultLangaugeCode")
    private String defaultLanguageCode;
    @SerializedName("defaultLangauge")
    private String defaultLanguage;
    @SerializedName("enabled")
    private String enabled;
    @SerializedName("cpos_url")
    private String cposUrl;
    @SerializedName("itg_url")
    private String itgUrl;



    public String getCposUrl() {
        return cposUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public String getCountryNameId() {
        return countryNameId;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getFlagName() {
        return flagName;
    }

    public String getItgUrl() {
        return itgUrl;
    }

    /**
     * Returns a new ArrayList on each call, so adding or removing entries does not touch the
     * parsed array, though the Language objects themselves are shared. If the JSON had no
     * languages array, Arrays.asList receives null and throws NullPointerException.
     */
    public List<Language> getLanguages() {
        return new ArrayList<>(Arrays.asList(languages));
    }




}
