/*
 * Gson fills this top-level body for the subscriber update reply, nesting Response and RespCode,
 * and each field stays null when its key is absent.
 */
package com.bridevan.model.gerupdatesubscriber.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UpdateSubscriberGERResponse {
    @SerializedName("response")
    var response: Response? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    /**
     * Typed as Any, so Gson accepts whatever JSON shape arrives under api-code.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null
}
