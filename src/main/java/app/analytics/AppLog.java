package app.analytics;

/**
 * Logging entry points. The calls do nothing.
 */
public class AppLog {

    /**
     * Verbose log call; does nothing.
     * @param tag Giving the tag short info of the code.
     * @param message The message given to the log.
     */
    public static void logVerbose (String tag, String message) {
    }

    /**
     * Debug log call; does nothing.
     * @param tag Giving the tag short info of the code.
     * @param message The message given to the log.
     */
    public static void logDebug (String tag, String message) {
    }

    /**
     * Info log call; does nothing.
     * @param tag Giving the tag short info of the code.
     * @param message The message given to the log.
     */
    public static void logInfo (String tag, String message) {
    }

    /**
     * Warning log call; does nothing.
     * @param tag Giving the tag short info of the code.
     * @param message The message given to the log.
     */
    public static void logWarning (String tag, String message) {
    }
}
