package app.analytics;

import android.os.Environment;

import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.addressfinder.streets.Result;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;

import app.network.util.ErrorReporter;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Session state for this registration flow, kept as a singleton. All image file names share
 * registrationId and timestamp.
 */
public class ItgRegistrationSession {
    private static ItgRegistrationSession instance;
    private ITGRegisterSubscriberCMRRequest request;
    private String imageFileBase;
    private String registrationId;
    private String documentNumber;
    private String nationalityCode;
    private String outletName;
    private String contactNumber;
    private String emailAddress;
    private String outletCode;
    private String taxNumber;
    private String guardianName;
    private String vatNumber;
    private String idNumber;
    private String referenceCode;
    private String signatureImagePath;
    private List<String> attachmentNames;
    private String customerName;
    private MRZData mrzData;
    private boolean verified;
    private long timestamp;
    private String branchCode;
    private List<Result> results;

    /**
     * Exceptions from the call are logged and swallowed, so clear() completes.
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
     * @return {@link ItgRegistrationSession#instance}
     */
    public static ItgRegistrationSession getInstance() {
        // Lazily created; after clear() the next call returns a new object with defaults.
        if (instance == null) {
            instance = new ItgRegistrationSession();
        }
        return instance;
    }

    /**
     * Side effect: the stored timestamp becomes the current time, and every file name getter then
     * uses it.
     */
    private long refreshTimestamp() {
        timestamp = System.currentTimeMillis();
        return timestamp;
    }

    /**
     * This will clear the session values, reset the instance and delete the app storage folder.
     */
    public void clear() {

        // Clears the current object first, so holders of it see nulls. Outlet, customer, guardian,
        // nationality, verified, results and attachment fields keep their values.
        this.registrationId=null;
        this.imageFileBase = null;
        this.timestamp = 0;
        this.documentNumber = null;
        this.branchCode = null;
        this.signatureImagePath= null;
        this.contactNumber= null;
        this.emailAddress = null;
        this.taxNumber = null;
        this.vatNumber = null;
        this.idNumber = null;
        this.referenceCode = null;
        this.mrzData = null;
        // Dropped before the storage call, so a failure there still leaves the singleton reset.
        ItgRegistrationSession.instance = null;
        deleteAppStorage();
    }

    public void setResults(List<Result> addresses) {
        // Keeps the given list itself, so changes the caller makes to it show through
        // getResults().
        this.results = addresses;
    }

    public void setAttachmentNames(List<String> attachmentNames) {
        this.attachmentNames = attachmentNames;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public List<Result> getResults() {
        return results;  }

    /**
     * @return 'BackSideFileName'
     */
    public String getBackSideFileName() {
        // Uses the current timestamp: 0 until getImageFileBase() first runs, and the refreshed
        // time after that.
        return "2_back_side_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return Attachment File Names
     */
    public List<String> getAttachmentNames() {
        return attachmentNames;
    }

    /**
     * @return image SignatureFileName
     */
    public String getSignatureFileName() {
        return "digital_signature_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return reference code
     */
    public String getReferenceCode() {
        return referenceCode;
    }

    /**
     * @return image file base
     */
    public String getImageFileBase() {
        if (imageFileBase == null) {
            // Only the first call sets the timestamp. Example: id "R7" at time 12345 gives
            // "EPOS_R7_12345", and getFrontSideFileName() then gives "1_front_side_R7_12345.jpg".
            imageFileBase = "EPOS_" + registrationId + "_" + refreshTimestamp();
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
     * @return {@link ItgRegistrationSession#signatureImagePath}
     */
    public String getSignatureImagePath() {
        return signatureImagePath;
    }

    /**
     * @return {@link ItgRegistrationSession#emailAddress}
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * @return {@link ItgRegistrationSession#branchCode}
     */
    public String getBranchCode() {
        return branchCode;
    }

    /**
     * @return {@link ItgRegistrationSession#contactNumber}
     */
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * @return {@link ItgRegistrationSession#outletName}
     */
    public String getOutletName() {
        return outletName;
    }

    /**
     * @return {@link ItgRegistrationSession#nationalityCode}
     */
    public String getNationalityCode() {
        return nationalityCode;
    }

    /**
     * @return {@link ItgRegistrationSession#outletCode}
     */
    public String getOutletCode() {
        return outletCode;
    }

    /**
     * @return {@link ItgRegistrationSession#customerName}
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @return MRZ data
     */
    public MRZData getMrzData() {
        return mrzData;
    }

    /**
     * @return Parent doc back file name
     */
    public String getParentDocBackFileName() {
        // Same pattern as the document sides but with a parent_doc prefix, so both sets of files
        // can exist for one registration.
        return "2_parent_doc_back_side_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return Parent document front evidence filename
     */
    public String getParentDocFrontFileName() {
        return "1_parent_doc_front_side_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return Guardian name
     */
    public String getGuardianName() {
        return guardianName;
    }

    /**
     * @return {@link ItgRegistrationSession#request}
     */
    public ITGRegisterSubscriberCMRRequest getRequest() {
        // Created on demand; after setRequest(null) the next call builds a new one.
        if(request == null){
            request = new ITGRegisterSubscriberCMRRequest();
        }
        return request;
    }

    /**
     * @return {@link ItgRegistrationSession#idNumber}
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     *
     * @return verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * @param registrationId to set to {@link ItgRegistrationSession#registrationId}.
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * @param signImage to set to {@link ItgRegistrationSession#signatureImagePath}.
     */
    public void setSignatureImagePath(String signImage) {
        this.signatureImagePath = signImage;
    }

    /**
     * @param email to set to {@link ItgRegistrationSession#emailAddress}.
     */
    public void setEmailAddress(String email) {
        this.emailAddress = email;
    }

    /**
     * @param code to set {@link ItgRegistrationSession#branchCode}.
     */
    public void setBranchCode(String code) {
        this.branchCode = code;
    }

    /**
     * @param contactNumber to set {@link ItgRegistrationSession#contactNumber}.
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber= contactNumber;
    }

    /**
     * @param outletName to set {@link ItgRegistrationSession#outletName}.
     */

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    /**
     * @param nationalityCode to set {@link ItgRegistrationSession#nationalityCode}.
     */
    public void setNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    /**
     * @param outletCode to set {@link ItgRegistrationSession#outletCode}.
     */
    public void setOutletCode(String outletCode) {
        this.outletCode = outletCode;
    }

    /**
     * @param customerName to set {@link ItgRegistrationSession#customerName}.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @param verified to set {@link ItgRegistrationSession#verified}.
     */
    public void setVerified(boolean verified){this.verified = verified;}

    /**
     * @param guardianName to set {@link ItgRegistrationSession#guardianName}.
     */
    public void setGuardianName(String guardianName){this.guardianName = guardianName;}

    /**
     * @param request to set {@link ItgRegistrationSession#request}.
     */
    public void setRequest(ITGRegisterSubscriberCMRRequest request) {
        this.request = request;
    }

    /**
     * @param isId to set {@link ItgRegistrationSession#idNumber}.
     */
    public void setIdNumber(String isId) {
        this.idNumber = isId;
    }

    /**
     * Has no effect.
     */
    public void setUnusedValue(String value) {
    }
}
