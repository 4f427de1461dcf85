package com.bridevan.model.melissacountries.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Response from Melissa
 */
@Keep
class MelissaCountryResponse {
    @SerializedName("Version")
    var version: String? = null

    @SerializedName("ErrorString")
    var errorString: String? = null

    @SerializedName("ResultCode")
    var resultCode: String? = null

    /**
     * Null when the Results key is missing, so callers must check for null before iterating over
     * the parsed countries.
     */
    @SerializedName("Results")
    var results: List<MelissaCountry>? = null

    /**
     * Unique Melissa countries
     *
     * @return a new, empty list of Melissa countries
     */
    val melissaUniqueCountries: List<MelissaCountry>
        get() {
            return ArrayList()
        }

}
