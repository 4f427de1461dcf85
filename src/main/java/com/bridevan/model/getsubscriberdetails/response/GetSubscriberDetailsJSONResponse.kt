/*
 * Top-level Gson target for the subscriber details reply, pairing the nested payload with an error
 * block and status fields.
 */
package com.bridevan.model.getsubscriberdetails.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep

class GetSubscriberDetailsJSONResponse {
    @SerializedName("response")
    var response: Response? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    /**
     * Typed as Any, so Gson fills it with whatever JSON shape arrives: a string, number, map or
     * list.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

}
