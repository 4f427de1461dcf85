/*
 * Request body for a printable voucher, holding number, amount, user, device, channel, top-up type
 * and bundle code. Gson writes each property under the key in its annotation, and by default
 * leaves out any property that is null.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PrintableVoucherRequest {
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("MSISDN")
    var msisdn: String? = null
    @SerializedName("Amount")
    var amount: String? = null
    @SerializedName("UserName")
    var userName: String? = null
    @SerializedName("DeviceId")
    var deviceId: String? = null
    @SerializedName("Channel")
    var channel: String? = null
    @SerializedName("TopupType")
    var topupType: String? = null
    @SerializedName("BundleCode")
    var bundleCode: String? = null
}
