/*
 * Gson-mapped request body that looks up subscriber details from a country, a transaction id and
 * an ICC id, each left null until set.
 */
package com.bridevan.model.getsubscriberdetails.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetSubscriberDetailsRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("ICC_ID")
    var iCCID: String? = null
}
