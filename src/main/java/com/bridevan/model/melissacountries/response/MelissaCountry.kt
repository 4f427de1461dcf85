/*
 * Describes one entry of a Melissa country response's Results list: the country name, ISO codes
 * and localized names, each read by Gson from its @SerializedName key. Serializable works here
 * because every field is a String, so instances can pass through Java serialization whole.
 */
package com.bridevan.model.melissacountries.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Melissa country details
 */
@Keep
class MelissaCountry : Serializable {
    @SerializedName("Country")
    var country: String? = null
    @SerializedName("Char3ISO")
    var char3ISO: String? = null
    @SerializedName("Char2ISO")
    var char2ISO: String? = null
    @SerializedName("ISONumeric")
    var iSONumeric: String? = null
    @SerializedName("English")
    var english: String? = null
    @SerializedName("French")
    var french: String? = null
    @SerializedName("Spanish")
    var spanish: String? = null
    @SerializedName("German")
    var german: String? = null
    @SerializedName("SimplifiedChinese")
    var simplifiedChinese: String? = null

}
