/*
 * Retailer login result: the balance is held as a String, next to the MSISDN, and each is null
 * when absent.
 */
package com.bridevan.model.itgretailerlogin.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RETAILERLOGINRESPONSE(
    @SerializedName("ACCOUNT_BALANCE")
    var accountBalance: String? = null,
    @SerializedName("MSISDN")
    var mSISDN: String? = null
)
