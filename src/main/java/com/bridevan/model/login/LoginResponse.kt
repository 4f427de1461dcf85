/*
 * Holds a login reply that Gson fills from JSON keys such as ResponseCode.
 */
package com.bridevan.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Represents a Login Response
 */
@Keep
class LoginResponse() {
    @SerializedName("MSISDN")
    var msisdn: String? = null

    @SerializedName("ResponseCode")
    var responseCode: String? = null
        /**
         * The private setter blocks outside writes, but Gson sets the backing field by reflection,
         * so parsing still fills it.
         */
        private set

    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
        private set

    @SerializedName("AccountBalance")
    var accountBalance: String? = null

}
