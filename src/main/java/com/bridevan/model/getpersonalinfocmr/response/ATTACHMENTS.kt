/*
 * Wraps the ATTACHMENT list from the reply and parcels it as a typed list, relying on
 * ATTACHMENT.CREATOR to rebuild each element after this class's own presence marker.
 */
package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ATTACHMENTS : Parcelable {
    @SerializedName("ATTACHMENT")
    var aTTACHMENTs: List<ATTACHMENT>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        // A null list is written as -1, and createTypedArrayList turns that back into null, so an
        // absent list survives the round trip.
        parcel.writeTypedList(aTTACHMENTs)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ATTACHMENTS> = AttachmentsCreator()
    }
    class AttachmentsCreator : Parcelable.Creator<ATTACHMENTS> {
        override fun createFromParcel(source: Parcel): ATTACHMENTS? {
            return if (source.readInt() == 0) null else {
                ATTACHMENTS().apply {
                    // Each element is rebuilt by ATTACHMENT's creator, which consumes that
                    // element's own marker int.
                    aTTACHMENTs = source.createTypedArrayList(ATTACHMENT.CREATOR)
                }
            }
        }

        override fun newArray(size: Int): Array<ATTACHMENTS?> {
            return arrayOfNulls(size)
        }

    }

}
