/*
 * Request for checking an identity document together with an address. It carries a primary
 * DOCUMENT_TYPE and DOCUMENT_ID pair, an alternate pair, a country, the nested ADDRESS and a
 * TRANSACTION_ID.
 */
package com.bridevan.model.gerIdAddressverify.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GERValidateIDAndAddressRequest {
    @SerializedName(value="ADDRESS")
    var aDDRESS : ADDRESS? = null
    /**
     * These two fields form a second type and ID pair alongside DOCUMENT_TYPE and DOCUMENT_ID.
     */
    @SerializedName(value="ALTERNATE_DOCUMENT_ID")
    var aLTERNATEDOCUMENTID : String? = null
    @SerializedName(value="ALTERNATE_DOCUMENT_TYPE")
    var aLTERNATEDOCUMENTTYPE : String? = null
    @SerializedName(value="COUNTRY")
    var cOUNTRY : String? = null
    @SerializedName(value="DOCUMENT_ID")
    var dOCUMENTID : String? = null
    @SerializedName(value="DOCUMENT_TYPE")
    var dOCUMENTTYPE : String? = null
    @SerializedName(value="TRANSACTION_ID")
    var tRANSACTIONID : String? = null
}
