package lib.epin.api;

/**
 * The server's answer carried a ResponseCode other than "0"; the message is its ResponseDesc.
 */
public class ApiException extends Exception {

    private final String errorCode;

    public ApiException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
