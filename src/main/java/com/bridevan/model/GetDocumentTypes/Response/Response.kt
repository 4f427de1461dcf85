/*
 * Middle layer of the document-type reply, holding the body found under
 * GET_DOCUMENT_TYPE_RESPONSE.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
 class Response {

    /**
     * getDocumentTypes throws if this is null.
     */
    @SerializedName("GET_DOCUMENT_TYPE_RESPONSE")
    var gETDOCUMENTTYPERESPONSE: GETDOCUMENTTYPERESPONSE? = null

}
