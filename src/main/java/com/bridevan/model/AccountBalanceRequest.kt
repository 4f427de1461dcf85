/*
 * Request body for an account balance query; Gson writes each field under the key in its
 * annotation and by default omits null fields.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AccountBalanceRequest {
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("MSISDN")
    var msisdn: String? = null
}
