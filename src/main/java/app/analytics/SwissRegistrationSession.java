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
    private String signaturePath = "";
    private String postCode=null;
    private boolean docsVerified=false;
    private boolean termsAccepted=false;
    private boolean addressFromList=false;
    private List<Address> addresses;
    /**
     * The image paths start empty, and clear() sets them back to empty strings, not null.
     */
    private String backImagePath="";
    private String frontImagePath="";
    private long timestamp;
    private boolean pukSelected;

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

    public void setPukSelected(boolean pukSelected) {
        this.pukSelected = pukSelected;
    }

    public void setMrzData(MRZData mrzData) {
        this.mrzData = mrzData;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRequest(RegisterSubscriberSWIRequest request) {
        this.request = request;
    }

    public void setSignaturePath(String signaturePath) {
        this.signaturePath = signaturePath;
    }

    public void setDocsVerified(boolean docsVerified) {
        this.docsVerified = docsVerified;
    }

    /**
     * This will clear the session values, reset the instance and delete the app storage folder.
     */
    public void clear() {

        // Clears the current object before dropping it. signaturePath, the flags, addresses,
        // postCode, request and pukSelected are not touched here, so holders of the old object
        // still see them.
        this.registrationId=null;
        this.imageFileBase = null;
        this.timestamp = 0;
        this.documentNumber = null;
        this.frontImagePath = "";
        this.backImagePath = "";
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
     * @return {@link SwissRegistrationSession#backImagePath}
     */
    public String getBackImagePath() {
        return backImagePath;
    }

    /**
     * @return {@link SwissRegistrationSession#frontImagePath}
     */
    public String getFrontImagePath() {
        return frontImagePath;
    }

    /**
     * @return {@link SwissRegistrationSession#mrzData}
     */
    public MRZData getMrzData() {
        return mrzData;
    }

    /**
     * @return {@link SwissRegistrationSession#postCode}
     */
    public String getPostCode(){
        return postCode;
    }

    /**
     * @return {@link SwissRegistrationSession#signaturePath}
     */
    public String getSignaturePath() {
        return signaturePath;
    }

    /**
     * @return {@link SwissRegistrationSession#addressFromList}
     */
    public boolean isAddressFromList() {
        return addressFromList;
    }

    /**
     * @return {@link SwissRegistrationSession#termsAccepted}
     */
    public boolean isTermsAccepted() {
        return termsAccepted;
    }


    /**
     * @return {@link SwissRegistrationSession#docsVerified}
     */
    public boolean isDocsVerified() {
        return docsVerified;
    }

    /**
     *
     * @return pukSelected
     */
    public boolean isPukSelected() {
        return pukSelected;
    }

    /**
     * @param termsAccepted to set to {@link SwissRegistrationSession#termsAccepted}.
     */
    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    /**
     * @param addresses to set to {@link SwissRegistrationSession#addresses}.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    /**
     * @param addressFromList to set to {@link SwissRegistrationSession#addressFromList}.
     */
    public void setAddressFromList(boolean addressFromList) {
        this.addressFromList = addressFromList;
    }

    /**
     * @param registrationId to set to {@link SwissRegistrationSession#registrationId}.
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * @param backImagePath to set to {@link SwissRegistrationSession#backImagePath}.
     */
    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    /**
     * @param frontImagePath to set to {@link SwissRegistrationSession#frontImagePath}.
     */
    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }
}
