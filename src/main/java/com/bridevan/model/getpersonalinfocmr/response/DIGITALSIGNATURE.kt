/*
 * Parcelable holder for a digital signature's extension and value from the personal info reply. It
 * is written after a presence marker and rebuilt by DigitalSignatureCreator through CREATOR.
 */
package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DIGITALSIGNATURE : Parcelable {
    @SerializedName("EXTENSION")
    var eXTENSION: String? = null

    @SerializedName("VALUE")
    var vALUE: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        // The order here is EXTENSION then VALUE, the reverse of ATTACHMENT, and createFromParcel
        // must read in this same order.
        parcel.writeString(eXTENSION)
        parcel.writeString(vALUE)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DIGITALSIGNATURE> = DigitalSignatureCreator()
    }
    class DigitalSignatureCreator : Parcelable.Creator<DIGITALSIGNATURE> {
        override fun createFromParcel(source: Parcel): DIGITALSIGNATURE? {
            // A leading 0 means no instance was written, so the creator returns null without
            // reading the strings.
            return if (source.readInt() == 0) null else {
                DIGITALSIGNATURE().apply {
                    eXTENSION = source.readString()
                    vALUE = source.readString()
                }
            }
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires when
         * unparceling arrays.
         */
        override fun newArray(size: Int): Array<DIGITALSIGNATURE?> {
            return arrayOfNulls(size)
        }

    }

}
