/*
 * Wraps the DOCUMENTTYPE array; getDocumentTypes treats a null array as empty.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DOCUMENTTYPELIST {

    @SerializedName("DOCUMENTTYPE")
    var dOCUMENTTYPE: List<DOCUMENTTYPE>? = null

}
