package com.bridevan.model.gerIdAddressverify.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Separate from com.bridevan.model.common.RespCode, though it maps the same keys.
 */
@Keep
class RespCode {
    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null
    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null
}
