/*
 * Wraps the reply payload under its single GET_PERSONAL_INFORMATION_GER_RESPONSE key, one level
 * between envelope and body.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("GET_PERSONAL_INFORMATION_GER_RESPONSE")
    var gETPERSONALINFORMATIONGERRESPONSE: GETPERSONALINFORMATIONGERRESPONSE? = null
}
