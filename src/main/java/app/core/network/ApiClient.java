package app.core.network;

import android.content.Context;

import com.bridevan.model.CheckVoucherPinRequest;
import com.bridevan.model.CheckVoucherPinResponse;
import com.bridevan.model.GetVoucherDetailsRequest;
import com.bridevan.model.GetVoucherDetailsResponse;

import org.json.JSONException;

import java.io.IOException;

import app.network.ApiFactory;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Voucher history calls to the CPOS server (the session's cpos_url). Each call blocks until the
 * answer arrives, so it must run off the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public CheckVoucherPinResponse checkVoucherPin(CheckVoucherPinRequest request, Context context)
            throws IOException, ApiException, ApiResponseException {
        CheckVoucherPinResponse response = execute(ApiFactory.createService(context).checkVoucherPin(request));
        if (!"0".equals(response.getResponseCode())) {
            throw new ApiException(response.getResponseDesc());
        }
        return response;
    }

    /**
     * The body is returned whatever its ResponseCode, because the caller tells "0" (a list) from
     * "1001" (signed in on another device) itself.
     */
    public GetVoucherDetailsResponse getVoucherDetails(GetVoucherDetailsRequest request, Context context)
            throws IOException, ApiException, ApiResponseException, JSONException {
        return execute(ApiFactory.createService(context).getVoucherDetails(request));
    }

    private static <T> T execute(Call<T> call) throws IOException, ApiException, ApiResponseException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            throw new ApiResponseException("HTTP " + response.code());
        }
        T body = response.body();
        if (body == null) {
            throw new ApiException("Empty response");
        }
        return body;
    }
}
