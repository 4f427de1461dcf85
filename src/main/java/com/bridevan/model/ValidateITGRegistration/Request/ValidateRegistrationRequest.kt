/*
 * Gson-mapped registration validation request: each nullable property is written under the
 * upper-case JSON key its annotation names, not the property name.
 */
package com.bridevan.model.ValidateITGRegistration.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ValidateRegistrationRequest {

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    /**
     * Serialised as TYPE despite the property name.
     */
    @SerializedName("TYPE")
    var registrationType: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
