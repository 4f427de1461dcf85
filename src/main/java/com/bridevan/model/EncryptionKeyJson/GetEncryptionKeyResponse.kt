/*
 * Holds a Gson-parsed reply in which response is plain text, returned alongside an API-Code value,
 * a status code and a message.
 */
package com.bridevan.model.EncryptionKeyJson

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
public class GetEncryptionKeyResponse {

    @SerializedName("API-Code")
    var aPICode: String? = null

    /**
     * Declared as Any, so Gson stores whatever JSON shape arrives here, and callers must check its
     * runtime type.
     */
    @SerializedName("respCode")
    var respCode: Any? = null

    @SerializedName("response")
    var response: String? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null

}
