/*
 * Reply to a retailer OTP validation, with status code and message, a nested Response holding
 * balance and MSISDN, this package's RespCode, and an untyped api-code.
 */
package com.bridevan.model.itgvalidateretailerotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGValidateRetailerOTPResponse {
    @SerializedName("statuscode")
    var statuscode: Long? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("response")
    var response: Response? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("api-code")
    var apiCode: Any? = null
}
