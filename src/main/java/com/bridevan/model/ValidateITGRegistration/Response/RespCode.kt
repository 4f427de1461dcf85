/*
 * Error code and description pair nested in the validation response, both nullable strings.
 */
package com.bridevan.model.ValidateITGRegistration.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null
}
