/*
 * Request body for validating a generic OTP. Gson writes each property under its upper-case key,
 * and by default it leaves out properties that are null.
 */
package com.bridevan.model.itgvalidategenericotp.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ITGValidateGenericOTPRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("TOKEN_ID")
    var tOKENID: String? = null

    @SerializedName("OTP")
    var oTP: String? = null
}
