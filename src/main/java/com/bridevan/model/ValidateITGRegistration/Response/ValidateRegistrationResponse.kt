/*
 * Gson model of a validation result: numeric status code, api code, RespCode error pair and status
 * message.
 */
package com.bridevan.model.ValidateITGRegistration.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ValidateRegistrationResponse {

    @SerializedName("statuscode")
    var statuscode: Long? = null

    /**
     * The hyphenated key needs the annotation.
     */
    @SerializedName("api-code")
    var apiCode: String? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null
}
