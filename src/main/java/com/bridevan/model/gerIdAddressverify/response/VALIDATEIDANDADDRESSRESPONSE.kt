/*
 * Body of the ID and address check result. It holds channel and ITG transaction IDs, from and to
 * customer IDs, address parts, the last registered MSISDN and an MSISDNLIST object.
 */
package com.bridevan.model.gerIdAddressverify.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class VALIDATEIDANDADDRESSRESPONSE {
    /**
     * CHANNEL_TRANSACTION_ID and ITG_TRANSACTION_ID are separate keys, and neither is mapped to
     * the request's TRANSACTION_ID by this class.
     */
    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null
    /**
     * The address keys match the request ADDRESS class by name, but here they sit flat instead of
     * nested.
     */
    @SerializedName("CITY")
    var cITY: String? = null
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null
    @SerializedName("FROM_CUSTOMER_ID")
    var fROMCUSTOMERID: String? = null
    @SerializedName("HOUSE_NO")
    var hOUSENO: String? = null
    @SerializedName("HOUSE_NO_ADDON")
    var hOUSENOADDON: String? = null
    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null
    @SerializedName("LAST_REG_MSISDN")
    var lASTREGMSISDN: String? = null
    /**
     * This is declared as a single object, so an array under this key makes Gson throw
     * JsonSyntaxException.
     */
    @SerializedName("MSISDNLIST")
    var mSISDNLIST: MSISDNLIST? = null
    @SerializedName("POST_CODE")
    var pOSTCODE: String? = null
    @SerializedName("STREET")
    var sTREET: String? = null
    @SerializedName("TO_CUSTOMER_ID")
    var tOCUSTOMERID: String? = null
}
