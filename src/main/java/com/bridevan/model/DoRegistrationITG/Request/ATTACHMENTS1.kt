/*
 * Gson wrapper nesting one optional attachment under the ATTACHMENT key.
 */
package com.bridevan.model.DoRegistrationITG.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENTS1 {
    @SerializedName("ATTACHMENT")
    var aTTACHMENT: ATTACHMENT? = null
}
