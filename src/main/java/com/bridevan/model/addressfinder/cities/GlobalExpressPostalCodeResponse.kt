/*
 * Gson model of a lookup reply with its version, error string, result code and results, plus a
 * helper that turns results into locality strings.
 */
package com.bridevan.model.addressfinder.cities

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GlobalExpressPostalCodeResponse {

    @SerializedName("Version")
    var version: String? = null

    @SerializedName("ErrorString")
    var errorString: String? = null

    @SerializedName("ResultCode")
    var resultCode: String? = null

    @SerializedName("Results")
    var results: List<Result>? = null


    // One entry per result: its locality, or an empty string when missing.
    fun getCities(): List<String> {
        val cities = ArrayList<String>()
        // Null results give an empty list, not null.
        results?.forEach {
            // For example, a locality of "Paris" followed by a missing address yields ["Paris",
            // ""], so indexes stay aligned with results.
            cities.add(if (it.address?.locality != null)  it.address!!.locality!! else "")
        }
        return cities

    }
}
