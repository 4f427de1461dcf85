/*
 * Error code and description pair, both kept as strings and left null when the reply omits them.
 */
package com.bridevan.model.getsubscriberdetails.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

}
