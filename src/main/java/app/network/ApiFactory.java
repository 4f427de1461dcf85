/*
 * Builds Retrofit instances and ApiService proxies on top of two lazily created OkHttp clients
 * kept in static fields and shared by the whole process. The plain client from getClient has
 * 60-second timeouts and TlsSocketFactory sockets. The logging client adds AuthInterceptor, which
 * stamps each request with key, token, device and authorization headers read from ApiConstants and
 * DeviceInfo. On a 401 the interceptor makes a new key, fetches a new token through
 * ServiceLocator's service, which runs on this same logging client, and retries the request once.
 * A caught setup exception before assignment leaves its field null, so the getter returns null and
 * the next call builds again.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import app.analytics.AppLog;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;

import com.bridevan.custom.keygen.KeyGenerator;
import com.bridevan.model.EncryptionKeyJson.GetEncryptionKeyResponse;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * Built on the first getLoggingClient call, then shared by every Retrofit built here and by
     * ServiceLocator; it is also the monitor AuthInterceptor locks during a token refresh.
     */
    static OkHttpClient loggingClient = null;
    static OkHttpClient client = null;

    static OkHttpClient.Builder loggingClientBuilder;
    static OkHttpClient.Builder clientBuilder;

    /**
     * Returns the first X509TrustManager from the platform default factory; init with a null
     * KeyStore loads the system CA store. The IllegalStateException is not among the exceptions
     * either client getter catches, so it reaches their callers.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Returns null if a key or TLS setup exception is caught before the assignment; the field then
     * stays null and the next call tries again.
     */
    private static OkHttpClient getClient(Context context) {

        if (client == null) {
            try {
                final X509TrustManager trustManager = defaultTrustManager();
                // logging interceptor is configured but not attached to the client
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                    // TlsSocketFactory's constructor can throw KeyManagementException or
                    // NoSuchAlgorithmException, which the catches below log.
                    clientBuilder.sslSocketFactory(new TlsSocketFactory(), trustManager);
                    clientBuilder.readTimeout(60, TimeUnit.SECONDS);

                } else {

                    clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                    clientBuilder.sslSocketFactory(new TlsSocketFactory(), trustManager);
                    clientBuilder.readTimeout(60, TimeUnit.SECONDS);
                }
                client = clientBuilder.build();

                // Runs after the client is assigned, so if Google Play services throws here the
                // exception is only reported and the built client is still returned.
                ProviderInstaller.installIfNeeded(context.getApplicationContext());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException gpsServiceNotAvailableException) {
                ErrorReporter.logException((gpsServiceNotAvailableException));

            } catch (GooglePlayServicesNotAvailableException gpsServiceNotAvailableException) {
                ErrorReporter.logException((gpsServiceNotAvailableException));
            }
        }

        return client;
    }

    static OkHttpClient getLoggingClient() {

        if (loggingClient == null) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // create OkHttp client
            try {
                final X509TrustManager trustManager = defaultTrustManager();
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());

                // Only up to Lollipop are sockets made by TlsSocketFactory; newer API levels keep
                // OkHttp's default socket factory.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    loggingClientBuilder = new OkHttpClient.Builder();
                    loggingClientBuilder.addInterceptor(new AuthInterceptor());
                    loggingClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                    loggingClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                    loggingClientBuilder.sslSocketFactory(new TlsSocketFactory(), trustManager);

                } else {
                    loggingClientBuilder = new OkHttpClient.Builder();
                    loggingClientBuilder.addInterceptor(new AuthInterceptor());
                    loggingClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                    loggingClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                }
                loggingClient = loggingClientBuilder.build();


            } catch (NoSuchAlgorithmException e) {
                ErrorReporter.logException((e));
            } catch (KeyManagementException e) {
                ErrorReporter.logException((e));
            } catch (KeyStoreException e) {
                ErrorReporter.logException((e));
            }
        }
        return loggingClient;
    }

    public static ApiService createServiceForUrl(String baseUrl) {
        return buildRetrofit(baseUrl).create(ApiService.class);
    }

    public static ApiService createService(Context context) {
        return buildDefaultRetrofit(context).create(ApiService.class);
    }

    public static ApiService createServiceWithUrl(Context context, String baseUrl) {
        return buildRetrofitWithLogging(context, baseUrl).create(ApiService.class);
    }

    /**
     * Uses the logging client and no call adapter, so service methods get Retrofit's built-in Call
     * type. Lenient Gson accepts malformed JSON such as unquoted names; Retrofit rejects a base
     * URL whose path does not end in '/'.
     */
    public static Retrofit buildRetrofit(String baseUrl) {
        // build custom Gson parser
        Gson gson = new GsonBuilder().setLenient().create();
        // build retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        builder
                .baseUrl(baseUrl);
        builder
                .client(getLoggingClient());
        builder
                .addConverterFactory(GsonConverterFactory.create(gson));
        return builder.build();
    }

    /**
     * Reads the CPOS URL from the session on every call, so a changed URL applies to the next
     * Retrofit built; the plain client sends no auth headers. Retrofit's builder throws if
     * getClient returned null.
     */
    public static Retrofit buildDefaultRetrofit(Context context) {
        // build custom Gson parser
        Gson gson = new GsonBuilder().setLenient().create();
        // build retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SwissSubscriberSession.getInstance().getCposUrl());
        builder.client(getClient(context));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        return builder.build();
    }

    private static Retrofit buildRetrofitWithLogging(Context context, String baseUrl) {

        // build custom Gson parser
        Gson gson = new GsonBuilder().setLenient().create();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // build retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(getLoggingClient());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        // The RxJava2 adapter lets ApiService methods on this instance return Observable, Single
        // and similar types as well as Call.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build();
    }

    private static class AuthInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {

            // newBuilder copies the original request, so the same builder can be rebuilt for the
            // retry with refreshed headers.
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.header("Accept", "application/json");
            addHeaders(requestBuilder);

            okhttp3.Response response = chain.proceed(requestBuilder.build());

            // Only 401 triggers a refresh; every other status is returned unchanged, and the
            // retried response is returned whatever its code.
            boolean expired = response.code() == 401;
            AppLog.logVerbose("Status", String.valueOf(response.code()));
            if (expired) {
                // Locking the shared client makes concurrent 401s refresh one after another, each
                // still running its own refresh. Monitors are reentrant, so a nested 401 on the
                // token call from this thread does not deadlock.
                synchronized (getLoggingClient()) {
                    ApiService apiService = ServiceLocator.getService(ApiService.class);
                    KeyGenerator keyGenerator = new KeyGenerator();
                    // The key is stored before the token request so addHeaders sends it on the
                    // getEncryptionKey call, which also passes through this interceptor.
                    ApiConstants.apiKey = keyGenerator.generateKey();

                    // Synchronous call on the current thread; an IOException from it propagates
                    // out of intercept to the original caller.
                    Response<GetEncryptionKeyResponse> result = apiService.getEncryptionKey().execute();
                    GetEncryptionKeyResponse loginResponse = result.body();
                    // A null body, as for a non-2xx reply, leaves the token unchanged and the
                    // original 401 is returned.
                    if (loginResponse != null) {
                        ApiConstants.apiToken = loginResponse.getResponse();
                        if (ApiConstants.apiToken != null) {
                            // header() replaces existing values, so the stale key and token are
                            // overwritten rather than duplicated.
                            addHeaders(requestBuilder);

                            response.close();
                            // retry the original request with the new token
                            return chain.proceed(requestBuilder.build());
                        }
                    }
                }
            }
            return response;
        }
    }

    /**
     * Each header is set only when its value is non-null, and header() replaces any earlier value
     * of that name, so calling this twice on one builder leaves one value per header.
     */
    private static void addHeaders(Request.Builder requestBuilder) {
        if (!(ApiConstants.apiKey == null))
            requestBuilder.header(ApiConstants.apiKeyHeader, ApiConstants.apiKey);
        AppLog.logWarning("OkHttp", "Adding Header: " + ApiConstants.apiKeyHeader);

        if (!(ApiConstants.apiToken == null))
            requestBuilder.header(ApiConstants.apiTokenHeader, ApiConstants.apiToken);
        AppLog.logWarning("OkHttp", "Adding Header: " + ApiConstants.apiTokenHeader);

        if (!(DeviceInfo.getDeviceInfo() == null))
            requestBuilder.header("DEVICEINFORMATION", DeviceInfo.getDeviceInfo());
        AppLog.logWarning("OkHttp", "Adding Header: " + "DEVICEINFORMATION" + DeviceInfo.getDeviceInfo());

        if (!(DeviceInfo.getIpAddress(true) == null))
            requestBuilder.header("IPADDRESS", DeviceInfo.getIpAddress(true));
        AppLog.logWarning("OkHttp", "Adding Header: " + "IPADDRESS" + DeviceInfo.getIpAddress(true));

        if (!(DeviceInfo.getOsVersion() == null))
            requestBuilder.header("ACCEPTHEADER", DeviceInfo.getOsVersion());
        AppLog.logWarning("OkHttp", "Adding Header: " + "ACCEPTHEADER" + DeviceInfo.getOsVersion());

        // Set without a null check, and OkHttp's header() throws NullPointerException on a null
        // value, so liveAuthToken must be set before any request on the logging client.
        requestBuilder.header(ApiConstants.authorizationHeader, ApiConstants.liveAuthToken);
        AppLog.logWarning("OkHttp", "Adding Header: " + "KEY -> " + ApiConstants.authorizationHeader + DeviceInfo.getOsVersion());
    }
}
