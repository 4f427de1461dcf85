/*
 * Gson model for the two transaction ids nested under NAME_VALIDATION_GER_RESPONSE; each stays
 * null when its key is absent.
 */
package com.bridevan.model.gernamevalidation.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NAMEVALIDATIONGERRESPONSE {
    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null

    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null
}
