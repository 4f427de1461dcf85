/*
 * The OTP payload is typed as a list of Any, so Gson turns each element into maps, strings or
 * numbers.
 */
package com.bridevan.model.itgvalidategenericotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("VALIDATE_GENERIC_ONE_TIME_PASSWORD_RESPONSE")
    var vALIDATEGENERICONETIMEPASSWORDRESPONSE: List<Any>? = null
}
