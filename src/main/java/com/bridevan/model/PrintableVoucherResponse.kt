/*
 * Reply to a printable voucher request: response code, description and voucher PIN, each null when
 * its key is missing.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PrintableVoucherResponse {
    @SerializedName("ResponseCode")
    var responseCode: String? = null
    @SerializedName("VoucherPin")
    var voucherPin: String? = null
    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
}
