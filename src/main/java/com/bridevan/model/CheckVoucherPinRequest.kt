/*
 * Request body for checking a voucher by serial number and PIN; every field is a nullable String,
 * and @Keep stops shrinking from renaming the class Gson reads by reflection.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckVoucherPinRequest {
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("SerialNumber")
    var serialNumber: String? = null
    @SerializedName("VoucherPin")
    var voucherPin: String? = null
}
