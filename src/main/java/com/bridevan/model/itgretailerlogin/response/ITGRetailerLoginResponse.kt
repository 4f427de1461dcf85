/*
 * Gson envelope for the retailer login reply; its response field holds a Response, which wraps the
 * RETAILER_LOGIN_RESPONSE body.
 */
package com.bridevan.model.itgretailerlogin.response

import androidx.annotation.Keep

import com.bridevan.model.common.RespCode

import com.google.gson.annotations.SerializedName

/**
 * statuscode is Long?, so a fractional value under that key fails parsing.
 */
@Keep
class ITGRetailerLoginResponse(
    @SerializedName("api-code")
    var apiCode: Any? = null,
    @SerializedName("respCode")
    var respCode: RespCode? = null,
    @SerializedName("response")
    var response: Response? = null,
    @SerializedName("statusMessage")
    var statusMessage: String? = null,
    @SerializedName("statuscode")
    var statuscode: Long? = null
)
