/*
 * Query for voucher records, filtered by user, device, channel, denomination, date range and used
 * flag, with StartCount and EndCount bounds. Every value, counts and dates included, is sent as a
 * String, so the caller must format numbers and dates before setting them. Fields left null are
 * omitted from Gson's output by default.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetVoucherDetailsRequest {
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("StartCount")
    var startCount: String? = null
    @SerializedName("EndCount")
    var endCount: String? = null
    @SerializedName("UserName")
    var userName: String? = null
    @SerializedName("DeviceId")
    var deviceId: String? = null
    @SerializedName("Channel")
    var channel: String? = null
    @SerializedName("Denomination")
    var denomination: String? = null
    @SerializedName("FromDate")
    var fromDate: String? = null
    @SerializedName("ToDate")
    var toDate: String? = null
    @SerializedName("IsUsed")
    var isUsed: String? = null
}
