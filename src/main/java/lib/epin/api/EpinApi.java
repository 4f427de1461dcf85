/*
 * Runs the balance and voucher calls on CPOS synchronously and returns each body only after two
 * checks. execute turns an HTTP error status into RequestException and a missing body into
 * ServiceException. checkResponseCode then turns any ResponseCode other than "0" into ApiException
 * carrying that code. An IOException from the transport reaches the caller unchanged.
 */
package lib.epin.api;

import android.content.Context;

import com.bridevan.model.AccountBalanceRequest;
import com.bridevan.model.AccountBalanceResponse;
import com.bridevan.model.LastVoucherRequest;
import com.bridevan.model.LastVoucherResponse;
import com.bridevan.model.PrintableVoucherRequest;
import com.bridevan.model.PrintableVoucherResponse;
import com.bridevan.model.VoucherDenominationRequest;
import com.bridevan.model.VoucherDenominationResponse;

import java.io.IOException;

import app.network.ApiFactory;
import lib.net.http.RequestException;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Voucher calls to the CPOS server (the session's cpos_url). Each call blocks until the answer
 * arrives, so it must run off the main thread.
 */
public class EpinApi {

    private static EpinApi instance;

    /**
     * Synchronized, so threads making the first call at the same time still get the same instance.
     */
    public static synchronized EpinApi getInstance() {
        if (instance == null) {
            instance = new EpinApi();
        }
        return instance;
    }

    public AccountBalanceResponse getAccountBalance(AccountBalanceRequest request, Context context)
            throws RequestException, IOException, ApiException, ServiceException {
        // ApiFactory is asked for the service on each call, with the context handed in by the
        // caller.
        AccountBalanceResponse response = execute(ApiFactory.createService(context).getAccountBalance(request));
        checkResponseCode(response.getResponseCode(), response.getResponseDesc());
        return response;
    }

    public VoucherDenominationResponse getVoucherDenominations(VoucherDenominationRequest request, Context context)
            throws RequestException, IOException, ApiException, ServiceException {
        VoucherDenominationResponse response = execute(ApiFactory.createService(context).getVoucherDenominations(request));
        checkResponseCode(response.getResponseCode(), response.getResponseDesc());
        return response;
    }

    public PrintableVoucherResponse getPrintableVoucher(PrintableVoucherRequest request, Context context)
            throws RequestException, IOException, ApiException, ServiceException {
        PrintableVoucherResponse response = execute(ApiFactory.createService(context).getPrintableVoucher(request));
        checkResponseCode(response.getResponseCode(), response.getResponseDesc());
        return response;
    }

    public LastVoucherResponse getLastVoucher(LastVoucherRequest request, Context context)
            throws RequestException, IOException, ApiException, ServiceException {
        LastVoucherResponse response = execute(ApiFactory.createService(context).getLastVoucher(request));
        checkResponseCode(response.getResponseCode(), response.getResponseDesc());
        return response;
    }

    /**
     * Runs the call on the calling thread. The status check comes first, so an error response
     * never reaches the body check.
     */
    private static <T> T execute(Call<T> call) throws RequestException, IOException, ServiceException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            throw new RequestException("HTTP " + response.code());
        }
        T body = response.body();
        if (body == null) {
            throw new ServiceException("Empty response");
        }
        return body;
    }

    /**
     * A null code fails too, because "0".equals(null) is false, and the exception then holds null
     * as its code. The code 5 with its description becomes ApiException("5", description).
     */
    private static void checkResponseCode(String responseCode, String responseDesc) throws ApiException {
        if (!"0".equals(responseCode)) {
            throw new ApiException(responseCode, responseDesc);
        }
    }
}
