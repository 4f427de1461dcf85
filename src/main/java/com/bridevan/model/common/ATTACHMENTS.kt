/*
 * Groups attachments read as a list from the ATTACHMENT key, which stays null when that key is
 * absent.
 */
package com.bridevan.model.common

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENTS {
    @SerializedName("ATTACHMENT")
    var aTTACHMENTList : List<ATTACHMENT>? = null
}
