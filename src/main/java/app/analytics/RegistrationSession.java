/*
 * Holds one registration flow's state in a lazily created process-wide instance: document details,
 * image paths, MRZ data, declaration check boxes and the request being built. Image file names and
 * the EPOS name come from sessionId and timestamp. Until setSessionId and refreshTimestamp have
 * been called, those names contain "null" and 0. reset discards the instance, so the next flow
 * starts empty.
 */
package app.analytics;

import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.GermanyRegistration.MRZData;

public class RegistrationSession {
  private static RegistrationSession instance;
  private String sessionId;
  /**
   * Milliseconds from refreshTimestamp; stays 0 until that is called.
   */
  private long timestamp;
  /**
   * Built once by getEPosName and kept for the life of this instance.
   */
  private String ePosName;
  private String documentNumber;
  private String frontImage;
  private String backImage;
  private boolean pukSelected;
  private String documentType;
  private MRZData mrzData;
  private boolean minor = false;
  /**
   * Created on demand by getRegisterRequest.
   */
  private RegisterSubscriberGERRequest registerRequest;
  private String houseNumber;
  
  // The confirm tab's declaration check boxes
  private boolean docsVerified = false;
  private boolean termsAccepted = false;
  private boolean checkMail = false;
  private boolean directoryServices = false;

  private RegistrationSession() {}

  /**
   * Returns the same object on every call until reset sets instance to null.
   */
  public static RegistrationSession getInstance() {
    if (instance == null) {
      instance = new RegistrationSession();
    }
    return instance;
  }

    public void setFrontImage(String frontImagePath) {
    this.frontImage = frontImagePath;
  }

  public void setPukSelected(boolean pukSelected) {
    this.pukSelected = pukSelected;
  }

  public void setMinor(boolean minor) {
    this.minor = minor;
  }

  public void setMrzData(MRZData mrzData) {
    this.mrzData = mrzData;
  }

  public void setRegisterRequest(RegisterSubscriberGERRequest registerRequest) {
    this.registerRequest = registerRequest;
  }

  public void setDocsVerified(boolean verified) {
    this.docsVerified = verified;
  }

  /**
   * Clears the image and request fields, then drops the instance. The next getInstance() builds a
   * fresh session, so flags, sessionId, houseNumber and timestamp all start over too.
   */
  public void reset() {
    this.registerRequest   = null;
    this.documentNumber    = null;
    this.backImage         = null;
    this.frontImage        = null;
    this.documentType      = null;
    this.mrzData           = null;

    // Anyone still holding this object keeps its check-box flags, sessionId and houseNumber; only
    // getInstance hands out a fresh one.
    instance = null;
  }

  public String getBackSideFileName() {
    // With sessionId "abc" and timestamp 42 this gives "2_back_side_abc_42.jpg"; the front name
    // differs only in its "1_front_side_" prefix.
    return "2_back_side_" + this.sessionId + "_" + this.timestamp + ".jpg";
  }

  public MRZData getMrzData() {
    return this.mrzData;
  }

  public String getDocumentType() {
    return documentType;
  }

  public String getEPosName() {
    // The first call refreshes timestamp, so any front or back file name taken afterwards carries
    // the newer value.
    if (this.ePosName == null) {
      String timeStamp = String.valueOf(this.refreshTimestamp());
      this.ePosName = "EPOS_" + this.sessionId + "_" + timeStamp;
    }

    return this.ePosName;
  }

  public String getFrontSideFileName() {
    return "1_front_side_" + this.sessionId + "_" + this.timestamp + ".jpg";
  }

  public String getHouseNumber() {
    return houseNumber;
  }

  public String getBackImage() {
    return backImage;
  }

  public String getFrontImage() {
    return frontImage;
  }

  public long refreshTimestamp() {
    this.timestamp = System.currentTimeMillis();
    return this.timestamp;
  }
  public void setHouseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
  }
  
  public RegisterSubscriberGERRequest getRegisterRequest() {
    // Creates the request on demand, so callers never get null; after reset the next call starts a
    // new request.
    if (registerRequest == null) {
      registerRequest = new RegisterSubscriberGERRequest();
    }

    return this.registerRequest;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public boolean isMinor() {
    return minor;
  }
  
  public boolean isTermsAccepted() {
    return termsAccepted;
  }
  
  public boolean isCheckMail() {
    return checkMail;
  }
  
  public boolean isDirectoryServices() {
    return directoryServices;
  }
  
  public boolean isDocsVerified() {
    return docsVerified;
  }
  
  public boolean isPukSelected() {
    return pukSelected;
  }

  // Has no effect; the document number is not stored.
  public void setDocumentNumber(String documentNumber) {}
  
  public void setTermsAccepted(boolean accepted) {
    this.termsAccepted = accepted;
  }
  
  public void setCheckMail(boolean checked) {
    this.checkMail = checked;
  }
  
  public void setDirectoryServices(boolean checked) {
    this.directoryServices = checked;
  }
  
  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }
  
  public void setBackImage(String imagePath) {
    this.backImage = imagePath;
  }
}
