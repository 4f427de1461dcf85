/*
 * Wraps the VALIDATE_RETAILER_OTP_RESPONSE object that Gson reads from the reply's response key.
 */
package com.bridevan.model.itgvalidateretailerotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("VALIDATE_RETAILER_OTP_RESPONSE")
    var vALIDATERETAILEROTPRESPONSE: VALIDATERETAILEROTPRESPONSE? = null
}
