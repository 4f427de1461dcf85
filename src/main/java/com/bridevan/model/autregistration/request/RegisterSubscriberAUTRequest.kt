/*
 * Request body for registering a subscriber, filled in field by field and turned into JSON by Gson
 * using the key in each annotation. Every field starts null, so a caller sets only what it has.
 * The nested ADDRESS and DOCUMENTATTACHMENT objects become nested JSON objects under their keys.
 * With Gson's default settings, fields left null are omitted from the output rather than written
 * as null.
 */
package com.bridevan.model.autregistration.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RegisterSubscriberAUTRequest {
    @SerializedName("ACADEMIC_TITLE")
    var aCADEMICTITLE: String? = null

    /**
     * Nested object; its own annotations name the keys inside ADDRESS.
     */
    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null

    @SerializedName("CALL_MOST_COUNTRY")
    var cALLMOSTCOUNTRY: String? = null

    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    @SerializedName("CONTACT_NUMBER")
    var cONTACTNUMBER: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("DATEOF_BIRTH")
    var dATEOFBIRTH: String? = null

    /**
     * Holds one attachment, not a list, so the JSON value is a single object.
     */
    @SerializedName("DOCUMENT_ATTACHMENT")
    var dOCUMENTATTACHMENT: DOCUMENTATTACHMENT? = null

    @SerializedName("DOCUMENT_ID")
    var dOCUMENTID: String? = null

    @SerializedName("DOCUMENT_ID_EXPIRY_DATE")
    var dOCUMENTIDEXPIRYDATE: String? = null

    @SerializedName("DOCUMENT_ID_ISSUE_COUNTRY")
    var dOCUMENTIDISSUECOUNTRY: String? = null

    @SerializedName("DOCUMENT_ID_ISSUE_DATE")
    var dOCUMENTIDISSUEDATE: String? = null

    @SerializedName("DOCUMENT_TYPE")
    var dOCUMENTTYPE: String? = null

    @SerializedName("DYNAMIC_ALLOCATION_STATUS")
    var dYNAMICALLOCATIONSTATUS: String? = null

    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("HEAR_ABOUT_US")
    var hEARABOUTUS: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null

    /**
     * The key string, not the property name, is what appears in the JSON, so editing it changes
     * the payload.
     */
    @SerializedName("ISGAF_VERFIED")
    var iSGAFVERFIED: String? = null

    @SerializedName("IS_MARKETING")
    var iSMARKETING: String? = null

    @SerializedName("LANGUAGE")
    var lANGUAGE: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    @SerializedName("MOBILE_NUMBER")
    var mOBILENUMBER: String? = null

    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null

    @SerializedName("OCCUPATION")
    var oCCUPATION: String? = null

    @SerializedName("PHONEBOOK")
    var pHONEBOOK: String? = null

    @SerializedName("PUK")
    var pUK: String? = null

    @SerializedName("QUALIFICATION")
    var qUALIFICATION: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("SECRET_ANSWER")
    var sECRETANSWER: String? = null

    @SerializedName("SECRET_QUESTION")
    var sECRETQUESTION: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

}
