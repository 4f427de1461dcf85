/*
 * Request body that Gson writes with the country and the transaction id under the COUNTRY and
 * TRANSACTION_ID keys.
 */
package com.bridevan.model.getappversion.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetAppVersionRequest {
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
