/*
 * Holds a parsed address-lookup response and derives display lists from its results. Each getter
 * walks addressesList on every call, treats a null list as empty, and reads each result's address.
 */
package com.bridevan.model.addressfinder.streets

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GlobalExpressThoroughfareResponse : Serializable {
    @SerializedName("ErrorString")
    var errorString: String? = null

    @SerializedName("Version")
    var version: String? = null

    @SerializedName("ResultCode")
    var resultCode: String? = null

    /**
     * Null when the JSON has no Results key; the getters handle this with orEmpty().
     */
    @SerializedName("Results")
    var addressesList: List<Result>? = null

    /**
     * Distinct localities in first-seen order, e.g. A, B, A gives [A, B]; a null locality is kept
     * once.
     */
    val cameroonCities: List<String?>
        get() {
            val localityList: MutableList<String?> = ArrayList()
            for (i in addressesList.orEmpty()) {
                // address!! throws if any result lacks an address.
                if (!localityList.contains(i.address!!.locality)) {
                    localityList.add(i.address!!.locality)
                }
            }
            return localityList
        }
    /**
     * One entry per result, so duplicates and nulls stay, unsorted.
     */
    val cameroonStreets: List<String?>
        get() {
            val streetsList: MutableList<String?> = ArrayList()
            for (i in addressesList.orEmpty()) {
                streetsList.add(i.address!!.address1)
            }
            return streetsList
        }

    fun getPremises(): List<String> {
        val premises: MutableList<String> = ArrayList()
        for (i in addressesList.orEmpty()) {
            // Trims characters up to ' ' (spaces, control characters); a null premise throws.
            // Sorting is case-sensitive, so "B" precedes "a".
            premises.add(i.address!!.premise!!.trim { it <= ' ' })
        }
        premises.sort()
        return premises
    }

    /**
     * Trimmed like premises but left in result order.
     */
    val streets: List<String>
        get() {
            val streets: MutableList<String> = ArrayList()
            for (i in addressesList.orEmpty()) {
                streets.add(i.address!!.thoroughfare!!.trim { it <= ' ' })
            }
            return streets
        }
}
