/*
 * Reply to a generic OTP validation, with status fields and an error block but no response body
 * field. RespCode here resolves to this package's class.
 */
package com.bridevan.model.itgvalidategenericotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGValidateGenericOTPResponse {
    @SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("api-code")
    var apiCode: Any? = null
}
