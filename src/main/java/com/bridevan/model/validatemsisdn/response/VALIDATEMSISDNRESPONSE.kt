/*
 * Details of one validated number; every field is a nullable String, so flags such as VALID_MSISDN
 * arrive as text and are not parsed into booleans here.
 */
package com.bridevan.model.validatemsisdn.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VALIDATEMSISDNRESPONSE {
    @SerializedName("ICC_ID")
    var iCCID: String? = null

    @SerializedName("MNP_IND")
    var mNPIND: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("VALID_MSISDN")
    var vALIDMSISDN: String? = null
}
