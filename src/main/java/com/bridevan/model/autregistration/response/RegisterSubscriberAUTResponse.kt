/*
 * Gson-mapped envelope of the subscriber registration reply, holding the error code and
 * description, a payload wrapper, a status message and a numeric status code.
 */
package com.bridevan.model.autregistration.response

import androidx.annotation.Keep

import com.bridevan.model.common.RespCode

import com.google.gson.annotations.SerializedName

@Keep
class RegisterSubscriberAUTResponse {
    /**
     * Typed as Any, so Gson keeps whatever JSON arrives, such as a number as Double or an object
     * as a map.
     */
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
