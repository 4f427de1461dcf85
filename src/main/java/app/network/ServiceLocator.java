package app.network;

import app.analytics.SwissSubscriberSession;

import m.c0;

import p.a0.a.a;
import p.u;

/**
 * Built once at class load, so the subscriber address read then stays the base URL for the life of
 * the process.
 */
public class ServiceLocator {

    private static u.b retrofitBuilder;

    private static u retrofit;

    static {
        // build retrofit
        retrofitBuilder = new u.b();
        retrofitBuilder.g(ApiFactory.getLoggingClient());
        retrofitBuilder.c(SwissSubscriberSession.getInstance().getSubscriberAddress());
        retrofitBuilder.b(a.f());

        retrofit = retrofitBuilder.e();

        c0.a okHttpClient = new c0.a();
    }

    public static <S> S getService(Class<S> serviceClass) {

        return retrofit.b(serviceClass);
    }
}
