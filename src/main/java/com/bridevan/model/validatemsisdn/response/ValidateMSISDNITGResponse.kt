/*
 * Top-level validation reply: the status code and message sit beside respCode and the nested
 * response, and apiCode is typed Any so any JSON shape is accepted.
 */
package com.bridevan.model.validatemsisdn.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ValidateMSISDNITGResponse {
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
