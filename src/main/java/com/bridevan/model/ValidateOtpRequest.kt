/*
 * Gson-mapped request body for validating a one-time password; every field is nullable,
 * caller-set, and sent under PascalCase keys such as BrandCode.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ValidateOtpRequest {
    @SerializedName("BrandCode")
    var brandCode: String? = null
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("DeviceId")
    var deviceId: String? = null
    @SerializedName("OTP")
    var otp: String? = null
    @SerializedName("Channel")
    var channel: String? = null
    @SerializedName("UserName")
    var userName: String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null
}
