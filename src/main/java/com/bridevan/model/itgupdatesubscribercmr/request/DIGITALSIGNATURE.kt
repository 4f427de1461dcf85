/*
 * An EXTENSION string and its VALUE string, sent nested under DIGITAL_SIGNATURE in the
 * update-subscriber request.
 */
package com.bridevan.model.itgupdatesubscribercmr.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DIGITALSIGNATURE(
    @SerializedName("EXTENSION")
    var eXTENSION: String? = null,
    @SerializedName("VALUE")
    var vALUE: String? = null
)
