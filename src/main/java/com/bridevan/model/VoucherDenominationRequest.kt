/*
 * Gson-mapped request for voucher denominations carrying nullable brand, country and language
 * codes.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VoucherDenominationRequest {
    @SerializedName("BrandCode")
    var brandCode:String? = null

    @SerializedName("CountryCode")
    var countryCode:String? = null

    @SerializedName("LanguageCode")
    var languageCode:String? = null
}
