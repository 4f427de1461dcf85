/*
 * Single-key wrapper leading to the subscriber record; callers null-check both nesting levels.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {


    @SerializedName("GET_SUBSCRIBER_SWISS_RESPONSE")
    var gETSUBSCRIBERSWISSRESPONSE: GETSUBSCRIBERSWISSRESPONSE? = null


}
