/*
 * Reply envelope that Gson fills for the app version call, with the JSON response object mapped
 * onto appVersionDetails.
 */
package com.bridevan.model.getappversion.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetAppVersionResponse {
    /**
     * The property name differs from the JSON key, and only SerializedName links the two.
     */
    @SerializedName("response")
    var appVersionDetails: AppVersionDetails? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("respCode")
    var respCode: Any? = null
}
