package app.analytics;

import i.b.b.x.c;

/**
 * Has no setters and nothing here assigns the fields, so the getters return null unless the fields
 * are filled from outside.
 */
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

    @c("langCode")
    private String langCode;
    @c("langName")
    private String langName;

}
