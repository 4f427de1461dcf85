/*
 * Error description and error code, both kept as strings, nested under respCode in the retailer
 * OTP reply.
 */
package com.bridevan.model.itgvalidateretailerotp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null
}
