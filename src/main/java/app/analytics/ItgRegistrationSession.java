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
    private String frontImageBase64;
    private String backImageBase64;
    private String outletCode;
    private String taxNumber;
    private String pukCode;
    private String vatNumber;
    private String signaturePath;
    private String signatureBase64;
    private String backImagePath;
    private List<String> cities;
    private String customerName;
    private MRZData mrzData;
    private boolean pukSelected;
    private long timestamp;
    private String frontImagePath;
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

        // Clears the current object first, so holders of it see nulls. The parent document's images,
        // the PUK, results and cities keep their values.
        this.registrationId=null;
        this.imageFileBase = null;
        this.timestamp = 0;
        this.documentNumber = null;
        this.frontImagePath = null;
        this.backImagePath= null;
        this.frontImageBase64= null;
        this.backImageBase64 = null;
        this.taxNumber = null;
        this.vatNumber = null;
        this.signaturePath = null;
        this.signatureBase64 = null;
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

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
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
    public List<String> getCities() {
        return cities;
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
    public String getSignatureBase64() {
        return signatureBase64;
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
     * @return {@link ItgRegistrationSession#backImagePath}
     */
    public String getBackImagePath() {
        return backImagePath;
    }

    /**
     * @return {@link ItgRegistrationSession#backImageBase64}
     */
    public String getBackImageBase64() {
        return backImageBase64;
    }

    /**
     * @return {@link ItgRegistrationSession#frontImagePath}
     */
    public String getFrontImagePath() {
        return frontImagePath;
    }

    /**
     * @return {@link ItgRegistrationSession#frontImageBase64}
     */
    public String getFrontImageBase64() {
        return frontImageBase64;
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
     * @return PUK code
     */
    public String getPukCode() {
        return pukCode;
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
     * @return {@link ItgRegistrationSession#signaturePath}
     */
    public String getSignaturePath() {
        return signaturePath;
    }

    /**
     *
     * @return pukSelected
     */
    public boolean isPukSelected() {
        return pukSelected;
    }

    /**
     * @param registrationId to set to {@link ItgRegistrationSession#registrationId}.
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * @param backImagePath to set to {@link ItgRegistrationSession#backImagePath}.
     */
    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    /**
     * @param backImageBase64 to set to {@link ItgRegistrationSession#backImageBase64}.
     */
    public void setBackImageBase64(String backImageBase64) {
        this.backImageBase64 = backImageBase64;
    }

    /**
     * @param frontImagePath to set {@link ItgRegistrationSession#frontImagePath}.
     */
    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    /**
     * @param frontImageBase64 to set {@link ItgRegistrationSession#frontImageBase64}.
     */
    public void setFrontImageBase64(String frontImageBase64) {
        this.frontImageBase64= frontImageBase64;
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
     * @param pukSelected to set {@link ItgRegistrationSession#pukSelected}.
     */
    public void setPukSelected(boolean pukSelected){this.pukSelected = pukSelected;}

    /**
     * @param pukCode to set {@link ItgRegistrationSession#pukCode}.
     */
    public void setPukCode(String pukCode){this.pukCode = pukCode;}

    /**
     * @param request to set {@link ItgRegistrationSession#request}.
     */
    public void setRequest(ITGRegisterSubscriberCMRRequest request) {
        this.request = request;
    }

    /**
     * @param signaturePath to set {@link ItgRegistrationSession#signaturePath}.
     */
    public void setSignaturePath(String signaturePath) {
        this.signaturePath = signaturePath;
    }

    /**
     * Has no effect.
     */
    public void setUnusedValue(String value) {
    }
}
