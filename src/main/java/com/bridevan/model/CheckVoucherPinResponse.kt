/*
 * Reply to a voucher PIN check, filled by Gson from the annotated keys; any key missing from the
 * JSON leaves its field null.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckVoucherPinResponse {
    @SerializedName("ResponseCode")
    var responseCode: String? = null
    @SerializedName("VoucherPin")
    var voucherPin: String? = null
    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
    @SerializedName("Status")
    var status: String? = null
}
