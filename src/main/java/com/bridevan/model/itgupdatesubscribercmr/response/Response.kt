/*
 * Wraps the single UPDATE_SUBSCRIBER_CMR_RESPONSE object that Gson reads from the reply's response
 * key.
 */
package com.bridevan.model.itgupdatesubscribercmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("UPDATE_SUBSCRIBER_CMR_RESPONSE")
    var uPDATESUBSCRIBERCMRRESPONSE: UPDATESUBSCRIBERCMRRESPONSE? = null
}
