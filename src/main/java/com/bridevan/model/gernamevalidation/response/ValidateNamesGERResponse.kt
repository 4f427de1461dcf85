/*
 * Top-level Gson model: respCode and response parse into their nested classes, statuscode as a
 * Long and statusMessage as text.
 */
package com.bridevan.model.gernamevalidation.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ValidateNamesGERResponse {
    /**
     * Typed as Any, so Gson fills it with whatever JSON type arrives, for example a number as a
     * Double.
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
