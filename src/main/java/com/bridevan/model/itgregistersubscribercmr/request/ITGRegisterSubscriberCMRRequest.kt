/*
 * Collects the data sent to register a subscriber in one object for Gson. Flat String fields hold
 * identity, contact, SIM and retailer details, and nested objects hold the address, attachments
 * and signature. Every property starts null, and callers set only what they need. Gson reads the
 * annotation keys, so Kotlin names can change but the key strings cannot.
 */
package com.bridevan.model.itgregistersubscribercmr.request

import androidx.annotation.Keep

import com.bridevan.model.common.ATTACHMENTS

import com.google.gson.annotations.SerializedName

@Keep
class ITGRegisterSubscriberCMRRequest {
    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null

    @SerializedName("ATTACHMENTS")
    var aTTACHMENTS: ATTACHMENTS? = null

    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    /**
     * Dates travel as plain strings; this class does no parsing or format check.
     */
    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    @SerializedName("DIGITAL_SIGNATURE")
    var dIGITALSIGNATURE: DIGITALSIGNATURE? = null

    /**
     * The property name is shortened, but the JSON key still reads DOCUMENT_EXPIRY_DATE.
     */
    @SerializedName("DOCUMENT_EXPIRY_DATE")
    var dOCEXPIRYDATE: String? = null

    @SerializedName("DOCUMENT_ID_NUMBER")
    var dOCUMENTIDNUMBER: String? = null

    @SerializedName("DOCUMENT_TYPE")
    var dOCUMENTTYPE: String? = null

    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("GENDER")
    var gENDER: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    @SerializedName("MAJOR_MINOR")
    var mAJORMINOR: String? = null

    @SerializedName("MIDDLE_NAME")
    var mIDDLENAME: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null

    /**
     * Gson matches key text exactly, so this spelling is what is written to the JSON.
     */
    @SerializedName("PREFFERED_LANGUAGE")
    var pREFFEREDLANGUAGE: String? = null

    /**
     * The PARENT_ fields are separate from the subscriber's own document fields and are set on
     * their own.
     */
    @SerializedName("PARENT_DOCUMENT_EXPIRY_DATE")
    var parentDocExpiryDate: String? = null

    @SerializedName("PARENT_DOCUMENT_ID_NUMBER")
    var parentDocNumber: String? = null

    @SerializedName("PARENT_DOCUMENT_TYPE")
    var parentDocType: String? = null

    @SerializedName("PARENT_GENDER")
    var parentGender: String? = null

    @SerializedName("PARENT_GUARDIAN_FIRST_NAME")
    var parentGuardianFirstName: String? = null

    @SerializedName("PARENT_GUARDIAN_LAST_NAME")
    var parentGuardianLastName: String? = null

    @SerializedName("PARENT_TITLE")
    var parentTitle: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
}
