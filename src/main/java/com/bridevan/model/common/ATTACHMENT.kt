/*
 * Holds one attachment as an EXTENSION and VALUE string pair, with the field target placing each
 * key on the backing field that Gson reads.
 */
package com.bridevan.model.common

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENT(@field:SerializedName(value="EXTENSION") var eXTENSION: String,
                 @field:SerializedName(value="VALUE")
                 var vALUE : String)
