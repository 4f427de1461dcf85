/*
 * Wraps the payload key, so the payload is reached through response, then
 * gETPERSONALINFORMATIONCMRRESPONSE.
 */
package com.bridevan.model.getpersonalinfocmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep

class Response {
    @SerializedName("GET_PERSONAL_INFORMATION_CMR_RESPONSE")
    var gETPERSONALINFORMATIONCMRRESPONSE: GETPERSONALINFORMATIONCMRRESPONSE? = null

}
