/*
 * Innermost level of the OTP generation reply, carrying only the TOKEN_ID string.
 */
package com.bridevan.model.itggenerategenericotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GENERATEGENERICONETIMEPASSWORDRESPONSE {
    @SerializedName("TOKEN_ID")
    var tOKENID: String? = null
}
