/*
 * Holds one subscriber registration as mutable, nullable properties that Gson writes to or reads
 * from a JSON object. The JSON keys come from the @SerializedName values, not from the Kotlin
 * property names. Callers set the properties they have and leave the rest null; with Gson's
 * default settings, null properties are left out of the output. Each ATTACHMENT-typed property
 * becomes a nested JSON object, mapped by whatever ATTACHMENT declares.
 */
package com.bridevan.model.swissregistration.request

import androidx.annotation.Keep

import com.bridevan.model.common.ATTACHMENT

import com.google.gson.annotations.SerializedName

@Keep
class RegisterSubscriberSWIRequest {
    /**
     * Flag-like values such as this one are typed as String, so they go out as JSON strings, not
     * booleans, with whatever wording the caller sets.
     */
    @SerializedName("ADDRESS_VERIFIED")
    var aDDRESSVERIFIED: String? = null

    @SerializedName("ADDRESS_1")
    var aDDRESS_1: String? = null

    @SerializedName("ADDRESS_2")
    var aDDRESS_2: String? = null

    @SerializedName("ADDRESS_3")
    var aDDRESS_3: String? = null

    @SerializedName("ADDRESS_INPUT_TYPE")
    var aDDRESS_INPUT_TYPE: String? = null

    @SerializedName("ADDRESS_TYPE")
    var aDDRESS_TYPE: String? = null

    /**
     * ATTACHMENT_1 through ATTACHMENT_5 are independent slots; an unset slot stays null and is not
     * shifted down to fill gaps.
     */
    @SerializedName("ATTACHMENT_1")
    var aTTACHMENT1: ATTACHMENT? = null

    @SerializedName("ATTACHMENT_2")
    var aTTACHMENT2: ATTACHMENT? = null

    @SerializedName("ATTACHMENT_3")
    var aTTACHMENT3: ATTACHMENT? = null

    @SerializedName("ATTACHMENT_4")
    var aTTACHMENT4: ATTACHMENT? = null

    @SerializedName("ATTACHMENT_5")
    var aTTACHMENT5: ATTACHMENT? = null

    /**
     * The property name and the JSON key differ: Kotlin code uses aUTHORITYNAME, while the JSON
     * key is ID_ISSUING_AUTHORITY, so renaming the property leaves the wire format unchanged.
     */
    @SerializedName("ID_ISSUING_AUTHORITY")
    var aUTHORITYNAME: String? = null

    @SerializedName("BUSINESS_PHONE_NUMBER")
    var bUSINESSPHONENUMBER: String? = null

    @SerializedName("CITY")
    var cITY: String? = null

    @SerializedName("CO")
    var cO: String? = null

    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null

    @SerializedName("CUSTOMER_SIGNED_AGREEMENT")
    var cUSTOMERSIGNEDAGREEMENT: String? = null

    /**
     * Dates are plain strings with no format enforced here; the text is sent exactly as assigned.
     */
    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    /**
     * Shares the ATTACHMENT type with the numbered slots, so it also serializes as a nested
     * object.
     */
    @SerializedName("DIGITAL_SIGNATURE")
    var dIGITAL_SIGNATURE: ATTACHMENT? = null

    @SerializedName("DIRECTORY_SERVICES")
    var dIRECTORYSERVICES: String? = null

    @SerializedName("EMAIL_ID")
    var eMAILID: String? = null

    @SerializedName("EULA_AGREEMENT")
    var eULAAGREEMENT: String? = null

    @SerializedName("FAX_NUMBER")
    var fAXNUMBER: String? = null

    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null

    @SerializedName("FOREIGN_COUNTRY")
    var fOREIGN_COUNTRY: String? = null

    @SerializedName("GENDER")
    var gENDER: String? = null

    @SerializedName("HOUSE_NUMBER")
    var hOUSENUMBER: String? = null

    @SerializedName("ICCID")
    var iCCID: String? = null

    @SerializedName("ID_NUMBER")
    var iDNUMBER: String? = null

    @SerializedName("ID_TYPE")
    var iDTYPE: String? = null

    @SerializedName("ID_COUNTRY_OF_ISSUE")
    var iD_COUNTRY_OF_ISSUE: String? = null

    @SerializedName("ID_EXPIRY_DATE")
    var iD_EXPIRY_DATE: String? = null

    @SerializedName("IMSI")
    var iMSI: String? = null

    @SerializedName("IS_EMAIL")
    var iS_EMAIL: String? = null

    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null

    /**
     * Unlike the ATTACHMENT_n slots and DIGITAL_SIGNATURE, this guardian attachment is a plain
     * String, so it serializes as a JSON string rather than a nested object.
     */
    @SerializedName("LEGAL_GUARDIAN_ATTACHMENT")
    var lEGAL_GUARDIAN_ATTACHMENT: String? = null

    @SerializedName("LEGAL_GUARDIAN_CITY")
    var lEGAL_GUARDIAN_CITY: String? = null

    @SerializedName("LEGAL_GUARDIAN_COUNTRY")
    var lEGAL_GUARDIAN_COUNTRY: String? = null

    @SerializedName("LEGAL_GUARDIAN_DOCUMENT_ID_NUMBER")
    var lEGAL_GUARDIAN_DOCUMENT_ID_NUMBER: String? = null

    @SerializedName("LEGAL_GUARDIAN_DOCUMENT_ID_TYPE")
    var lEGAL_GUARDIAN_DOCUMENT_ID_TYPE: String? = null

    @SerializedName("LEGAL_GUARDIAN_FIRST_NAME")
    var lEGAL_GUARDIAN_FIRST_NAME: String? = null

    @SerializedName("LEGAL_GUARDIAN_HOUSE_NUMBER")
    var lEGAL_GUARDIAN_HOUSE_NUMBER: String? = null

    @SerializedName("LEGAL_GUARDIAN_LAST_NAME")
    var lEGAL_GUARDIAN_LAST_NAME: String? = null

    @SerializedName("LEGAL_GUARDIAN_STREET")
    var lEGAL_GUARDIAN_STREET: String? = null

    @SerializedName("LEGAL_GUARDIAN_ZIP_CODE")
    var lEGAL_GUARDIAN_ZIP_CODE: String? = null

    @SerializedName("MSISDN")
    var mSISDN: String? = null

    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null

    @SerializedName("NATIONALITY_ID")
    var nATIONALITYID: String? = null

    @SerializedName("OCCUPATION")
    var oCCUPATION: String? = null

    @SerializedName("PERSON_SAME_AS_IN_PHOTO")
    var pERSONSAMEASINPHOTO: String? = null

    @SerializedName("POST_CODE")
    var pOSTCODE: String? = null

    @SerializedName("PREF_LANGUAGE")
    var pREFLANGUAGE: String? = null

    @SerializedName("PRIVATE_PHONE_NUMBER")
    var pRIVATEPHONENUMBER: String? = null

    @SerializedName("PROMOTED_BY")
    var pROMOTEDBY: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    @SerializedName("REGISTERED_BY")
    var rEGISTEREDBY: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("STREET")
    var sTREET: String? = null

    @SerializedName("SUB_COUNTRY")
    var sUBCOUNTRY: String? = null

    /**
     * Nothing in this class ties this flag to DATE_OF_BIRTH; keeping them consistent is up to the
     * code that fills the request.
     */
    @SerializedName("SUBSCRIBER_ABOVE_18_YEARS")
    var sUBSCRIBERABOVE18YEARS: String? = null

    @SerializedName("SWISS_RESIDENT")
    var sWISSRESIDENT: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    /**
     * This class generates no transaction id; it stays null unless a caller assigns one.
     */
    @SerializedName("TRANSACTION_ID")
    var tRANSACTIONID: String? = null

    @SerializedName("TYPE")
    var tYPE: String? = null
}
