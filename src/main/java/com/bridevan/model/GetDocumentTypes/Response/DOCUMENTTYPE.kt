/*
 * One document-type entry: a name string and an issuing-authority list kept as untyped Any.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DOCUMENTTYPE {

    @SerializedName("DOCUMENT_TYPE")
    var dOCUMENTTYPE: String? = null
        /**
         * Code outside the class cannot set it; Gson still fills it by writing the field
         * reflectively.
         */
        private set

    @SerializedName("ISSUINGAUTHORITY_LIST")
    var iSSUINGAUTHORITYLIST: Any? = null

}
