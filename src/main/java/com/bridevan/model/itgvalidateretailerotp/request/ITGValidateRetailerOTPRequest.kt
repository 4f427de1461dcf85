/*
 * Request body for validating a retailer OTP, adding device, channel and user name to country,
 * transaction id and OTP. @Keep stops shrinking from renaming the properties that Gson reads by
 * reflection.
 */
package com.bridevan.model.itgvalidateretailerotp.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGValidateRetailerOTPRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("OTP")
    var oTP: String? = null

    @SerializedName("DEVICE_ID")
    var dEVICEID: String? = null

    @SerializedName("CHANNEL")
    var cHANNEL: String? = null

    @SerializedName("USER_NAME")
    var uSERNAME: String? = null
}
