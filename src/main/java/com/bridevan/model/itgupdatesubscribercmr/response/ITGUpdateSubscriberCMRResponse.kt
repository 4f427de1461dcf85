/*
 * Gson-mapped reply to a subscriber CMR update, carrying status code and message, a nested
 * Response body, and the shared RespCode error block.
 */
package com.bridevan.model.itgupdatesubscribercmr.response

import androidx.annotation.Keep

import com.bridevan.model.common.RespCode

import com.google.gson.annotations.SerializedName

@Keep
class ITGUpdateSubscriberCMRResponse {

    @SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("response")
    var response: Response? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    /**
     * Because the type is Any, Gson fills it with whatever JSON shape arrives.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null
}
