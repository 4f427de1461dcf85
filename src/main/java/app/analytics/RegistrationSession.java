package app.analytics;

import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.GermanyRegistration.MRZData;

/**
 * Process-wide session holder; reset() drops the shared instance, so callers holding an old
 * reference keep stale data.
 */
public class RegistrationSession {
  private static RegistrationSession instance;
  private String sessionId;
  private long timestamp;
  private String ePosName;
  private String documentNumber;
  private String frontImage;
  private String backImage;
  private boolean frontCaptured;
  private String faceImage;
  private MRZData mrzData;
  private boolean mrzScanned = false;
  private RegisterSubscriberGERRequest registerRequest;
  private String deviceId;
  
  // Detection status flags
  private boolean faceDetected = false;
  private boolean frontDetected = false;
  private boolean backDetected = false;
  private boolean mrzDetected = false;

  private RegistrationSession() {}

  public static RegistrationSession getInstance() {
    if (instance == null) {
      instance = new RegistrationSession();
    }
    return instance;
  }

    public void setFrontImage(String frontImagePath) {
    this.frontImage = frontImagePath;
  }

  public void setFrontCaptured(boolean frontCaptured) {
    this.frontCaptured = frontCaptured;
  }

  public void setMrzScanned(boolean mrzScanned) {
    this.mrzScanned = mrzScanned;
  }

  public void setMrzData(MRZData mrzData) {
    this.mrzData = mrzData;
  }

  public void setRegisterRequest(RegisterSubscriberGERRequest registerRequest) {
    this.registerRequest = registerRequest;
  }

  public void setFaceDetected(boolean detected) {
    this.faceDetected = detected;
  }

  /**
   * Clears the image and request fields, then drops the instance. The next getInstance() builds a
   * fresh session, so flags, sessionId, deviceId and timestamp all start over too.
   */
  public void reset() {
    this.registerRequest   = null;
    this.documentNumber    = null;
    this.backImage         = null;
    this.frontImage        = null;
    this.faceImage         = null;
    this.mrzData           = null;

    instance = null;
  }

  public String getBackSideFileName() {
    // Uses the current timestamp, which only refreshTimestamp() sets and is 0 before that. With
    // sessionId "abc" and timestamp 42 this gives "2_back_side_abc_42.jpg".
    return "2_back_side_" + this.sessionId + "_" + this.timestamp + ".jpg";
  }

  public MRZData getMrzData() {
    return this.mrzData;
  }

  public String getFaceImage() {
    return faceImage;
  }

  /**
   * Built once per session. Building it refreshes the timestamp, so front and back file names made
   * afterwards share the EPOS name's timestamp.
   */
  public String getEPosName() {
    if (this.ePosName == null) {
      String timeStamp = String.valueOf(this.refreshTimestamp());
      this.ePosName = "EPOS_" + this.sessionId + "_" + timeStamp;
    }

    return this.ePosName;
  }

  /**
   * Same session and timestamp as getBackSideFileName(); the "1_" and "2_" prefixes keep the two
   * names distinct.
   */
  public String getFrontSideFileName() {
    return "1_front_side_" + this.sessionId + "_" + this.timestamp + ".jpg";
  }

  public String getDeviceId() {
    return deviceId;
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
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
  
  /**
   * Created on first access, so this never returns null; later calls return the same object for
   * callers to fill in.
   */
  public RegisterSubscriberGERRequest getRegisterRequest() {
    if (registerRequest == null) {
      registerRequest = new RegisterSubscriberGERRequest();
    }

    return this.registerRequest;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public boolean isMrzScanned() {
    return mrzScanned;
  }
  
  public boolean isFrontDetected() {
    return frontDetected;
  }
  
  public boolean isBackDetected() {
    return backDetected;
  }
  
  public boolean isMrzDetected() {
    return mrzDetected;
  }
  
  public boolean isFaceDetected() {
    return faceDetected;
  }
  
  public boolean isFrontCaptured() {
    return frontCaptured;
  }

  // Has no effect; the document number is not stored.
  public void setDocumentNumber(String documentNumber) {}
  
  // Setter methods for detection status
  public void setFrontDetected(boolean detected) {
    this.frontDetected = detected;
  }
  
  public void setBackDetected(boolean detected) {
    this.backDetected = detected;
  }
  
  public void setMrzDetected(boolean detected) {
    this.mrzDetected = detected;
  }
  
  public void setFaceImage(String imagePath) {
    this.faceImage = imagePath;
  }
  
  public void setBackImage(String imagePath) {
    this.backImage = imagePath;
  }
}
