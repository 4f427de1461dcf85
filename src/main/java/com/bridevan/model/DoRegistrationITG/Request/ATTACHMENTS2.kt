/*
 * Same shape as ATTACHMENTS1: one optional attachment under ATTACHMENT.
 */
package com.bridevan.model.DoRegistrationITG.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENTS2 {
    @SerializedName("ATTACHMENT")
    var aTTACHMENT: ATTACHMENT? = null
}
