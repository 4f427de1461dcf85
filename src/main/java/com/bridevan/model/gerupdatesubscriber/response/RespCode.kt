/*
 * Holds the error description and error code that Gson reads from the ERROR_DESC and ERROR_CODE
 * keys.
 */
package com.bridevan.model.gerupdatesubscriber.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null
}
