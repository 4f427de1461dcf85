/*
 * Holds the fields of a subscriber registration request as nullable strings, plus a nested address
 * object and two attachment lists, for conversion to JSON by Gson. Each property's @SerializedName
 * sets its JSON key, so the Kotlin property names play no part in the wire format and can be
 * renamed without changing the request. Callers build the object with the no-argument constructor
 * and then assign only the properties they need, since nothing here is required or validated.
 */
package com.bridevan.model.DoRegistrationITG.Request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RegisterSubscriberGERRequest {
    /**
     * Every property starts null, and with Gson's default settings a null property is left out of
     * the JSON instead of being written as null, so an unset field simply does not appear in the
     * request.
     */
    @SerializedName("FROM_CUSTOMER_ID")
    var fROMCUSTOMERID: String? = null

    @SerializedName("TYPE")
    var registrationType: String? = null

    @SerializedName("TO_CUSTOMER_ID")
    var tOCUSTOMERID: String? = null

    @SerializedName("RETAILER_ID")
    var retailerId: String? = null

    @SerializedName("RETAILER_NAME")
    var retailerName: String? = null

    @SerializedName("MINOR_GENDER")
    var mINORGENDER: String? = null

    @SerializedName("MINOR_DOB")
    var mINORDOB: String? = null

    @SerializedName("MINOR_FIRST_NAME")
    var mINORFIRSTNAME: String? = null

    @SerializedName("MINOR_LAST_NAME")
    var mINORLASTNAME: String? = null

    @SerializedName("MINOR_TITLE")
    var mINORTITLE: String? = null

    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("UPDATE_ADDRESS_ID")
    var uPDATEADDRESSID: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    @SerializedName("DOCUMENT_TYPE_1")
    var dOCUMENTTYPE1: String? = null

    @SerializedName("DOCUMENT_TYPE_2")
    var dOCUMENTTYPE2: String? = null

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    @SerializedName("DATE_OF_EXPIRY")
    var dATEOFEXPIRY: String? = null

    @SerializedName("MRZ")
    var mRZ: String? = null

    @SerializedName("GENDER")
    var gENDER: String? = null

    @SerializedName("DOCUMENT_ID_1")
    var dOCUMENTID1: String? = null

    @SerializedName("ISSUING_AUTHORITY_1")
    var issuingAuthority1: String? = null

    @SerializedName("DOCUMENT_ID_2")
    var dOCUMENTID2: String? = null

    @SerializedName("ISSUING_AUTHORITY_2")
    var issuingAuthority2: String? = null

    @SerializedName("BIRTH_PLACE")
    var bIRTHPLACE: String? = null

    @SerializedName("CONTACT_NUMBER")
    var cONTACTNUMBER: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("DIRECTORY_SERVICES")
    var dIRECTORYSERVICES: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    @SerializedName("EMAIL_ADDRESS")
    var eMAILADDRESS: String? = null

    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null

    @SerializedName("NATIONALITY_NAME")
    var nATIONALITYNAME: String? = null

    @SerializedName("NAME_AT_BIRTH")
    var nAMEATBIRTH: String? = null

    @SerializedName("ID_ISSUE_DATE")
    var iDISSUEDATE: String? = null

    @SerializedName("VERIFIED_CUST_DOCUMENTS")
    var vERIFIEDCUSTDOCUMENTS: String? = null

    /**
     * These flag-like keys are typed as String, so whatever text the caller sets is sent unchanged
     * and Gson never turns it into a JSON boolean.
     */
    @SerializedName("CHK_MAIL")
    var cHKMAIL: String? = null

    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    /**
     * The address is written as a nested JSON object under ADDRESS, and the ADDRESS type's own
     * annotations decide its inner keys.
     */
    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null

    /**
     * The six properties from here to OUTCOME share a prefix in Kotlin, but their JSON keys have
     * no prefix, so only the strings in the annotations change what is sent.
     */
    @SerializedName("CHECK_ID")
    var complycube_CHECKID: String? = null

    @SerializedName("CLIENT_ID")
    var complycube_CLIENTID: String? = null

    @SerializedName("DOC_ID")
    var complycube_DOCID: String? = null

    @SerializedName("STATUS")
    var complycube_STATUS: String? = null

    @SerializedName("COMPLY_ERROR")
    var complycube_COMPLYERROR: String? = null

    @SerializedName("OUTCOME")
    var complycube_OUTCOME: String? = null

    @SerializedName("NAME_VALIDATION")
    var nameValidation: String? = null

    /**
     * A list is written as a JSON array, so an empty list sends [] while a null list leaves the
     * key out under Gson's defaults.
     */
    @SerializedName("ATTACHMENTS_1")
    var aTTACHMENTS1: List<ATTACHMENTS1>? = null

    @SerializedName("ATTACHMENTS_2")
    var aTTACHMENTS2: List<ATTACHMENTS2>? = null
}
