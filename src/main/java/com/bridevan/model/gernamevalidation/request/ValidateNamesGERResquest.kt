/*
 * Gson model whose four nullable String fields are written under upper-case JSON keys; with
 * default Gson settings, any field left null is omitted.
 */
package com.bridevan.model.gernamevalidation.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ValidateNamesGERResquest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
