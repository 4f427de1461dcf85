/*
 * Carries the postal address block of the personal-information reply; Gson fills each nullable
 * String from its upper-case JSON key and leaves it null when that key is absent.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ADDRESS {
    @SerializedName("STREET")
    var sTREET: String? = null

    @SerializedName("HOUSE_NO_ADDON")
    var hOUSENOADDON: String? = null

    @SerializedName("CITY")
    var cITY: String? = null

    @SerializedName("HOUSE_NO")
    var hOUSENO: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("POST_CODE")
    var pOSTCODE: String? = null
}
