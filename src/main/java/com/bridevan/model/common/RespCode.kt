/*
 * Carries the ERROR_CODE and ERROR_DESC strings from the respCode object of the registration
 * reply.
 */
package com.bridevan.model.common

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName(value="ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName(value="ERROR_DESC")
    var eRRORDESC: String? = null
}
