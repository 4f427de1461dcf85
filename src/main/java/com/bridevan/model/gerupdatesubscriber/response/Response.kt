/*
 * Wraps the UPDATE_SUBSCRIBER_GER_RESPONSE array, whose elements Gson leaves untyped as Any
 * values.
 */
package com.bridevan.model.gerupdatesubscriber.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("UPDATE_SUBSCRIBER_GER_RESPONSE")
    var uPDATESUBSCRIBERGERRESPONSE: List<Any?>? = null
}
