/*
 * Digital signature entry with the same VALUE and EXTENSION string pair as ATTACHMENT, also marked
 * Serializable.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DIGITALSIGNATURE : Serializable {

    @SerializedName("EXTENSION")
    var eXTENSION: String? = null

    @SerializedName("VALUE")
    var vALUE: String? = null


}
