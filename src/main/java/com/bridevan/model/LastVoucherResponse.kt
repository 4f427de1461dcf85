/*
 * Reply for the last voucher; Gson reads the JSON key "Amount" into lastAmount, so the property
 * name differs from its key.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LastVoucherResponse {
    @SerializedName("ResponseCode")
    var responseCode: String? = null
    @SerializedName("VoucherPin")
    var voucherPin: String? = null
    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
    @SerializedName("Amount")
    var lastAmount: String? = null
}
