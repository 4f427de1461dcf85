package app.network;

import android.content.Context;

import app.network.util.NetworkCallback;

import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itggenerategenericotp.response.ITGGenerateGenericOTPResponse;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.response.ITGValidateGenericOTPResponse;

import java.lang.ref.WeakReference;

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

    public static synchronized GenericOtpManager getInstance() {
        if (instance == null) {
            instance = new GenericOtpManager();
        }
        return instance;
    }

    public void generateOtp(ITGGenerateGenericOTPRequest request, ApiService apiService,
                            WeakReference<Context> context, final OtpCallback callback) {
        apiService.generateGenericOtp(request).enqueue(new NetworkCallback<ITGGenerateGenericOTPResponse>(context.get()) {
            @Override
            protected void onResult(Response<ITGGenerateGenericOTPResponse> response, Throwable t, boolean isValid) {
                ITGGenerateGenericOTPResponse body = response != null ? response.body() : null;
                callback.onResult(isValid && body != null, body);
            }
        });
    }

    public void validateOtp(ITGValidateGenericOTPRequest request, ApiService apiService,
                            WeakReference<Context> context, final OtpCallback callback) {
        apiService.validateGenericOtp(request).enqueue(new NetworkCallback<ITGValidateGenericOTPResponse>(context.get()) {
            @Override
            protected void onResult(Response<ITGValidateGenericOTPResponse> response, Throwable t, boolean isValid) {
                ITGValidateGenericOTPResponse body = response != null ? response.body() : null;
                callback.onResult(isValid && body != null, body);
            }
        });
    }
}
