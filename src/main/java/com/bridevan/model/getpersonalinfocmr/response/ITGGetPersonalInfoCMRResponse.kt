/*
 * Top-level Gson envelope holding status fields, an error pair in respCode, and the payload
 * wrapped in response.
 */
package com.bridevan.model.getpersonalinfocmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep

class ITGGetPersonalInfoCMRResponse  {
    /**
     * Typed Any, so Gson fills it with whatever JSON value arrives, for example a Double, String
     * or map.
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
