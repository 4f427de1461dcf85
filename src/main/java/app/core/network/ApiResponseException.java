package app.core.network;

/**
 * The server answered with an HTTP error status.
 */
public class ApiResponseException extends Exception {

    public ApiResponseException(String message) {
        super(message);
    }
}
