/*
 * Holds the subscriber identifiers found under the GET_SUBSCRIBER_DETAILS_RESPONSE key: ICC id,
 * MSISDN, IMSI and PUK code, all as strings.
 */
package com.bridevan.model.getsubscriberdetails.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GETSUBSCRIBERDETAILSRESPONSE {
    @SerializedName("ICC_ID")
    var iCCID: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("IMSI")
    var iMSI: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null
}
