package app.core.network;

/**
 * The server's answer was an error: no body, or a ResponseCode other than "0".
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
