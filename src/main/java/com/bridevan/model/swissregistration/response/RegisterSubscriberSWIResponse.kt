/*
 * Gson-mapped reply to a subscriber registration call, with each property bound to the JSON key in
 * its SerializedName; Keep stops code shrinking from renaming it.
 */
package com.bridevan.model.swissregistration.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RegisterSubscriberSWIResponse {
    /**
     * Typed Any, so Gson accepts whatever JSON shape arrives under api-code.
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
