/*
 * Postal address block nested under ADDRESS in the subscriber registration request. Every part is
 * an optional String sent under its own upper-case JSON key.
 */
package com.bridevan.model.itgregistersubscribercmr.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ADDRESS {
    @SerializedName("ADMINISTRATIVE_AREA")
    var aDMINISTRATIVEAREA: String? = null

    @SerializedName("CITY")
    var cITY: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("HOUSE_NO")
    var hOUSENO: String? = null

    @SerializedName("NEIGHBOURHOOD")
    var nEIGHBOURHOOD: String? = null

    @SerializedName("STREET")
    var sTREET: String? = null
}
