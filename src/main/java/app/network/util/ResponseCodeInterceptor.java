package app.network.util;

import app.network.AppContextHolder;

import m.e0;
import m.g0;
import m.z;

/**
 * Forwards each request as is and returns the response unchanged, including 401 responses.
 */
public class ResponseCodeInterceptor implements z {

	public ResponseCodeInterceptor(AppContextHolder contextHolder) {

	}

	@Override
	public g0 a(z.a chain) {

		e0 request = chain.b();
		g0 response = chain.a(request);

		if (response.e() == 401) {

		}


		return response;
	}
}
