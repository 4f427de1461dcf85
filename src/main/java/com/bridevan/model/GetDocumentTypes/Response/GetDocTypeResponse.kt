/*
 * Top-level document-type reply holding status fields, an error pair and the nested response;
 * getDocumentTypes flattens the nested entries into names.
 */
package com.bridevan.model.GetDocumentTypes.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetDocTypeResponse {

    @SerializedName("api-code")
    var apiCode: Any? = null

    @SerializedName("respCode")
    var respCode: RespCode? = null

    @SerializedName("response")
    var response: Response? = null

    @SerializedName("statusMessage")
    var statusMessage: String? = null

    @SerializedName("statuscode")
    var statuscode: Long? = null


    /**
     * Uses !! on response, GET_DOCUMENT_TYPE_RESPONSE and DOCUMENT_TYPE_LIST, so call it only once
     * these are present.
     */
    fun getDocumentTypes(): List<String>{
        var list:ArrayList<String> = ArrayList<String>()

        // A null entry array yields an empty list; entries with a null name are dropped, so [A,
        // null, B] gives [A, B].
        this.response!!.gETDOCUMENTTYPERESPONSE!!.dOCUMENTTYPELIST!!.dOCUMENTTYPE?.forEach {
            if(it.dOCUMENTTYPE!=null)
            {
                list.add(it.dOCUMENTTYPE!!)
            }

        }

        return list
    }

}
