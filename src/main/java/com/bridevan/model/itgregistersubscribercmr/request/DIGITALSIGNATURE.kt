/*
 * Signature payload of the registration request, pairing a VALUE string with its EXTENSION.
 */
package com.bridevan.model.itgregistersubscribercmr.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DIGITALSIGNATURE {
    @SerializedName("EXTENSION")
    var eXTENSION: String? = null

    @SerializedName("VALUE")
    var vALUE: String? = null
}
