/*
 * Holds the address parts from the personal info reply and lets them pass between Android
 * components as a Parcelable. Gson fills the fields from JSON. writeToParcel writes a presence
 * marker and then the fields. AddressCreator, exposed through CREATOR, rebuilds an instance by
 * reading them back in the same order.
 */
package com.bridevan.model.getpersonalinfocmr.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ADDRESS : Parcelable {

    /**
     * JvmName gives Java callers getmADMINISTRATIVEAREA and setmADMINISTRATIVEAREA, and every
     * field below follows the same pattern.
     */
    @SerializedName("ADMINISTRATIVE_AREA")
    @get:JvmName("getmADMINISTRATIVEAREA")
    @set:JvmName("setmADMINISTRATIVEAREA")
    var mADMINISTRATIVEAREA: String? = null

    @SerializedName("HOUSE_NO")
    @get:JvmName("getmHOUSENO")
    @set:JvmName("setmHOUSENO")
    var mHOUSENO: String? = null

    @SerializedName("COUNTRY")
    @get:JvmName("getmCOUNTRY")
    @set:JvmName("setmCOUNTRY")
    var mCOUNTRY: String? = null

    @SerializedName("NEIGHBOURHOOD")
    @get:JvmName("getmNEIGHBOURHOOD")
    @set:JvmName("setmNEIGHBOURHOOD")
    var mNEIGHBOURHOOD: String? = null

    @SerializedName("CITY")
    @get:JvmName("getmCITY")
    @set:JvmName("setmCITY")
    var mCITY: String? = null

    @SerializedName("STREET")
    @get:JvmName("getmSTREET")
    @set:JvmName("setmSTREET")
    var mSTREET: String? = null
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This is the presence marker. createFromParcel returns null when it reads 0, so writing 1
        // makes every written instance come back non-null.
        parcel.writeInt(1)
        // The six strings must stay in the order that createFromParcel reads them. Reordering or
        // adding a field on only one side shifts every later value into the wrong property.
        parcel.writeString(mADMINISTRATIVEAREA)
        parcel.writeString(mHOUSENO)
        parcel.writeString(mCOUNTRY)
        parcel.writeString(mNEIGHBOURHOOD)
        parcel.writeString(mCITY)
        parcel.writeString(mSTREET)
    }
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ADDRESS> = AddressCreator()
    }
    class AddressCreator : Parcelable.Creator<ADDRESS> {
        override fun createFromParcel(source: Parcel): ADDRESS? {
            // A leading 0 yields null without reading any strings.
            return if (source.readInt() == 0) null else {
                ADDRESS().apply {
                    mADMINISTRATIVEAREA = source.readString()
                    mHOUSENO = source.readString()
                    mCOUNTRY = source.readString()
                    mNEIGHBOURHOOD = source.readString()
                    mCITY = source.readString()
                    mSTREET = source.readString()
                }
            }
        }

        override fun newArray(size: Int): Array<ADDRESS?> {
            return arrayOfNulls(size)
        }

    }

}
