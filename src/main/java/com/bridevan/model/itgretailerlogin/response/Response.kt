/*
 * Wraps the RETAILER_LOGIN_RESPONSE object, mapping that nested JSON layer onto
 * RETAILERLOGINRESPONSE.
 */
package com.bridevan.model.itgretailerlogin.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response(
    @SerializedName("RETAILER_LOGIN_RESPONSE")
    var rETAILERLOGINRESPONSE: RETAILERLOGINRESPONSE? = null
)
