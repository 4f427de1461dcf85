package app.network;

/**
 * Header names, the auth values the clients send, and the base URLs of the services that are not
 * chosen per country. The base URLs are settings: they point at the local back-end.
 */
public class ApiConstants {

    // Set by AuthInterceptor after a 401: a new key, then the token the server gives for it.
    public static String apiKey = null;
    public static String apiToken = null;

    public static final String apiKeyHeader = "APIKEY";
    public static final String apiTokenHeader = "APITOKEN";
    public static final String authorizationHeader = "Authorization";
    public static final String liveAuthToken = "local-idcheck-key";

    public static final String lycaBaseUrl = "http://127.0.0.1:18080/countryinfo/";
    public static final String complyCubeBaseUrl = "http://127.0.0.1:18080/idcheck/";
    public static final String addressBaseUrl = "http://127.0.0.1:18080/address/";
    // The e-POS base the Cameroon registration sets as the default one.
    public static final String eposBaseUrl = "http://127.0.0.1:18080/cpos/";
}
