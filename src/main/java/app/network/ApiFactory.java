package app.network;

import android.content.Context;
import android.os.Build;

import app.analytics.AppLog;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;

import com.bridevan.custom.keygen.KeyGenerator;
import com.bridevan.model.EncryptionKeyJson.GetEncryptionKeyResponse;

import i.b.a.b.e.h_2;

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

import m.c0;
import m.e0;
import m.g0;
import m.z;

import p.a0.a.a;
import p.t;
import p.u;

/**
 * Creates ApiService instances over two lazily built static clients. Each is built once and
 * reused; if building throws, the field stays null and the next call tries again.
 */
public class ApiFactory {

    static c0 loggingClient = null;
    static c0 client = null;

    static c0.a loggingClientBuilder;
    static c0.a clientBuilder;

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trusted
     * certificates. The first X509TrustManager offered is returned; if none is offered,
     * IllegalStateException is thrown.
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

    private static c0 getClient(Context context) {

        if (client == null) {
            try {
                final X509TrustManager trustManager = defaultTrustManager();
                // logging interceptor is configured but not attached to the client
                m.l0.a logging = new m.l0.a();
                logging.d(m.l0.a.a_2.BODY);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    clientBuilder = new c0.a();
                    clientBuilder.c(60, TimeUnit.SECONDS);
                    clientBuilder.J(new TlsSocketFactory(), trustManager);
                    clientBuilder.I(60, TimeUnit.SECONDS);

                } else {

                    clientBuilder = new c0.a();
                    clientBuilder.c(60, TimeUnit.SECONDS);
                    clientBuilder.J(new TlsSocketFactory(), trustManager);
                    clientBuilder.I(60, TimeUnit.SECONDS);
                }
                client = clientBuilder.b();

                // client is already assigned when this runs, so if it throws, the error is logged
                // and the built client is still kept and returned.
                i.b.a.b.j.a.a(context.getApplicationContext());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (h_2 gpsServiceNotAvailableException) {
                ErrorReporter.logException((gpsServiceNotAvailableException));

            } catch (i.b.a.b.e.g_2 gpsServiceNotAvailableException) {
                ErrorReporter.logException((gpsServiceNotAvailableException));
            }
        }

        return client;
    }

    /**
     * Every request through this client gets AuthInterceptor's headers and one retry after a 401.
     * The returned instance is also the lock for token refreshes, so it must stay the same object
     * once built.
     */
    static c0 getLoggingClient() {

        if (loggingClient == null) {

            m.l0.a logging = new m.l0.a();
            logging.d(m.l0.a.a_2.BODY);
            // create OkHttp client
            try {
                final X509TrustManager trustManager = defaultTrustManager();
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());

                // Only on API 21 and below is TlsSocketFactory passed to this builder; newer
                // versions skip that call.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    loggingClientBuilder = new c0.a();
                    loggingClientBuilder.a(new AuthInterceptor());
                    loggingClientBuilder.c(60, TimeUnit.SECONDS);
                    loggingClientBuilder.I(60, TimeUnit.SECONDS);
                    loggingClientBuilder.J(new TlsSocketFactory(), trustManager);

                } else {
                    loggingClientBuilder = new c0.a();
                    loggingClientBuilder.a(new AuthInterceptor());
                    loggingClientBuilder.c(60, TimeUnit.SECONDS);
                    loggingClientBuilder.I(60, TimeUnit.SECONDS);
                }
                loggingClient = loggingClientBuilder.b();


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
        return buildRetrofit(baseUrl).b(ApiService.class);
    }

    public static ApiService createService(Context context) {
        return buildDefaultRetrofit(context).b(ApiService.class);
    }

    public static ApiService createServiceWithUrl(Context context, String baseUrl) {
        return buildRetrofitWithLogging(context, baseUrl).b(ApiService.class);
    }

    public static u buildRetrofit(String baseUrl) {
        // build custom Gson parser
        i.b.b.f gson = new i.b.b.g_2().c().b();
        // build retrofit
        u.b builder = new u.b();
        builder
                .c(baseUrl);
        builder
                .g(getLoggingClient());
        builder
                .b(a.g(gson));
        return builder.e();
    }

    /**
     * The base URL is read from the session on each call. getClient's client has no
     * AuthInterceptor, so these requests carry no auth headers and are not retried on 401.
     */
    public static u buildDefaultRetrofit(Context context) {
        // build custom Gson parser
        i.b.b.f gson = new i.b.b.g_2().c().b();
        // build retrofit
        u.b builder = new u.b();
        builder.c(SwissSubscriberSession.getInstance().getSubscriberName());
        builder.g(getClient(context));
        builder.b(a.g(gson));
        return builder.e();
    }

    private static u buildRetrofitWithLogging(Context context, String baseUrl) {

        // build custom Gson parser
        i.b.b.f gson = new i.b.b.g_2().c().b();
        m.l0.a loggingInterceptor = new m.l0.a();
        loggingInterceptor.d(m.l0.a.a_2.BODY);

        // build retrofit
        u.b builder = new u.b();
        builder.c(baseUrl);
        builder.g(getLoggingClient());
        builder.b(a.g(gson));
        builder.a(p.z.a.h_2.d());
        return builder.e();
    }

    /**
     * Adds the Accept and auth headers, then on a 401 generates a new API key, fetches a new token
     * and retries the request once. If no body or a null token comes back, the 401 response is
     * returned as is.
     */
    private static class AuthInterceptor implements z {

        @Override
        public g0 a(z.a chain) {

            e0.a requestBuilder = chain.b().h();
            requestBuilder.b("Accept", "application/json");
            addHeaders(requestBuilder);

            g0 response = chain.a(requestBuilder.a());

            boolean expired = response.e() == 401;
            AppLog.logVerbose("Status", String.valueOf(response.e()));
            if (expired) {
                // The getEncryptionKey call goes through the same client and so through this
                // interceptor; Java locks are reentrant, so a nested 401 on this thread enters
                // again instead of deadlocking.
                synchronized (getLoggingClient()) {
                    ApiService apiService = ServiceLocator.getService(ApiService.class);
                    KeyGenerator keyGenerator = new KeyGenerator();
                    // Stored before the token request so that request's headers, which addHeaders
                    // reads from ApiConstants, already carry the new key.
                    ApiConstants.apiKey = keyGenerator.generateKey();

                    t<GetEncryptionKeyResponse> result = apiService.getEncryptionKey().a();
                    GetEncryptionKeyResponse loginResponse = result.a();
                    if (loginResponse != null) {
                        ApiConstants.apiToken = loginResponse.getResponse();
                        if (ApiConstants.apiToken != null) {
                            addHeaders(requestBuilder);

                            // The first response is closed only when a retry is made; otherwise it
                            // goes back to the caller open.
                            response.close();
                            // retry the original request with the new token
                            return chain.a(requestBuilder.a());
                        }
                    }
                }
            }
            return response;
        }
    }

    /**
     * Values are read from static fields on every call, so a refresh affects all later requests.
     * Each header is set only when non-null, except the authorization header, which is set even
     * when liveAuthToken is null.
     */
    private static void addHeaders(e0.a requestBuilder) {
        if (!(ApiConstants.apiKey == null))
            requestBuilder.b(ApiConstants.apiKeyHeader, ApiConstants.apiKey);
        AppLog.logWarning("OkHttp", "Adding Header: " + ApiConstants.apiKeyHeader);

        if (!(ApiConstants.apiToken == null))
            requestBuilder.b(ApiConstants.apiTokenHeader, ApiConstants.apiToken);
        AppLog.logWarning("OkHttp", "Adding Header: " + ApiConstants.apiTokenHeader);

        if (!(DeviceInfo.getDeviceInfo() == null))
            requestBuilder.b("DEVICEINFORMATION", DeviceInfo.getDeviceInfo());
        AppLog.logWarning("OkHttp", "Adding Header: " + "DEVICEINFORMATION" + DeviceInfo.getDeviceInfo());

        if (!(DeviceInfo.getDeviceInfoFor(true) == null))
            requestBuilder.b("IPADDRESS", DeviceInfo.getDeviceInfoFor(true));
        AppLog.logWarning("OkHttp", "Adding Header: " + "IPADDRESS" + DeviceInfo.getDeviceInfoFor(true));

        if (!(DeviceInfo.getOsVersion() == null))
            requestBuilder.b("ACCEPTHEADER", DeviceInfo.getOsVersion());
        AppLog.logWarning("OkHttp", "Adding Header: " + "ACCEPTHEADER" + DeviceInfo.getOsVersion());

        requestBuilder.b(ApiConstants.authorizationHeader, ApiConstants.liveAuthToken);
        AppLog.logWarning("OkHttp", "Adding Header: " + "KEY -> " + ApiConstants.authorizationHeader + DeviceInfo.getOsVersion());
    }
}
