/*
 * Wraps the list under the registration response key; its elements are typed Any, so Gson leaves
 * them untyped.
 */
package com.bridevan.model.swissregistration.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("REGISTER_SUBSCRIBER_SWISS_RESPONSE")
    var rEGISTERSUBSCRIBERSWISSRESPONSE: List<Any>? = null
}
