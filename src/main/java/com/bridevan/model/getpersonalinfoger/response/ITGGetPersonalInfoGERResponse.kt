/*
 * Top-level envelope of the personal-information reply: status code and message, an error block,
 * and the payload reached through response.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGGetPersonalInfoGERResponse {
 	@SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    /**
     * Typed as Any, so Gson keeps whatever JSON value arrives: a string stays a String, a number
     * becomes a Double, an object becomes a map.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("response")
    var response: Response? = null
}
