/*
 * Request body that Gson writes to fetch personal info, naming the subscriber by MSISDN together
 * with a PUK code, an ICCID, a country and a transaction id.
 */
package com.bridevan.model.getpersonalinfocmr.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGGetPersonalInfoCMRRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null
}
