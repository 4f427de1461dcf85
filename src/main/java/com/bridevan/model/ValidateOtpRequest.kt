package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from stripping or renaming fields that Gson reads by reflection.
 */
@Keep
class ValidateOtpRequest {
    @SerializedName("BrandCode")
    var branCode: String? = null
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("DeviceId")
    var deviceId: String? = null
    @SerializedName("OTP")
    var otp: String? = null
    @SerializedName("Channel")
    var channel: String? = null
    @SerializedName("UserName")
    var username : String? = null
    @SerializedName("LanguageCode")
    var languageCode: String? = null

    // Alternate setter spelling for the same user name field
    fun setUserName(username: String?) {
        // Kotlin's own setter is setUsername; this differently cased name coexists on the JVM
        // without clashing.
        this.username = username
    }
}
