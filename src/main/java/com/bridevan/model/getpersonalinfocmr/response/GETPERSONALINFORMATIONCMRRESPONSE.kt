/*
 * Holds the personal-information payload that Gson maps from JSON, with one nullable field per
 * key: three nested objects and the rest strings. The same object can also be passed between
 * Android components as a Parcelable. writeToParcel flattens a marker and every field in a fixed
 * order, and CREATOR rebuilds an instance by reading them back in that same order. A field missing
 * from the JSON stays null, and nulls survive the parcel round trip. Keeping the write and read
 * sequences aligned is the invariant both halves depend on.
 */
package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep

class GETPERSONALINFORMATIONCMRRESPONSE:Parcelable {
    /**
     * The nested objects are typed as their own classes, so Gson parses them as JSON objects and
     * the parcel stores them as Parcelables rather than strings.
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
     * Gson matches this key character for character, so a JSON key spelled any other way leaves
     * the field null.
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

    /**
     * Zero declares that the parcelled contents include nothing needing special handling, such as
     * file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // A presence marker, then every field in the order the creator reads them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this int first, and since it is always 1 here, parcels produced
        // by this method are always rebuilt into an instance rather than null.
        parcel.writeInt(1)
        // flags is passed down so each nested object writes itself with the same context, and a
        // null nested object is recorded as null and read back as null.
        parcel.writeParcelable(aDDRESS, flags)
        parcel.writeParcelable(aTTACHMENTS, flags)
        parcel.writeString(cHANNELTRANSACTIONID)
        parcel.writeString(cHKTERMS)
        // Position matters, not names. If a string were written after cHKTERMS but not read back
        // there, dATEOFBIRTH would receive it and every later field would shift by one.
        parcel.writeString(dATEOFBIRTH)
        parcel.writeParcelable(dIGITALSIGNATURE, flags)
        parcel.writeString(dOCUMENTEXPIRYDATE)
        parcel.writeString(dOCUMENTIDNUMBER)
        parcel.writeString(dOCUMENTTYPE)
        parcel.writeString(eMAILADDRESS)
        parcel.writeString(fIRSTNAME)
        parcel.writeString(gENDER)
        parcel.writeString(iCCID)
        parcel.writeString(iMSI)
        parcel.writeString(iTGTRANSACTIONID)
        parcel.writeString(lASTNAME)
        parcel.writeString(mAJORMINOR)
        parcel.writeString(mIDDLENAME)
        parcel.writeString(mSISDN)
        parcel.writeString(nATIONALITY)
        parcel.writeString(pARENTDOCUMENTIDNUMBER)
        parcel.writeString(pARENTDOCUMENTTYPE)
        parcel.writeString(pARENTGENDER)
        parcel.writeString(pARENTGUARDIANFIRSTNAME)
        parcel.writeString(pARENTGUARDIANLASTNAME)
        parcel.writeString(pARENTTITLE)
        parcel.writeString(pREFFEREDLANGUAGE)
        parcel.writeString(pUKCODE)
        parcel.writeString(rETAILERID)
        parcel.writeString(rETAILERNAME)
        parcel.writeString(tITLE)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GETPERSONALINFORMATIONCMRRESPONSE> = object: Parcelable.Creator<GETPERSONALINFORMATIONCMRRESPONSE> {
            override fun createFromParcel(source: Parcel): GETPERSONALINFORMATIONCMRRESPONSE? {
                // Non-zero yields an instance with the parcelled fields; zero yields null.
                return if (source.readInt() != 0) {
                    // apply builds the object with the no-arg constructor and then assigns each
                    // field in turn, so the read order is exactly the statement order below.
                    GETPERSONALINFORMATIONCMRRESPONSE().apply {
                        // Each nested object is read with its own class's loader so the parcel can
                        // instantiate that type, and the read must sit at the same position as its
                        // matching writeParcelable.
                        aDDRESS = source.readParcelable(ADDRESS::class.java.classLoader)
                        aTTACHMENTS = source.readParcelable(ATTACHMENTS::class.java.classLoader)
                        cHANNELTRANSACTIONID = source.readString()
                        cHKTERMS = source.readString()
                        dATEOFBIRTH = source.readString()
                        dIGITALSIGNATURE = source.readParcelable(DIGITALSIGNATURE::class.java.classLoader)
                        dOCUMENTEXPIRYDATE = source.readString()
                        dOCUMENTIDNUMBER = source.readString()
                        dOCUMENTTYPE = source.readString()
                        eMAILADDRESS = source.readString()
                        fIRSTNAME = source.readString()
                        gENDER = source.readString()
                        iCCID = source.readString()
                        iMSI = source.readString()
                        iTGTRANSACTIONID = source.readString()
                        lASTNAME = source.readString()
                        mAJORMINOR = source.readString()
                        mIDDLENAME = source.readString()
                        mSISDN = source.readString()
                        nATIONALITY = source.readString()
                        pARENTDOCUMENTIDNUMBER = source.readString()
                        pARENTDOCUMENTTYPE = source.readString()
                        pARENTGENDER = source.readString()
                        pARENTGUARDIANFIRSTNAME = source.readString()
                        pARENTGUARDIANLASTNAME = source.readString()
                        pARENTTITLE = source.readString()
                        pREFFEREDLANGUAGE = source.readString()
                        pUKCODE = source.readString()
                        rETAILERID = source.readString()
                        rETAILERNAME = source.readString()
                        tITLE = source.readString()
                    }
                } else {
                    null
                }
            }

            // Used when an array of these objects is unparcelled: it returns the requested number
            // of slots, all null, and size 0 yields an empty array.
            override fun newArray(size: Int): Array<GETPERSONALINFORMATIONCMRRESPONSE?> {
                return arrayOfNulls(size)
            }
        }
    }


}
