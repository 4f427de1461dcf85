/*
 * Request for a user's last voucher, sending country, language, brand and user name under the
 * annotated keys.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LastVoucherRequest {
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("UserName")
    var userName: String? = null
}
