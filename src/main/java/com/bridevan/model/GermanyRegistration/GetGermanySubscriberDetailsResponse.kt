/*
 * Top-level Gson reply for a subscriber-details lookup. Status fields sit beside respCode, which
 * carries an error code and text, and response, which nests the subscriber details object.
 */
package com.bridevan.model.GermanyRegistration

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
public class GetGermanySubscriberDetailsResponse {

    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("response")
    var response: Response? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null
}
