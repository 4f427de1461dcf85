/*
 * Request body for a subscriber-details lookup; Kotlin names differ from the JSON keys, so iccid
 * goes out as ICC_ID and countryCode as COUNTRY.
 */
package com.bridevan.model.getsubscriberdetails

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetSubscriberDetailsRequest {

    @SerializedName("ICC_ID")
    var iccid: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("TRANSACTION_ID")
    var transactionId: String? = null

    @SerializedName("COUNTRY")
    var countryCode: String? = null
}
