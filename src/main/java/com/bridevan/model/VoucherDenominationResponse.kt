/*
 * Gson-mapped denomination reply; code and description are read-only outside, set by Gson, and
 * denomination arrives as one string.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VoucherDenominationResponse {
    @SerializedName("ResponseCode")
    var responseCode:String? = null
        private set

    @SerializedName("ResponseDesc")
    var responseDesc:String? = null
        private set

    @SerializedName("Denomination")
    var denomination:String? = null
}
