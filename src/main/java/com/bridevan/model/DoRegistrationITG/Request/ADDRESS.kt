/*
 * Gson-mapped address block for a registration request; each nullable property maps to the
 * uppercase JSON key in its annotation, and @Keep stops code shrinking from stripping the class.
 */
package com.bridevan.model.DoRegistrationITG.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ADDRESS {
    @SerializedName("HOUSE_NO")
    var hOUSENO:String?=null
    @SerializedName("HOUSE_NO_ADDON")
    var hOUSENOADDON:String?=null
    @SerializedName("STREET")
    var sTREET:String?=null
    @SerializedName("POST_CODE")
    var pOSTCODE:String?=null
    @SerializedName("CITY")
    var cITY:String?=null
    @SerializedName("COUNTRY")
    var cOUNTRY:String?=null

    constructor()
    /**
     * Parameters run alphabetically, not in field order, so positional calls pass city first and
     * street last.
     */
    constructor(
        cITY: String?,
        cOUNTRY: String?,
        hOUSENO: String?,
        hOUSENOADDON: String?,
        pOSTCODE: String?,
        sTREET: String?
    ) {
        this.cITY = cITY
        this.cOUNTRY = cOUNTRY
        this.hOUSENO = hOUSENO
        this.hOUSENOADDON = hOUSENOADDON
        this.pOSTCODE = pOSTCODE
        this.sTREET = sTREET
    }
}
