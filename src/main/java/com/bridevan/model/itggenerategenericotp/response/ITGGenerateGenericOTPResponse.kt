/*
 * Top-level object Gson fills from the OTP generation reply. Status fields sit beside response,
 * and its nested objects lead to the token at
 * response.gENERATEGENERICONETIMEPASSWORDRESPONSE.tOKENID.
 */
package com.bridevan.model.itggenerategenericotp.response

import androidx.annotation.Keep

import com.bridevan.model.common.RespCode

import com.google.gson.annotations.SerializedName

@Keep
class ITGGenerateGenericOTPResponse {
    /**
     * Typed Any, so Gson keeps whatever JSON type arrives under this key.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("response")
    var response: Response? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null
}
