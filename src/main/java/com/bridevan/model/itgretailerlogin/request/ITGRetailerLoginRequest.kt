/*
 * Request body for retailer login, written by Gson under the upper-case JSON keys named in each
 * SerializedName.
 */
package com.bridevan.model.itgretailerlogin.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and Gson leaves null fields out of its output unless the Gson
 * instance is built with serializeNulls.
 */
@Keep
class ITGRetailerLoginRequest(
    @SerializedName("CHANNEL")
    var cHANNEL: String? = null,
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null,
    @SerializedName("DEVICE_ID")
    var dEVICEID: String? = null,
    @SerializedName("LOGIN_SPPOLICY")
    var lOGINSPPOLICY: String? = null,
    @SerializedName("PASSWORD")
    var pASSWORD: String? = null,
    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null,
    @SerializedName("USER_NAME")
    var uSERNAME: String? = null
)
