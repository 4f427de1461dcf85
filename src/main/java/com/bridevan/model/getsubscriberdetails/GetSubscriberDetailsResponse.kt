/*
 * Reply to the subscriber-details lookup, mapping IMSI, ICC_ID, MSISDN and PUK_CODE from JSON into
 * nullable strings; absent keys stay null.
 */
package com.bridevan.model.getsubscriberdetails

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetSubscriberDetailsResponse {
    @SerializedName("IMSI")
    var imsi: String? = null

    @SerializedName("ICC_ID")
    var iccid: String? = null

    @SerializedName("MSISDN")
    var msisdn: String? = null

    @SerializedName("PUK_CODE")
    var pukCode: String? = null

}
