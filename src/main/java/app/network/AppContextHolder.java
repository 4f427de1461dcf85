package app.network;

/**
 * What ResponseCodeInterceptor is given to reach the app; it holds nothing yet.
 */
public class AppContextHolder {
}
