/*
 * Carries a login call's fields as mutable, nullable properties that Gson writes under the
 * capitalized JSON keys named in each @SerializedName, while @Keep stops shrinking from removing
 * or renaming them.
 */
package com.bridevan.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Represents a Login Request
 */
@Keep
class LoginRequest() {
    /**
     * Every property starts null, and Gson omits null fields by default, so unset values are left
     * out of the JSON.
     */
    @SerializedName("BrandCode")
    var brandCode: String? = null

    @SerializedName("CountryCode")
    var countryCode: String? = null

    @SerializedName("UserName")
    var userName: String? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("LanguageCode")
    var languageCode: String? = null

    @SerializedName("Channel")
    var channel: String? = null

    @SerializedName("DeviceId")
    var deviceId: String? = null


}
