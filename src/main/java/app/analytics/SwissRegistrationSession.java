package app.analytics;

import android.os.Environment;

import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.addressfinder.streets.Address;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;

import app.network.util.ErrorReporter;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Same singleton pattern as the other registration sessions, with extra scan, upload and MRZ
 * flags.
 */
public class SwissRegistrationSession {
    private static SwissRegistrationSession instance;
    private RegisterSubscriberSWIRequest request;
    private String imageFileBase;
    private String registrationId;
    private String documentNumber;
    private String issuingCountry;
    private String placeOfBirth;
    private MRZData mrzData;
    /**
     * Starts as an empty string rather than null, so it can be read before any scan without a null
     * check.
     */
    private String scanMessage = "";
    private String issueCountry=null;
    private boolean scanned=false;
    private boolean uploaded=false;
    private boolean mrzValid=false;
    private List<Address> addresses;
    /**
     * The image paths start empty, and clear() sets them back to empty strings, not null.
     */
    private String signatureImagePath="";
    private String documentImagePath="";
    private long timestamp;
    private boolean consentGiven;

    /**
     * This will reset the singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Exceptions from the call are logged and swallowed, so clear() always finishes.
     */
    private void deleteAppStorage() {
        File dir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "ExampleRetail");
        try {
            FileUtils.deleteDirectory(dir);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * @return {@link SwissRegistrationSession#instance}
     */
    public static SwissRegistrationSession getInstance() {
        // A fresh object after clear() or resetInstance() has all defaults again, including empty
        // paths and false flags.
        if (instance == null) {
            instance = new SwissRegistrationSession();
        }
        return instance;
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    public void setMrzData(MRZData mrzData) {
        this.mrzData = mrzData;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public void setRequest(RegisterSubscriberSWIRequest request) {
        this.request = request;
    }

    public void setScanMessage(String scanMessage) {
        this.scanMessage = scanMessage;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    /**
     * This will clear the session values, reset the instance and delete the app storage folder.
     */
    public void clear() {

        // Clears the current object before dropping it. scanMessage, the flags, addresses,
        // issueCountry, request and consent are not touched here, so holders of the old object
        // still see them.
        this.registrationId=null;
        this.imageFileBase = null;
        this.timestamp = 0;
        this.documentNumber = null;
        this.documentImagePath = "";
        this.signatureImagePath = "";
        this.placeOfBirth = null;
        this.issuingCountry = null;

        this.mrzData = null;
        // Done before the storage call, so the singleton is dropped even if that call throws.
        SwissRegistrationSession.resetInstance();
        deleteAppStorage();
    }

    /**
     * Has no effect.
     */
    public void setUnusedValue(String value) {

    }

    /**
     * @return addresses.
     */
    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * @return 'BackSideFileName'
     */
    public String getBackSideFileName() {
        return "2_back_side_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return image SignatureFileName
     */
    public String getSignatureFileName() {
        // Example: id "S2" and timestamp 0 give "digital_signature_S2_0.jpg".
        return "digital_signature_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return image file base
     */
    public String getImageFileBase() {
        // Cached on the first call; changing registrationId later has no effect on it until
        // clear().
        if (imageFileBase == null) {
            imageFileBase = registrationId;
        }
        return imageFileBase;
    }



    /**
     * @return FrontSideFileName
     */
    public String getFrontSideFileName() {
        return "1_front_side_" + registrationId + "_" + timestamp + ".jpg";
    }


    /**
     * @return {@link SwissRegistrationSession#request}
     */
    public RegisterSubscriberSWIRequest getRequest() {
        // Built on demand; after setRequest(null) the next call returns a new request.
        if(request == null){
            request = new RegisterSubscriberSWIRequest();
        }
        return request;
    }


    /**
     * @return {@link SwissRegistrationSession#signatureImagePath}
     */
    public String getSignatureImagePath() {
        return signatureImagePath;
    }

    /**
     * @return {@link SwissRegistrationSession#documentImagePath}
     */
    public String getDocumentImagePath() {
        return documentImagePath;
    }

    /**
     * @return {@link SwissRegistrationSession#mrzData}
     */
    public MRZData getMrzData() {
        return mrzData;
    }

    /**
     * @return {@link SwissRegistrationSession#issueCountry}
     */
    public String getIssueCountry(){
        return issueCountry;
    }

    /**
     * @return {@link SwissRegistrationSession#scanMessage}
     */
    public String getScanMessage() {
        return scanMessage;
    }

    /**
     * @return {@link SwissRegistrationSession#mrzValid}
     */
    public boolean isMrzValid() {
        return mrzValid;
    }

    /**
     * @return {@link SwissRegistrationSession#uploaded}
     */
    public boolean isUploaded() {
        return uploaded;
    }


    /**
     * @return {@link SwissRegistrationSession#scanned}
     */
    public boolean isScanned() {
        return scanned;
    }

    /**
     *
     * @return consentGiven
     */
    public boolean isConsentGiven() {
        return consentGiven;
    }

    /**
     * @param uploaded to set to {@link SwissRegistrationSession#uploaded}.
     */
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * @param addresses to set to {@link SwissRegistrationSession#addresses}.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    /**
     * @param mrz to set to {@link SwissRegistrationSession#mrzValid}.
     */
    public void setMrzValid(boolean mrz) {
        this.mrzValid = mrz;
    }

    /**
     * @param registrationId to set to {@link SwissRegistrationSession#registrationId}.
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * @param signImage to set to {@link SwissRegistrationSession#signatureImagePath}.
     */
    public void setSignatureImagePath(String signImage) {
        this.signatureImagePath = signImage;
    }

    /**
     * @param invoiceDoc to set to {@link SwissRegistrationSession#documentImagePath}.
     */
    public void setDocumentImagePath(String invoiceDoc) {
        this.documentImagePath = invoiceDoc;
    }
}
