/*
 * Holds the fields of a one-time-password generation request as one flat object for Gson. Each
 * nullable String property is written under the upper-case JSON key named in its annotation.
 */
package com.bridevan.model.itggenerategenericotp.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGGenerateGenericOTPRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("REASON_OTP_GENERATION")
    var rEASONOTPGENERATION: String? = null

    @SerializedName("REQUEST_TYPE")
    var rEQUESTTYPE: String? = null

    @SerializedName("TOKEN_ID")
    var tOKEN_ID: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
