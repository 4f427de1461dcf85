/*
 * Gson-mapped OTP validation result; code and description have private setters, so outside code
 * cannot assign them while Gson fills them reflectively.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ValidateOtpResponse {
    @SerializedName("AccountBalance")
    var accountBalance: String? = null

    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
        private set

    @SerializedName("ResponseCode")
    var responseCode: String? = null
        private set

    @SerializedName("MSISDN")
    var msisdn: String? = null
}
