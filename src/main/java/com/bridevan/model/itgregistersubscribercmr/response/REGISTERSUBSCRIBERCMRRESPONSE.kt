/*
 * Holds the two transaction IDs read from the CHANNEL_TRANSACTION_ID and ITG_TRANSACTION_ID keys;
 * either stays null when absent.
 */
package com.bridevan.model.itgregistersubscribercmr.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class REGISTERSUBSCRIBERCMRRESPONSE(
    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null,
    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null
)
