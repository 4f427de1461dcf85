/*
 * Gson-mapped attachment whose extension and value are required at construction and serialized as
 * EXTENSION and VALUE.
 */
package com.bridevan.model.DoRegistrationITG.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENT( eXTENSION: String,  vALUE: String) {
    @SerializedName("EXTENSION")
    var eXTENSION:String = eXTENSION
    @SerializedName("VALUE")
    var vALUE:String = vALUE
}
