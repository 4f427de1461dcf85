/*
 * Error code and description pair that Gson maps from a reply's respCode object; each stays null
 * when absent.
 */
package com.bridevan.model.GermanyRegistration

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
public class RespCode {

    @SerializedName("ERROR_CODE")
    var errorCODE: String? = null

    @SerializedName("ERROR_DESC")
    var errorDESC: String? = null

}
