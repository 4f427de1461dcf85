/*
 * Holds the two transaction ids returned by the CMR update, one labelled ITG and one labelled
 * channel, both read as strings.
 */
package com.bridevan.model.itgupdatesubscribercmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UPDATESUBSCRIBERCMRRESPONSE {
    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null

    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null
}
