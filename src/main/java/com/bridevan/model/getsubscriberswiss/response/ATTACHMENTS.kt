/*
 * Maps the JSON ATTACHMENT array to a list, which stays null when the key is absent.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ATTACHMENTS : Serializable {

    @SerializedName("ATTACHMENT")
    var aTTACHMENT: List<ATTACHMENT>? = null

}
