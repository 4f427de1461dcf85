/*
 * Gson model for the error code and description read from respCode; both stay null if missing.
 */
package com.bridevan.model.gernamevalidation.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null
}
