package app.network;

import app.analytics.SwissSubscriberSession;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Built once at class load, so the session's ITG URL read then stays the base URL for the life of
 * the process.
 */
public class ServiceLocator {

    private static Retrofit.Builder retrofitBuilder;

    private static Retrofit retrofit;

    static {
        // build retrofit
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(ApiFactory.getLoggingClient());
        retrofitBuilder.baseUrl(SwissSubscriberSession.getInstance().getItgUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        retrofit = retrofitBuilder.build();
    }

    public static <S> S getService(Class<S> serviceClass) {

        return retrofit.create(serviceClass);
    }
}
