/*
 * Receives the subscriber's personal details from the reply body; Gson fills each field by its
 * upper-case JSON key and leaves missing keys null.
 */
package com.bridevan.model.getpersonalinfoger.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PERSONALINFORMATION {

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    /**
     * The MINOR_ fields form a second set of title, names, birth date and gender beside the main
     * holder's own fields.
     */
    @SerializedName("MINOR_TITLE")
    var mINORTITLE: String? = null

    /**
     * Dates arrive as plain strings; nothing in this class parses or checks their format.
     */
    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    @SerializedName("MINOR_FIRST_NAME")
    var mINORFIRSTNAME: String? = null

    @SerializedName("PUK")
    var pUK: String? = null

    @SerializedName("MINOR_DOB")
    var mINORDOB: String? = null

    @SerializedName("MINOR_LAST_NAME")
    var mINORLASTNAME: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("CONTACT_NUMBER")
    var cONTACTNUMBER: String? = null

    /**
     * CHK_TERMS and CHK_EMAIL are Strings, not Booleans, so their values must be compared as text.
     */
    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null

    @SerializedName("CHK_EMAIL")
    var cHKEMAIL: String? = null

    @SerializedName("MINOR_GENDER")
    var mINORGENDER: String? = null
}
