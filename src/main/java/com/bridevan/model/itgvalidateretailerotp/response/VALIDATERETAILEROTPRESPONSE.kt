/*
 * Result of a retailer OTP check. The account balance comes back as a string, not a number.
 */
package com.bridevan.model.itgvalidateretailerotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class VALIDATERETAILEROTPRESPONSE {
    @SerializedName("ACCOUNT_BALANCE")
    var accountBalance: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null
}
