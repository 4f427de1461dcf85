/*
 * Request body for a document-type lookup, keyed by country, country codes, nationality and
 * transaction id, all optional strings.
 */
package com.bridevan.model.GetDocumentTypes.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetDocumentTypeRequest {

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("COUNTRY_CODES")
    var cOUNTRYCODES: String? = null

    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

}
