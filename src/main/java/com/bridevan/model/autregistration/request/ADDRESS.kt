/*
 * Address part of a subscriber registration request; Gson maps each nullable string to the
 * upper-case JSON key in its annotation.
 */
package com.bridevan.model.autregistration.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so Gson's reflection still finds the class and its fields.
 */
@Keep
class ADDRESS {
    @SerializedName("APARTMENT_NO")
    var aPARTMENTNO: String? = null

    @SerializedName("CITY")
    var cITY: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("COUNTY")
    var cOUNTY: String? = null

    @SerializedName("HOUSE_NO")
    var hOUSENO: String? = null

    @SerializedName("HOUSENO_EXTN")
    var hOUSENOEXTN: String? = null

    @SerializedName("POST_CODE")
    var pOSTCODE: String? = null

    @SerializedName("STATE")
    var sTATE: String? = null

    @SerializedName("STREET")
    var sTREET: String? = null

}
