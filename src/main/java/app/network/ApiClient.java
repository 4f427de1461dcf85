package app.network;

/**
 * Address look-ups (countries, post codes, streets, houses) on the address service.
 */
public class ApiClient {

    public static ApiService createApiService() {
        return ApiFactory.createServiceForUrl(ApiConstants.addressBaseUrl);
    }
}
