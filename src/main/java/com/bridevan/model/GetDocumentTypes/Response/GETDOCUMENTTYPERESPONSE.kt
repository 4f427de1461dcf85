/*
 * Inner body of the document-type reply: two transaction ids, plus the list wrapper that
 * GetDocTypeResponse.getDocumentTypes walks to collect names.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
 class GETDOCUMENTTYPERESPONSE {

    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null

    /**
     * getDocumentTypes throws if this is null.
     */
    @SerializedName("DOCUMENT_TYPE_LIST")
    var dOCUMENTTYPELIST: DOCUMENTTYPELIST? = null

    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null

}
