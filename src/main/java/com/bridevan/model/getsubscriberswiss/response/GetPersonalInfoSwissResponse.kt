/*
 * Top-level reply: response leads to the subscriber record, and the other fields carry the
 * outcome; each is null when absent.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetPersonalInfoSwissResponse {

    @SerializedName("response")
    var response: Response? = null


    @SerializedName("respCode")
    var respCode: RespCode? = null


    @SerializedName("statusMessage")
    var statusMessage: String? = null


    @SerializedName("statuscode")
    var statuscode: Long? = null


    /**
     * The hyphenated key needs the annotation. Typed as Any, it receives whatever JSON type
     * arrives.
     */
    @SerializedName("api-code")
    var apiCode: Any? = null


}
