/*
 * Gson-mapped request body naming a subscriber by country, MSISDN, IMSI and ICC id, plus a
 * transaction id.
 */
package com.bridevan.model.getsubscriberswiss.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetSubscriberSwissRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("IMSI")
    var iMSI: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    /**
     * Sent as ICCID with no underscore, unlike the ICC_ID key in the subscriber details request.
     */
    @SerializedName("ICCID")
    var iCCID: String? = null

}
