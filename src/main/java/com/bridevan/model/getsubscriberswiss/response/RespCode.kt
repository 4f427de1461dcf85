/*
 * Error detail decoded from respCode; code and description stay raw strings, null when absent.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null


    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null


}
