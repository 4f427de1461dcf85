/*
 * Holds the error code and description that the reply reports under respCode, both kept as
 * strings.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RespCode {
	@SerializedName("ERROR_CODE")
    var eRRORCODE: String? = null

    @SerializedName("ERROR_DESC")
    var eRRORDESC: String? = null
}
