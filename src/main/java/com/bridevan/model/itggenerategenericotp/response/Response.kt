/*
 * Middle layer of the OTP reply, mapping one wrapper key to the object that holds the token.
 */
package com.bridevan.model.itggenerategenericotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("GENERATE_GENERIC_ONE_TIME_PASSWORD_RESPONSE")
    var gENERATEGENERICONETIMEPASSWORDRESPONSE: GENERATEGENERICONETIMEPASSWORDRESPONSE? = null
}
