/*
 * Wraps the single nested object found under the VALIDATE_MSISDN_RESPONSE key.
 */
package com.bridevan.model.validatemsisdn.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("VALIDATE_MSISDN_RESPONSE")
    var vALIDATEMSISDNRESPONSE: VALIDATEMSISDNRESPONSE? = null
}
