package app.analytics;

import com.bridevan.model.CountryConfig;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;

/**
 * The signed-in retailer's session (user id, country, language, balance, the back ends' URLs) and
 * the last Swiss subscriber look-up, kept as a singleton. It has no clear or reset, so values stay
 * until they are overwritten.
 */
public class SwissSubscriberSession {
    private static SwissSubscriberSession instance;
    private String msisdn;
    /**
     * These two are public, so they can change without going through the setters.
     */
    public String cposUrl;
    public String itgUrl;
    private String password;
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean rememberMe=false;
    /** The user id and password typed before a language change, kept for the reopened login. */
    private boolean credentialsKept=false;
    /** A country or language was picked: the reopened login takes them from here. */
    private boolean selectionChanged=false;
    private String balance;
    private GETSUBSCRIBERSWISSRESPONSE subscriberResponse;
    /** The country's name id in Country_components.json, e.g. "id_switzerland". */
    private String countryKey;
    private String countryCode;
    private String language;
    private String languageCode;
    private String userId;

    /**
     * Private, so getInstance() is the only way to obtain an object.
     */
    private SwissSubscriberSession() {
    }

    /**
     * @return {@link SwissSubscriberSession#instance}
     */
    public static SwissSubscriberSession getInstance() {
        // Created lazily; the same object is then returned for the rest of the process.
        if (instance == null) {
            instance = new SwissSubscriberSession();
        }
        return instance;
    }

    /**
     *
     * @param language to set language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     *
     * @param languageCode to set languageCode
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     *
     * @param userId to set userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null until setBalance is called; no value is checked.
     */
    public String getBalance() {
        return balance;
    }

    public String getCposUrl() {
        return cposUrl;
    }

    public String getItgUrl() {
        return itgUrl;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getPassword() {
        return password;
    }

    public GETSUBSCRIBERSWISSRESPONSE getSubscriberResponse() {
        return subscriberResponse;
    }

    public String getCountryKey() {
        return countryKey;
    }

    /**
     * Stored as plain text; no format is checked on the way in.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @return {@link SwissSubscriberSession#rememberMe}
     */
    public boolean isRememberMe() {
        return this.rememberMe;
    }

    /**
     * @return {@link SwissSubscriberSession#selectionChanged}
     */
    public boolean isSelectionChanged() {
        return this.selectionChanged;
    }

    /**
     * @return {@link SwissSubscriberSession#credentialsKept}
     */
    public boolean isCredentialsKept() {
        return this.credentialsKept;
    }



    /**
     * @param balance to set to {@link SwissSubscriberSession#balance}.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }



    /**
     * @param cposUrl to set to {@link SwissSubscriberSession#cposUrl}.
     */
    public void setCposUrl(String cposUrl) {
        this.cposUrl = cposUrl;
    }

    /**
     * @param rememberMe to set.
     */
    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    /**
     * @param selectionChanged to set to {@link SwissSubscriberSession#selectionChanged}.
     */
    public void setSelectionChanged(boolean selectionChanged) {
        this.selectionChanged = selectionChanged;
    }

    /**
     * @param itgUrl to set to {@link SwissSubscriberSession#itgUrl}.
     */
    public void setItgUrl(String itgUrl) {
        this.itgUrl = itgUrl;
    }


    /**
     * @param credentialsKept to set.
     */
    public void setCredentialsKept(boolean credentialsKept) {
        this.credentialsKept = credentialsKept;
    }


    /**
     * @param msisdn to set to {@link SwissSubscriberSession#msisdn}.
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * @param password to set to {@link SwissSubscriberSession#password}.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param response to set to {@link SwissSubscriberSession#subscriberResponse}.
     */
    public void setSubscriberResponse(GETSUBSCRIBERSWISSRESPONSE response) {
        // Stores the given reference, so later changes to that object show through
        // getSubscriberResponse().
        this.subscriberResponse = response;
    }

    /**
     * Has no effect.
     * @param reponse ignored.
     */
    public void setLookupModel(CountryConfig reponse) {
    }

    /**
     * @param countryKey to set
     */
    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }

    /**
     * @param countryCode to set
     */

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
