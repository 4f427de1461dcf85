/*
 * Starts the generate and validate one-time-code calls without blocking, through one shared
 * instance, and reports each result to an OtpCallback. Both public methods pass their Call to
 * enqueue. That method wraps the callback in a NetworkCallback made from whatever context the weak
 * reference still holds, which may be null.
 */
package app.network;

import android.content.Context;

import app.network.util.NetworkCallback;

import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends and checks the one-time codes a subscriber receives. The callback gets success with the
 * response body when one arrives, and false with null otherwise (a failed call has already shown
 * its message).
 */
public class GenericOtpManager {

    private static GenericOtpManager instance;

    public interface OtpCallback {
        void onResult(boolean success, Object data);
    }

    /**
     * Synchronized, so threads making the first call at the same time still share one instance.
     */
    public static synchronized GenericOtpManager getInstance() {
        if (instance == null) {
            instance = new GenericOtpManager();
        }
        return instance;
    }

    public void generateOtp(ITGGenerateGenericOTPRequest request, ApiService apiService,
                            WeakReference<Context> context, final OtpCallback callback) {
        enqueue(apiService.generateGenericOtp(request), context, callback);
    }

    public void validateOtp(ITGValidateGenericOTPRequest request, ApiService apiService,
                            WeakReference<Context> context, final OtpCallback callback) {
        enqueue(apiService.validateGenericOtp(request), context, callback);
    }

    /**
     * Retrofit calls onResult once the call ends, whether it succeeds or fails.
     */
    private static <T> void enqueue(Call<T> call, WeakReference<Context> context, final OtpCallback callback) {
        call.enqueue(new NetworkCallback<T>(context.get()) {
            @Override
            protected void onResult(Response<T> response, Throwable t, boolean isValid) {
                T body = response != null ? response.body() : null;
                // success needs both NetworkCallback's validity verdict and a body. data is the
                // body whenever the response has one, even when success is false, and null when
                // there is no response.
                callback.onResult(isValid && body != null, body);
            }
        });
    }
}
