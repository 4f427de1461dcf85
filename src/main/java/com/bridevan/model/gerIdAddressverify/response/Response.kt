/*
 * Wraps the typed check result, unlike the registration Response, whose payload stays an untyped
 * list.
 */
package com.bridevan.model.gerIdAddressverify.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {
    @SerializedName("VALIDATE_ID_AND_ADDRESS_RESPONSE")
    var vALIDATEIDANDADDRESSRESPONSE: VALIDATEIDANDADDRESSRESPONSE? = null
}
