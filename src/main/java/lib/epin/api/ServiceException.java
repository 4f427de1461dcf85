package lib.epin.api;

/**
 * The service answered with no body to read.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
