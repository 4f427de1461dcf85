package app.network.util;

import java.io.IOException;

import m.e0;
import m.g0;
import m.h0;
import m.z;

import n.e;

public class LoggingInterceptor implements z {

    /**
     * Only called for POST requests. On IOException it returns the fixed text "did not work"
     * rather than failing the call.
     */
    private static String bodyToString(final e0 request) {

        try {
            final e0 copy = request.h().a();
            final e buffer = new e();
            copy.a().h(buffer);
            return buffer.u0();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    @Override
    public g0 a(z.a chain) {

        e0 request = chain.b();

        long t1 = System.nanoTime();
        String requestLog = String.format("%s on %s%n%s",
                request.j(),
                chain.c(),
                request.e());

        if (request.g().compareToIgnoreCase("post") == 0) {
            requestLog = "\n" + requestLog + "\n" + bodyToString(request);
        }
        q.a.a.b("--------->\n%s ", requestLog);

        g0 response = chain.a(request);

        long t2 = System.nanoTime();

        // Nanoseconds divided by 1e6 give milliseconds; 12,345,678 ns is logged as 12.3ms.
        String responseLog = String.format("%s in %.1fms%n%s",
                response.C().j(), (t2 - t1) / 1e6d, response.n());

        String bodyString = response.a().i();
        q.a.a.b("<--------%s ", responseLog + "\n" + bodyString);

        // The body text read above is placed into a rebuilt response with the same content type,
        // so the caller still receives it. The whole body is held in memory as a string.
        g0.a builder = response.w();
        builder.b(h0.f(response.a().d(), bodyString));

        return builder.c();
    }
}
