/*
 * Language entry read by Gson. The JSON keys "langCode" and "langName" fill the fields, and no
 * setter exists to change them.
 */
package app.analytics;

import com.google.gson.annotations.SerializedName;

public class Language {

    public Language() {

    }

    /**
     * @return The langName
     */
    public String getLangName() {
        return langName;
    }

    /**
     * @return The langCode
     */
    public String getLangCode() {
        return langCode;
    }

    @SerializedName("langCode")
    private String langCode;
    @SerializedName("langName")
    private String langName;

}
