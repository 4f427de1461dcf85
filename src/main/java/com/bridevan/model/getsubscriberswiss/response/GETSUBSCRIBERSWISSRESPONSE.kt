/*
 * Holds one subscriber record that Gson decodes from a JSON object keyed by the upper-case names
 * in the @SerializedName annotations. Gson creates the instance through the no-argument
 * constructor and then sets each property whose key is present, so a key missing from the payload
 * leaves that property null. The nested DIGITALSIGNATURE and ATTACHMENTS values are decoded as
 * objects. Every other value is kept as the raw string the server sent, with no parsing or
 * validation here.
 */
package com.bridevan.model.getsubscriberswiss.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class GETSUBSCRIBERSWISSRESPONSE : Serializable {

    /**
     * The annotation value, not the Kotlin property name, fixes the JSON key, so renaming a
     * property is harmless but editing an annotation changes which key is read.
     */
    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null


    @SerializedName("CUSTOMER_SIGNED_AGREEMENT")
    var cUSTOMERSIGNEDAGREEMENT: String? = null


    @SerializedName("LAST_NAME")
    var lASTNAME: String? = null


    @SerializedName("OCCUPATION")
    var oCCUPATION: String? = null


    @SerializedName("NATIONALITY_ID")
    var nATIONALITYID: String? = null


    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null


    @SerializedName("EULA_AGREEMENT")
    var eULAAGREEMENT: String? = null


    @SerializedName("FIRST_NAME")
    var fIRSTNAME: String? = null


    @SerializedName("PRIVATE_PHONE_NUMBER")
    var pRIVATEPHONENUMBER: String? = null


    @SerializedName("HOUSE_NUMBER")
    var hOUSENUMBER: String? = null


    /**
     * Yes/no answers like this one are kept as text, so callers compare strings; Gson's String
     * adapter stores a JSON true or false as its text.
     */
    @SerializedName("SUBSCRIBER_ABOVE_18_YEARS")
    var sUBSCRIBERABOVE18YEARS: String? = null


    @SerializedName("ADDRESS_1")
    var aDDRESS1: String? = null


    @SerializedName("BUSINESS_PHONE_NUMBER")
    var bUSINESSPHONENUMBER: String? = null


    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null


    @SerializedName("CITY")
    var cITY: String? = null


    @SerializedName("MSISDN")
    var mSISDN: String? = null


    @SerializedName("SWISS_RESIDENT")
    var sWISSRESIDENT: String? = null


    @SerializedName("NATIONALITY")
    var nATIONALITY: String? = null


    @SerializedName("LEGAL_GUARDIAN_HOUSE_NUMBER")
    var lEGALGUARDIANHOUSENUMBER: String? = null


    @SerializedName("LEGAL_GUARDIAN_STREET")
    var lEGALGUARDIANSTREET: String? = null


    @SerializedName("COUNTRY")
    var cOUNTRY: String? = null


    /**
     * Dates are stored exactly as received, and any format checking or conversion is left to
     * callers.
     */
    @SerializedName("ID_EXPIRY_DATE")
    var iDEXPIRYDATE: String? = null


    @SerializedName("ID_ISSUING_AUTHORITY")
    var iDISSUINGAUTHORITY: String? = null


    @SerializedName("ID_COUNTRY_OF_ISSUE")
    var iDCOUNTRYOFISSUE: String? = null


    @SerializedName("LEGAL_GUARDIAN_DOCUMENT_ID_NUMBER")
    var lEGALGUARDIANDOCUMENTIDNUMBER: String? = null


    @SerializedName("ID_NUMBER")
    var iDNUMBER: String? = null


    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null


    @SerializedName("PERSON_SAME_AS_IN_PHOTO")
    var pERSONSAMEASINPHOTO: String? = null


    @SerializedName("TITLE")
    var tITLE: String? = null


    @SerializedName("FOREIGN_COUNTRY")
    var fOREIGNCOUNTRY: String? = null


    @SerializedName("LEGAL_GUARDIAN_FIRST_NAME")
    var lEGALGUARDIANFIRSTNAME: String? = null


    @SerializedName("PROMOTED_BY")
    var pROMOTEDBY: String? = null


    @SerializedName("ICCID")
    var iCCID: String? = null


    @SerializedName("LEGAL_GUARDIAN_COUNTRY")
    var lEGALGUARDIANCOUNTRY: String? = null


    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null


    @SerializedName("GENDER")
    var gENDER: String? = null


    @SerializedName("REGISTERED_BY")
    var rEGISTEREDBY: String? = null


    /**
     * The JSON value under this key must be an object or null for Gson to decode it into
     * DIGITALSIGNATURE.
     */
    @SerializedName("DIGITAL_SIGNATURE")
    var dIGITALSIGNATURE: DIGITALSIGNATURE? = null


    @SerializedName("LEGAL_GUARDIAN_ZIP_CODE")
    var lEGALGUARDIANZIPCODE: String? = null


    @SerializedName("ADDRESS_VERIFIED")
    var aDDRESSVERIFIED: String? = null


    @SerializedName("ID_TYPE")
    var iDTYPE: String? = null


    @SerializedName("ADDRESS_TYPE")
    var aDDRESSTYPE: String? = null


    /**
     * The JSON value under this key must likewise be an object or null to become an ATTACHMENTS
     * instance.
     */
    @SerializedName("ATTACHMENTS")
    var aTTACHMENTS: ATTACHMENTS? = null


    @SerializedName("CO")
    var cO: String? = null


    @SerializedName("ADDRESS_INPUT_TYPE")
    var aDDRESSINPUTTYPE: String? = null


    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null


    @SerializedName("PREF_LANGUAGE")
    var pREFLANGUAGE: String? = null


    @SerializedName("LEGAL_GUARDIAN_LAST_NAME")
    var lEGALGUARDIANLASTNAME: String? = null


    @SerializedName("FAX_NUMBER")
    var fAXNUMBER: String? = null


    @SerializedName("LEGAL_GUARDIAN_ATTACHMENT")
    var lEGALGUARDIANATTACHMENT: String? = null


    @SerializedName("POST_CODE")
    var pOSTCODE: String? = null


    @SerializedName("ADDRESS_3")
    var aDDRESS3: String? = null


    @SerializedName("STREET")
    var sTREET: String? = null


    @SerializedName("DIRECTORY_SERVICES")
    var dIRECTORYSERVICES: String? = null


    @SerializedName("LEGAL_GUARDIAN_CITY")
    var lEGALGUARDIANCITY: String? = null


    @SerializedName("LEGAL_GUARDIAN_DOCUMENT_ID_TYPE")
    var lEGALGUARDIANDOCUMENTIDTYPE: String? = null


    @SerializedName("IMSI")
    var iMSI: String? = null


    @SerializedName("EMAIL_ID")
    var eMAILID: String? = null


    @SerializedName("ADDRESS_2")
    var aDDRESS2: String? = null


}
