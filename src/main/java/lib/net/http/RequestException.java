package lib.net.http;

/**
 * The server answered a request with an HTTP error status.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
