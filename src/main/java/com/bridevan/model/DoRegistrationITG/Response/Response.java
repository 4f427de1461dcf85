/*
 * Top level of the registration reply; callers reach the error fields by chaining
 * getREGISTERSUBSCRIBERGERRESPONSE().getRespCode(), and either step yields null if its JSON object
 * is absent.
 */
package com.bridevan.model.DoRegistrationITG.Response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Response {

    @SerializedName("REGISTER_SUBSCRIBER_GER_RESPONSE")
    private RespCodeWrapper mREGISTERSUBSCRIBERGERRESPONSE;

    public RespCodeWrapper getREGISTERSUBSCRIBERGERRESPONSE() {
        return mREGISTERSUBSCRIBERGERRESPONSE;
    }


}
