/*
 * JSON attachment with EXTENSION and VALUE strings.
 */
package com.bridevan.model.autregistration.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DOCUMENTATTACHMENT(
    @field:SerializedName("EXTENSION")
    var eXTENSION: String,
    @field:SerializedName("VALUE")
    var vALUE: String
) {
}
