/*
 * Interceptor that proceeds with each request and returns the response unchanged, whatever its
 * status code.
 */
package app.network.util;

import app.network.AppContextHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCodeInterceptor implements Interceptor {

	public ResponseCodeInterceptor(AppContextHolder contextHolder) {

	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Request request = chain.request();
		// Exceptions from the rest of the chain propagate unchanged.
		Response response = chain.proceed(request);

		if (response.code() == 401) {

		}


		return response;
	}
}
