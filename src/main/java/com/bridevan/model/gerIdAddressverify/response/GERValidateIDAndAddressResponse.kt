/*
 * Envelope of the ID and address check reply, shaped like the registration reply, but with a
 * response that carries a typed VALIDATE_ID_AND_ADDRESS_RESPONSE object.
 */
package com.bridevan.model.gerIdAddressverify.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GERValidateIDAndAddressResponse {
    /**
     * Typed as Any, so a numeric code arrives as Double and an object arrives as a map.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null
    /**
     * RespCode and Response here resolve to this package's classes, not com.bridevan.model.common.
     */
    @SerializedName("respCode")
    var respCode: RespCode? = null
    @SerializedName("response")
    var response: Response? = null
    @SerializedName("statusMessage")
    var statusMessage: String? = null
    @SerializedName("statuscode")
    var statuscode: Long? = null
}
