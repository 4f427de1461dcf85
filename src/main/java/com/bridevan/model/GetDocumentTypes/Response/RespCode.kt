/*
 * Error code and description pair from the document-type reply's respCode object; Gson leaves
 * either null when absent.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {

    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

}
