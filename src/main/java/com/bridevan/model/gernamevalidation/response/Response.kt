/*
 * Wrapper that lets Gson reach the NAMEVALIDATIONGERRESPONSE object nested one level down under
 * its key.
 */
package com.bridevan.model.gernamevalidation.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("NAME_VALIDATION_GER_RESPONSE")
    var nAMEVALIDATIONGERRESPONSE: NAMEVALIDATIONGERRESPONSE? = null
}
