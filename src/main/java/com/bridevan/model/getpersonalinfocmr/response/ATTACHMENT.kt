/*
 * Parcelable holder for one attachment's value and extension. Gson fills it, and it travels
 * between components through a Parcel that starts with a presence marker int.
 */
package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENT : Parcelable {
    @SerializedName("VALUE")
    var vALUE: String? = null

    @SerializedName("EXTENSION")
    var eXTENSION: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing 1 tells AttachmentCreator to build an instance, while a 0 in this position makes
        // it return null.
        parcel.writeInt(1)
        parcel.writeString(vALUE)
        parcel.writeString(eXTENSION)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ATTACHMENT> = AttachmentCreator()
    }
    class AttachmentCreator : Parcelable.Creator<ATTACHMENT> {
        override fun createFromParcel(source: Parcel): ATTACHMENT? {
            return if (source.readInt() == 0) null else {
                ATTACHMENT().apply {
                    // Reads mirror writeToParcel, with VALUE first and then EXTENSION. Changing
                    // one side alone swaps the two values.
                    vALUE = source.readString()
                    eXTENSION = source.readString()
                }
            }
        }

        override fun newArray(size: Int): Array<ATTACHMENT?> {
            return arrayOfNulls(size)
        }

    }

}
