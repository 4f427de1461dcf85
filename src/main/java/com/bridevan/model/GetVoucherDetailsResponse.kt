/*
 * Voucher list reply; totalCount and voucherInfo have no annotation, so Gson matches them by their
 * exact property names.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetVoucherDetailsResponse {
    var totalCount: String? = null
    @SerializedName("ResponseCode")
    var responseCode: String? = null
    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
    var voucherInfo: ArrayList<Voucher>? = null
}
