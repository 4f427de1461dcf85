package app.analytics;

import android.os.Environment;

import com.bridevan.model.GermanyRegistration.MRZData;
import com.bridevan.model.autregistration.request.RegisterSubscriberAUTRequest;

import app.network.util.ErrorReporter;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Holds the state of one registration flow as a lazily created singleton; clear() both empties it
 * and drops it.
 */
public class AutRegistrationSession {
    private static AutRegistrationSession instance;
    private RegisterSubscriberAUTRequest request;
    private String imageFileBase;
    private String registrationId;
    private String documentNumber;
    private String surname;
    private String givenNames;
    private MRZData mrzData;
    private String signaturePath;
    private String frontImagePath;
    private  String backImagePath;
    private long timestamp;
    private boolean pukSelected;

    /**
     * This will reset the singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Any exception from the call is logged and swallowed, so clear() never fails because of
     * storage.
     */
    private void deleteAppStorage() {
        // The path is the external storage root plus the fixed folder name.
        File dir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "ExampleRetail");
        try {
            FileUtils.deleteDirectory(dir);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * @return {@link AutRegistrationSession#instance}
     */
    public static AutRegistrationSession getInstance() {
        // After resetInstance() or clear(), the next call builds a fresh object with default field
        // values.
        if (instance == null) {
            instance = new AutRegistrationSession();
        }
        return instance;
    }


    /**
     * This will clear the session values, reset the instance and delete the app storage folder.
     */
    public void clear() {

        // Fields are nulled on the current object before it is dropped, so callers still holding
        // it see the cleared values; fields not listed here keep theirs.
        this.registrationId=null;
        this.imageFileBase = null;
        this.timestamp = 0;
        this.documentNumber = null;
        this.frontImagePath = null;
        this.backImagePath = null;
        this.surname = null;
        this.givenNames = null;

        this.mrzData = null;
        // This runs before the storage call, so the singleton is gone even if that call throws.
        AutRegistrationSession.resetInstance();
        deleteAppStorage();
    }


    /**
     * @return 'BackSideFileName'
     */
    public String getBackSideFileName() {
        // Example: registrationId "A1" with timestamp 0 gives "2_back_side_A1_0.jpg"; a null id
        // appears as the text "null".
        return "2_back_side_" + registrationId + "_" + timestamp + ".jpg";
    }

    /**
     * @return image file base
     */
    public String getImageFileBase() {
        // Cached on the first call; a later setRegistrationId does not change it until clear().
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
     * @return {@link AutRegistrationSession#request}
     */
    public RegisterSubscriberAUTRequest getRequest() {
        // Created on demand, so after setRequest(null) the next call returns a new empty request.
        if(request == null){
            request = new RegisterSubscriberAUTRequest();
        }
        return request;
    }

    /**
     * @return {@link AutRegistrationSession#backImagePath}
     */
    public String getBackImagePath() {
        return backImagePath;
    }
    /**
     * @return {@link AutRegistrationSession#frontImagePath}
     */
    public String getFrontImagePath() {
        return frontImagePath;
    }

    /**
     * @return {@link AutRegistrationSession#mrzData}
     */
    public MRZData getMrzData() {
        return mrzData;
    }

    /**
     * @return {@link AutRegistrationSession#signaturePath}
     */
    public String getSignaturePath() {
        return signaturePath;
    }

    /**
     * @param signaturePath to set to {@link AutRegistrationSession#signaturePath}
     */
    public void setSignaturePath(String signaturePath) {
        this.signaturePath = signaturePath;
    }

    /**
     *
     * @return {@link AutRegistrationSession#pukSelected}
     */
    public boolean isPukSelected() {
        return pukSelected;
    }

    /**
     * @param registrationId to set to {@link AutRegistrationSession#registrationId}
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * @param invoiceDocBack to set to {@link AutRegistrationSession#backImagePath}
     */
    public void setBackImagePath(String invoiceDocBack) {
        this.backImagePath = invoiceDocBack;
    }
    /**
     * @param invoiceDocFront to set to {@link AutRegistrationSession#frontImagePath}
     */
    public void setFrontImagePath(String invoiceDocFront) {
        this.frontImagePath = invoiceDocFront;
    }

    /**
     * @param pukSelected to set to {@link AutRegistrationSession#pukSelected}
     */
    public void setPukSelected(boolean pukSelected) {
        this.pukSelected = pukSelected;
    }


    /**
     * Has no effect.
     */
    public void setUnusedValue(String unusedValue) {
    }

    /**
     * @param mrzData to set to {@link AutRegistrationSession#mrzData}
     */
    public void setMrzData(MRZData mrzData) {
        this.mrzData = mrzData;
    }


    /**
     * @param request to set to {@link AutRegistrationSession#request}
     */
    public void setRequest(RegisterSubscriberAUTRequest request) {
        this.request = request;
    }
}
