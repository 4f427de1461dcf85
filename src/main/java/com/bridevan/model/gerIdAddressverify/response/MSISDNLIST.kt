/*
 * MSISDNLIST maps to an object holding one MSISDN string, not to an array.
 */
package com.bridevan.model.gerIdAddressverify.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class MSISDNLIST {
    @SerializedName("MSISDN")
    var mSISDN: String? = null
}
