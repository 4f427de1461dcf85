/*
 * Gson model for a subscriber update payload, in which each property is written under an
 * upper-case JSON key. Every field is a nullable String except ADDRESS, which is an Address2.
 * Nothing here checks or requires any field, so callers set only the ones they need, and with
 * default Gson settings, null fields are left out of the JSON. @Keep stops code shrinking from
 * removing the class and its fields, which Gson finds through reflection.
 */
package com.bridevan.model.gerupdatesubscriber.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UpdateSubscriberGERRequst {
    /**
     * Address2 declares no fields, so a non-null value serializes as {}, and any address content
     * in incoming JSON is dropped.
     */
    @SerializedName("ADDRESS")
    var aDDRESS: Address2? = null

    @SerializedName("CHK_EMAIL")
    var cHKEMAIL: String? = null

    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    @SerializedName("CONTACT_NUMBER")
    var cONTACTNUMBER: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    @SerializedName("DIRECTORY_SERVICES")
    var dIRECTORYSERVICES: String? = null

    @SerializedName("DOCUMENT_ID_1")
    var dOCUMENTID1: String? = null

    @SerializedName("DOCUMENT_ID_2")
    var dOCUMENTID2: String? = null

    @SerializedName("DOCUMENT_TYPE_1")
    var dOCUMENTTYPE1: String? = null

    @SerializedName("DOCUMENT_TYPE_2")
    var dOCUMENTTYPE2: String? = null

    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null

    @SerializedName("FROM_CUSTOMER_ID")
    var fROMCUSTOMERID: String? = null

    @SerializedName("MINOR_DOB")
    var mINORDOB: String? = null

    @SerializedName("MINOR_FIRST_NAME")
    var mINORFIRSTNAME: String? = null

    @SerializedName("MINOR_GENDER")
    var mINORGENDER: String? = null

    @SerializedName("MINOR_LAST_NAME")
    var mINORLASTNAME: String? = null

    @SerializedName("MINOR_TITLE")
    var mINORTITLE: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("TO_CUSTOMER_ID")
    var tOCUSTOMERID: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("UPDATE_ADDRESS_ID")
    var uPDATEADDRESSID: String? = null
}
