/*
 * Request body that sends API_VERSION, COUNTRY_CODE, COUNTRY_REQ, LANG, REQ_COUNTRY_CODE and
 * TRANSACTION_ID as nullable strings. With default Gson settings, any field left null is omitted
 * from the JSON.
 */
package com.bridevan.model.complycube.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ComplycubeRequest {
    @SerializedName(value = "API_VERSION")
    var aPIVERSION: String? = null

    @SerializedName(value = "COUNTRY_CODE")
    var cOUNTRYCODE: String? = null

    @SerializedName(value = "COUNTRY_REQ")
    var cOUNTRYREQ: String? = null

    @SerializedName(value = "LANG")
    var lANG: String? = null

    @SerializedName(value = "REQ_COUNTRY_CODE")
    var rEQCOUNTRYCODE: String? = null

    @SerializedName(value = "TRANSACTION_ID")
    var tRANSACTIONID: String? = null

}
