/*
 * Logs each request and response through Timber at debug level: URL, connection and headers, plus
 * the body for POST, then elapsed time, response headers and the full response body. Reading the
 * body consumes it, so the response is rebuilt around the buffered string before being returned.
 */
package app.network.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import timber.log.Timber;

public class LoggingInterceptor implements Interceptor {

    /**
     * Called only for POST, which OkHttp requires to carry a body, so body() is not null here.
     */
    private static String bodyToString(final Request request) {

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        long t1 = System.nanoTime();
        // chain.connection() is null in an application interceptor and then prints as "null".
        String requestLog = String.format("%s on %s%n%s",
                request.url(),
                chain.connection(),
                request.headers());

        if (request.method().compareToIgnoreCase("post") == 0) {
            requestLog = "\n" + requestLog + "\n" + bodyToString(request);
        }
        Timber.d("--------->\n%s ", requestLog);

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        // Nanoseconds to milliseconds: a call of 12,345,678 ns prints as 12.3ms.
        String responseLog = String.format("%s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers());

        // string() reads the whole body into memory and closes it, which is why a new body is
        // built below.
        String bodyString = response.body().string();
        Timber.d("<--------%s ", responseLog + "\n" + bodyString);

        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(response.body().contentType(), bodyString));

        return builder.build();
    }
}
