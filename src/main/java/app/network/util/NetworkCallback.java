/*
 * Base Retrofit callback that turns each outcome into one onResult call: a response with a
 * validity flag, or a failure after a message dialog chosen by exception type.
 */
package app.network.util;

import android.content.Context;

import com.bridevan.custom.messages.DialogHelper;
import com.bridevan.lycaepin.BaseActivity;
import com.bridevan.lycaepin.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkCallback<T> implements Callback<T> {
    Context context;

    public NetworkCallback(BaseActivity context ) {
        this.context = context;
    }

    public NetworkCallback(Context context ) {
        this.context = context;
    }

    /**
     * On a response t is null; on a failure response is null and isValid is false.
     */
    protected abstract void onResult(Response<T> response, Throwable t, boolean isValid);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Invalid only for a non-2xx response with an error body: a 404 carrying a JSON error
        // gives false, a 200 gives true.
        if (response == null || response.isSuccessful() || response.errorBody() == null)
            onResult(response,null, true);
        else
            onResult(response, null,false);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // ConnectException and UnknownHostException share the internet-check text; anything not
        // matched gets the generic error with a title.
        if (t instanceof SocketTimeoutException)
            DialogHelper.showMessageDialog(context.getString(R.string.alert_request_timed_out),"",context);
        else if (t instanceof ConnectException)
            DialogHelper.showMessageDialog(context.getString(R.string.checkInternetError),"",context);
        else if (t instanceof UnknownHostException)
            DialogHelper.showMessageDialog(context.getString(R.string.checkInternetError),"",context);
        else
            DialogHelper.showMessageDialog(context.getString(R.string.alert_common_network_error),context.getString(R.string.error_title),context);
        onResult(null, t,false);
    }
}
