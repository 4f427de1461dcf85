/*
 * Gson envelope for the register-subscriber reply: status fields around a nested response body,
 * each left null when its key is absent.
 */
package com.bridevan.model.itgregistersubscribercmr.response

import androidx.annotation.Keep

import com.bridevan.model.common.RespCode

import com.google.gson.annotations.SerializedName

/**
 * apiCode is Any?, so Gson stores whatever JSON type arrives there.
 */
@Keep
class ITGRegisterSubscriberCMRResponse(
    @SerializedName("api-code")
    var apiCode: Any? = null,
    @SerializedName("respCode")
    var respCode: RespCode? = null,
    @SerializedName("response")
    var response: ItgRegisterSubscriberCmrResponse? = null,
    @SerializedName("statusMessage")
    var statusMessage: String? = null,
    @SerializedName("statuscode")
    var statuscode: Long? = null
)
