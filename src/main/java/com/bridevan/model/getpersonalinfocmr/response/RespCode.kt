/*
 * Gson fills these from the respCode object, and either stays null when its key is absent.
 */
package com.bridevan.model.getpersonalinfocmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep

class RespCode {
    @SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null

}
