package app.analytics;

import com.bridevan.model.CountryConfig;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;

/**
 * Lookup result for one subscriber, kept as a singleton. It has no clear or reset, so values stay
 * until they are overwritten.
 */
public class SwissSubscriberSession {
    private static SwissSubscriberSession instance;
    private String referenceNumber;
    /**
     * These two are public, so they can change without going through the setters.
     */
    public String subscriberName;
    public String subscriberAddress;
    private String expiryDate;
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean lockedFlag=false;
    private boolean activeFlag=false;
    private boolean verifiedFlag=false;
    private String registrationType;
    private GETSUBSCRIBERSWISSRESPONSE subscriberResponse;
    private String mobileNumber;
    private String birthDate;
    private String nationality;
    private String passportNumber;
    private String issueDate;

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
     * @param nationality to set nationality
     */
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     *
     * @param passportNumber to set passportNumber
     */
    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    /**
     *
     * @param issueDate to set issueDate
     */
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Null until setRegistrationType is called; no value is checked.
     */
    public String getRegistrationType() {
        return registrationType;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public String getSubscriberAddress() {
        return subscriberAddress;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public GETSUBSCRIBERSWISSRESPONSE getSubscriberResponse() {
        return subscriberResponse;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Stored as plain text; no format is checked on the way in.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * @return {@link SwissSubscriberSession#lockedFlag}
     */
    public boolean isLocked() {
        return this.lockedFlag;
    }

    /**
     * @return {@link SwissSubscriberSession#verifiedFlag}
     */
    public boolean isVerified() {
        return this.verifiedFlag;
    }

    /**
     * @return {@link SwissSubscriberSession#activeFlag}
     */
    public boolean isActive() {
        return this.activeFlag;
    }



    /**
     * @param type to set to {@link SwissSubscriberSession#registrationType}.
     */
    public void setRegistrationType(String type) {
        this.registrationType = type;
    }



    /**
     * @param name to set to {@link SwissSubscriberSession#subscriberName}.
     */
    public void setSubscriberName(String name) {
        this.subscriberName = name;
    }

    /**
     * @param locked to set.
     */
    public void setLocked(boolean locked) {
        this.lockedFlag = locked;
    }

    /**
     * @param verified to set to {@link SwissSubscriberSession#verifiedFlag}.
     */
    public void setVerified(boolean verified) {
        this.verifiedFlag = verified;
    }

    /**
     * @param address to set to {@link SwissSubscriberSession#subscriberAddress}.
     */
    public void setSubscriberAddress(String address) {
        this.subscriberAddress = address;
    }


    /**
     * @param active to set.
     */
    public void setActive(boolean active) {
        this.activeFlag = active;
    }


    /**
     * @param number to set to {@link SwissSubscriberSession#referenceNumber}.
     */
    public void setReferenceNumber(String number) {
        this.referenceNumber = number;
    }

    /**
     * @param date to set to {@link SwissSubscriberSession#expiryDate}.
     */
    public void setExpiryDate(String date) {
        this.expiryDate = date;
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
     * @param mobileNumber to set
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * @param birthDate to set
     */

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
}
