/*
 * Gson request body for updating a subscriber. It is one flat object whose fields map to
 * upper-case JSON keys, with ADDRESS, ATTACHMENTS and DIGITAL_SIGNATURE as nested objects and
 * every other field a String. ADDRESS reuses the type from the getpersonalinfocmr response
 * package, and ATTACHMENTS reuses the common one. Any change to those types therefore changes this
 * request's JSON too. Every field defaults to null, so callers can set only the values they have.
 */
package com.bridevan.model.itgupdatesubscribercmr.request

import androidx.annotation.Keep

import com.bridevan.model.common.ATTACHMENTS
import com.bridevan.model.getpersonalinfocmr.response.ADDRESS

import com.google.gson.annotations.SerializedName

/**
 * Property names don't always mirror the keys: dOCEXPIRYDATE writes DOCUMENT_EXPIRY_DATE and
 * retailerId writes RETAILER_ID, so look fields up by their SerializedName value. Gson reads and
 * writes the key strings, not the property names, so editing a key changes the JSON sent. Dates
 * and flags such as CHK_TERMS and MAJOR_MINOR are free-form strings with no checking here.
 */
@Keep
class ITGUpdateSubscriberCMRRequest(
    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null,
    @SerializedName("ATTACHMENTS")
    var aTTACHMENTS: ATTACHMENTS? = null,
    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null,
    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null,
    @SerializedName("DOCUMENT_EXPIRY_DATE")
    var dOCEXPIRYDATE: String? = null,
    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null,
    @SerializedName("DIGITAL_SIGNATURE")
    var dIGITALSIGNATURE: DIGITALSIGNATURE? = null,
    @SerializedName("DOCUMENT_ID_NUMBER")
    var dOCUMENTIDNUMBER: String? = null,
    @SerializedName("DOCUMENT_TYPE")
    var dOCUMENTTYPE: String? = null,
    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null,
    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null,
    @SerializedName("GENDER")
    var gENDER: String? = null,
    @SerializedName("ICCID")
    var iCCID: String? = null,
    @SerializedName("IMSI")
    var iMSI: String? = null,
    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null,
    @SerializedName("MAJOR_MINOR")
    var mAJORMINOR: String? = null,
    @SerializedName("MIDDLE_NAME")
    var mIDDLENAME: String? = null,
    @SerializedName("MSISDN")
    var mSISDN: String? = null,
    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null,
    @SerializedName("PARENT_DOCUMENT_EXPIRY_DATE")
    var pARENTDOCUMENTEXPIRYDATE: String? = null,
    @SerializedName("PARENT_DOCUMENT_ID_NUMBER")
    var pARENTDOCUMENTIDNUMBER: String? = null,
    @SerializedName("PARENT_DOCUMENT_TYPE")
    var pARENTDOCUMENTTYPE: String? = null,
    @SerializedName("PARENT_GUARDIAN_FIRST_NAME")
    var pARENTGUARDIANFIRSTNAME: String? = null,
    @SerializedName("PARENT_GUARDIAN_LAST_NAME")
    var pARENTGUARDIANLASTNAME: String? = null,
    @SerializedName("PARENT_GENDER")
    var pARENTGENDER: String? = null,
    @SerializedName("PARENT_TITLE")
    var pARENTTITLE: String? = null,
    @SerializedName("PREFFERED_LANGUAGE")
    var pREFFEREDLANGUAGE: String? = null,
    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null,
    @SerializedName("RETAILER_ID")
    var retailerId: String? = null,
    @SerializedName("TITLE")
    var tITLE: String? = null,
    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null
)
