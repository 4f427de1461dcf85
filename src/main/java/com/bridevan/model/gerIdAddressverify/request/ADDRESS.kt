/*
 * Postal address nested under ADDRESS in the ID and address check request.
 */
package com.bridevan.model.gerIdAddressverify.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ADDRESS {
        /**
         * Each part is a separate nullable string, so an unset part is simply left out under
         * default Gson settings.
         */
        @SerializedName("CITY")
        var cITY : String? = null
        @SerializedName("COUNTRY")
        var cOUNTRY : String? = null
        @SerializedName("HOUSE_NO")
        var hOUSENO : String? = null
        /**
         * The add-on after the house number has its own key rather than being appended to
         * HOUSE_NO.
         */
        @SerializedName("HOUSE_NO_ADDON")
        var hOUSENOADDON : String? = null
        @SerializedName("POST_CODE")
        var pOSTCODE : String? = null
        @SerializedName("STREET")
        var sTREET : String? = null
}
