/*
 * Wraps the REGISTER_SUBSCRIBER_AUT_RESPONSE array, whose untyped elements Gson reads as generic
 * maps, lists or primitives.
 */
package com.bridevan.model.autregistration.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("REGISTER_SUBSCRIBER_AUT_RESPONSE")
    private var mREGISTERSUBSCRIBERAUTRESPONSE: List<Any>? = null
}
