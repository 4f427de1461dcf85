/*
 * Innermost level of the registration reply: Gson maps the upper-case JSON keys to the async
 * indicator, error code and error description, each a string that is null when its key is missing.
 */
package com.bridevan.model.DoRegistrationITG.Response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RespCode {

    @SerializedName("ASYNCH_RESPONSE_INDICATOR")
    private String mASYNCHRESPONSEINDICATOR;
    @SerializedName("ERROR_CODE")
    private String mERRORCODE;
    @SerializedName("ERROR_DESC")
    private String mERRORDESC;

    public String getERRORCODE() {
        return mERRORCODE;
    }

    public String getERRORDESC() {
        return mERRORDESC;
    }

}
