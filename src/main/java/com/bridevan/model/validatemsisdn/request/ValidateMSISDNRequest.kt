/*
 * Request body for number validation; Gson writes each property under its upper-case key, and Gson
 * leaves null properties out unless it is set to serialize nulls.
 */
package com.bridevan.model.validatemsisdn.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ValidateMSISDNRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("REASON_OTP_GENERATION")
    var rEASONOTPGENERATION: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
