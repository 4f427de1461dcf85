/*
 * Groups the body of the personal-information reply, pairing a directory-services string with
 * nested ADDRESS and PERSONALINFORMATION objects built from the same-named JSON keys.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GETPERSONALINFORMATIONGERRESPONSE {
    @SerializedName("DIRECTORY_SERVICES")
    var dIRECTORYSERVICES: String? = null

    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null

    @SerializedName("PERSONALINFORMATION")
    var pERSONALINFORMATION: PERSONALINFORMATION? = null
}
