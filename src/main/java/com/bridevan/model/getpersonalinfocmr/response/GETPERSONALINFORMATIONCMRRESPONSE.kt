package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking and renaming so Gson can still find these properties by reflection at
 * runtime.
 */
@Keep

class GETPERSONALINFORMATIONCMRRESPONSE:Parcelable {
    /**
     * Gson maps each JSON key through its annotation, so property names may change freely; any key
     * absent from the payload leaves its property null.
     */
    @SerializedName("ADDRESS")
    var aDDRESS: ADDRESS? = null

    @SerializedName("ATTACHMENTS")
    var aTTACHMENTS: ATTACHMENTS? = null

    @SerializedName("CHANNEL_TRANSACTION_ID")
    var cHANNELTRANSACTIONID: String? = null

    @SerializedName("CHK_TERMS")
    var cHKTERMS: String? = null

    @SerializedName("DATE_OF_BIRTH")
    var dATEOFBIRTH: String? = null

    @SerializedName("DIGITAL_SIGNATURE")
    var dIGITALSIGNATURE: DIGITALSIGNATURE? = null

    @SerializedName("DOCUMENT_EXPIRY_DATE")
    var dOCUMENTEXPIRYDATE: String? = null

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

    @SerializedName("IMSI")
    var iMSI: String? = null

    @SerializedName("ITG_TRANSACTION_ID")
    var iTGTRANSACTIONID: String? = null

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

    @SerializedName("PARENT_DOCUMENT_ID_NUMBER")
    var pARENTDOCUMENTIDNUMBER: String? = null

    @SerializedName("PARENT_DOCUMENT_TYPE")
    var pARENTDOCUMENTTYPE: String? = null

    @SerializedName("PARENT_GENDER")
    var pARENTGENDER: String? = null

    @SerializedName("PARENT_GUARDIAN_FIRST_NAME")
    var pARENTGUARDIANFIRSTNAME: String? = null

    @SerializedName("PARENT_GUARDIAN_LAST_NAME")
    var pARENTGUARDIANLASTNAME: String? = null

    @SerializedName("PARENT_TITLE")
    var pARENTTITLE: String? = null

    /**
     * Gson matches keys exactly, so this spelling must stay as the payload sends it.
     */
    @SerializedName("PREFFERED_LANGUAGE")
    var pREFFEREDLANGUAGE: String? = null

    @SerializedName("PUK_CODE")
    var pUKCODE: String? = null

    @SerializedName("RETAILER_ID")
    var rETAILERID: String? = null

    @SerializedName("RETAILER_NAME")
    var rETAILERNAME: String? = null

    @SerializedName("TITLE")
    var tITLE: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the fields themselves are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any non-zero value here makes the creator build an instance.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GETPERSONALINFORMATIONCMRRESPONSE> = object: Parcelable.Creator<GETPERSONALINFORMATIONCMRRESPONSE> {
            override fun createFromParcel(source: Parcel): GETPERSONALINFORMATIONCMRRESPONSE? {
                // Non-zero yields a fresh instance with every property null; zero yields null.
                return if (source.readInt() != 0) {
                    GETPERSONALINFORMATIONCMRRESPONSE()
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<GETPERSONALINFORMATIONCMRRESPONSE?> {
                return arrayOfNulls(size)
            }
        }
    }


}
