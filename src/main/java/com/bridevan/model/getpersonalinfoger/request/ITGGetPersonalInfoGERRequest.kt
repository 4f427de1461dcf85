/*
 * Holds the inputs of a personal-information lookup request, which Gson writes as JSON under the
 * upper-case keys given in each annotation.
 */
package com.bridevan.model.getpersonalinfoger.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson reaches by
 * reflection.
 */
@Keep
class ITGGetPersonalInfoGERRequest {
    @SerializedName("ICCID")
    var iCCID: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? 	= null
}
