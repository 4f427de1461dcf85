/*
 * Error code and description read from the ERROR_CODE and ERROR_DESC keys of a validation reply.
 */
package com.bridevan.model.validatemsisdn.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null
}
