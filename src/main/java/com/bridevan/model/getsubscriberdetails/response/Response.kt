/*
 * Matches the "response" object; its one nested key holds the subscriber identifier block.
 */
package com.bridevan.model.getsubscriberdetails.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Response {

    @SerializedName("GET_SUBSCRIBER_DETAILS_RESPONSE")
    var gETSUBSCRIBERDETAILSRESPONSE: GETSUBSCRIBERDETAILSRESPONSE? = null
}
