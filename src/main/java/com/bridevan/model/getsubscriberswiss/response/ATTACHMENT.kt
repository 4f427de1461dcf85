/*
 * Single attachment with a string value and its extension, marked Serializable so it can go
 * through Java serialization.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ATTACHMENT : Serializable {

    @SerializedName("VALUE")
    var vALUE: String? = null

    @SerializedName("EXTENSION")
    var eXTENSION: String? = null
}
